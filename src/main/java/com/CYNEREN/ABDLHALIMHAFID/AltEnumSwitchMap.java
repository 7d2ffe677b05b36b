/*
 * Holds lookup tables that turn enum constants into small case numbers for switch statements. Each
 * array is indexed by a constant's ordinal() and holds a 1-based position, and all are filled once
 * when the class is first initialised. Four tables cover playlist mode, playlist status, player
 * state and repeat mode. A slot left at 0 matches no case, so a switch on a constant not listed
 * here falls to its default branch.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Handle enums used for switch statements
 */
final class AltEnumSwitchMap {

    /**
     * Sized by values().length so every ordinal of the current enum is a valid index; for example,
     * if SHUFFLE has ordinal 1, slot 1 ends up holding 2.
     */
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaybackOrder = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode;

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError for one missing constant
        // leaves only that slot at 0 and the rest of the table still fills.
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaybackOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaybackOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        // The remaining tables are allocated inside the static block, just before their own
        // entries, so each size follows the current constant count of its enum.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror10) { }
        try
        {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror11) { }
    }
}

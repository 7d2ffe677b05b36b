/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements over PlaylistMode, PlaylistStatus, PlayerState and RepeatMode. Each array is built
 * once in the static initializer and sized by its enum's values().length. Any ordinal not listed
 * keeps the default 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class SwitchMapHolder
{
    /**
     * Indexed by PlaylistMode ordinal, where SEQUENTIAL maps to 1 and SHUFFLE to 2.
     */
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode;
    
    static {
        // Each entry sits in its own try, so a constant absent from the enum at run time
        // (NoSuchFieldError) only skips that entry and the others are still filled.
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        // Example: the cell at ERROR_LOADING.ordinal() holds 2, and any unlisted PlaylistStatus
        // constant reads 0.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        // Preparing, Stopped, Playing and Paused get 1 to 4 in that order; the numbers follow the
        // listing order here, not the enum ordinals.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
        // A switch reading this table gets 0 for any RepeatMode constant beyond the three listed,
        // which matches none of the cases 1 to 3.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
    }
}

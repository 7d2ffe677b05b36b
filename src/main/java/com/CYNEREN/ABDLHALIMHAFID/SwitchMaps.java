/*
 * Lookup tables that turn enum ordinals into small switch case numbers for four enums:
 * PlaylistMode, PlaylistStatus, PlayerState and RepeatMode. Each array is sized by values().length
 * and filled once in the static initializer, so a switch can index it with ordinal() and branch on
 * 1 to 4. Unlisted constants keep 0, which matches no numbered case. Each store sits in its own
 * try that swallows NoSuchFieldError, so a constant missing at run time leaves only its own slot
 * at 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class SwitchMaps {
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$StorageError;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode;

    static {
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The StorageError table is keyed by PlaylistStatus; e.g. ERROR_EXPANDING.ordinal() maps
        // to case 3.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$StorageError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$StorageError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$StorageError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$StorageError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Ordinal lookup tables for the enum switches in Audio115874.
 */
final class RepeatSwitchMaps {
    /**
     * Each array maps an enum constant's ordinal to its switch case number. A slot left at 0
     * matches no case and falls to the default branch.
     */
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$ErrorType;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState;
    static final int[] $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatOption;
        
    static {
        // Each assignment has its own try. A constant missing when this class loads leaves only
        // its slot at 0, and initialization continues with the other entries.
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        
        // Each array is sized from values() at load time. Constants without a case number keep
        // slot value 0.
        $SwitchMap$com$MDA$ABDLHALIMHAFID$ErrorType = new int[PlaylistStatus.values().length];
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        
        $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState = new int[PlayerState.values().length];
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        
        $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatOption = new int[RepeatMode.values().length];
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatOption[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatOption[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            $SwitchMap$com$MDA$ABDLHALIMHAFID$RepeatOption[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}

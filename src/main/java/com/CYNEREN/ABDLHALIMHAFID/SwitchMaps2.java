/*
 * Maps enum constants to case numbers by ordinal. Each array is sized to its enum's values() and
 * holds 1-based numbers, with 0 for any constant not listed. For example,
 * PLAYER_STATE[PlayerState.Paused.ordinal()] is 4. Each assignment has its own try, so a
 * NoSuchFieldError for a constant absent at run time skips only that entry.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class SwitchMaps2 {
    static final int[] PLAY_ORDER = new int[PlaylistMode.values().length];
    static final int[] ERROR_TYPE;
    static final int[] PLAYER_STATE;
    static final int[] REPEAT_MODE;

    static {
        try {
            PLAY_ORDER[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PLAY_ORDER[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only three PlaylistStatus constants get numbers; any others stay 0.
        ERROR_TYPE = new int[PlaylistStatus.values().length];
        try {
            ERROR_TYPE[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_TYPE[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ERROR_TYPE[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        PLAYER_STATE = new int[PlayerState.values().length];
        try {
            PLAYER_STATE[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYER_STATE[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYER_STATE[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYER_STATE[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // OFF, ONE_TRACK and ALL_TRACKS get 1, 2 and 3 in that order.
        REPEAT_MODE = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            REPEAT_MODE[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            REPEAT_MODE[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Builds one int table per enum that maps each constant's ordinal to a fixed case number starting
 * at 1, so switch code can branch on stable numbers instead of ordinals. Slots that are never
 * assigned stay 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class EnumSwitchMaps2 {

    /**
     * Sized from values().length at class load, so there is one slot for each constant present at
     * run time.
     */
    static final int[] PLAYBACK_ORDER_MAP = new int[PlaylistMode
            .values().length];

    static final int[] PLAYLIST_STATUS_MAP;

    static final int[] PLAYER_STATE_MAP;

    static final int[] REPEAT_MODE_MAP;

    /**
     * Maps enum ordinals to the case numbers used in switch statements.
     * Constants missing at runtime are skipped.
     */
    static {
        // Each constant gets its own try, so one missing constant does not stop the assignments
        // after it.
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Each array is allocated before its try blocks write into it, and each of the three
        // remaining final fields is assigned exactly once in this block.
        PLAYLIST_STATUS_MAP = new int[PlaylistStatus.values().length];
        try {
            PLAYLIST_STATUS_MAP[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS_MAP[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYLIST_STATUS_MAP[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        PLAYER_STATE_MAP = new int[PlayerState.values().length];
        try {
            PLAYER_STATE_MAP[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE_MAP[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_STATE_MAP[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Example: PLAYER_STATE_MAP[PlayerState.Paused.ordinal()] reads back 4, while any
            // PlayerState constant not listed here reads 0.
            PLAYER_STATE_MAP[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        REPEAT_MODE_MAP = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_MAP[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}

package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Declares no members, so it holds no state and defines no behaviour of its own.
 */
final class RepeatModeSwitchMaps {
}

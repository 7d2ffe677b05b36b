/*
 * Final class that declares no fields, methods or constructors.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlaybackSwitchMaps2 {
}

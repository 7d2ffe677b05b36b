/*
 * Holds the single shared EmptyMarker instance.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class MarkerHolder {
	public static final EmptyMarker INSTANCE = new EmptyMarker((byte) 0);
}

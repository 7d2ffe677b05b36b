/*
 * Marker type whose only usable constructor is the package-level byte one; MarkerHolder keeps the
 * shared instance.
 */
package com.CYNEREN.ABDLHALIMHAFID;

public final class EmptyMarker {

	/**
	 * Empty Constructor
	 * 
	 */
	private EmptyMarker() {
		super();
	}

	EmptyMarker(final byte ignored) {
		this();
	}
}

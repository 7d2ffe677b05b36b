/*
 * Drawables stored and looked up by integer icon index.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
	Drawable get(int index);

	void put(int index, Drawable drawable);

	boolean contains(int index);
}

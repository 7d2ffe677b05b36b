package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded drawable. In this code it is always invoked from a task posted to the loader's
 * handler.
 */
public interface DrawableCallback {
	/**
	 * Called to set the drawable.
	 * 
	 * @param drawable
	 */
	void setDrawable(Drawable drawable);
}

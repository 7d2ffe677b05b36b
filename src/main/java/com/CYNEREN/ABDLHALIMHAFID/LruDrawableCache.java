/*
 * DrawableCache backed by Picasso's LruCache, keyed by the decimal string of the icon index.
 * Drawables are stored as bitmaps and wrapped back into BitmapDrawables using the resources of a
 * weakly held context.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache {
	private final LruCache lruCache;
	private WeakReference<Context> contextRef = null;

	public LruDrawableCache(Context context) {
		lruCache = new LruCache(context);

		contextRef = new WeakReference<Context>(context);

	}

	@Override
	public Drawable get(int index) {
		final Bitmap b = lruCache.get(Integer.toString(index));
		Resources res = null;
		Context context;
		if (contextRef != null && (context = contextRef.get()) != null) {
			res = context.getResources();
		}
		// Returns null when the bitmap is absent or the context has been collected.
		return b != null && res != null ? new BitmapDrawable(res, b) : null;
	}

	@Override
	public void put(int index, Drawable drawable) {
		Bitmap b = null;
		if (drawable instanceof BitmapDrawable) {
			b = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			// Drawables with no intrinsic size report -1; clamping to 1 makes such a drawable
			// render into a 1x1 bitmap instead of failing bitmap creation.
			if (w <= 0) {
				w = 1;
			}
			int h = drawable.getIntrinsicHeight();
			if (h <= 0) {
				h = 1;
			}
			b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			// Copy drawable to bitmap.
			final Canvas c = new Canvas(b);
			// Bounds are set to the full bitmap so the drawable fills it when drawn.
			drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
			drawable.draw(c);
		}
		if (b != null) {

			lruCache.set(Integer.toString(index), b);
		}
	}

	@Override
	public boolean contains(int index) {
		// Checks only that the bitmap is present, so it can be true while get() returns null for
		// lack of a context.
		return lruCache.get(Integer.toString(index)) != null;
	}
}

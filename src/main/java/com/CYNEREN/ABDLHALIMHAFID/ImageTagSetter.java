/*
 * Callback that puts a loaded drawable into an ImageView held by a soft reference, but only while
 * the view's Integer tag still equals the requested tag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageTagSetter implements DrawableCallback {
	private final SoftReference viewRef;
	private final int requestedTag;

	public ImageTagSetter(final ImageView listView, final int requestedTag) {
		this.viewRef = new SoftReference(listView);
		this.requestedTag = requestedTag;
	}

	@Override
	public void setDrawable(final Drawable drawable) {
		final ImageView ImageView = ((ImageView) (viewRef.get()));
		if (ImageView != null) {
			final Object tagValue = ImageView.getTag();
			if (tagValue != null && tagValue instanceof Integer) {
				final int tag = ((Integer) tagValue).intValue();
				// A view tagged 7 accepts the delivery for request 7 and its tag is cleared, so
				// later deliveries for 7 are dropped. A delivery for 5 never touches that view.
				if (tag == requestedTag) {
					ImageView.setTag(null);
					ImageView.setImageDrawable(drawable);
				}
			}
		}
	}
}

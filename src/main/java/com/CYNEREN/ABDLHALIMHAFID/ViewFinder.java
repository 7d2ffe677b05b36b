package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the view an ad of a given type goes into.
 */
final class ViewFinder {

	private ViewFinder() {
	}

	/**
	 * The first view of the container's tree, the container included, whose tag is the ad type (an
	 * Integer, or its decimal string as a layout's android:tag gives it), or null.
	 */
	static View findAdView(final View container, final int adType) {
		if (String.valueOf(adType).equals(String.valueOf(container.getTag()))) {
			return container;
		}
		if (container instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) container;
			for (int i = 0; i < group.getChildCount(); i++) {
				final View found = findAdView(group.getChildAt(i), adType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

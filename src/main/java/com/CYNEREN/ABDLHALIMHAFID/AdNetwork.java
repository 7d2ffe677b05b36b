package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network as AdFallbackManager drives it: it follows the screens' create, resume and pause,
 * and shows an ad in a view or in a group. Run as a fallback, it reports back to its listener.
 */
public abstract class AdNetwork {
	/** Set by AdFallbackManager when it chooses this network as a fallback. */
	FallbackListener listener;
	boolean isFallback;

	protected abstract boolean isAvailable();

	/** Shows an ad in the view ViewFinder found for getAdType(); returns whether it did. */
	protected abstract boolean showAd(Activity activity, View reusableView);

	public abstract boolean showAdInGroup(Activity activity, ViewGroup adGroup, AdListener adListener);

	/** The type of view the network shows its ads in. */
	protected abstract int getAdType();

	public void onActivityCreate(final Activity activity) {
	}

	public void onActivityResume(final Activity activity) {
	}

	public void onActivityPause(final Activity activity) {
	}
}

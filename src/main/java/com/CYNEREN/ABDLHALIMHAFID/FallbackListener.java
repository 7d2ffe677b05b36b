package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.view.View;

/**
 * Told by an ad network that runs as a fallback when to start over and when to try the next one.
 */
public interface FallbackListener {
	void resetFallbackIndex();

	/** Picks the next network and shows its ad in a view inside containerView. */
	void loadNextFallbackNetwork(Activity activity, View containerView);
}

package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the LeadBolt ad network, an ad service that is not rebuilt here: it is never
 * available and never shows an ad.
 */
final class LeadBoltNetwork extends AdNetwork {
	@Override
	protected boolean isAvailable() {
		return false;
	}

	@Override
	protected boolean showAd(final Activity activity, final View reusableView) {
		return false;
	}

	@Override
	public boolean showAdInGroup(final Activity activity, final ViewGroup adGroup, final AdListener adListener) {
		return false;
	}

	@Override
	protected int getAdType() {
		return 0;
	}
}

package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder network: it reports itself unavailable, refuses every show request by returning
 * false, and gives ad type 0.
 */
public final class NoAdNetwork extends AdNetwork {

	@Override
	protected boolean isAvailable() {
		return false;
	}

	@Override
	protected boolean showAd(final Activity activity, final View reusableView) {
		return false;
	}

	@Override
	public boolean showAdInGroup(final Activity activity, final ViewGroup adGroup,
		final AdListener adListener) {
		return false;
	}

	@Override
	protected int getAdType() {
		return 0;
	}
}

/*
 * Runnable that starts an animation on a view held weakly. Nothing happens if the view has been
 * collected, the animation is null, or the view is GONE when it runs.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;

	public AnimationStarter(final View view, final Animation animation) {
		this.viewRef = new WeakReference(view);
		this.animation = animation;
	}

	@Override
	public void run() {
		final Object viewObj = viewRef.get();
		final Animation anim = animation;
		if (viewObj != null && anim != null && ((View) viewObj).getVisibility() != View.GONE) {
			((View) viewObj).startAnimation(anim);
		}
	}
}

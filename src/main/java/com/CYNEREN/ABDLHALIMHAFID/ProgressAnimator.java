package com.CYNEREN.ABDLHALIMHAFID;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the current time while playback is paused: start() runs the given toggle every half
 * second on the main thread, stop() ends that (the caller then shows the time again).
 */
public class ProgressAnimator
{
	private static final long BLINK_MILLIS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable toggle;
	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			toggle.run();
			handler.postDelayed(this, BLINK_MILLIS);
		}
	};
	private boolean running;

	public ProgressAnimator(Runnable toggle)
	{
		this.toggle = toggle;
	}

	/**
	 * Starts blinking (again: a running blink is not doubled).
	 */
	public void start()
	{
		if (!running)
		{
			running = true;
			handler.postDelayed(tick, BLINK_MILLIS);
		}
	}

	/**
	 * Stops blinking.
	 */
	public void stop()
	{
		running = false;
		handler.removeCallbacks(tick);
	}
}

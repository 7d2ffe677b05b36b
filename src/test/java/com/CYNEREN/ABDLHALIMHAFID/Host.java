package com.CYNEREN.ABDLHALIMHAFID;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of Android that Robolectric leaves out, for the tests and the start runner:
 * started services are created and get their starts, bound services are created and their binders
 * registered, MediaPlayer gets media info for every data source, the stand-in media server runs, and
 * loopers, IntentServices and AsyncTasks are idled until nothing is pending.
 * Call {@link #start()} before the first activity and {@link #stop()} at the end.
 */
public final class Host {
	/** Length of every track MediaPlayer is given, in ms. */
	public static final int TRACK_MS = 10000;
	/** Delay between prepareAsync and onPrepared, in ms. */
	public static final int PREPARE_MS = 0;

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static final Map<String, Integer> lastStartIds = new HashMap<String, Integer>();
	private static final Collection<String> bound = new ArrayList<String>();
	private static final AtomicInteger tasks = new AtomicInteger();
	private static ExecutorService taskThread;
	private static int startId;

	private Host() {
	}

	/**
	 * Registers media info, starts the media server, runs AsyncTasks where they can be waited for, and
	 * creates each manifest service that gives a binder (not IntentServices) and registers it for
	 * bindService.
	 */
	public static void start() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, PREPARE_MS));
		try {
			MediaHost.start();
		} catch (IllegalStateException e) {
			// the port is taken: a media host started by another run serves the same files
		}
		taskThread = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "AsyncTask");
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			tasks.incrementAndGet();
			taskThread.execute(() -> {
				try {
					r.run();
				} finally {
					tasks.decrementAndGet();
				}
			});
		});
		// bindService records its intent among the started ones; keep only real starts there
		ReflectionHelpers.setField(instrumentation(), "startedServices", new StartsOnly());
		// a bind intent finds the binder of its component, whatever its action and data
		ReflectionHelpers.setField(instrumentation(), "serviceConnectionDataForIntent", new ByComponent());
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] declared;
		try {
			declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
			Class<?> type;
			try {
				type = Class.forName(info.name);
			} catch (ClassNotFoundException e) {
				continue; // not built yet
			}
			if (!IntentService.class.isAssignableFrom(type)) {
				bind(type);
			}
		}
	}

	/**
	 * Creates the service and registers the binder its onBind gives, so bindService with any intent
	 * for that component connects to it.
	 * A service without a binder is destroyed again. Returns the service.
	 */
	public static Service bind(Class<?> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		Service service = service(intent);
		IBinder binder = service.onBind(intent);
		if (binder == null) {
			services.remove(type.getName()).destroy();
			return service;
		}
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
		bound.add(type.getName());
		return service;
	}

	/** Returns the running instance of the service class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T get(Class<T> type) {
		ServiceController<? extends Service> c = services.get(type.getName());
		return c == null ? null : (T) c.get();
	}

	/** Destroys the services, stops the media server and forgets everything. */
	public static void stop() {
		idle();
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		lastStartIds.clear();
		bound.clear();
		MediaHost.stop();
		taskThread.shutdownNow();
	}

	/** idle(10 s). */
	public static void idle() {
		idle(10000);
	}

	/**
	 * Delivers recorded starts and stops, runs all due messages of the main and background loopers
	 * and waits for AsyncTasks, until three passes in a row find nothing to do (or maxMs passes).
	 * Device time does not move.
	 */
	public static void idle(long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			boolean busy = deliver();
			Looper main = Looper.getMainLooper();
			busy |= !shadowOf(main).isIdle() || tasks.get() > 0;
			shadowOf(main).idle();
			Collection<Looper> loopers = ReflectionHelpers.callStaticMethod(ShadowPausedLooper.class, "getLoopers");
			for (Looper looper : loopers) {
				if (looper != main && looper.getThread().isAlive()) {
					try {
						shadowOf(looper).idle();
					} catch (IllegalStateException e) {
						// it quit meanwhile
					}
				}
			}
			busy |= stopSelfStopped();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(busy ? 1 : 15);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Lets ms of device time pass, running what falls due, then idles. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		idle();
	}

	private static boolean deliver() {
		boolean busy = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			busy = true;
			String name = intent.getComponent().getClassName();
			service(intent);
			lastStartIds.put(name, ++startId);
			services.get(name).withIntent(intent).startCommand(0, startId);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (services.containsKey(name) && !bound.contains(name)) {
				busy = true;
				services.remove(name).destroy();
			}
		}
		return busy;
	}

	/** Destroys the started services that stopped themselves with their last start id. */
	private static boolean stopSelfStopped() {
		boolean busy = false;
		for (String name : new ArrayList<String>(services.keySet())) {
			ShadowService shadow = Shadow.extract(services.get(name).get());
			Integer last = lastStartIds.get(name);
			if (!bound.contains(name) && shadow.isStoppedBySelf()
					&& (shadow.getStopSelfId() == 0 || last == null || shadow.getStopSelfId() == last)) {
				busy = true;
				services.remove(name).destroy();
			}
		}
		return busy;
	}

	/** The running instance for the intent's component, created on first use. */
	private static Service service(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> c = services.get(name);
		if (c == null) {
			try {
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("service not built: " + name, e);
			}
			services.put(name, c);
		}
		return c.get();
	}

	private static ShadowInstrumentation instrumentation() {
		return Shadow.extract(ShadowInstrumentation.getInstrumentation());
	}

	/** Bind data by service component: the key's action, data and categories don't count. */
	private static final class ByComponent extends HashMap<Intent.FilterComparison, Object> {
		@Override
		public Object getOrDefault(Object key, Object fallback) {
			Intent intent = new Intent().setComponent(((Intent.FilterComparison) key).getIntent().getComponent());
			return super.getOrDefault(new Intent.FilterComparison(intent), fallback);
		}
	}

	/** The started-services record, leaving out what bindService adds to it. */
	private static final class StartsOnly extends ArrayList<Intent.FilterComparison> {
		@Override
		public boolean add(Intent.FilterComparison e) {
			for (StackTraceElement s : new Throwable().getStackTrace()) {
				if (s.getMethodName().equals("bindService") && s.getClassName().endsWith("ShadowInstrumentation")) {
					return false;
				}
			}
			return super.add(e);
		}
	}
}

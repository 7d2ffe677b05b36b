/*
 * Fans Activity lifecycle events out to a fixed set of static ad-network handlers and picks a
 * fallback network whose ad is shown in a container view. The dispatch methods call the hook first
 * and then each network in the same order, skipping any handler that is still null. Every field is
 * static, so all instances share the handlers and the fallback position. loadNextFallbackNetwork
 * advances that position on each call, and resetFallbackIndex sets it back to 0 so the next search
 * starts again from index 1.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements FallbackListener {

	/**
	 * Static handler; the dispatch methods skip it while it is null.
	 */
	private static EpsilonAdNetwork epsilonAdNetwork;
	private static NoAdNetwork noAdNetwork;
	static void noop() {
	}

	/**
	 * Order is fixed: activityHook runs first, then the networks in declaration order, with
	 * noAdNetwork between theta and iota. The resume and pause dispatchers below use the same
	 * order.
	 */
	static void dispatchActivityCreate(Activity activity) {
		if (activityHook != null) {
			activityHook.onActivityCreate(activity);
		}
		if (alphaAdNetwork != null) {
			alphaAdNetwork.onActivityCreate(activity);
		}
		if (betaAdNetwork != null) {
			betaAdNetwork.onActivityCreate(activity);
		}
		if (gammaAdNetwork != null) {
			gammaAdNetwork.onActivityCreate(activity);
		}
		if (deltaAdNetwork != null) {
			deltaAdNetwork.onActivityCreate(activity);
		}
		if (epsilonAdNetwork != null) {
			epsilonAdNetwork.onActivityCreate(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityCreate(activity);
		}
		if (zetaAdNetwork != null) {
			zetaAdNetwork.onActivityCreate(activity);
		}
		if (etaAdNetwork != null) {
			etaAdNetwork.onActivityCreate(activity);
		}
		if (thetaAdNetwork != null) {
			thetaAdNetwork.onActivityCreate(activity);
		}
		if (noAdNetwork != null) {
			noAdNetwork.onActivityCreate(activity);
		}
		if (iotaAdNetwork != null) {
			iotaAdNetwork.onActivityCreate(activity);
		}
		if (kappaAdNetwork != null) {
			kappaAdNetwork.onActivityCreate(activity);
		}
		if (lambdaAdNetwork != null) {
			lambdaAdNetwork.onActivityCreate(activity);
		}
		if (muAdNetwork != null) {
			muAdNetwork.onActivityCreate(activity);
		}
	}

	/**
	 * Same null-checked order as the create dispatch, calling onActivityResume on each handler.
	 */
	static void dispatchActivityResume(Activity activity) {
		if (activityHook != null) {
			activityHook.onActivityResume(activity);
		}
		if (alphaAdNetwork != null) {
			alphaAdNetwork.onActivityResume(activity);
		}
		if (betaAdNetwork != null) {
			betaAdNetwork.onActivityResume(activity);
		}
		if (gammaAdNetwork != null) {
			gammaAdNetwork.onActivityResume(activity);
		}
		if (deltaAdNetwork != null) {
			deltaAdNetwork.onActivityResume(activity);
		}
		if (epsilonAdNetwork != null) {
			epsilonAdNetwork.onActivityResume(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityResume(activity);
		}
		if (zetaAdNetwork != null) {
			zetaAdNetwork.onActivityResume(activity);
		}
		if (etaAdNetwork != null) {
			etaAdNetwork.onActivityResume(activity);
		}
		if (thetaAdNetwork != null) {
			thetaAdNetwork.onActivityResume(activity);
		}
		if (noAdNetwork != null) {
			noAdNetwork.onActivityResume(activity);
		}
		if (iotaAdNetwork != null) {
			iotaAdNetwork.onActivityResume(activity);
		}
		if (kappaAdNetwork != null) {
			kappaAdNetwork.onActivityResume(activity);
		}
		if (lambdaAdNetwork != null) {
			lambdaAdNetwork.onActivityResume(activity);
		}
		if (muAdNetwork != null) {
			muAdNetwork.onActivityResume(activity);
		}
	}

	/**
	 * Same null-checked order as the create dispatch, calling onActivityPause on each handler.
	 */
	static void dispatchActivityPause(Activity activity) {
		if (activityHook != null) {
			activityHook.onActivityPause(activity);
		}
		if (alphaAdNetwork != null) {
			alphaAdNetwork.onActivityPause(activity);
		}
		if (betaAdNetwork != null) {
			betaAdNetwork.onActivityPause(activity);
		}
		if (gammaAdNetwork != null) {
			gammaAdNetwork.onActivityPause(activity);
		}
		if (deltaAdNetwork != null) {
			deltaAdNetwork.onActivityPause(activity);
		}
		if (epsilonAdNetwork != null) {
			epsilonAdNetwork.onActivityPause(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onActivityPause(activity);
		}
		if (zetaAdNetwork != null) {
			zetaAdNetwork.onActivityPause(activity);
		}
		if (etaAdNetwork != null) {
			etaAdNetwork.onActivityPause(activity);
		}
		if (thetaAdNetwork != null) {
			thetaAdNetwork.onActivityPause(activity);
		}
		if (noAdNetwork != null) {
			noAdNetwork.onActivityPause(activity);
		}
		if (iotaAdNetwork != null) {
			iotaAdNetwork.onActivityPause(activity);
		}
		if (kappaAdNetwork != null) {
			kappaAdNetwork.onActivityPause(activity);
		}
		if (lambdaAdNetwork != null) {
			lambdaAdNetwork.onActivityPause(activity);
		}
		if (muAdNetwork != null) {
			muAdNetwork.onActivityPause(activity);
		}
	}

	static void checkHandlers() {
		if (activityHook != null) {
			ActivityHook handler = activityHook;
		}
		if (alphaAdNetwork != null) {
			AlphaAdNetwork handler = alphaAdNetwork;
		}
		if (betaAdNetwork != null) {
			BetaAdNetwork handler = betaAdNetwork;
		}
		if (gammaAdNetwork != null) {
			GammaAdNetwork handler = gammaAdNetwork;
		}
		if (deltaAdNetwork != null) {
			DeltaAdNetwork handler = deltaAdNetwork;
		}
		if (epsilonAdNetwork != null) {
			EpsilonAdNetwork handler = epsilonAdNetwork;
		}
		if (leadBoltNetwork != null) {
			LeadBoltNetwork handler = leadBoltNetwork;
		}
		if (zetaAdNetwork != null) {
			ZetaAdNetwork handler = zetaAdNetwork;
		}
		if (etaAdNetwork != null) {
			EtaAdNetwork handler = etaAdNetwork;
		}
		if (thetaAdNetwork != null) {
			ThetaAdNetwork handler = thetaAdNetwork;
		}
		if (noAdNetwork != null) {
			NoAdNetwork handler = noAdNetwork;
		}
		if (iotaAdNetwork != null) {
			IotaAdNetwork handler = iotaAdNetwork;
		}
		if (kappaAdNetwork != null) {
			KappaAdNetwork handler = kappaAdNetwork;
		}
		if (lambdaAdNetwork != null) {
			LambdaAdNetwork handler = lambdaAdNetwork;
		}
		if (muAdNetwork != null) {
			MuAdNetwork handler = muAdNetwork;
		}
	}

	static void checkHandlersForPause() {
		if (activityHook != null) {
			ActivityHook handler = activityHook;
		}
		if (alphaAdNetwork != null) {
			AlphaAdNetwork handler = alphaAdNetwork;
		}
		if (betaAdNetwork != null) {
			BetaAdNetwork handler = betaAdNetwork;
		}
		if (gammaAdNetwork != null) {
			GammaAdNetwork handler = gammaAdNetwork;
		}
		if (deltaAdNetwork != null) {
			DeltaAdNetwork handler = deltaAdNetwork;
		}
		if (epsilonAdNetwork != null) {
			EpsilonAdNetwork handler = epsilonAdNetwork;
		}
		if (leadBoltNetwork != null) {
			LeadBoltNetwork handler = leadBoltNetwork;
		}
		if (zetaAdNetwork != null) {
			ZetaAdNetwork handler = zetaAdNetwork;
		}
		if (etaAdNetwork != null) {
			EtaAdNetwork handler = etaAdNetwork;
		}
		if (thetaAdNetwork != null) {
			ThetaAdNetwork handler = thetaAdNetwork;
		}
		if (noAdNetwork != null) {
			NoAdNetwork handler = noAdNetwork;
		}
		if (iotaAdNetwork != null) {
			IotaAdNetwork handler = iotaAdNetwork;
		}
		if (kappaAdNetwork != null) {
			KappaAdNetwork handler = kappaAdNetwork;
		}
		if (lambdaAdNetwork != null) {
			LambdaAdNetwork handler = lambdaAdNetwork;
		}
		if (muAdNetwork != null) {
			MuAdNetwork handler = muAdNetwork;
		}
	}

	private static final boolean leadBoltEnabled = false;
	private static final boolean loggingEnabled = false;

	/**
	 * Always 9: with leadBoltEnabled false it is max(0, 9), and with it true it is max(1, 9).
	 */
	private static final int maxFallbackIndex = Math.max(leadBoltEnabled ? 1 : 0, 9);
	/**
	 * Static position shared by all instances. It starts at 0 and is moved by
	 * loadNextFallbackNetwork and resetFallbackIndex.
	 */
	private static int currentFallbackIndex;

	@Override
	public void resetFallbackIndex() {
		final String chosenMessage = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
		// After this, the next loadNextFallbackNetwork scan starts at index 1.
		currentFallbackIndex = 0;
	}

	@Override
	public void loadNextFallbackNetwork(Activity activity, View containerView) {
		// A null container returns at once and leaves the index unchanged.
		if (containerView != null) {
			int nextIdx = currentFallbackIndex;
			String selectedNetworkName = null;
			AdNetwork fallback = null;

			String firstMessage = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + nextIdx;
			String startMessage = "getNextFallbackNetwork starting from: " + (nextIdx + 1);

			// LeadBolt fallback (index -1)
			nextIdx++;
			// The advanced index is stored before the scan, so repeated calls start further along.
			// From 0, one call stores 1 and scans 1 through 9, leaving nextIdx at 10.
			currentFallbackIndex = nextIdx;
			while (nextIdx <= maxFallbackIndex) {
				switch (nextIdx) {
				// Only index -1 can choose a network, and only when leadBoltEnabled is set. The
				// LeadBolt instance is created once and then reused.
				case -1:
					if (leadBoltEnabled) {
						currentFallbackIndex = nextIdx;
						if (leadBoltNetwork == null) {
							leadBoltNetwork = new LeadBoltNetwork();
						}
						fallback = leadBoltNetwork;
						selectedNetworkName = "LeadBolt";
					}
					// no break here, so won't break out until "else" below
				default:
					if (fallback != null) {
						String chosenMessage = "chose " + selectedNetworkName + ", index: " + nextIdx;
						// 100 is above maxFallbackIndex (9), so the while condition fails and the
						// chosen network is kept.
						nextIdx = 100; // force exit of loop
					} else {
						nextIdx++;
					}
				}
			}

			if (fallback != null) {
				// Links the chosen network to this manager as its FallbackListener and marks it as
				// running as a fallback, before any ad is shown.
				fallback.listener = this;
				fallback.isFallback = true;
			}

			// Show the chosen network's ad in its view
			if (fallback != null) {
				// The ad is shown only if the container holds a view that matches the network's ad
				// type.
				View as = ViewFinder.findAdView(containerView, fallback.getAdType());
				if (as != null) {
					fallback.showAd(activity, as);
				}
			}
		}
	}

	private static int slotC = -1;
	private static int slotD = -1;
	private static int slotE = -1;
	private static int slotF = -1;
	private static int slotG = -1;
	private static int slotH = -1;
	private static int slotI = 0;
	private static int slotJ = -1;
	private static int slotK = -1;
	private static int slotL = -1;
	private static int slotM = -1;
	private static int slotN = -1;
	private static int slotO = -1;
	private static int slotP = -1;
	private static int slotQ = -1;
	private static int slotR = -1;
	private static int slotS = -1;
	private static int slotT = -1;
	private static int slotU = -1;
	private static int slotV = -1;
	private static int slotW = -1;
	private static int slotX2 = -1;
	private static int slotY = -1;
	private static int slotZ = -1;
	private static int slotA = -1;
	private static int slotB = -1;
	private static int slotCUpper = -1;
	private static int slotDUpper = -1;
	private static int slotEUpper = -1;
	private static int slotFUpper = -1;
	private static LeadBoltNetwork leadBoltNetwork;
	private static ZetaAdNetwork zetaAdNetwork;
	private static EtaAdNetwork etaAdNetwork;
	private static ThetaAdNetwork thetaAdNetwork;
	private static IotaAdNetwork iotaAdNetwork;
	private static KappaAdNetwork kappaAdNetwork;
	private static LambdaAdNetwork lambdaAdNetwork;
	private static MuAdNetwork muAdNetwork;
	private static boolean slotG2 = false;
	private static ActivityHook activityHook;
	private static AlphaAdNetwork alphaAdNetwork;
	private static BetaAdNetwork betaAdNetwork;
	private static GammaAdNetwork gammaAdNetwork;
	private static DeltaAdNetwork deltaAdNetwork;

}

// Stand-in for the Unity Ads SDK, which can't be had here: there is no ad network, so every
// initialization fails.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {

	public enum UnityAdsInitializationError {
		INTERNAL_ERROR
	}

	public static void initialize(Context context, String gameId, boolean testMode,
			IUnityAdsInitializationListener initializationListener) {
		initializationListener.onInitializationFailed(
				UnityAdsInitializationError.INTERNAL_ERROR, "No ad network here");
	}
}

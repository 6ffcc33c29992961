// Stand-in for the Google Mobile Ads SDK, which can't be had here: no full-screen ad is ever
// shown, so nothing calls these.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdShowedFullScreenContent() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}

// Stand-in for the Unity Ads SDK, which can't be had here: an empty view whose every load fails,
// as there is no ad network.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {

	public interface IListener {
		void onBannerLoaded(BannerView bannerAdView);

		void onBannerClick(BannerView bannerAdView);

		void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

		void onBannerLeftApplication(BannerView bannerView);
	}

	private IListener listener;

	public BannerView(Activity activity, String placementId, UnityBannerSize size) {
		super(activity);
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No ad is ever shown, so the view takes no room.
		setMeasuredDimension(0, 0);
	}

	public void load() {
		if (listener != null) {
			listener.onBannerFailedToLoad(this, new BannerErrorInfo());
		}
	}
}

/*
 * Makes the owning AdMobView's close button visible as soon as its ad view reports that an ad was
 * received. Until then the button stays invisible.
 */
package com.garsario.net;

import android.view.View;

import com.google.ads.AdListener;

final class AdBannerListener implements AdListener {

	final AdMobView adMobView;

	AdBannerListener(AdMobView adMobView) {
		this.adMobView = adMobView;
	}

	@Override
	public final void onReceiveAd() {
		this.adMobView.closeButton.setVisibility(View.VISIBLE);
	}
}

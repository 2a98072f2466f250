/*
 * Handles clicks on the banner's close button: any tap destroys the owning AdMobView, which takes
 * its window off the screen.
 */
package com.garsario.net;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener {

	final AdMobView adMobView;

	AdCloseClickListener(AdMobView adMobView) {
		this.adMobView = adMobView;
	}

	@Override
	public final void onClick(View v) {
		this.adMobView.destory();
	}
}

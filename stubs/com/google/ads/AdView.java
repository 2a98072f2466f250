// Stand-in for the ad service's banner view (the ad SDK is served by no registry here):
// loadAd shows a plain placeholder banner, and the ad "arrives" on the main thread right after.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize size;
	private AdListener listener;

	/**
	 * publisherId is ignored here, whereas the SDK uses it to request ads.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1565C0);
		setMinimumWidth(size.width);
		setMinimumHeight(size.height);
		// No request is made and failure never happens: a set listener always hears onReceiveAd,
		// where the SDK fetches over the network and may call onFailedToReceiveAd instead.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		// Only drops the listener; a post already queued then finds it null and does nothing.
		listener = null;
	}
}

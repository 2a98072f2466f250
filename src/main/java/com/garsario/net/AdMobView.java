/*
 * Shows a banner ad in its own application window at the top center of the activity. The banner
 * has a close button stacked over its top-right corner, and all of this happens only when the SIM
 * check passes. The constructor prepares the shared window parameters once. show() builds the
 * container, ad view and button and adds them through the window manager. destory() removes that
 * container and destroys the ad. If destory() runs before show() has built anything, or after the
 * check failed, any exception that results is caught and printed.
 */
package com.garsario.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.garsario.ldzj.en.R;

public class AdMobView {
	public Activity mContext;
	AdView adView;
	RelativeLayout container;
	ImageButton closeButton;
	WindowManager windowManager;
	/**
	 * Shared by every show() call, and only gravity is changed later. The width, height, format
	 * and flags set in the constructor therefore apply to each container added.
	 */
	WindowManager.LayoutParams layoutParams;

	public AdMobView(Activity mContext) {

		this.mContext = mContext;
		this.windowManager = (WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new WindowManager.LayoutParams();

		this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the activity's own window while the banner is
		// up.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		this.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	// True only for a ready SIM whose country is not "cn" and whose operator MCC is not 460.
	private boolean isOverseasSim() {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Any SIM state other than ready returns false, so no ad is built without a usable
			// SIM.
			if (mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
				String iso = mTelephonyMgr.getSimCountryIso();
				if (!iso.toLowerCase().equals("cn")) {
					if (iso.equals("") || iso == null) {
						return false;
					} else {
						// Only the first three characters of the operator code are compared. An
						// operator string shorter than three characters makes substring throw, and
						// the catch below turns that into false.
						return !mTelephonyMgr.getSimOperator().substring(0, 3).equals("460");
					}
				}
			} else {
				return false;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void destory() {
		try {
			// The container is removed before the ad is destroyed. Both calls sit in one try, so
			// if removeView throws, the ad is not destroyed.
			this.windowManager.removeView(this.container);
			this.adView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			// When the check fails nothing is built, so container and adView keep what an earlier
			// call set, or stay null.
			if (isOverseasSim()) {
				this.container = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				container.setLayoutParams(containerParams);

				this.closeButton = new ImageButton(mContext);
				// The close button starts invisible, and nothing in this method makes it visible.
				closeButton.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams closeBtnLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				closeButton.setLayoutParams(closeBtnLayoutParams);
				closeButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.btn_close));
				closeButton.setOnClickListener(new AdCloseClickListener(this));

				this.adView = new AdView(mContext, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				this.adView.setLayoutParams(adLayoutParams);
				this.adView.loadAd(new AdRequest());
				this.adView.setAdListener(new AdBannerListener(this));

				// The ad is added before the close button. With both aligned to the top right, the
				// button is drawn above the banner.
				container.addView(adView);
				container.addView(closeButton);
				// Gravity is written into the shared params just before adding, which places the
				// window at the top, centered horizontally.
				this.layoutParams.gravity = Gravity.TOP
						| Gravity.CENTER_HORIZONTAL;
				windowManager.addView(container, layoutParams);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

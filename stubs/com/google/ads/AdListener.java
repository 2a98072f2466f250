// Stand-in for the ad service's listener (the ad SDK is served by no registry here).
package com.google.ads;

public interface AdListener {
	/**
	 * Only onReceiveAd, with no argument, in this stub; the SDK's listener passes the Ad and has
	 * more callbacks.
	 */
	void onReceiveAd();
}

// Stand-in for the ad service's banner sizes (the ad SDK is served by no registry here).
package com.google.ads;

public final class AdSize {
	/**
	 * Only BANNER, at the SDK's 320 by 50; the SDK also defines other sizes.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

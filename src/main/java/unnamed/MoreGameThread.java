/*
 * Opens SplashScreen's more-games URL through platformRequest on its own thread; any failure is
 * only printed.
 */
package unnamed;

final class MoreGameThread extends Thread {

	public final void run() {
		try {
			SplashScreen.getMidlet().platformRequest(SplashScreen.getMoreUrl());
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}
}

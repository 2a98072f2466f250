/*
 * Background purchase step for the box. It marks SplashScreen busy, tries online activation, and
 * waits five seconds. It then counts the purchase if either the online call succeeded or the
 * server flag is set. A success is saved and the matching text shown; a failure shows the failure
 * text with a status code and allows a retry.
 */
package unnamed;

final class ActivationThread extends Thread {

	public final void run() {
		SplashScreen.setBusy(true);
		SplashScreen.setMessage("请稍等游戏激活中...");
		SplashScreen.setBought(SplashScreen.activateOnline()); // 能激活的话返回true
		try {
			Thread.sleep(5000);
		} catch (java.lang.Exception e) {
		}
		SplashScreen.setBought(SplashScreen.isBought() || SplashScreen.isActivatedByServer());
		SplashScreen.setBusy(false);
		// The retry choice appears only when nothing was bought.
		SplashScreen.setRetryShown(!SplashScreen.isBought());
		if (SplashScreen.isActivatedByServer()) {
			SplashScreen.setMessage(SplashScreen.getHadBoughtText());
			SplashScreen.activated = true;
			SplashScreen.saveActivation(); // 记录文件保存
		} else if (SplashScreen.isBought()) {
			SplashScreen.activated = true;
			SplashScreen.saveActivation(); // 记录文件保存
			SplashScreen.setMessage(SplashScreen.getBuyOkText());
		} else if (SplashScreen.statusCode != null && SplashScreen.statusCode.length() > 0) {
			SplashScreen.setMessage(SplashScreen.getBuyFailText() + "(状态码：" + SplashScreen.statusCode + ")");
		} else {
			SplashScreen.setMessage(SplashScreen.getBuyFailText() + "(状态码：-1)");
		}
		SplashScreen.clearConfirm(false);
	}
}

/*
 * Runs the shipped business build in MicroEmulator through the sound question, the fee notice and
 * its scrolling, the purchase confirmation and a failed activation, then ends the MIDlet from the
 * notice. Checks sample pixels of the last frame and read SplashScreen's private statics. They
 * poll with await because the MIDlet works on its own threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.await;
import static unnamed.Emulator.field;
import static unnamed.Emulator.pixel;
import static unnamed.Emulator.press;
import static unnamed.Emulator.tap;

import javax.microedition.media.Player;

import org.junit.Test;

/* The shipped settings (businessFlag 2, three stars), with billing answering unpaid. */
public class BusinessSplashTest {
	static final String FEE_NOTICE = "游戏名称：示例游戏|服务提供商：示例科技|资费说明：4元|";

	/**
	 * String.valueOf makes a null message compare as "null" instead of throwing.
	 */
	static boolean messageStartsWith(String text) {
		return String.valueOf(field("message")).startsWith(text);
	}

	@Test
	public void splashAsksForSoundThenTheUnpaidBoxEndsTheMidlet() throws Exception {
		Emulator.start();
		assertEquals(2, SplashScreen.businessFlag);
		assertEquals("激活成功，感谢您的购买！", SplashScreen.getBuyOkText());
		assertEquals("http://wap.gamesite.example/", SplashScreen.getMoreUrl());

		await("the sound question", () -> Emulator.frame != null && pixel(120, 395) == 0x37474f);
		assertEquals("game logo", 0xfdd835, pixel(120, 100));
		// Five star slots lie 18 pixels apart from x 108; only the first three are filled.
		int[] starCentres = { 108, 126, 144, 162, 180 };
		for (int i = 0; i < starCentres.length; i++) {
			assertEquals("star " + i, i < 3, pixel(starCentres[i], 225) == 0xfdd835);
		}
		Player jingle = (Player) field("player");
		assertEquals(0, jingle.getMediaTime());
		// -6 accepts sound. The jingle's position then advances on the silent mixer's clock, which
		// shows playback started.
		press(-6);
		await("the jingle", () -> jingle.getMediaTime() > 0);
		await("the logo animation", () -> pixel(5, 5) == 0x102027);

		await("the fee notice", () -> messageStartsWith(FEE_NOTICE));
		// Twelve copies of the notice overflow the box, so scrollMax rises above 20.
		SplashScreen.setMessage(FEE_NOTICE.repeat(12));
		await("a long text", () -> (Integer) field("scrollMax") > 20);
		// Each row gives a key code and the offset expected after it, with 10 pixels per step. -2
		// and 56 (KEY_NUM8) scroll down to -10 and then -20. -1 and 50 (KEY_NUM2) scroll back to
		// -10 and then 0. A final -1 stays at 0, which shows the top is clamped.
		int[][] scrolls = { { -2, -10 }, { 56, -20 }, { -1, -10 }, { 50, 0 }, { -1, 0 } };
		for (int[] scroll : scrolls) {
			press(scroll[0]);
			await("scroll to " + scroll[1], () -> field("scrollOffset").equals(scroll[1]));
		}

		press(-6);
		await("the purchase confirmation", () -> messageStartsWith("尊敬的客户，您即将购买：|" + FEE_NOTICE));
		// A tap at the left of the bottom strip confirms. The server's default billing answer then
		// fails with status 1101.
		tap(20, 375);
		await("please wait", () -> messageStartsWith("请稍等"));
		await("the failure", () -> messageStartsWith("激活失败，请稍后重试(状态码：1101)"));
		// A tap at the right returns to the fee notice, and the MIDlet keeps running.
		tap(220, 375);
		await("the fee notice again", () -> messageStartsWith(FEE_NOTICE));
		assertTrue(Emulator.midletRunning());
		// -7 on the notice closes the box unactivated, and CGame ends the MIDlet.
		press(-7);
		await("the MIDlet's end", () -> !Emulator.midletRunning());
		assertFalse(SplashScreen.activated);
	}
}

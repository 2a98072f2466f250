/*
 * Runs the business build with billing answered as paid. It skips sound, buys from the
 * confirmation, and checks that the activation is saved and read back. It then buys again with a
 * different billing answer to reach the "bought before" text. Finally it walks the exit screen to
 * the more-games page and the platform request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.BusinessSplashTest.messageStartsWith;
import static unnamed.Emulator.await;
import static unnamed.Emulator.field;
import static unnamed.Emulator.pixel;
import static unnamed.Emulator.press;
import static unnamed.Emulator.tap;

import javax.microedition.media.Player;

import org.junit.Test;

/* The shipped settings, with billing set by this test; then the exit screen of a business version. */
public class PaidPurchaseTest {

	/**
	 * Passes a key straight to SplashScreen on the test thread. CGame is on the game screen by
	 * then and would not pass keys on.
	 */
	private static void key(int code) {
		SplashScreen.setPendingKey(code);
		SplashScreen.handleKeyPress();
	}

	@Test
	public void paidBoxActivatesAndTheExitScreenLeadsToMoreGames() throws Exception {
		Emulator.start();
		Emulator.server.answerBilling("0", "0");

		await("the sound question", () -> Emulator.frame != null && pixel(120, 395) == 0x37474f);
		Player jingle = (Player) field("player");
		// A tap at the right of the bottom strip declines sound, and the jingle's position stays
		// at 0.
		tap(230, 390);
		await("the logo animation", () -> pixel(5, 5) == 0x102027);
		assertEquals(0, jingle.getMediaTime());

		await("the fee notice", () -> messageStartsWith(BusinessSplashTest.FEE_NOTICE));
		tap(20, 375);
		await("the purchase confirmation", () -> messageStartsWith("尊敬的客户"));
		press(-6);
		await("bought", () -> messageStartsWith(SplashScreen.getBuyOkText()));
		assertTrue(SplashScreen.activated);
		press(-7);
		await("the game", () -> pixel(5, 5) == 0x203040);

		// activated is cleared before a new SplashScreen is built, so a true value can only come
		// from the saved record.
		SplashScreen.activated = false;
		new SplashScreen(240, 400);
		assertTrue("read back from the record store", SplashScreen.activated);

		// With this answer, ActivationThread takes its isActivatedByServer branch, which the "had
		// bought" text shows.
		Emulator.server.answerBilling("1", "1301");
		SplashScreen.showBuyConfirm();
		key(-6);
		key(-6);
		await("bought before", () -> messageStartsWith(SplashScreen.getHadBoughtText()));

		press(-7);
		// -7 in the game opens the exit question (black) and -6 returns to the game. Two -7
		// presses reach the more-games page, where -6 ends the MIDlet and the URL is printed.
		await("the exit question", () -> pixel(5, 5) == 0);
		press(-6);
		await("the game again", () -> pixel(5, 5) == 0x203040);
		press(-7);
		await("the exit question again", () -> pixel(5, 5) == 0);
		press(-7);
		await("the more-games page", () -> pixel(30, 200) == 0x3949ab);
		press(-6);
		await("the MIDlet's end", () -> !Emulator.midletRunning());
		await("the platform request", () -> Emulator.out.toString().contains(SplashScreen.getMoreUrl()));
	}
}

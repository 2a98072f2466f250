/*
 * Writes a settings file with BUSINESSFLAG 0 and STAR 0 into the test classes directory, where it
 * is found before the shipped bin/active.bin, and starts the emulator. The run shows four logos on
 * white, then the game. In the game, -7 opens CGame's own more-games screen drawn from its images;
 * -7 there returns to the game and -6 ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.await;
import static unnamed.Emulator.pixel;
import static unnamed.Emulator.press;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/* Settings with businessFlag 0, put before the shipped ones on the class path. */
public class PlainSplashTest {

	@Test
	public void fourLogosOnWhiteThenTheGameAndItsOwnExitScreen() throws Exception {
		File settings = new File(new File(PlainSplashTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"bin/active.bin");
		settings.getParentFile().mkdirs();
		// The file starts with a UTF-8 byte-order mark and uses CRLF lines, with each bracketed
		// key followed by its value on the next line.
		Files.write(settings.toPath(), "\uFEFF[BUSINESSFLAG]\r\n0\r\n[STAR]\r\n0\r\n".getBytes(StandardCharsets.UTF_8));
		try {
			Emulator.start();
		} finally {
			// Deleted in finally so that later runs read the shipped settings again.
			settings.delete();
		}
		assertEquals(0, SplashScreen.businessFlag);

		int[] logos = { 0xe53935, 0x1e88e5, 0x43a047, 0xfb8c00 };
		for (int i = 0; i < logos.length; i++) {
			int logo = logos[i];
			// The four logo colours must appear in this order at the centre, each on a white
			// background.
			await("logo " + i, () -> Emulator.frame != null && pixel(120, 200) == logo);
			assertEquals(0xffffff, pixel(5, 5));
		}
		await("the game", () -> pixel(5, 5) == 0x203040);

		press(-7);
		await("the game's more-games screen", () -> pixel(5, 5) == 0x1a237e);
		// These samples show the info image and both soft-key images drawn on the screen.
		assertEquals("info", 0xfff176, pixel(65, 200));
		assertEquals("left soft key", 0xc62828, pixel(2, 378));
		assertEquals("right soft key", 0x2e7d32, pixel(237, 378));
		press(-7);
		await("the game again", () -> pixel(5, 5) == 0x203040);
		press(-7);
		await("the more-games screen again", () -> pixel(5, 5) == 0x1a237e);
		press(-6);
		await("the MIDlet's end", () -> !Emulator.midletRunning());
	}
}

/*
 * Harness shared by the MicroEmulator tests. start points the http proxy at a fresh StubServer,
 * captures System.out, launches GameMIDlet headless on a 240×400 device, and keeps each repainted
 * frame as an int array. press and tap send press-release pairs to the current display, pixel
 * samples the latest frame, field reads SplashScreen statics, and await polls until a condition
 * holds.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.DeviceImpl;

import game.GameMIDlet;
import stubserver.StubServer;

/* Starts the MIDlet headless in MicroEmulator in this JVM, with the stand-in services behind the proxy. */
final class Emulator {
	/**
	 * Captures what the emulator prints, such as the URL of a platform request.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Written by the repaint listener and read by the test thread, so it is volatile. It stays
	 * null until the first repaint, which is why conditions test it first.
	 */
	static volatile int[] frame;
	static StubServer server;
	private static DisplayAccess display;

	static void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		Headless.main(new String[] { "--appclassloader", "system", "--device", "device/240x400.xml",
				GameMIDlet.class.getName() });
		DeviceImpl.getEmulatorContext().getDisplayComponent()
				.addDisplayRepaintListener(image -> {
					// Each repaint fills a new array and then swaps it in, so a reader never sees
					// a half-copied frame.
					int[] pixels = new int[240 * 400];
					image.getRGB(pixels, 0, 240, 0, 0, 240, 400);
					frame = pixels;
				});
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int key) {
		display.keyPressed(key);
		display.keyReleased(key);
	}

	static void tap(int x, int y) {
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
	}

	static int pixel(int x, int y) {
		// The mask drops alpha so that colours compare as 0xRRGGBB.
		return frame[y * 240 + x] & 0xffffff;
	}

	static boolean midletRunning() {
		// Once the MIDlet has called notifyDestroyed, GameMIDlet is no longer current.
		return MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet;
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// 400 × 50 ms allows 20 s before failing with the name of what was awaited.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * get(null) reads static fields only.
	 */
	static Object field(String name) {
		try {
			Field field = SplashScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

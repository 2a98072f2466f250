/*
 * Robolectric tests of the MoreGame overlay against StubServer. The http proxy properties point at
 * the server's port, so the code's own URLs are answered locally. Each test starts from a cleared
 * singleton, shows the overlay and runs its queued AsyncTasks, so the app list is loaded and
 * cached before the test body runs. The server keeps one log record per behaviour post, and
 * awaitLog reads them.
 */
package com.garsario.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
	private final PausedExecutorService executor = new PausedExecutorService();
	private StubServer server;
	private Activity activity;
	private MoreGame game;

	@Before
	public void startOverlay() throws Exception {
		AdAndStartTest.resetOverlay();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		server = StubServer.start(0);
		// The proxy properties are read when each connection opens, so they must be set before
		// show starts the list request.
		proxyTo(server.getPort());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		game = MoreGame.getInstance(activity);
		game.show();
		// After this, MoreGame.apps holds the list and m.lst in the cache directory holds its
		// saved copy.
		runTasks();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Behaviour posts come from their own threads rather than the paused executor, so this polls
	 * up to 100 × 50 ms = 5 s. It returns the first record; if none arrives, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private Map<String, String> awaitLog() throws InterruptedException {
		for (int i = 0; i < 100 && server.getLogRecords().isEmpty(); i++) {
			Thread.sleep(50);
		}
		return server.getLogRecords().get(0);
	}

	private static int colourOf(Drawable drawable) {
		// Compares images by a single sample at (36, 2). This relies on the drawable being a
		// BitmapDrawable, or the cast fails.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(36, 2);
	}

	@Test
	public void listLoadsFromTheServiceAndIsCached() throws Exception {
		// The server lists three apps, and starracer comes first.
		assertEquals(3, MoreGame.apps.size());
		AppInfo first = (AppInfo) MoreGame.apps.get(0);
		assertEquals("starracer.png", first.getIconName());
		assertEquals("example.games.starracer", first.getPackageName());
		assertTrue(new File(activity.getCacheDir(), "m.lst").length() > 0);
		assertTrue(AdAndStartTest.windows(activity).contains(game.container));
		// In the collapsed state both id 5, which expands, and id 4, which dismisses, are present.
		assertTrue(game.container.findViewById(5) != null && game.container.findViewById(4) != null);
	}

	@Test
	public void moreExpandsArrowsMoveCloseCollapsesSmallCloseDismisses() throws Exception {
		// Expanding switches mode to 1, fills the gallery with all three apps, and posts a
		// behaviour record with status 11.
		game.container.findViewById(5).performClick();
		runTasks();
		assertEquals(1, game.mode);
		assertEquals(3, game.gallery.getAdapter().getCount());
		assertEquals("11", awaitLog().get("data[behaviorStatus]"));

		// With no animation, each arrow's selection change settles on the next idle: id 2 moves to
		// item 1 and id 1 back to item 0.
		game.gallery.setAnimationDuration(0);
		game.container.findViewById(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, game.gallery.getSelectedItemPosition());
		game.container.findViewById(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, game.gallery.getSelectedItemPosition());

		// id 3 collapses to mode 0, and the expand control is back.
		game.container.findViewById(3).performClick();
		assertEquals(0, game.mode);
		assertTrue(game.container.findViewById(5) != null);

		// After id 4 dismisses the overlay, a later show in the same process does not put it back.
		game.container.findViewById(4).performClick();
		game.show();
		runTasks();
		assertFalse(AdAndStartTest.windows(activity).contains(game.container));
	}

	@Test
	public void missingIconShowsDefaultThenDownloadsIt() throws Exception {
		game.container.findViewById(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Before runTasks the icon download is still queued, so the first item shows default_icon.
		View item = game.gallery.getChildAt(0);
		int defaultColour = colourOf(activity.getResources().getDrawable(com.garsario.ldzj.en.R.drawable.default_icon));
		assertEquals(defaultColour, colourOf(item.getBackground()));

		// Once the download has run, the cached file starts with the PNG signature and the item's
		// background changes from the default to that file's image.
		runTasks();
		File icon = new File(activity.getCacheDir(), "starracer.png");
		byte[] png = Files.readAllBytes(icon.toPath());
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(png, 4));
		assertNotEquals(defaultColour, colourOf(item.getBackground()));
		assertEquals(colourOf(Drawable.createFromPath(icon.getPath())), colourOf(item.getBackground()));
		// Asking the adapter for the view again shows the downloaded icon is now kept on the
		// AppInfo.
		game.gallery.getAdapter().getView(0, null, game.gallery);
		assertNotNull(((AppInfo) MoreGame.apps.get(0)).getIcon());
	}

	@Test
	public void tapOnAGameLogsItAndOpensTheMarket() throws Exception {
		game.container.findViewById(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The status-11 record from expanding is waited for and cleared, so the tap's record comes
		// first.
		awaitLog();
		server.getLogRecords().clear();

		// A tap on item 1 (blocktower) posts status 12 with its icon name as picUrl and starts a
		// market intent for its package.
		game.gallery.performItemClick(game.gallery.getChildAt(1), 1, 1);
		Map<String, String> record = awaitLog();
		assertEquals("12", record.get("data[behaviorStatus]"));
		assertEquals("blocktower.png", record.get("data[picUrl]"));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=example.games.blocktower", market.getDataString());

		// With checkActivities on, startActivity throws when no activity resolves the intent. The
		// second tap therefore checks that a missing market app does not end the test with an
		// exception.
		shadowOf(activity.getApplication()).checkActivities(true);
		game.gallery.performItemClick(game.gallery.getChildAt(0), 0, 0);
	}

	@Test
	public void behaviourLogPostsItsFieldsOnlyWithANetwork() throws Exception {
		// run is called directly on the test thread, so the record exists as soon as it returns
		// and no polling is needed.
		new BehaviorLogThread(activity, 11, null).run();
		List<Map<String, String>> records = server.getLogRecords();
		assertEquals(1, records.size());
		assertEquals("1001", records.get(0).get("data[appId]"));
		assertTrue(records.get(0).keySet().containsAll(List.of("data[uid]", "data[IMEI]", "data[picUrl]")));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network nothing is posted. records is the server's live list, so a
		// second post would show up in it.
		shadowOf(cm).setActiveNetworkInfo(null);
		new BehaviorLogThread(activity, 12, "starracer.png").run();
		assertEquals(1, records.size());
	}

	@Test
	public void cacheKeepsTheLastWholeListWhenTheServiceFails() throws Exception {
		AppDataStore store = new AppDataStore(activity);
		File cache = new File(activity.getCacheDir(), "m.lst");
		byte[] cached = Files.readAllBytes(cache.toPath());

		int closedPort;
		// Closing the socket leaves a port with nothing listening. The request is refused, and
		// fetchApps falls back to the three cached apps.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		proxyTo(closedPort);
		assertEquals(3, store.fetchApps(activity).size());

		// This server answers with a list whose second entry has only an id. The whole answer is
		// rejected: the cached list comes back, and m.lst stays byte for byte as it was.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			byte[] list = "{\"apps\":[{\"id\":\"9\",\"iconName\":\"n.png\",\"appName\":\"New\",\"iconUrl\":\"u\",\"packageName\":\"p\"},{\"id\":\"10\"}]}".getBytes();
			exchange.sendResponseHeaders(200, list.length);
			exchange.getResponseBody().write(list);
			exchange.close();
		});
		broken.start();
		try {
			proxyTo(broken.getAddress().getPort());
			List apps = store.fetchApps(activity);
			assertEquals(3, apps.size());
			assertEquals("starracer.png", ((AppInfo) apps.get(0)).getIconName());
			assertArrayEquals(cached, Files.readAllBytes(cache.toPath()));
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			broken.stop(0);
		}
	}
}

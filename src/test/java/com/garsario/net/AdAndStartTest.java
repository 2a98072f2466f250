/*
 * Robolectric tests for the activity start and the ad banner. setUp clears MoreGame's static
 * singleton and list and sends AsyncTask work to a paused executor. Each test then decides when
 * background work runs (executor.runAll) and when main-looper callbacks run (idle). What is on
 * screen is read from the windows that the WindowManager shadow has recorded.
 */
package com.garsario.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.garsario.ldzj.en.MainActivity;
import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdAndStartTest {
	/**
	 * Holds every AsyncTask's background part until runAll, so nothing runs behind the test's
	 * back.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		resetOverlay();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/* MoreGame keeps its instance and its list for the whole process. */
	static void resetOverlay() throws ReflectiveOperationException {
		// The singleton field is private and is cleared by reflection; the list is reachable
		// directly.
		Field instance = MoreGame.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MoreGame.apps = null;
	}

	static List<View> windows(Activity activity) {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	/**
	 * Finds the banner window, recognised as a RelativeLayout whose first child is an AdView; null
	 * means no banner was shown.
	 */
	private static RelativeLayout banner(Activity activity) {
		for (View view : windows(activity)) {
			if (view instanceof RelativeLayout && ((RelativeLayout) view).getChildAt(0) instanceof AdView) {
				return (RelativeLayout) view;
			}
		}
		return null;
	}

	private static void sim(Context context, int state, String iso, String operator) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(state);
		shadowOf(tm).setSimCountryIso(iso);
		shadowOf(tm).setSimOperator(operator);
	}

	@Test
	public void startSetsTheOverlayAndTheBannerGoing() {
		// A ready SIM with country "us" and operator "310260" is the one case the banner accepts,
		// as bannerOnlyForAReadyForeignSim shows.
		sim(RuntimeEnvironment.getApplication(), TelephonyManager.SIM_STATE_READY, "us", "310260");
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// runAll runs the queued background work, and idle then delivers what that work posted
		// back to the main thread, before anything is checked.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		MoreGame game = MoreGame.getInstance(activity);
		assertTrue(windows(activity).contains(game.container));
		// View id 5 is the control that expands the list in MoreGameTest.
		assertNotNull(game.container.findViewById(5));
		assertNotNull(banner(activity));
	}

	@Test
	public void bannerShowsItsCloseWhenTheAdArrivesAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sim(activity, TelephonyManager.SIM_STATE_READY, "us", "310260");
		AdMobView ad = new AdMobView(activity);
		ad.show();
		assertTrue(windows(activity).contains(ad.container));
		// The close button starts invisible. The AdView stub reports the ad through a main-looper
		// post, so nothing has arrived yet.
		assertEquals(View.INVISIBLE, ad.closeButton.getVisibility());

		// idle runs the posted onReceiveAd, which reaches AdBannerListener.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.closeButton.getVisibility());

		// The click goes through AdCloseClickListener to destory, and the banner's window is gone
		// after idle.
		ad.closeButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(windows(activity).contains(ad.container));
	}

	@Test
	public void bannerOnlyForAReadyForeignSim() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row holds SIM state, country, operator and whether a banner is expected. Country
		// "cn" in either case, operator "46001" even with country "us", an empty country and an
		// absent SIM all show nothing. Only the last row, a ready "us" SIM with operator "310260",
		// shows a banner.
		Object[][] sims = { { TelephonyManager.SIM_STATE_READY, "cn", "46000", false },
				{ TelephonyManager.SIM_STATE_READY, "CN", "31026", false },
				{ TelephonyManager.SIM_STATE_READY, "us", "46001", false },
				{ TelephonyManager.SIM_STATE_READY, "", "310260", false },
				{ TelephonyManager.SIM_STATE_ABSENT, "us", "310260", false },
				{ TelephonyManager.SIM_STATE_READY, "us", "310260", true } };
		for (Object[] s : sims) {
			sim(activity, (Integer) s[0], (String) s[1], (String) s[2]);
			// Every case reuses one activity. This works only because all rows but the last expect
			// no banner; an earlier true row would leave a banner behind and fail the rows after
			// it.
			new AdMobView(activity).show();
			assertEquals(s[1] + "/" + s[2], s[3], banner(activity) != null);
		}
	}
}

/*
 * Shows window ads for a logged-in guest game, then checks both the requests the SDK makes at the
 * server and what it gives back to the game. setUp drains the intent left by guestGame, so show()
 * opens the ads activity it has just queued. Only ad 1001 exists at the server: its /ad.php reply
 * names /ad/1001.png and a click page, while any other id gets result 0.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.pelvobex.android.sdk.activity.PelvoBexWindowAdsActivity;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.example.GameActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Window ads as a game shows them and a player taps or closes them. */
@RunWith(RobolectricTestRunner.class)
public class WindowAdsTest {
	GameActivity game;

	@Before
	public void setUp() throws Exception {
		reset();
		game = guestGame();
		nextStarted();
	}

	private PelvoBexWindowAdsActivity show(String adsId) {
		PelvoBex.getInstance().showWindowAds(adsId, game);
		return open(nextStarted());
	}

	@Test
	public void adIsShownAndTapped() throws Exception {
		// Counts are taken first because the server's request log carries over between tests.
		int clicks = server().received("/click.php").size(), images = server().received("/ad/1001.png").size();
		PelvoBexWindowAdsActivity page = show("1001");
		ImageView ad = (ImageView) view(page, "mAdView_pelvobex_act_window_ads");
		waitFor(() -> ad.getDrawable() != null);
		assertFalse(page.isFinishing());
		assertEquals(images + 1, server().received("/ad/1001.png").size());
		Map<String, String> asked = last(server().received("/ad.php"));
		assertEquals("1001", asked.get("ad"));
		DisplayMetrics screen = page.getResources().getDisplayMetrics();
		// The SDK is expected to ask for an image of exactly the screen's pixel size, sent as the
		// width and height fields.
		assertEquals(screen.widthPixels + "x" + screen.heightPixels, asked.get("width") + "x" + asked.get("height"));
		// A tap is expected to report adcode 1001, open the ad's url in an ACTION_VIEW intent,
		// send code 11 to the game and finish the page.
		ad.performClick();
		waitFor(() -> server().received("/click.php").size() > clicks);
		assertEquals("1001", last(server().received("/click.php")).get("adcode"));
		Intent opened = nextStarted();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(server().baseUrl() + "/adpage.php?ad=1001", opened.getDataString());
		waitFor(() -> game.codes.contains(11));
		assertTrue(page.isFinishing());
	}

	@Test
	public void closingSends11() throws Exception {
		PelvoBexWindowAdsActivity page = show("1001");
		waitFor(() -> ((ImageView) view(page, "mAdView_pelvobex_act_window_ads")).getDrawable() != null);
		click(page, "mCloseView_pelvobex_act_window_ads");
		waitFor(() -> game.codes.contains(11));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unknownAdClosesThePage() throws Exception {
		// 4242 gets result 0 from /ad.php, so the page is expected to finish by itself without
		// sending code 11.
		PelvoBexWindowAdsActivity page = show("4242");
		waitFor(() -> page.isFinishing());
		assertFalse(game.codes.contains(11));
	}

	@Test
	public void noNetworkGivesAHint() throws Exception {
		// Both networks report disconnected, so the hint toast is expected right away, with no
		// waitFor, and no page is started.
		goOffline();
		PelvoBex.getInstance().showWindowAds("1001", game);
		assertEquals(game.getString(PelvoBexUtils.getStringId("pelvobex_hint_has_not_network")), toast());
		assertNull(nextStarted());
	}

	/**
	 * Returns the last element; an empty list throws IndexOutOfBoundsException, which fails the
	 * test.
	 */
	private static Map<String, String> last(List<Map<String, String>> list) {
		return list.get(list.size() - 1);
	}
}

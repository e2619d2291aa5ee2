/*
 * Exercises the SDK's remaining game-facing calls through the PelvoBex singleton, each test
 * starting from reset() and a game started by the SdkTestSupport helpers. The SDK sends requests
 * off the test thread, so each check counts what server() recorded for a path first and then waits
 * for that count to grow. Message callbacks are driven by broadcasting a result code on the
 * MESSAGE action and reading it back from recording listeners. The last test checks how launches
 * made offline are counted in PrefsStore and sent once the network returns.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.listener.OnProcessListener;
import com.pelvobex.android.sdk.util.CommonUtil;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.PrefsStore;
import com.pelvobex.example.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rest of the game's API, called as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
	/**
	 * Broadcast action the SDK relays to every listener added with addMessageCallBack; broadcast()
	 * sends codes on it.
	 */
	private static final String MESSAGE = "com.pelvobex.android.sdk_APPAAME_ACTION_MESSAGE_POSTFIX";

	@Before
	public void setUp() throws Exception {
		// Clears SDK and server state so each test starts with no login and no recorded requests.
		reset();
	}

	@Test
	public void roleRecordReachesTheServer() throws Exception {
		final GameActivity game = guestGame();
		// Counting before the call makes index before the first request this call adds, whatever
		// earlier steps sent.
		final int before = server().received("/rolerecord.php").size();
		PelvoBex.getInstance().setRoleRecord("hero-7", "s3", "Knight");
		waitFor(() -> server().received("/rolerecord.php").size() > before);
		Map<String, String> role = server().received("/rolerecord.php").get(before);
		// The role fields travel encoded with PelvoBexEncoder, so they are decoded before
		// comparing.
		assertEquals("hero-7", PelvoBexEncoder.decode(role.get("appuserid")));
		assertEquals("s3", PelvoBexEncoder.decode(role.get("appservercode")));
		assertEquals("Knight", PelvoBexEncoder.decode(role.get("appnickname")));
	}

	@Test
	public void screenOrientationDecidesHowPagesOpen() throws Exception {
		final GameActivity game = guestGame();
		PelvoBex.getInstance().setScreenOrientation(PelvoBex.SCREEN_ORIENTATION_PORTRAIT);
		// Logging out opens the login page, which takes the orientation set just before.
		PelvoBex.getInstance().logout(game, null);
		PelvoBexLoginActivity portrait = open(nextStarted());
		assertEquals(PelvoBex.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
		PelvoBex.getInstance().setScreenOrientation(PelvoBex.SCREEN_ORIENTATION_LANDSCAPE);
		// The new orientation applies to the next page opened, while the page already open keeps
		// portrait.
		PelvoBex.getInstance().enterAccountCenter(portrait, null);
		PelvoBexLoginActivity landscape = open(nextStarted());
		assertEquals(PelvoBex.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
	}

	@Test
	public void messageCallbacksAreAddedOnceAndRemoved() throws Exception {
		startGame();
		List<Integer> first = new ArrayList<Integer>();
		List<Integer> second = new ArrayList<Integer>();
		OnProcessListener one = recorder(first);
		PelvoBex.getInstance().addMessageCallBack(one);
		// Adding the same listener twice must still deliver 24 only once, so first ends as [24]
		// and not [24, 24].
		PelvoBex.getInstance().addMessageCallBack(one);
		PelvoBex.getInstance().addMessageCallBack(recorder(second));
		broadcast(24);
		assertEquals("[24]", first.toString());
		assertEquals("[24]", second.toString());
		PelvoBex.getInstance().removeMessageCallBack(one);
		broadcast(25);
		assertEquals("[24]", first.toString());
		assertEquals("[24, 25]", second.toString());
	}

	@Test
	public void finishUnregistersTheReceiversAndClearsTheCallbacks() throws Exception {
		GameActivity game = startGame();
		PelvoBex.getInstance().enterVoucherCenter(game, recorder(new ArrayList<Integer>()));
		int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		PelvoBex.getInstance().finish();
		// finish drops exactly two of the receivers registered at this point.
		assertEquals(registered - 2,
				shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		// Cleared so that any code the game's listener still got after finish would show here.
		game.codes.clear();
		broadcast(24);
		assertTrue(game.codes.isEmpty());
	}

	@Test
	public void userInfoFollowsTheLogin() throws Exception {
		assertEquals("1.6.0", PelvoBex.getInstance().getVersion());
		// Before any game starts there is no login and getUserInfo returns null.
		assertFalse(PelvoBex.getInstance().isLogined());
		assertNull(PelvoBex.getInstance().getUserInfo());
		final GameActivity game = guestGame();
		assertTrue(PelvoBex.getInstance().isLogined());
		assertTrue(PelvoBex.getInstance().getUserInfo().getNickName().startsWith("Guest"));
	}

	@Test
	public void launchesWithoutNetworkAreCountedAndSentLater() throws Exception {
		goOffline();
		startGame();
		// Each offline start adds one to the day's count, so two starts store the date followed by
		// 2.
		relaunch();
		startGame();
		String today = CommonUtil.formatNow("yyyy-MM-dd");
		assertEquals(today + ",2", PrefsStore.getInstance("pelvobex_pfrfile_project_config").getString("PELVOBEX_KEY_LANUCH_INFO"));
		final int before = server().received("/idsapi.php").size();
		goOnline();
		relaunch();
		startGame();
		waitFor(() -> server().received("/idsapi.php").size() >= before + 2);
		List<Map<String, String>> logs = server().received("/idsapi.php").subList(before, before + 2);
		// Once online, the first new request carries the stored count as ollog and the key is
		// emptied, so the second request carries an empty ollog.
		assertEquals(today + ",2", logs.get(0).get("ollog"));
		assertEquals("", logs.get(1).get("ollog"));
		assertEquals("", PrefsStore.getInstance("pelvobex_pfrfile_project_config").getString("PELVOBEX_KEY_LANUCH_INFO"));
		// a store kept for one file still writes there after another caller asks for the default one
		PrefsStore config = PrefsStore.getInstance("pelvobex_pfrfile_project_config");
		PrefsStore.getInstance();
		config.putString("PELVOBEX_KEY_LANUCH_INFO", today + ",1");
		assertEquals(today + ",1", PrefsStore.getInstance("pelvobex_pfrfile_project_config").getString("PELVOBEX_KEY_LANUCH_INFO"));
	}

	/**
	 * Listener that appends each result code to codes and ignores the bundle.
	 */
	private static OnProcessListener recorder(final List<Integer> codes) {
		return new OnProcessListener() {
			@Override
			public void finishProcess(int resultType, Bundle bundle) {
				codes.add(resultType);
			}
		};
	}

	private static void broadcast(int code) throws Exception {
		PelvoBexUtils.sendBroadcast(MESSAGE, code, RuntimeEnvironment.getApplication());
		// The condition holds at once; the call is there so the broadcast is delivered before the
		// caller reads the lists.
		waitFor(() -> true);
	}
}

/*
 * Checks the ways a game can start. A new device is logged in as a guest. A relaunch after logout
 * opens the login page with the manual-login extra. An email account registered at the server logs
 * in through that page's views. Between starts, relaunch() drops the SDK's statics to act as a new
 * process, while the server keeps the logout it was sent.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as the example game does it; README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void firstLaunchLogsInAGuest() throws Exception {
		final GameActivity game = guestGame();
		System.out.println("init opened: " + nextStarted() + ", codes: " + game.codes);
		assertEquals("0", UserManager.getInstance().getLoginType());
		assertTrue(PelvoBex.getInstance().isLogined());
	}

	@Test
	public void launchAfterLogoutOpensTheLoginPage() throws Exception {
		final GameActivity game = guestGame();
		// Logout removes this device's last login at the server, and nextStarted drains the intent
		// it starts, so the next nextStarted sees only what the second start opens.
		PelvoBex.getInstance().logout(game, null);
		nextStarted();
		relaunch();
		GameActivity again = startGame();
		Intent opened = nextStarted();
		System.out.println("init opened: " + opened + ", codes: " + again.codes);
		assertEquals(PelvoBexLoginActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("APPAAME_MANUAL_LOGIN", false));
	}

	@Test
	public void emailLoginReachesTheGame() throws Exception {
		// Registered without this device's header, so the first start below still logs in a guest
		// before the test logs it out.
		registerAccount("player@example.com", "secret1", "Player");
		GameActivity first = startGame();
		PelvoBex.getInstance().logout(first, null);
		nextStarted();
		relaunch();
		final GameActivity game = startGame();
		PelvoBexLoginActivity login = open(nextStarted());
		type(login, "mAccountView_pelvobex_act_login_menu", "player@example.com");
		type(login, "mPasswordView_pelvobex_act_login_menu", "secret1");
		click(login, "mLoginView_pelvobex_act_login_menu");
		// Code 17 is expected once the login request succeeds; the account check below then shows
		// which account the SDK now holds.
		waitFor(() -> game.codes.contains(17));
		System.out.println("codes: " + game.codes);
		assertEquals("player@example.com", PelvoBex.getInstance().getUserInfo().getAccount());
		assertTrue(login.isFinishing());
	}
}

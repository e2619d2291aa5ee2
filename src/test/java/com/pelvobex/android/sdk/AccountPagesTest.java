/*
 * Robolectric tests that drive the SDK's account pages through a sample GameActivity against a
 * test server. They type into views found by name, click, and read toasts and the next started
 * activity through helpers from LoginTest and SdkTestSupport. Each test starts from reset, and
 * waitFor polls while background requests finish. center collects the result codes of
 * account-center calls so a test can wait for a given code.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.LoginTest.*;
import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvobex.android.sdk.activity.PelvoBexAcountCenterActivity;
import com.pelvobex.android.sdk.activity.PelvoBexBindAcountActivity;
import com.pelvobex.android.sdk.activity.PelvoBexChangePasswordActivity;
import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.activity.PelvoBexRegisterActivity;
import com.pelvobex.android.sdk.activity.PelvoBexRetrievePasswordActivity;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.extra.PelvoBexInfo;
import com.pelvobex.example.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, retrieve and change password, account center, guest binding, logout, the page that waits for auto-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
	/**
	 * Name of the account center's menu list view; rows in it are looked up by index.
	 */
	static final String MENU = "mMenuView_pelvobex_act_accountcenter_menu";
	/**
	 * Filled by the listeners passed to enterAccountCenter; tests wait on codes in it.
	 */
	final List<Integer> center = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// The reset helper runs before every test, so each test starts from fresh SDK and server
		// state.
		reset();
	}

	/** Types each row's values into the fields, submits, and expects the row's last value as the hint. */
	static void refuses(Activity page, String submit, String[] fields, String[][] rows) {
		// Each row holds one value per field followed by the expected toast. Every field is
		// retyped for every row, and the page stays open between rows, so after the loop the form
		// holds the last row's values.
		for (String[] row : rows) {
			for (int i = 0; i < fields.length; i++) {
				type(page, fields[i], row[i]);
			}
			click(page, submit);
			assertEquals(row[fields.length], toast());
		}
	}

	/**
	 * Registers the email account, logs the game in with it, opens the account center, and returns
	 * the page started for it; center records that call's codes.
	 */
	PelvoBexAcountCenterActivity emailAccountCenter(GameActivity game, String email) throws Exception {
		registerAccount(email, "secret1", "Gil");
		loginByEmail(game, email);
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		return open(nextStarted());
	}

	@Test
	public void registerChecksEachFieldThenLogsIn() throws Exception {
		// The taken account is registered first, so a later submit can hit the duplicate-email
		// answer from the server.
		registerAccount("acctaken@example.com", "secret1", "Taken");
		PelvoBex.getInstance().logout(guestGame(), null);
		// The page started by the logout is thrown away. After relaunch the new game opens the
		// login page, whose right title-bar button leads to registration.
		nextStarted();
		relaunch();
		GameActivity game = startGame();
		PelvoBexLoginActivity login = open(nextStarted());
		click(login, "mRightView_pelvobex_view_titlebar");
		PelvoBexRegisterActivity page = open(nextStarted());
		String[] fields = {"mEmailView_pelvobex_act_register_menu", "mPasswordView_pelvobex_act_register_menu",
				"mNickNameView_pelvobex_act_register_menu"};
		String submit = "mCommitView_pelvobex_act_register_menu";
		// Lengths just outside each range are tried: 5 and 13 characters for the password, and 1
		// and 21 for the nickname. Each row breaks only one rule and leaves its other values
		// valid.
		refuses(page, submit, fields, new String[][] {
				{"", "secret1", "Eve", "Please enter your email."},
				{"eve@example", "secret1", "Eve", "Please enter a valid email address."},
				{"acceve@example.com", "", "Eve", "Please enter your password."},
				{"acceve@example.com", "12345", "Eve", "The password must be 6 to 12 characters."},
				{"acceve@example.com", "1234567890123", "Eve", "The password must be 6 to 12 characters."},
				{"acceve@example.com", "密码secret", "Eve", "The password must not contain Chinese characters."},
				{"acceve@example.com", "secret1", "", "Please enter a nickname."},
				{"acceve@example.com", "secret1", "E", "The nickname must be 2 to 20 characters."},
				{"acceve@example.com", "secret1", "E".repeat(21), "The nickname must be 2 to 20 characters."}});
		// The last table row left secret1 in the password field, so only the email and nickname
		// are retyped before trying the taken email.
		type(page, fields[0], "acctaken@example.com");
		type(page, fields[2], "Eve");
		click(page, submit);
		// The duplicate check is answered by the server, so the test waits instead of reading the
		// toast at once.
		waitFor(() -> "Email already registered".equals(toast()));
		type(page, fields[0], "acceve@example.games"); // a top-level domain of four letters or more
		((EditText) view(page, fields[2])).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Pressing Done on the nickname field submits the form. Code 19 reaching the game marks
		// the new login, after which the nickname and both finishing pages are checked.
		waitFor(() -> game.codes.contains(19));
		assertEquals("Eve", UserManager.getInstance().getNickname());
		assertTrue(page.isFinishing() && login.isFinishing());
	}

	@Test
	public void retrievePasswordShowsTheServersAnswer() throws Exception {
		// The account is created first so the final lookup finds it. The empty-field submit fails
		// on the device, so its toast can be read at once.
		registerAccount("accfay@example.com", "secret1", "Fay");
		PelvoBex.getInstance().logout(guestGame(), null);
		PelvoBexLoginActivity login = open(nextStarted());
		click(login, "mForegetPasswordView_pelvobex_act_login_menu");
		PelvoBexRetrievePasswordActivity page = open(nextStarted());
		click(page, "mSubmitView_pelvobex_act_retrieve_password");
		assertEquals("Please enter your email.", toast());
		type(page, "mAccountView_pelvobex_act_retrieve_password", "accnobody@example.com");
		click(page, "mSubmitView_pelvobex_act_retrieve_password");
		// An unknown email is answered by the server, hence the wait.
		waitFor(() -> "Account does not exist".equals(toast()));
		type(page, "mAccountView_pelvobex_act_retrieve_password", "accfay@example.com");
		click(page, "mSubmitView_pelvobex_act_retrieve_password");
		waitFor(() -> toast().startsWith("A password reset email has been sent"));
	}

	@Test
	public void accountCenterShowsTheEmailAccountAndItsChoices() throws Exception {
		// An email login shows the nickname and the email login label. Its menu has two rows, and
		// row 0 has its delete view hidden but an icon set.
		PelvoBexAcountCenterActivity page = emailAccountCenter(guestGame(), "accgil@example.com");
		assertEquals("Gil", text(page, "mAccountInfoView_pelvobex_act_accountcenter_menu"));
		assertEquals("Logged in with email", text(page, "mBindInfoView_pelvobex_act_accountcenter_menu"));
		assertEquals(2, ((ViewGroup) view(page, MENU)).getChildCount());
		assertEquals(View.GONE, part(row(page, MENU, 0), "mDeleteView").getVisibility());
		assertNotNull(((ImageView) part(row(page, MENU, 0), "mIconView")).getDrawable());
		// Row 1 starts change password, and row 0 opens a login page for switching. Leaving that
		// login page with the left title button finishes it but keeps the account center open.
		row(page, MENU, 1).performClick();
		assertEquals(PelvoBexChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
		row(page, MENU, 0).performClick();
		PelvoBexLoginActivity login = open(nextStarted());
		click(login, "mLeftView_pelvobex_view_titlebar");
		assertTrue(login.isFinishing());
		assertFalse(page.isFinishing());
	}

	@Test
	public void changePasswordChecksThenChanges() throws Exception {
		GameActivity game = guestGame();
		// Opens change password from row 1 of a fresh email account's center; the game keeps the
		// login for the checks after the change.
		row(emailAccountCenter(game, "acchal@example.com"), MENU, 1).performClick();
		PelvoBexChangePasswordActivity page = open(nextStarted());
		String[] fields = {"pelvobex_edt_old_password", "pelvobex_edt_new_password", "pelvobex_edt_affirm_password"};
		// The table ends with the mismatch case, so afterwards the three fields hold secret1,
		// newpass1 and newpass2.
		refuses(page, "pelvobex_btn_submit", fields, new String[][] {
				{"", "newpass1", "newpass1", "Please enter your password."},
				{"secret1", "", "newpass1", "Please enter a new password."},
				{"secret1", "12345", "12345", "The new password must be 6 to 12 characters."},
				{"secret1", "密码secret", "密码secret", "The new password must not contain Chinese characters."},
				{"secret1", "newpass1", "", "Please repeat the new password."},
				{"secret1", "newpass1", "newpass2", "The two new passwords do not match."}});
		// A wrong old password with a matching repeat passes the local checks and reaches the
		// server. The server answers with an error, and the page stays open.
		type(page, fields[0], "secret9");
		type(page, fields[2], "newpass1");
		click(page, "pelvobex_btn_submit");
		waitFor(() -> "Old password is wrong".equals(toast()));
		assertFalse(page.isFinishing());
		// With the right old password the page finishes with a success toast. Logging out and
		// logging in again with newpass1 proves the server stored it.
		type(page, fields[0], "secret1");
		click(page, "pelvobex_btn_submit");
		waitFor(() -> page.isFinishing());
		assertEquals("Password changed", toast());
		PelvoBex.getInstance().logout(game, null);
		emailLogin(open(nextStarted()), "acchal@example.com", "newpass1");
		waitFor(() -> PelvoBex.getInstance().isLogined());
	}

	@Test
	public void aGuestBindsAnEmail() throws Exception {
		GameActivity game = guestGame();
		String guest = UserManager.getInstance().getNickname();
		// For a guest, entering the account center opens the bind page, whose tip names the guest.
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		PelvoBexBindAcountActivity page = open(nextStarted());
		assertTrue(text(page, "mTipView_pelvobex_act_bindaccount_menu").contains(guest));
		String[] fields = {"mAccountView_pelvobex_act_bindaccount_menu", "mPasswordView_pelvobex_act_bindaccount_menu",
				"mNickNameView_pelvobex_act_bindaccount_menu"};
		// The table ends with a one-letter nickname, so only that field is retyped before the real
		// submit.
		refuses(page, "mCommitView_pelvobex_act_bindaccount_menu", fields, new String[][] {
				{"", "secret1", "Ivy", "Please enter an email address you can receive mail at."},
				{"ivy", "secret1", "Ivy", "Please enter a valid email address."},
				{"accivy@example.com", "", "Ivy", "Please enter your password."},
				{"accivy@example.com", "1234567890123", "Ivy", "The password must be 6 to 12 characters."},
				{"accivy@example.com", "密码secret", "Ivy", "The password must not contain Chinese characters."},
				{"accivy@example.com", "secret1", "", "Please enter a nickname."},
				{"accivy@example.com", "secret1", "I", "The nickname must be 2 to 20 characters."}});
		type(page, fields[2], "Ivy");
		click(page, "mCommitView_pelvobex_act_bindaccount_menu");
		// Code 21 reports the email bind. The login type then reads 4, and the account center is
		// started in place of the finished bind page.
		waitFor(() -> center.contains(21));
		assertEquals("Account bound.", toast());
		assertEquals("4", UserManager.getInstance().getLoginType());
		assertTrue(page.isFinishing());
		assertEquals(PelvoBexAcountCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aGuestBindsQQ() throws Exception {
		GameActivity game = guestGame();
		// The user id is kept so the test can check that the third-party bind keeps the same
		// account.
		String guest = UserManager.getInstance().getUserId();
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		PelvoBexBindAcountActivity page = open(nextStarted());
		click(page, "mQQLoginView_pelvobex_act_bindaccount_menu");
		authorize(page);
		// Code 22 marks the third-party bind. The user id stays the same, the login type becomes
		// 2, and the reopened account center shows the third-party label with a single menu row.
		waitFor(() -> center.contains(22));
		assertEquals(guest, UserManager.getInstance().getUserId());
		assertEquals("2", UserManager.getInstance().getLoginType());
		assertTrue(page.isFinishing());
		PelvoBexAcountCenterActivity next = open(nextStarted());
		assertEquals("QQ user", text(next, "mBindInfoView_pelvobex_act_accountcenter_menu"));
		assertEquals(1, ((ViewGroup) view(next, MENU)).getChildCount());
	}

	@Test
	public void logoutReportsOnTheLogoutOrTheMenuChannel() throws Exception {
		GameActivity game = guestGame();
		// The login key is read before logout so the server's logout request can be matched to it
		// afterwards.
		String key = UserManager.getInstance().getLoginKey();
		List<Integer> codes = new ArrayList<Integer>();
		PelvoBex.getInstance().logout(game, (code, bundle) -> codes.add(code));
		// Code 6 is the logout result, followed by the logout toast, a logged-out state, and a
		// login page.
		waitFor(() -> codes.contains(6));
		assertEquals("You have logged out.", toast());
		assertFalse(PelvoBex.getInstance().isLogined());
		PelvoBexLoginActivity login = open(nextStarted());
		// The server must have received a logout whose _ua value contains loginkey= followed by
		// the key and &. The trailing & stops a longer key with the same prefix from matching.
		waitFor(() -> server().received("/logout.php").stream().anyMatch(m -> m.get("_ua").contains("loginkey=" + key + "&")));
		// A second logout while logged out answers -1 with a toast and opens no page; the null
		// listener here is allowed.
		PelvoBex.getInstance().logout(game, null);
		waitFor(() -> codes.contains(-1));
		assertEquals("You are not logged in.", toast());
		assertNull(nextStarted());
		// Row 0 of the login page's LIST logs back in with the saved account.
		row(login, LIST, 0).performClick();
		waitFor(() -> PelvoBex.getInstance().isLogined());
		// A logout from the menu reports code 6 to the game's own codes. The first listener is not
		// called again and still holds only 6 and -1.
		PelvoBexNavigator.logout(game, "flag_menu", game.getPackageName());
		waitFor(() -> game.codes.contains(6));
		assertEquals(List.of(6, -1), codes);
	}

	@Test
	public void theAccountPageWaitsForAutoLogin() throws Exception {
		GameActivity game = guestGame();
		// Relaunching and calling init again starts an auto-login whose reply stays queued while
		// the test runs.
		relaunch();
		PelvoBexInfo info = new PelvoBexInfo();
		info.setCtx(game);
		info.setPackagename(game.getPackageName());
		info.setAppId(1001);
		info.setAppKey("example-app-key");
		PelvoBex.getInstance().init(info); // the reply to its auto-login waits on the main looper
		// Both calls arrive before the auto-login ends. A toast says login is running and no page
		// opens yet. Once code 16 arrives, exactly one bind page starts and no AutoLoginReceiver
		// stays registered.
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code)); // tapped twice
		assertTrue(toast().startsWith("Logging in automatically"));
		assertNull(nextStarted());
		waitFor(() -> center.contains(16));
		assertEquals(PelvoBexBindAcountActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull("opened once", nextStarted());
		assertTrue("no receiver left waiting", shadowOf(game.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.broadcastReceiver instanceof AutoLoginReceiver));
	}
}

/*
 * Drives the SDK's login page as a user would, typing into its fields and clicking its views by
 * resource name, then checking toasts, request counts on server() and which listener got a result
 * code. Pages are reached through the intents the SDK starts, taken with nextStarted() and built
 * with open(). Email tests register their accounts on the server first, and loginByEmail logs a
 * game into such an account for any caller. The weibo test follows the login out to the server's
 * page and back through the JS bridge and the activity result.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.android.sdk.activity.PelvoBexAcountCenterActivity;
import com.pelvobex.android.sdk.activity.PelvoBexBindBlogActivity;
import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.jslocalobj.PelvoBexBindBlogJavascriptLocalObj;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.example.GameActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The login page: email login, the saved-accounts list, weibo and QQ through the server's page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Resource name of the saved-accounts list on the login page; row(page, LIST, i) reads its
	 * i-th row.
	 */
	static final String LIST = "mUserListView_pelvobex_act_login_menu";
	/** Codes on the account-center channel (PelvoBex.enterAccountCenter's listener). */
	final List<Integer> center = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Fills both fields and taps login without waiting, so callers check the toast or wait for the
	 * result themselves.
	 */
	static void emailLogin(Activity page, String email, String password) {
		type(page, "mAccountView_pelvobex_act_login_menu", email);
		type(page, "mPasswordView_pelvobex_act_login_menu", password);
		click(page, "mLoginView_pelvobex_act_login_menu");
	}

	/** Logs the game out and in again with an email account on the login page that logout opens. */
	static void loginByEmail(GameActivity game, String email) throws Exception {
		// The logout opens the login page, whose intent nextStarted returns next; the password
		// must match the one given to registerAccount.
		PelvoBex.getInstance().logout(game, null);
		emailLogin(open(nextStarted()), email, "secret1");
		waitFor(() -> PelvoBex.getInstance().isLogined());
	}

	static String text(Activity page, String name) {
		return ((TextView) view(page, name)).getText().toString();
	}

	/**
	 * Rows are the list's child views in order, so index 0 is the first account shown.
	 */
	static View row(Activity page, String list, int index) {
		return ((ViewGroup) view(page, list)).getChildAt(index);
	}

	/**
	 * List-item views share a suffix, so part(row, "mDeleteView") finds that row's delete view.
	 */
	static View part(View row, String name) {
		return row.findViewById(PelvoBexUtils.getViewId(name + "_pelvobex_view_listitem"));
	}

	static int requests(String path) throws Exception {
		return server().received(path).size();
	}

	/**
	 * The weibo/QQ page the SDK just opened for a result: the server's page hands its hidden fields to
	 * the JS bridge, then Android delivers the page's result to the page that asked.
	 */
	static void authorize(Activity from) throws Exception {
		// The intent is kept because the result must be handed back against this same request.
		Intent request = nextStarted();
		PelvoBexBindBlogActivity blog = open(request);
		ShadowWebView web = shadowOf((WebView) view(blog, "pelvobex_web_container"));
		// Fetches the page the web view was told to load, with its extra headers, straight from
		// the server, because Robolectric's web view loads nothing.
		HttpURLConnection connection = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		String html = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		((PelvoBexBindBlogJavascriptLocalObj) web.getJavascriptInterface("local_obj"))
				.handleReturnResult(hidden(html, "hidResult"), hidden(html, "hidMsg"));
		// Handing the result to the bridge must close the blog page.
		assertTrue(blog.isFinishing());
		// Delivers the page's result code and intent to from as Android would, which is what lets
		// the login page finish the login.
		shadowOf(from).receiveResult(request, shadowOf(blog).getResultCode(), shadowOf(blog).getResultIntent());
	}

	static String hidden(String html, String id) {
		// Matches only an id attribute followed directly by a value attribute; the assertion fails
		// the test when the field is absent.
		Matcher matcher = Pattern.compile("id=\"" + id + "\" value=\"([^\"]*)\"").matcher(html);
		assertTrue(matcher.find());
		return matcher.group(1);
	}

	@Test
	public void emailLoginChecksTheFormThenReportsToTheAccountCenter() throws Exception {
		registerAccount("accann@example.com", "secret1", "Ann");
		GameActivity game = guestGame();
		PelvoBex.getInstance().logout(game, null);
		// Discards the login page the logout opened, so the next intent taken is the one
		// enterAccountCenter starts.
		nextStarted();
		// While logged out, the account center opens the login page, and results reported through
		// this listener land in center.
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		PelvoBexLoginActivity login = open(nextStarted());
		int sent = requests("/login.php");
		String[][] refused = {
				{"", "secret1", "Please enter your email."},
				{"ann@", "secret1", "Please enter a valid email address."},
				{"accann@example.com", "", "Please enter your password."},
				{"accann@example.com", "12345", "The password must be 6 to 12 characters."},
				{"accann@example.com", "1234567890123", "The password must be 6 to 12 characters."}};
		// Each form error is caught on the device: a toast appears and, as checked after the loop,
		// no login request goes out.
		for (String[] entry : refused) {
			emailLogin(login, entry[0], entry[1]);
			assertEquals(entry[2], toast());
		}
		assertEquals(sent, requests("/login.php"));
		emailLogin(login, "accann@example.com", "secret2");
		waitFor(() -> "Wrong password".equals(toast()));
		// A wrong password from the server empties the password field.
		assertEquals("", text(login, "mPasswordView_pelvobex_act_login_menu"));
		emailLogin(login, "accann@example.com", "secret1");
		// Logging in from the account center reports 17 to the center listener only, not to the
		// game's listener.
		waitFor(() -> center.contains(17));
		assertFalse(game.codes.contains(17));
		assertTrue(login.isFinishing());
		assertEquals("accann@example.com", PelvoBex.getInstance().getUserInfo().getAccount());
	}

	@Test
	public void loginOpenedByTheMenuReportsToTheGameAndRestoresTheMenu() throws Exception {
		registerAccount("accbea@example.com", "secret1", "Bea");
		GameActivity game = guestGame();
		PelvoBex.getInstance().logout(game, null);
		nextStarted();
		// Opening the login page through the navigator with the flag_menu flag makes it report to
		// the game instead.
		PelvoBexNavigator.openMenu(game, "flag_menu", game.getPackageName());
		PelvoBexLoginActivity login = open(nextStarted());
		emailLogin(login, "accbea@example.com", "secret1");
		waitFor(() -> game.codes.contains(17));
		assertTrue(login.isFinishing());
		// Finishing also broadcasts the package's ACTION_MENU_SHOW_START, which brings the
		// floating button back.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(intent -> (game.getPackageName() + ".ACTION_MENU_SHOW_START").equals(intent.getAction())));
	}

	@Test
	public void aSavedAccountLogsInWithOneTapButTheCurrentOneOnlyHints() throws Exception {
		registerAccount("acccid@example.com", "secret1", "Cid");
		GameActivity game = guestGame();
		// The guest's nickname, to compare after switching back from the email account.
		String guest = UserManager.getInstance().getNickname();
		loginByEmail(game, "acccid@example.com");
		PelvoBex.getInstance().enterAccountCenter(game, (code, bundle) -> center.add(code));
		PelvoBexAcountCenterActivity page = open(nextStarted());
		// The first account-center entry opens the login page while logged in as Cid.
		row(page, "mMenuView_pelvobex_act_accountcenter_menu", 0).performClick();
		PelvoBexLoginActivity login = open(nextStarted());
		// Row 0 is the current account, Cid; row 1 is the guest account saved earlier.
		assertEquals("Cid", ((TextView) part(row(login, LIST, 0), "mContentView")).getText().toString());
		int sent = requests("/login.php");
		row(login, LIST, 0).performClick();
		// Tapping the current account only shows a hint and sends no request.
		assertEquals("You are already logged in with this account.", toast());
		assertEquals(sent, requests("/login.php"));
		row(login, LIST, 1).performClick();
		// Tapping the guest row logs in with its saved login and reports 20 to the center
		// listener; both pages then close.
		waitFor(() -> center.contains(20));
		assertEquals(guest, UserManager.getInstance().getNickname());
		assertTrue(login.isFinishing() && page.isFinishing());
	}

	@Test
	public void aClearedPasswordIsAskedForAgain() throws Exception {
		registerAccount("accdot@example.com", "secret1", "Dot");
		GameActivity game = guestGame();
		loginByEmail(game, "accdot@example.com");
		PelvoBex.getInstance().logout(game, null);
		PelvoBexLoginActivity login = open(nextStarted());
		// The test takes row 1 as Dot's saved account.
		View dot = row(login, LIST, 1);
		part(dot, "mDeleteView").performClick();
		assertEquals("The saved password has been cleared.", toast());
		// Once cleared, the delete view hides and the row's icon shows in its place.
		assertEquals(View.GONE, part(dot, "mDeleteView").getVisibility());
		assertEquals(View.VISIBLE, part(dot, "mIconView").getVisibility());
		assertNotNull(((ImageView) part(dot, "mIconView")).getDrawable());
		int sent = requests("/login.php");
		// With no saved password the row only fills the account field and leaves the password to
		// the user, so no request goes out.
		dot.performClick();
		assertEquals("accdot@example.com", text(login, "mAccountView_pelvobex_act_login_menu"));
		assertEquals("", text(login, "mPasswordView_pelvobex_act_login_menu"));
		assertEquals(sent, requests("/login.php"));
		// After a relaunch the row still has no delete view, so the clearing is stored and not
		// only shown.
		relaunch();
		startGame();
		login = open(nextStarted());
		assertEquals(View.GONE, part(row(login, LIST, 1), "mDeleteView").getVisibility());
	}

	@Test
	public void weiboLoginGoesThroughTheServersPage() throws Exception {
		PelvoBex.getInstance().logout(guestGame(), null);
		nextStarted();
		// The relaunch leaves the game logged out, so starting it opens the login page taken
		// below.
		relaunch();
		GameActivity game = startGame();
		PelvoBexLoginActivity login = open(nextStarted());
		click(login, "mWeiboLoginView_pelvobex_act_login_menu");
		// Goes through the server's weibo page and hands its result back to the login page.
		authorize(login);
		waitFor(() -> game.codes.contains(18));
		// A weibo login records login type "1".
		assertEquals("1", UserManager.getInstance().getLoginType());
		assertTrue(login.isFinishing());
		// With its saved login cleared, the weibo account goes back to the weibo page.
		PelvoBex.getInstance().logout(game, null);
		login = open(nextStarted());
		View weibo = row(login, LIST, 1);
		part(weibo, "mDeleteView").performClick();
		weibo.performClick();
		Intent again = nextStarted();
		assertEquals(PelvoBexBindBlogActivity.class.getName(), again.getComponent().getClassName());
		// The weibo_type extra is 1, matching the login type stored after the weibo login.
		assertEquals(1, again.getIntExtra("weibo_type", 0));
	}
}

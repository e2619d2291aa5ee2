/*
 * Tests the popup menu that replaces the floating button when it is tapped, reading the windows
 * the SDK added, the two grids inside the popup's flipper and the intents its items start.
 * openMenu starts the game and menu service, waits until init has replied and the menu is no
 * longer updating, records item names sent with code 24, then taps. Flipper child 0 shows until
 * the menu arrives, 1 holds the main grid and 2 the grid behind the More item. Each test destroys
 * the service it started through the static controller shared with MenuServiceTest.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.MenuServiceTest.*;
import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvobex.android.sdk.activity.PelvoBexBindAcountActivity;
import com.pelvobex.android.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.android.sdk.activity.PelvoBexShowWebViewActivity;
import com.pelvobex.android.sdk.activity.PelvoBexVoucherActivity;
import com.pelvobex.android.sdk.core.MenuItem;
import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.example.GameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The menu a tap on the floating button opens, its items and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {
	/**
	 * Resource names of the main grid and of the grid shown after the More item.
	 */
	static final String MAIN = "mMenuView_pelvobex_view_menugrid", MORE = "mMenuView_more_pelvobex_view_menugrid";
	GameActivity game;
	/**
	 * Item names the SDK reports with code 24, in the order the items were tapped.
	 */
	final List<String> itemNames = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		reset();
		// The controller is static and shared, so it is cleared here to keep tearDown from
		// destroying a previous test's service.
		service = null;
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Starts the game and its menu service, waits for init's replies, taps the button. */
	View openMenu() throws Exception {
		game = startWithMenu();
		// Tapping earlier would show the loading child; waiting for 16 and the end of the menu
		// update makes the server's menu the one shown.
		waitFor(() -> game.codes.contains(16) && !UserManager.getInstance().isMenuUpdating());
		PelvoBex.getInstance().addMessageCallBack((code, bundle) -> {
			if (code == 24) {
				itemNames.add(bundle.getString(PelvoBex.MENUITEM_NAME));
			}
		});
		return tap();
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same and there is no meta state; the view gets x and y
		// as given.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static View tap() throws Exception {
		View button = windows().get(0);
		// Down at (10,10) and up at (12,12) moves only 2 pixels, which the button treats as a tap
		// and not a drag.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_UP, 12, 12);
		// The popup replaces the button, so the single window must be a different view.
		waitFor(() -> windows().size() == 1 && windows().get(0) != button);
		return windows().get(0);
	}

	static GridView grid(View popup, String name) {
		return (GridView) popup.findViewById(PelvoBexUtils.getViewId(name));
	}

	static MenuItem item(View popup, String grid, int position) {
		return (MenuItem) grid(popup, grid).getAdapter().getItem(position);
	}

	static String ids(View popup, String grid) {
		StringBuilder ids = new StringBuilder();
		// Joins item ids in adapter order, for example "2,4,8" for three items.
		for (int i = 0; i < grid(popup, grid).getAdapter().getCount(); i++) {
			ids.append(i == 0 ? "" : ",").append(item(popup, grid, i).id);
		}
		return ids.toString();
	}

	static ViewFlipper flipper(View popup) {
		return (ViewFlipper) popup.findViewById(PelvoBexUtils.getViewId("mViewflipper_pelvobex_view_menugrid"));
	}

	static int titleVisibility(View popup, int position) {
		GridView grid = grid(popup, MAIN);
		// Builds a fresh item view with no view to reuse, so the visibility comes from the
		// adapter's own binding.
		return grid.getAdapter().getView(position, null, grid)
				.findViewById(PelvoBexUtils.getViewId("mTextView_pelvobex_view_menugrid_item")).getVisibility();
	}

	@Test
	public void tapOpensTheServersMenuWithItsIconsAndCloseTellsTheGame() throws Exception {
		View popup = openMenu();
		assertEquals(1, flipper(popup).getDisplayedChild());
		ImageView icon = (ImageView) popup.findViewById(PelvoBexUtils.getViewId("mIconView_pelvobex_view_menugrid"));
		assertTrue(icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null);
		assertEquals("2,4,8,7,6,9", ids(popup, MAIN));
		assertEquals("10", ids(popup, MORE));
		// Item URLs come from the server's menu, resolved against its base URL.
		assertEquals(server().baseUrl() + "/news.php", item(popup, MAIN, 2).url);
		// Icons download in the background; iconPath stays null until a file is saved.
		waitFor(() -> item(popup, MAIN, 0).iconPath != null && item(popup, MAIN, 1).iconPath != null
				&& item(popup, MAIN, 2).iconPath != null);
		assertTrue(new File(item(popup, MAIN, 0).iconPath).exists());
		assertTrue(new File(item(popup, MAIN, 1).iconPath).exists());
		assertEquals("icon instead of title", View.GONE, titleVisibility(popup, 0));
		assertEquals("no icon on the server", View.VISIBLE, titleVisibility(popup, 2));

		popup.findViewById(PelvoBexUtils.getViewId("mCloseView_pelvobex_view_menugrid")).performClick();
		// Closing reports 23 and puts the button back as the only window.
		waitFor(() -> game.codes.contains(23));
		assertEquals(1, windows().size());
		assertNotSame(popup, windows().get(0));
	}

	@Test
	public void dragMovesTheButtonAndDocksItToTheNearestCorner() throws Exception {
		startWithMenu();
		View button = windows().get(0);
		DisplayMetrics screen = button.getResources().getDisplayMetrics();
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		// The window moves to the move event's position, here (200,300).
		touch(button, MotionEvent.ACTION_MOVE, 200, 300);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(Arrays.asList(200, 300), Arrays.asList(at.x, at.y));
		// Released 5 pixels from the bottom-right corner, the button docks to (widthPixels,
		// heightPixels); released at (5,5) below, it docks to (0,0).
		touch(button, MotionEvent.ACTION_UP, screen.widthPixels - 5, screen.heightPixels - 5);
		at = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(Arrays.asList(screen.widthPixels, screen.heightPixels), Arrays.asList(at.x, at.y));

		touch(button, MotionEvent.ACTION_DOWN, screen.widthPixels - 5, screen.heightPixels - 5);
		touch(button, MotionEvent.ACTION_MOVE, 100, 100);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		at = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(Arrays.asList(0, 0), Arrays.asList(at.x, at.y));
		// Lets any pending tap handling run, so a menu opened by the drag would show.
		idle();
		assertEquals("a drag opens no menu", Arrays.asList(button), windows());
	}

	static Intent opened(Class<?> page) {
		Intent intent = nextStarted();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		// Every page opened from the menu carries flag_menu, which gives it the menu's title-bar
		// buttons.
		assertEquals("flag_menu", intent.getStringExtra("flag"));
		return intent;
	}

	/** What a page's menu button does. */
	void backToMenu() throws Exception {
		// Idles before and after, so the page's hiding of the menu and the show request both take
		// effect.
		idle();
		PelvoBexNavigator.showMenu(game);
		idle();
	}

	@Test
	public void eachItemTellsTheGameAndOpensItsPage() throws Exception {
		View popup = openMenu();
		grid(popup, MAIN).performItemClick(null, 0, 0);
		opened(PelvoBexVoucherActivity.class);
		idle();
		assertTrue("a page hides the menu", windows().isEmpty());
		backToMenu();
		grid(popup, MAIN).performItemClick(null, 1, 1);
		opened(PelvoBexBindAcountActivity.class); // a guest binds an account
		backToMenu();
		assertEquals(Arrays.asList(popup), windows());

		// Item 4 flips to the More grid, child 2, whose item 0 is Help.
		grid(popup, MAIN).performItemClick(null, 4, 4);
		assertEquals(2, flipper(popup).getDisplayedChild());
		grid(popup, MORE).performItemClick(null, 0, 0);
		Intent help = opened(PelvoBexShowWebViewActivity.class);
		assertEquals("Help", help.getStringExtra("title"));
		assertEquals(server().baseUrl() + "/help.php", help.getStringExtra("url"));
		backToMenu();
		popup.findViewById(PelvoBexUtils.getViewId("mBackView_pelvobex_view_menugrid")).performClick();
		assertEquals(1, flipper(popup).getDisplayedChild());
		// Names arrive through the callback asynchronously, hence the wait before comparing.
		waitFor(() -> itemNames.size() == 4);
		assertEquals(Arrays.asList("Payment center", "Account center", "More", "Help"), itemNames);

		// Item 3 logs out: the game gets 6 and the login page opens.
		grid(popup, MAIN).performItemClick(null, 3, 3);
		waitFor(() -> game.codes.contains(6));
		opened(PelvoBexLoginActivity.class);
		assertFalse(PelvoBex.getInstance().isLogined());
	}

	@Test
	public void aPageOpenedFromTheMenuOffersMenuAndBackToGameButNoBack() throws Exception {
		View popup = openMenu();
		grid(popup, MAIN).performItemClick(null, 2, 2);
		Intent intent = opened(PelvoBexShowWebViewActivity.class);
		PelvoBexShowWebViewActivity news = open(intent);
		assertEquals("News", ((TextView) view(news, "mTextView_pelvobex_view_titlebar")).getText().toString());
		assertEquals(server().baseUrl() + "/news.php",
				shadowOf((WebView) view(news, "pelvobex_web_container")).getLastLoadedUrl());
		assertEquals("Menu", ((TextView) view(news, "mLeftView_pelvobex_view_titlebar")).getText().toString());
		assertEquals("Back to game", ((TextView) view(news, "mRightView_pelvobex_view_titlebar")).getText().toString());
		// Back is ignored on a page opened from the menu; only the title-bar buttons leave it.
		news.onBackPressed();
		assertFalse(news.isFinishing());

		click(news, "mLeftView_pelvobex_view_titlebar");
		// Menu reports 26 and brings back the same popup.
		waitFor(() -> game.codes.contains(26) && windows().size() == 1);
		assertTrue(news.isFinishing());
		assertEquals(Arrays.asList(popup), windows());
		news = open(intent);
		click(news, "mRightView_pelvobex_view_titlebar");
		// Back to game reports 25 and shows the button, a window other than the popup.
		waitFor(() -> game.codes.contains(25) && windows().size() == 1 && windows().get(0) != popup);
		assertTrue(news.isFinishing());
	}

	@Test
	public void withoutAServerMenuTheBundledOneOpens() throws Exception {
		server().setLatestVersion("9.0", "0"); // init's reply offers an update instead of a menu
		View popup = openMenu();
		// The bundled menu has a different order and one more item, 11, in the More grid.
		assertEquals("2,4,8,9,7,6", ids(popup, MAIN));
		assertEquals("10,11", ids(popup, MORE));
	}

	@Test
	public void menuOpenedBeforeInitsReplyWaitsForTheServersMenuWhichIsKept() throws Exception {
		View popup;
		// Holding the server's lock keeps init's reply from arriving, so the popup shows the
		// loading child 0.
		synchronized (server()) { // the stand-in answers under its own lock: nothing until the block ends
			game = startWithMenu();
			popup = tap();
			assertEquals(0, flipper(popup).getDisplayedChild());
		}
		// Once the lock is released the reply arrives and the same popup switches to the main
		// grid.
		waitFor(() -> flipper(popup).getDisplayedChild() == 1);
		assertEquals("2,4,8,7,6,9", ids(popup, MAIN));

		service.destroy();
		service = null;
		// The service is destroyed first so openMenu can start a new one after the relaunch.
		relaunch();
		View again = openMenu();
		List<Map<String, String>> asked = server().received("/version.php");
		// On the next start the SDK asks for the menu with the timestamp of the menu it kept, and
		// the kept menu still has its items.
		assertEquals(String.valueOf(SdkServer.MENU_LASTUPDATE), asked.get(asked.size() - 1).get("timestamp"));
		assertEquals(server().baseUrl() + "/news.php", item(again, MAIN, 2).url);
	}
}

/*
 * Tests the menu service's floating button by setting the top running task, starting the service
 * by hand from the intent the SDK asked for, and reading the windows the SDK added to the window
 * manager. The service's monitor shows the button only while the game's package is in front, and
 * broadcasts from the game and PelvoBexNavigator add, remove or rebuild it. The static helpers and
 * service controller are shared with MenuPopupTest, and tearDown destroys the controller so no
 * monitor outlives a test.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pelvobex.android.sdk.service.PelvoBexMenuService;
import com.pelvobex.example.GameActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating button: the menu service, the game in front, the broadcasts that show and hide it. */
@RunWith(RobolectricTestRunner.class)
public class MenuServiceTest {
	/**
	 * Controller of the running service, or null; whoever destroys it sets it back to null so
	 * tearDown does not destroy it twice.
	 */
	static ServiceController<PelvoBexMenuService> service;

	@Before
	public void setUp() throws Exception {
		reset();
		service = null;
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts an activity of the named package on top of the running tasks. */
	static void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		// The service reads the running tasks to tell whether the game is in front.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** The windows the SDK added (the game's own window left out). */
	static List<View> windows() {
		// DecorView windows belong to activities, so what remains is the button or the popup.
		return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()
				.stream().filter(v -> !v.getClass().getSimpleName().equals("DecorView")).collect(Collectors.toList());
	}

	/** Android starts the service that startMenuService asked for. */
	static void startService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(PelvoBexMenuService.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not start services on its own, so the controller creates the service
		// and delivers the start with start id 1.
		service = Robolectric.buildService(PelvoBexMenuService.class, intent).create().startCommand(0, 1);
	}

	static GameActivity startWithMenu() throws Exception {
		// The game's package is put in front first so the button shows as soon as the service
		// runs.
		front(app().getPackageName());
		GameActivity game = startGame();
		startService();
		waitFor(() -> windows().size() == 1);
		return game;
	}

	static void idle() throws Exception {
		// Eight rounds of main-looper idling with 60 ms sleeps, about half a second, give the
		// monitor and other threads time to act.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(60);
		}
	}

	static long stopsSent() {
		// Counts every stop broadcast sent so far, from any package.
		return shadowOf(app()).getBroadcastIntents().stream().filter(i -> i.getAction().endsWith(".ACTION_MENU_STOP")).count();
	}

	@Test
	public void buttonShowsWhileTheGameIsInFrontUntilTheServiceStops() throws Exception {
		front("com.other.app");
		GameActivity game = startGame();
		startService();
		PelvoBex.getInstance().startMenuService(game); // a game may start it again
		// A second start command, start id 2, must not add a second button.
		service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
		idle();
		// With another app in front no button is shown.
		assertTrue(windows().isEmpty());
		front(app().getPackageName());
		waitFor(() -> windows().size() == 1 && windows().get(0) instanceof ImageView);
		front("com.other.app");
		waitFor(() -> windows().isEmpty());
		front(app().getPackageName());
		waitFor(() -> windows().size() == 1);

		PelvoBex.getInstance().stopMenuService(game);
		assertEquals(PelvoBexMenuService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = null;
		assertTrue(windows().isEmpty());
		// Taking the count after destroy lets the check below show that no stop is sent once the
		// service is gone.
		long stops = stopsSent();
		front("com.other.app");
		idle();
		assertEquals("the monitor stopped with the service", stops, stopsSent());
		// Receivers went away with the service, so a show broadcast adds nothing.
		game.sendBroadcast(new Intent(game.getPackageName() + ".ACTION_MENU_SHOW_START"));
		idle();
		assertTrue("no receiver is left", windows().isEmpty());
	}

	@Test
	public void theGamesOwnBackgroundTasksRunWhileTheMenuWatches() throws Exception {
		startWithMenu();
		AtomicBoolean ran = new AtomicBoolean();
		// The menu's monitor must not hold up the shared background executor.
		AsyncTask.execute(() -> ran.set(true));
		waitFor(ran::get);
	}

	@Test
	public void gameAndNavigatorBroadcastsAddAndRemoveTheButton() throws Exception {
		GameActivity game = startWithMenu();
		View button = windows().get(0);
		PelvoBex sdk = PelvoBex.getInstance();
		sdk.notifyMenuDismiss(game);
		idle();
		assertTrue(windows().isEmpty());
		// dismissed by the game: the plain show the monitor sends brings nothing back
		game.sendBroadcast(new Intent(game.getPackageName() + ".ACTION_MENU_SHOW"));
		idle();
		assertTrue(windows().isEmpty());
		// Only the game's display notice brings back the same button.
		sdk.notifyMenuDisplay(game);
		idle();
		assertEquals(Arrays.asList(button), windows());

		// An orientation change replaces the button with a new view.
		sdk.notifyMenuScreenOrientationChange(game);
		idle();
		assertEquals(1, windows().size());
		assertNotSame("rebuilt for the new orientation", button, windows().get(0));

		// A stop broadcast removes the button; the navigator's showMenu brings it back,
		// stopMenuExten removes it and showMenuStart shows it again.
		game.sendBroadcast(new Intent(game.getPackageName() + ".ACTION_MENU_STOP"));
		idle();
		assertTrue(windows().isEmpty());
		PelvoBexNavigator.showMenu(game);
		idle();
		assertEquals(1, windows().size());
		PelvoBexNavigator.stopMenuExten(game);
		idle();
		assertTrue(windows().isEmpty());
		PelvoBexNavigator.showMenuStart(game);
		idle();
		assertEquals(1, windows().size());
	}
}

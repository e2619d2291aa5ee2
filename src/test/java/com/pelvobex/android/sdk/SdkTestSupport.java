/*
 * Shared fixtures for the Robolectric tests. One SdkServer is started per process, and its base
 * URL is handed to the SDK through the pelvobex.server system property. reset() blanks the SDK's
 * static singletons by reflection and logs this device out at the server. The other helpers start
 * the example game, open the activities it queues, fill in and click views by resource name, and
 * switch network state. SDK replies arrive on other threads, so waitFor pumps the main looper and
 * polls until a condition holds.
 */
package com.pelvobex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.android.sdk.core.UserManager;
import com.pelvobex.android.sdk.service.PelvoBexMenuService;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexMd5;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.PrefsStore;
import com.pelvobex.android.sdk.util.RequestParams;
import com.pelvobex.example.GameActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Starts the server stand-in once, clears the SDK's statics between tests, and drives pages. */
public final class SdkTestSupport {
	/**
	 * Created once and never stopped, so accounts, orders and the request log carry over from test
	 * to test.
	 */
	private static SdkServer server;

	/**
	 * Synchronized, so two first calls at the same time cannot start two servers.
	 */
	public static synchronized SdkServer server() throws Exception {
		if (server == null) {
			server = SdkServer.start("1.6.0");
			// The property is set as soon as the server is running, so everything that reads
			// pelvobex.server after the first server() call gets this port.
			System.setProperty("pelvobex.server", server.baseUrl());
		}
		return server;
	}

	/** A new test: a new application, and a device that the server has seen no login from. */
	public static void reset() throws Exception {
		// Sets the latest version and force flag back to what start gave the server, so a test
		// that offered 9.0 does not make later starts show an update dialog.
		server().setLatestVersion("1.6.0", "0");
		clearStatics();
		// The logout request carries RequestParams.buildQueryString() as its User-Agent1 header,
		// so the server can take the device's sid from it and drop its last login; auto-login then
		// creates a fresh guest for this device.
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/logout.php").openConnection();
		connection.setRequestProperty("User-Agent1", RequestParams.buildQueryString());
		assertEquals(200, connection.getResponseCode());
	}

	/** Drops what the SDK kept in statics from the last application or process. */
	private static void clearStatics() throws Exception {
		set(PrefsStore.class, "instance", null);
		set(UserManager.class, "instance", null);
		set(PelvoBex.class, "instance", null);
		set(PelvoBex.class, "receiverMap", new HashMap());
		set(PelvoBex.class, "messageCallbacks", new ArrayList());
		set(PelvoBexUtils.class, "toast", null);
		set(PelvoBexUtils.class, "progressDialog", null);
		set(PelvoBexNavigator.class, "autoLoginReceiver", null);
		set(PelvoBexMenuService.class, "menuShown", false);
		set(PelvoBexMenuService.class, "menuEnabled", true);
		// Points the utilities at the current test's application, because Robolectric makes a new
		// application for every test and the old context must not be reused.
		PelvoBexUtils.setContext(RuntimeEnvironment.getApplication());
	}

	/** The game quits (finish) and starts again in a new process. */
	public static void relaunch() throws Exception {
		// finish runs on the live instance before clearStatics drops it; in the other order it
		// would run on a new, uninitialised instance.
		PelvoBex.getInstance().finish();
		clearStatics();
	}

	/**
	 * Writes a static field by name, private ones included; a renamed field fails here with
	 * NoSuchFieldException, which stops the test.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. Each round idles the main looper so that posted callbacks run,
		// checks the condition, then sleeps 20 ms so network threads can progress; on timeout the
		// test fails instead of returning.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Registers an email account at the server, as another device would. */
	public static void registerAccount(String email, String password, String nickname) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/register.php").openConnection();
		connection.setDoOutput(true);
		// Each field is encoded with PelvoBexEncoder, which the server decodes as Base64, then
		// URL-encoded, and the password is sent as its MD5. No User-Agent1 header is sent, so the
		// server files this login under an empty sid and this device still gets a guest at
		// auto-login.
		connection.getOutputStream().write(("v=3&account=" + encode(email) + "&password=" + encode(PelvoBexMd5.md5(password))
				+ "&nickname=" + encode(nickname)).getBytes("UTF-8"));
		assertEquals(200, connection.getResponseCode());
	}

	private static String encode(String text) throws Exception {
		return URLEncoder.encode(PelvoBexEncoder.encode(text), "UTF-8");
	}

	/** Takes the device off every network. */
	public static void goOffline() {
		setNetworks(NetworkInfo.DetailedState.DISCONNECTED);
	}

	/** Puts the device back on its networks. */
	public static void goOnline() {
		setNetworks(NetworkInfo.DetailedState.CONNECTED);
	}

	/**
	 * Replaces both the Wi-Fi and the mobile entries, so a check of either network sees the same
	 * state; the last argument marks the info as connected only for CONNECTED.
	 */
	private static void setNetworks(NetworkInfo.DetailedState state) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true,
					state == NetworkInfo.DetailedState.CONNECTED));
		}
	}

	public static GameActivity startGame() {
		// setup takes the activity through create, start and resume, so onCreate has already
		// called init and startMenuService when this returns.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Starts the game, and waits for auto-login to log this new device in as a guest. */
	public static GameActivity guestGame() throws Exception {
		final GameActivity game = startGame();
		waitFor(() -> game.codes.contains(16));
		return game;
	}

	/** Starts the page an intent names, as Android would. */
	public static <T extends Activity> T open(Intent intent) {
		// Builds the class named in the intent's component; an intent without a component passes
		// null as the class, and a null intent fails with NullPointerException.
		return (T) Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent).setup().get();
	}

	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Intent nextStarted() {
		// Takes one started intent off the application's list, or gives null when the list is
		// empty; tests also call it only to drain intents they do not need.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static View view(Activity activity, String name) {
		// Looks views up by resource entry name through PelvoBexUtils.getViewId, so names used in
		// tests must match the ids in the layouts.
		return activity.findViewById(PelvoBexUtils.getViewId(name));
	}

	public static void type(Activity activity, String name, String text) {
		((TextView) view(activity, name)).setText(text);
	}

	public static void click(Activity activity, String name) {
		view(activity, name).performClick();
	}

	public static String toast() {
		// Text of the latest toast shown in this test, or null when none was shown.
		return ShadowToast.getTextOfLatestToast();
	}
}

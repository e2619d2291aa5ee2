/*
 * Each test makes the server offer version 9.0 with a given forceupdate value, builds a game whose
 * update listener is set before onCreate runs, and waits for the new AlertDialog. Clicking its
 * buttons is expected to add codes to codes in order, and a download starts an ACTION_VIEW intent
 * for the server's apk URL. setUp mounts external storage, and tests switch it to removed to reach
 * the no-storage path. relaunch() drops the SDK's statics but not codes, so the expected lists
 * grow from round to round.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.pelvobex.example.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The game sets its version-update listener, then starts against a server with a newer version. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
	static final int OK = AlertDialog.BUTTON_POSITIVE, CANCEL = AlertDialog.BUTTON_NEGATIVE;
	final List<Integer> codes = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	AlertDialog update(String forceUpdate) throws Exception {
		// The server's compareVersions decides at the first part, for example 9 against 1 for
		// 1.6.0, so /version.php answers type 2 with the title and text checked below.
		server().setLatestVersion("9.0", forceUpdate);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
		// The listener is set between buildActivity and setup, so it is in place before
		// GameActivity.onCreate calls init.
		PelvoBex.getInstance().setVersionUpdateListener((code, bundle) -> codes.add(code), game.get());
		// Kept so the wait below looks for a different dialog; without it, the dialog from an
		// earlier round would end the wait at once.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		game.setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 9.0 is available", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	void assertOpenedTheDownload() throws Exception {
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server().baseUrl() + "/download/app.apk", view.getDataString());
	}

	@Test
	public void optionalUpdateOnlyShowsTheMessage() throws Exception {
		AlertDialog dialog = update("0");
		// With forceupdate 0 the cancel button is expected hidden, and OK only closes the dialog:
		// no code is given and no intent is started.
		assertEquals(View.GONE, dialog.getButton(CANCEL).getVisibility());
		dialog.getButton(OK).performClick();
		MenuServiceTest.idle();
		assertFalse(dialog.isShowing());
		assertTrue(codes.isEmpty());
		assertNull(nextStarted());
	}

	@Test
	public void updateOpensTheDownloadOrIsCancelled() throws Exception {
		// Round by round, accepting gives 8 and opens the download, cancelling adds 9, and
		// accepting with storage removed adds 10 with the no-SD-card toast.
		update("1").getButton(OK).performClick();
		waitFor(() -> codes.equals(Arrays.asList(8)));
		assertOpenedTheDownload();

		relaunch();
		update("1").getButton(CANCEL).performClick();
		waitFor(() -> codes.equals(Arrays.asList(8, 9)));
		assertNull(nextStarted());

		relaunch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		update("1").getButton(OK).performClick();
		waitFor(() -> codes.equals(Arrays.asList(8, 9, 10)));
		assertEquals("No SD card available, so the new version cannot be downloaded.", toast());
		assertNull(nextStarted());
	}

	@Test
	public void forcedUpdateHasOnlyTheDownload() throws Exception {
		// With forceupdate 2 only OK is expected; it gives 7 and opens the download, or 10 when
		// storage is removed.
		AlertDialog dialog = update("2");
		assertEquals(View.GONE, dialog.getButton(CANCEL).getVisibility());
		dialog.getButton(OK).performClick();
		waitFor(() -> codes.equals(Arrays.asList(7)));
		assertOpenedTheDownload();

		relaunch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		update("2").getButton(OK).performClick();
		waitFor(() -> codes.equals(Arrays.asList(7, 10)));
		assertNull(nextStarted());
	}
}

/*
 * Drives the payment center end to end: a guest game opens it, the page the WebView loaded is
 * fetched again from the test server, and the argument of its onpay call is handed to the
 * JavaScript bridge that the activity registered as local_obj. SdkServer logs every request, so
 * tests count its /payreport.php entries before and after a payment. Results come back as codes on
 * the shared listener, as a toast or as an alert dialog, and waitFor polls for each of them. The
 * reset() call in setUp must come first, because it clears the SDK's statics and the server's
 * login for this device.
 */
package com.pelvobex.android.sdk;

import static com.pelvobex.android.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.pelvobex.android.sdk.activity.PelvoBexVoucherActivity;
import com.pelvobex.android.sdk.jslocalobj.PelvoBexPaymentInJavascriptLocalObj;
import com.pelvobex.android.sdk.listener.OnProcessListener;
import com.pelvobex.android.sdk.util.PelvoBexEncoder;
import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.example.GameActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import alipayclient.AlipayClient;

/** The payment center as a game opens it and as the server's page drives it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Holds every code the SDK passes to listener, in the order they arrive; JUnit builds a new
	 * test instance for each test method, so the list starts empty every time.
	 */
	final List<Integer> codes = new ArrayList<Integer>();
	final OnProcessListener listener = (code, bundle) -> codes.add(code);

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** Logged in as a guest, the game opens the payment center for goodsId. */
	private PelvoBexVoucherActivity openCenter(String goodsId) throws Exception {
		final GameActivity game = guestGame();
		PelvoBex.getInstance().enterPaymentCenter(game, goodsId, listener);
		// Robolectric only queues the intent that enterPaymentCenter starts, so open builds and
		// sets up the activity it names, which gives the test a real WebView to reach.
		return open(nextStarted());
	}

	/**
	 * Gives back the object the page registered under the JavaScript name local_obj, as the
	 * WebView shadow keeps it, so tests can call onpay and onpaywapcomplete the way the page's
	 * script does.
	 */
	private static PelvoBexPaymentInJavascriptLocalObj bridge(PelvoBexVoucherActivity page) {
		return (PelvoBexPaymentInJavascriptLocalObj) shadowOf(page.getWebView()).getJavascriptInterface("local_obj");
	}

	/** Fetches the page the WebView loaded and pays as its button does: local_obj.onpay(json). */
	private static void pay(PelvoBexVoucherActivity page) throws Exception {
		String url = shadowOf(page.getWebView()).getLastLoadedUrl();
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response as one token.
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// Captures the single-quoted argument of the first onpay(...) in the page; SdkServer
		// writes the goods JSON there, for example {"goodsid":"g500","fee":"30.00"}.
		Matcher m = Pattern.compile("onpay\\('([^']*)'\\)").matcher(html);
		// The HTML is used as the failure message, so a page that lacks the call shows exactly
		// what was served.
		assertTrue(html, m.find());
		bridge(page).onpay(m.group(1));
	}

	/**
	 * Returns copies of every /payreport.php request so far, oldest first; the server never clears
	 * this log between tests, so callers count it before they act.
	 */
	private static List<Map<String, String>> reports() throws Exception {
		return server().received("/payreport.php");
	}

	@Test
	public void notLoggedInGivesNeedLogin() throws Exception {
		final GameActivity game = guestGame();
		// After logout there is no login, and the intent that logout starts is drained here, so
		// the final assertNull only sees what the two enter calls start.
		PelvoBex.getInstance().logout(game, null);
		nextStarted();
		PelvoBex.getInstance().enterVoucherCenter(game, listener);
		PelvoBex.getInstance().enterPaymentCenter(game, "g100", listener);
		// Each enter call is expected to answer through listener with code 2 instead of opening a
		// page, which gives exactly [2, 2].
		waitFor(() -> codes.size() == 2);
		assertEquals(Arrays.asList(2, 2), codes);
		assertNull(nextStarted());
	}

	@Test
	public void unpaidOrderIsReportedToTheServer() throws Exception {
		// Only reports after this index belong to this test.
		int before = reports().size();
		PelvoBexVoucherActivity page = openCenter("g500");
		// The server's payCenter reads goodsid from this query, so the page offers g500 at 30.00.
		assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().endsWith("/paycenter.php?v=3&goodsid=g500"));
		pay(page);
		// The AlipayClient stub answers cancelled unless markNextPaid was called, so the report is
		// expected to carry status 2 and the stub's memo, encoded the way PelvoBexEncoder encodes
		// fields.
		waitFor(() -> reports().size() > before);
		Map<String, String> report = reports().get(before);
		// Server order ids are PB, then 8 digits of LocalDate in BASIC_ISO_DATE form, then a %06d
		// counter, so 14 digits follow PB and a day's first order ends in 000001.
		assertTrue(report.get("ordercode"), report.get("ordercode").matches("PB\\d{14}"));
		assertEquals("2", report.get("status"));
		assertEquals(PelvoBexEncoder.encode("Payment cancelled by the user"), report.get("memo"));
		// After the report, the latest dialog the SDK showed is expected to be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paidResultFailsTheSignatureCheck() throws Exception {
		PelvoBexVoucherActivity page = openCenter("g100");
		// Only the next pay call answers paid, and its answer is signed with a key the stub made
		// for itself, so the SDK's signature check is expected to show the sign-failed hint.
		AlipayClient.markNextPaid();
		pay(page);
		// The expected text is read from the app's string resource by name, so the test keeps
		// matching if that resource text changes.
		String failed = page.getString(PelvoBexUtils.getStringId("pelvobex_alipay_hint_check_sign_failed"));
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && failed.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	@Test
	public void refusedOrderShowsTheServersText() throws Exception {
		// g999 is not in the server's GOODS, so /order.php answers result 0 with desc "Goods not
		// found", and the test expects that text as a toast.
		PelvoBexVoucherActivity page = openCenter("g999");
		pay(page);
		waitFor(() -> "Goods not found".equals(toast()));
	}

	@Test
	public void wapSuccessGives27() throws Exception {
		PelvoBexVoucherActivity page = openCenter("g100");
		// The "0" call is expected to produce no code, and the "1" call code 27; the equality
		// check below proves that nothing else reached listener.
		bridge(page).onpaywapcomplete("0");
		bridge(page).onpaywapcomplete("1");
		waitFor(() -> codes.contains(27));
		assertEquals(Arrays.asList(27), codes);
	}
}

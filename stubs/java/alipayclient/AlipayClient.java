package alipayclient;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Stand-in for the Alipay payment client, which can't be had here. It takes the order and
 * answers, on the given handler, with a result string in the client's form:
 * resultStatus={...};memo={...};result={order...}. It always answers unpaid (cancelled),
 * unless a test calls markNextPaid(): the next answer is then a paid one, signed with a key
 * of this stand-in's own, so the SDK's signature check refuses it.
 */
public final class AlipayClient {
	private static boolean nextPaid = false;

	/** For tests only: the next payment answers paid. */
	public static void markNextPaid() {
		nextPaid = true;
	}

	/**
	 * The activity is ignored and no payment screen is shown here, unlike the Alipay client, which
	 * uses the activity to show its own payment screen before it answers.
	 */
	public static void pay(Activity activity, final String orderInfo, final Handler handler, final int what) {
		final boolean paid = nextPaid;
		nextPaid = false;
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, answer(orderInfo, paid)));
			}
		}.start();
	}

	private static String answer(String orderInfo, boolean paid) {
		if (!paid) {
			return "resultStatus={6001};memo={Payment cancelled by the user};result={" + orderInfo + "}";
		}
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			Signature signer = Signature.getInstance("SHA1WithRSA");
			signer.initSign(generator.generateKeyPair().getPrivate());
			String content = orderInfo + "&success=\"true\"";
			signer.update(content.getBytes("UTF-8"));
			return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\""
					+ Base64.encodeToString(signer.sign(), Base64.NO_WRAP) + "\"}";
		} catch (Exception e) {
			return "resultStatus={4000};memo={" + e.getMessage() + "};result={" + orderInfo + "}";
		}
	}
}

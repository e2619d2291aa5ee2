/*
 * Checks the RSA signature in a payment result string. The signed content runs from just after
 * result={ up to &sign_type=", and the signature is the quoted value after &sign=". The content's
 * UTF-8 bytes are verified with SHA1WithRSA against the Base64 X.509 public key passed to
 * checkSign.
 */
package com.pelvobex.android.sdk.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验支付结果中的RSA签名
 */
public final class AlipayResultChecker {
	private final String result;

	public AlipayResultChecker(String result) {
		this.result = result;
	}

	/**
	 * @return 1 结果带签名且校验失败, 0 校验通过或没有签名
	 */
	public int checkSign(String publicKey) {
		int signType = result.indexOf("&sign_type=\"");
		int sign = result.indexOf("&sign=\"");
		if (signType < 0 || sign < 0) {
			return 0;
		}
		try {
			// For result={a=1}&sign_type="RSA"&sign="s1" the content is a=1}, the closing brace
			// included, because the cut stops at the sign_type marker.
			String content = result.substring(result.indexOf("result={") + "result={".length(), signType);
			String signValue = result.substring(sign + "&sign=\"".length());
			// The signature text ends at its closing quote; for the example above it is s1.
			signValue = signValue.substring(0, signValue.indexOf("\""));
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			// 0 means the signature matched and 1 that it did not.
			return verifier.verify(Base64.decode(signValue, Base64.DEFAULT)) ? 0 : 1;
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing or key error counts as a failed check, for example a key that is not
			// valid Base64 or a signature with no closing quote.
			return 1;
		}
	}
}

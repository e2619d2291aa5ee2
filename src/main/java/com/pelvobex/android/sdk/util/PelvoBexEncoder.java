/*
 * Thin string layer over PelvoBexCodec: encode and decode convert between text and its encoded
 * form, and encryptWithAccount first AES-encrypts the text with the app key from UserManager.
 */
package com.pelvobex.android.sdk.util;

import com.pelvobex.android.sdk.core.UserManager;

public final class PelvoBexEncoder
{


	public static String encode(String text) 
	{ 
		// Null or empty text is returned unchanged; getBytes and new String both use the platform
		// default charset.
		if(CommonUtil.isNotEmpty(text))
		{
			
			text = PelvoBexCodec.encode(text.getBytes());
		}
		
		return text;
	}
	
	public static String decode(String text)
	{
		
		return new String(PelvoBexCodec.decode(text));
		
	}
	
	public static final String encryptWithAccount(String text){
		
		byte[] data = AesCipher.encrypt(text, UserManager.getInstance().getAppKey());
		text = PelvoBexCodec.encode(data);

		return text;
	}

}

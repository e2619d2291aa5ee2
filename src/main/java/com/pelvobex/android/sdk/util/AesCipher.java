/*
 * Encrypts a string with AES. encrypt turns the string into UTF-8 bytes, and encryptBlocks cuts
 * those bytes into 8-byte chunks. encryptBlock encrypts each chunk on its own with a fresh cipher
 * from createCipher, and the results are joined in order. Every failure is printed and turned into
 * a null return or a skipped chunk rather than thrown.
 */
package com.pelvobex.android.sdk.util;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
	/**
	 * The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes
	 * long; any other length makes init throw, which is printed, and null is returned.
	 */
	private static Cipher createCipher(String key)
	{
		Cipher cipher = null;
		try
		{
			final byte[] raw = key.getBytes("utf-8");
			final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return cipher;
	}

	public static byte[] encrypt(String str, String key)
	{
		// A null or empty text or key returns null without encrypting.
		if (CommonUtil.isNotEmpty(str) && CommonUtil.isNotEmpty(key))
		{
			try
			{
				byte[] bytes = str.getBytes("utf-8");
				byte[] data = encryptBlocks(bytes, key);
				return data;
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return null;
	}

	private static byte[] encryptBlock(byte[] data, String key)
	{
		if (CommonUtil.isNotEmpty(data) && CommonUtil.isNotEmpty(key))
		{
			try
			{
				final Cipher cipher = createCipher(key);
				// A null cipher, from an unusable key, makes this chunk return null, which
				// encryptBlocks then skips.
				if (cipher != null)
				{
					return cipher.doFinal(data);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;

	}

	private static byte[] encryptBlocks(byte[] data, String key)
	{
		if (CommonUtil.isNotEmpty(data) && CommonUtil.isNotEmpty(key))
		{
			try
			{
				List<Byte> result = new ArrayList<Byte>();
				// block_count is the ceiling of length / 8: for 20 bytes, 20 / 8 = 2 and 16 < 20,
				// so it becomes 3 chunks of 8, 8 and 4 bytes.
				int block_size = 8;
				int block_count = data.length / block_size;
				if (block_count * block_size < data.length)
				{
					block_count++;
				}

				for (int i = 0; i < block_count; i++)
				{
					// Only the last chunk may be shorter than 8 bytes. Each chunk gets its own
					// PKCS5 padding, so every chunk encrypts to 16 bytes; the 20-byte example
					// yields 48 bytes.
					int size = i == block_count - 1 ? data.length
							- block_size * i : block_size;
					byte[] small_data = new byte[size];
					System.arraycopy(data, i * block_size, small_data, 0, size);
					byte[] small_data_result = encryptBlock(small_data, key);
					// Failed chunks are dropped silently, so with an unusable key the result is an
					// empty array rather than null.
					if (small_data_result != null)
					{
						for (byte b : small_data_result)
						{
							result.add(b);
						}
					}

				}
				byte[] data_result = new byte[result.size()];
				for (int i = 0; i < result.size(); i++)
				{
					data_result[i] = result.get(i);
				}

				return data_result;

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return null;
	}

}

/*
 * Encrypts a string with an RC4 keystream and writes the result as uppercase hex, and reverses
 * that. rc4Crypt rebuilds the cipher state from secretKey on every call, so each message starts at
 * the same keystream position. That makes one function serve for both encryption and decryption.
 * encryptToHex and decryptFromHex only add and remove the hex layer around it.
 */
package com.pelvobex.android.sdk.util;

/**
 * HEX RC4 编码解码器
 */
public final class HexRc4Codec {
    private static String secretKey = "RC4_SECRET_KEY";

    /**
     * 加密
     */
    public static String encryptToHex(String text) {
        String encrypted = rc4Crypt(text);
        String hexString = "0123456789ABCDEF";
        char[] chars = hexString.toCharArray();
        StringBuffer buffer = new StringBuffer("");
        // Each byte becomes two digits, high nibble first. For example, 0x3C gives "3C" and -1
        // (0xFF) gives "FF"; the masks keep sign extension out of the index.
        byte[] bytes = encrypted.getBytes();
        for (int j = 0; j < bytes.length; j++) {
            buffer
                    .append(chars[((bytes[j] & 0xF0) >> 4)]);
            buffer.append(chars[(bytes[j] & 0xF)]);
        }
        return buffer.toString();
    }

    public static String decryptFromHex(String hex) {
        String hexDigits = "0123456789ABCDEF";
        char[] chars = hex.toCharArray();
        // Each pair of digits becomes one byte, and an odd final digit is ignored. Only uppercase
        // digits are found by indexOf.
        byte[] bytes = new byte[hex.length() / 2];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = (byte) (hexDigits.indexOf(chars[j * 2]) * 16 + hexDigits
                    .indexOf(chars[(j * 2 + 1)]));
        }
        return rc4Crypt(new String(bytes));
    }

    /**
     * rc4方式加密解密
     */
    private static String rc4Crypt(String text) {
        int[] state = new int[256];
        byte[] keyBytes = new byte[256];
        // 对S[i]赋初值
        for (int i = 0; i < 256; i++)
            state[i] = i;
        // 对K[i]赋初值,等于secretKey的相应字节
        for (short i = 0; i < 256; i++)
            keyBytes[i] = (byte) secretKey.charAt(i % secretKey.length());
        // 二次扫描打乱S[i]
        int j = 0;
        int tmp = 0;
        for (int i = 0; i < 255; i++) {
            j = (j + state[i] + keyBytes[i]) % 256;
            tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
        }
        char[] input = text.toCharArray();
        char[] output = new char[input.length];
        int x = 0;
        int y = 0;
        int h;
        int t;
        // Each char is XORed with the next keystream value. Chars are 16 bits wide and the
        // keystream value is below 256, so only the low byte of each char changes.
        for (int i = 0; i < input.length; i++) {
            x = (x + 1) % 256;
            y = (y + state[x]) % 256;
            tmp = state[x];
            state[x] = state[y];
            state[y] = tmp;
            h = (state[x] + state[y]) % 256;
            t = state[h];
            output[i] = (char) (input[i] ^ ((char) t));
        }
        return new String(output);
    }
}

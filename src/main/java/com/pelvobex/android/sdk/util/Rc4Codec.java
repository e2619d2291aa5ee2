/*
 * Applies the RC4 stream cipher, keyed by KEY, to the characters of a string and wraps it in hex:
 * encryptToHex XORs the text, then writes the result's default-charset bytes as uppercase hex, and
 * decryptFromHex undoes these steps in reverse. XOR with the same keystream undoes itself, so one
 * rc4Crypt serves both directions. Round trips hold only when the XORed characters survive the
 * default-charset encode and decode.
 */
package com.pelvobex.android.sdk.util;

/**
 * RC4加密解密
 */
public final class Rc4Codec {
    private static String KEY = "RC4_KEY_PLACEHOLDER";

    /**
     * 加密字符串
     *
     * @param src
     * @return hex
     */
    public static String encryptToHex(String src) {
        String value = rc4Crypt(src);
        //unicode编码转化为hex
        char[] HEX = "0123456789ABCDEF".toCharArray();
        StringBuffer buff = new StringBuffer("");
        byte[] bValue = value.getBytes();
        // 每个字节由两个字符表示，位子高4位
        for (int i = 0; i < bValue.length; i++) {
            // Example: byte 0x3C gives '3' from the high nibble and 'C' from the low one; masking
            // first keeps negative bytes from sign-extending.
            buff.append(HEX[(bValue[i] & 0xf0) >> 4]);
            buff.append(HEX[bValue[i] & 0xf]);
        }
        return buff.toString();
    }

    /**
     * 解密规定格式字符串
     *
     * @param hex
     */
    public static String decryptFromHex(String hex) {
        //hex转化为unicode编码
        char[] chars = hex.toCharArray();
        byte[] bValue = new byte[hex.length() / 2];
        for (int i = 0; i < bValue.length; i++) {
            // Only uppercase hex digits are recognised, since indexOf gives -1 for others; an odd
            // trailing character is dropped by the halved length.
            bValue[i] = ((byte) (("0123456789ABCDEF".indexOf(chars[i * 2])) * 16 + ("0123456789ABCDEF".indexOf(chars[i * 2 + 1]))));
        }
        String value = new String(bValue);
        return rc4Crypt(value);
    }

    /**
     * 加密
     *
     * @param src 字符串明文
     */
    private static String rc4Crypt(String src) {
        String k = KEY;
        int i, j, t, x;
        char[] temp;
        int[] s = new int[256];
        byte[] key = new byte[256];
        char[] cipher;
        //生成需要长度的数组
        for (i = 0; i < 256; i++) {
            s[i] = i;
        }
        //生成系统钥匙
        int len = k.length();
        for (i = 0; i < 256; i++, i = (short) i) {
            // Repeats the key cyclically to fill 256 entries, each character cut to its low byte.
            key[i] = ((byte) (k.charAt(i % len)));
        }
        // 对s盒进行置换
        for (i = 0, j = 0; i < 255; i++) {
            j = (j + s[i] + key[i]) % 256;
            t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        //temp是明文数组
        temp = src.toCharArray();
        cipher = new char[temp.length];
        //x，j是用来生成密钥流的两个索引
        for (x = 0, i = 0, j = 0, i = (short) i; i < temp.length; i++, i = (short) i) {
            // Output step: advance x, add s[x] to j, swap the two entries, then XOR the character
            // with s[(s[x] + s[j]) % 256]; as s holds values below 256, only the low 8 bits of
            // each character change.
            x = (x + 1) % 256;
            j = (j + s[x]) % 256;
            t = s[x];
            s[x] = s[j];
            s[j] = t;
            t = (s[x] + (s[j] % 256)) % 256;
            cipher[i] = (char) (temp[i] ^ ((char) s[t]));
        }

        return new String(cipher);

    }
}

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
        String str_in = rc4Crypt(text);
        String hexString = "0123456789ABCDEF";
        char[] arrayOfChar = hexString.toCharArray();
        StringBuffer localStringBuffer = new StringBuffer("");
        byte[] arrayOfByte = str_in.getBytes();
        for (int j = 0; j < arrayOfByte.length; j++) {
            localStringBuffer
                    .append(arrayOfChar[((arrayOfByte[j] & 0xF0) >> 4)]);
            localStringBuffer.append(arrayOfChar[(arrayOfByte[j] & 0xF)]);
        }
        return localStringBuffer.toString();
    }

    public static String decryptFromHex(String str_in) {
        String i_str = "0123456789ABCDEF";
        char[] arrayOfChar = str_in.toCharArray();
        byte[] arrayOfByte = new byte[str_in.length() / 2];
        for (int j = 0; j < arrayOfByte.length; j++) {
            arrayOfByte[j] = (byte) (i_str.indexOf(arrayOfChar[j * 2]) * 16 + i_str
                    .indexOf(arrayOfChar[(j * 2 + 1)]));
        }
        return rc4Crypt(new String(arrayOfByte));
    }

    /**
     * rc4方式加密解密
     */
    private static String rc4Crypt(String text) {
        int[] iS = new int[256];
        byte[] iK = new byte[256];
        String key = secretKey;
        // 对S[i]赋初值
        for (int i = 0; i < 256; i++)
            iS[i] = i;
        // 对K[i]赋初值,等于secretKey的相应字节
        for (short i = 0; i < 256; i++)
            iK[i] = (byte) key.charAt(i % key.length());
        // 二次扫描打乱S[i]
        int j = 0;
        int tmp = 0;
        for (int i = 0; i < 255; i++) {
            j = (j + iS[i] + iK[i]) % 256;
            tmp = iS[i];
            iS[i] = iS[j];
            iS[j] = tmp;
        }
        char[] iInputChar = text.toCharArray();
        char[] iOutputChar = new char[iInputChar.length];
        int x = 0;
        int y = 0;
        int h;
        int t;
        for (int i = 0; i < iInputChar.length; i++) {
            x = (x + 1) % 256;
            y = (y + iS[x]) % 256;
            tmp = iS[x];
            iS[x] = iS[y];
            iS[y] = tmp;
            h = (iS[x] + iS[y]) % 256;
            t = iS[h];
            iOutputChar[i] = (char) (iInputChar[i] ^ ((char) t));
        }
        return new String(iOutputChar);
    }
}

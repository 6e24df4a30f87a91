/*
 * Base64 encode or decode without line wrapping, chosen by a mode flag: 1 encodes, 2 decodes into
 * a String in the platform charset, and any other value returns an empty string; an empty array
 * throws NullPointerException.
 */
package app.news;

import android.util.Base64;

/**
 * base 64 工具类
 */
public class Base64Util {
    public static int encodeMode = 1;
    public static int decodeMode = 2;

    /**
     * @param data       数据
     * @param encodeMode 转码类型
     * @return 转码后的字符串，类型未知时为空串
     * @throws NullPointerException 数据为空时
     */
    public static String transcode(byte[] data, int encodeMode) throws NullPointerException {
        if (data.length == 0) throw new NullPointerException("data is null ");
        if (encodeMode == Base64Util.encodeMode) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } else if (encodeMode == Base64Util.decodeMode) {
            return new String(Base64.decode(data, Base64.NO_WRAP));
        } else {
            return "";
        }
    }
}

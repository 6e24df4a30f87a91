/*
 * HMAC-SHA1 of value under keyByte, returned as Base64 without line breaks; on success the 20-byte
 * MAC encodes to 28 characters. Returns an empty string when the algorithm is unavailable or the
 * key is rejected.
 */
package app.news;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * hmacsha1加密
 */

public class HmacUtils {
    public static String hmacSha1(byte[] value, byte[] keyByte) {
        SecretKeySpec signingKey = new SecretKeySpec(keyByte, "HMACSHA1");
        Mac mac = null;
        byte[] rawHmac = null;
        try {
            mac = Mac.getInstance("HMACSHA1");
            mac.init(signingKey);
            rawHmac = mac.doFinal(value);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return "";
        }

        if (mac == null) return "";

        return Base64Util.transcode(rawHmac, Base64Util.encodeMode);
    }

}

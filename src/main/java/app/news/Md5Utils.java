/*
 * MD5 digests rendered as 32 lowercase hex characters, from a file, a UTF-8 string or a byte
 * array. The string form encodes to UTF-8 and calls the byte form; all three return an empty
 * string instead of throwing for the failures they catch.
 */
package app.news;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 utils
 */
public class Md5Utils {
    /**
     * 获取 MD5 加密后的字符串
     *
     * @param file 文件
     * @return 加密的字符串
     */
    public static String md5OfFile(File file) {
        // Declared outside the inner try so the finally block can close the stream whether hashing
        // finished or returned early.
        FileInputStream in = null;
        try {
            StringBuilder builder = new StringBuilder();
            try {
                in = new FileInputStream(file);
                MessageDigest digest;
                digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[1024];
                int read = 0;
                // Streams the file in 1024-byte chunks so a large file is never held in memory at
                // once; read marks the valid part of the buffer.
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                byte[] md5 = digest.digest();
                for (int i = 0; i < md5.length; i++) {
                    // Masking turns a negative byte into 0..255, and values below 16 get a leading
                    // zero so each byte gives two digits: 0x0A becomes "0a" and -1 becomes "ff".
                    int value = (0xFF & md5[i]);
                    if (value < 0x10)
                        builder.append("0" + Integer.toHexString(0xFF & md5[i]));
                    else
                        builder.append(Integer.toHexString(0xFF & md5[i]));
                }
            } catch (Exception e) {
                // Any failure, including a missing file, yields an empty string.
                e.printStackTrace();
                return "";
            }
            return builder.toString();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取 MD5 加密后的字符串
     *
     * @param md5str 加密字符串
     * @return 加密的字符串
     */
    public static String md5OfString(String md5str) {
        String md5 = "";
        try {
            // A null argument throws NullPointerException here, which is not caught.
            byte[] bytes = md5str.getBytes("UTF-8");
            md5 = md5OfBytes(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * 获取 MD5 加密后的字符串
     *
     * @param data 加密数组
     * @return 加密的字符串
     */
    public static String md5OfBytes(byte[] data) {
        String md5 = "";

        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(data);
            byte[] digestData = md5Digest.digest();

            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digestData.length; ++i) {
                // Same zero padding as the file variant, decided by the hex string's length: 5
                // gives "5", padded to "05".
                if (Integer.toHexString(0xFF & digestData[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digestData[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digestData[i]));
                }
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }

        return md5;
    }
}

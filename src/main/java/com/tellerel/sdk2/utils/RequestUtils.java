/*
 * Signs and encrypts request values. getHttpSing concatenates its parts, treating null as empty,
 * appends KyzhSpDatas.LOGINKEY and returns the lowercase hex MD5. aesEcb and aesEcbDecode apply
 * AES/ECB/PKCS5Padding with the class key and Base64. getTime gives the current Unix time in whole
 * seconds.
 */
package com.tellerel.sdk2.utils;

import android.util.Base64;

import com.tellerel.sdk2.base.KyzhSpDatas;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与加密: md5 签名(参数拼接 + 登录通信key)，value 用 AES/ECB/PKCS5Padding 加密后 Base64。
 */
public class RequestUtils {
    private static final String AES_KEY = "kyzh2023sdk2key!"; //16字节

    /**
     * 当前时间(秒)
     */
    public static String getTime() {
        // Integer division drops the milliseconds; for example, 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null input is hashed as the empty string.
            byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending. Each byte becomes
                // two lowercase hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available on Java platforms, so a failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 参数按顺序拼接后加上 LOGINKEY 取 md5
     */
    public static String getHttpSing(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p == null ? "" : p);
        }
        // For example, the parts "a", null and "b" sign the string "ab" followed by LOGINKEY.
        return md5(sb.append(KyzhSpDatas.LOGINKEY).toString());
    }

    public static String aesEcb(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A 16-byte key selects AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
            // NO_WRAP gives a single line without newline characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密失败(非本key加密或非Base64)时返回 null
     */
    public static String aesEcbDecode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
            // DEFAULT decoding accepts input with or without line breaks.
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            // Any failure gives null, including null input, bad Base64 or a padding error.
            return null;
        }
    }
}

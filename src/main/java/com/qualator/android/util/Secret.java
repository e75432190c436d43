/*
 * One helper that hashes text with MD5 and formats the 16-byte digest as a hex string.
 */
package com.qualator.android.util;

import com.qualator.android.constant.AppConstant;

import java.security.MessageDigest;

public class Secret {

    // Lower-case hex MD5 of the text's bytes.
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(AppConstant.DEFAULT_CHARSET));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a signed byte such as -1 into 255, giving "ff", and %02x pads 10
                // to "0a". So 16 bytes always give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any exception, for example a null text or an unsupported charset, yields null.
            return null;
        }
    }
}

/*
 * Makes a nonce from 20 SHA1PRNG random bytes, Base64-encoded with default flags into 28
 * characters plus a trailing newline. A fresh one goes into every signed request.
 */
package com.weldebex.android.hzcore.ams;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AMSNonceGenerator {
    public static String generateNonce() {
        byte[] bytes = new byte[20];
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            synchronized (random) {
                random.nextBytes(bytes);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(bytes, 0);
    }
}

package com.TorraVio.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** One-way password hash: SHA-256 of the UTF-8 bytes, as 64 upper-case hex digits. */
public class CallCrypt {

    public CallCrypt() {
    }

    /** The hash stored in TUSUARIOPASSWORD.PASSWORD for a clear password (null reads as ""). */
    public String getShadowPassword(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}

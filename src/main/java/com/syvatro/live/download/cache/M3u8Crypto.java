/*
 * Encrypts and decrypts local playlist text with a fixed AES key and IV. It also derives on-disk
 * file names by digesting the prefix joined to a name, so files for different prefixes get
 * different names.
 */
package com.syvatro.live.download.cache;

import com.syvatro.xhwx.comm.crypto.AesCipher;
import com.syvatro.xhwx.comm.util.DigestUtil;

import java.nio.charset.StandardCharsets;

public class M3u8Crypto {
    private String prefix;

    public M3u8Crypto(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Failures are printed and returned as an empty array instead of being thrown, so callers
     * never see an exception; encrypt behaves the same way.
     */
    byte[] decrypt(byte[] indexContent) {
        try {
            return AesCipher.decrypt(
                    indexContent, "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES_IV__16_BYTES".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    byte[] encrypt(String indexContent) {
        try {
            return AesCipher.encrypt(
                    indexContent.getBytes(StandardCharsets.UTF_8),
                    "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8),
                    "AES_IV__16_BYTES".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    String hashFileName(String name) {
        return DigestUtil.digest(prefix + name);
    }

    String indexFileName() {
        return DigestUtil.digest(prefix + "index");
    }
}

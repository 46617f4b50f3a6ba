/*
 * Checks M3u8Crypto, which is built from a prefix string. Encrypting and then decrypting a
 * playlist text must give back the same bytes, with the segment name hidden in between. Bytes that
 * are not its ciphertext decrypt to an empty array. File names depend on the prefix.
 */
package com.syvatro.live.download.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class M3u8CryptoTest {

    @Test
    public void encryptedIndexDecryptsToTheSameText() {
        M3u8Crypto crypto = new M3u8Crypto("lesson-1");
        String index = "#EXTM3U\n#EXTINF:10,\nseg0.ts\n";

        byte[] encrypted = crypto.encrypt(index);

        // The segment name must not be readable when the ciphertext is decoded as UTF-8 text.
        assertFalse(new String(encrypted, StandardCharsets.UTF_8).contains("seg0.ts"));
        // Decryption returns raw bytes, so they are compared with the text's UTF-8 encoding.
        assertArrayEquals(index.getBytes(StandardCharsets.UTF_8), crypto.decrypt(encrypted));
    }

    @Test
    public void bytesThatAreNoCipherTextGiveNothing() {
        // Three arbitrary bytes yield an empty array rather than an exception.
        assertEquals(0, new M3u8Crypto("p").decrypt(new byte[]{1, 2, 3}).length);
    }

    @Test
    public void fileNamesDependOnThePrefix() {
        assertEquals(32, new M3u8Crypto("a").indexFileName().length());
        // The same input name hashes differently under the prefixes "a" and "b".
        assertNotEquals(new M3u8Crypto("a").hashFileName("x.ts"), new M3u8Crypto("b").hashFileName("x.ts"));
    }
}

/*
 * Checks that DigestUtil.digest gives the MD5 of its input as hex text, including for empty input.
 */
package com.syvatro.xhwx.comm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigestUtilTest {

    @Test
    public void digestIsTheMd5InHex() {
        // The expected output is 32 lowercase hex digits, two per byte of the 16-byte digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.digest("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DigestUtil.digest(""));
    }
}

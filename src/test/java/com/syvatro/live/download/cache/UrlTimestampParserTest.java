/*
 * Checks UrlTimestampParser.parseTimestamp. It reads a seconds value out of a video address and
 * returns it in milliseconds, or 0 when there is none.
 */
package com.syvatro.live.download.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video address's expiry decides when a download or replay refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class UrlTimestampParserTest {

    @Test
    public void authKeyGivesTheExpiryInMilliseconds() {
        // 1797348518 seconds before "-0" becomes 1797348518000 milliseconds.
        assertEquals(1797348518000L, UrlTimestampParser.parseTimestamp("http://h/videos/l1/sd/index.m3u8?auth_key=1797348518-0"));
        // The number is also found as a path segment followed by '-', without any auth_key
        // parameter.
        assertEquals(1700000000000L, UrlTimestampParser.parseTimestamp("http://h/1700000000-abc"));
    }

    @Test
    public void anAddressWithoutExpiryGivesNone() {
        assertEquals(0, UrlTimestampParser.parseTimestamp("http://h/videos/index.m3u8"));
        // A non-numeric value where the seconds would be gives 0, just like a null address.
        assertEquals(0, UrlTimestampParser.parseTimestamp("http://h/v?auth_key=soon-0"));
        assertEquals(0, UrlTimestampParser.parseTimestamp(null));
    }
}

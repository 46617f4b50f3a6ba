/*
 * Pins how DateUtil formats seconds as text. 90061 s is 25 h 1 min 1 s, so hours don't wrap at 24,
 * and 3725 s gives 62:05 with no hour field.
 */
package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", DateUtil.formatDuration(65));
        assertEquals("25:01:01", DateUtil.formatDuration(90061));
        assertEquals("62:05", DateUtil.formatMinutesSeconds(3725));
    }

    @Test
    public void hoursAndMinutesUseTheUnitStrings() {
        assertEquals("1小时5分钟", DateUtil.formatHoursMinutes(3900));
        // 59 s is under one minute, which gives an empty string.
        assertEquals("", DateUtil.formatHoursMinutes(59));
    }
}

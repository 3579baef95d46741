/*
 * Plain JUnit checks of AppUtils and FileNameUtils, run without an Android runtime. They cover
 * null and whitespace handling, the Chinese repeat-day and minute texts for alarms, and file names
 * cut from download URLs.
 */
package com.zaldenix.nanajiang.util;

import com.lorvirio.model.Alarm;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Blank and empty checks, alarm repeat and snooze texts, file names taken from URLs. */
public class AppRulesTest {

    @Test
    public void blankAndEmptyChecks() {
        assertTrue(AppUtils.isBlank(null) && AppUtils.isBlank(" \t\n"));
        assertFalse(AppUtils.isBlank(" a "));
        assertTrue(AppUtils.isEmpty(null) && AppUtils.isEmpty(Collections.emptyList()));
        // A list holding one empty string is not empty, because only the size counts, not the
        // elements. The array check below treats a null element the same way.
        assertFalse(AppUtils.isEmpty(Collections.singletonList("")));
        assertTrue(AppUtils.isArrayEmpty(null) && AppUtils.isArrayEmpty(new String[0]));
        assertFalse(AppUtils.isArrayEmpty(new String[]{null}));
    }

    @Test
    public void repeatAndSnoozeTexts() {
        Alarm alarm = new Alarm();
        assertEquals("只响一次", AppUtils.describeRepeat(alarm));
        alarm.setAlarmSunday(true);
        alarm.setAlarmMonday(true);
        alarm.setAlarmWednesday(true);
        // Days come out Monday first and Sunday last, whatever order they were set in.
        assertEquals("周一 周三 周日", AppUtils.describeRepeat(alarm));
        alarm = new Alarm(1, 7, 0, true, true, true, true, true, true, true, "", "", true, 0, 50);
        assertEquals("每天", AppUtils.describeRepeat(alarm));
        assertEquals("0分钟", AppUtils.formatDuration(0));
        assertEquals("5分钟", AppUtils.formatDuration(300000));
        // 3600000 ms is 60 minutes and stays in minutes rather than becoming an hour.
        assertEquals("60分钟", AppUtils.formatDuration(3600000));
    }

    @Test
    public void fileNamesFromUrls() {
        // The query string is dropped from the last path segment.
        assertEquals("nanajiang-2.apk", FileNameUtils.getFileName("http://h/files/update/nanajiang-2.apk?v=2"));
        assertEquals("1.png", FileNameUtils.getFileName("http://h/files/wallpaper/1.png"));
        // a slash inside the query names no file: a random one is made
        assertEquals(36, FileNameUtils.getFileName("http://h/get?path=/a/b.png").length());
        assertNull(FileNameUtils.getFileName(" "));
    }
}

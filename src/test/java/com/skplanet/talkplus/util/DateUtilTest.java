/*
 * Checks DateUtil's business-hour helpers against java.time: the day cell of today, the weekend
 * flag, and the holiday cell 7. It also checks minutes of day parsed from HH:mm and read from
 * epoch millis, today's yyyyMMdd stamp, and the server's date strings. Every instant is built in
 * the system default zone so that the expected values match what DateUtil reads.
 */
package com.skplanet.talkplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Business hours: day cells 0 (Mon) .. 6 (Sun), 7 = holiday; minutes of day; today's stamp for the holiday flag. */
public class DateUtilTest {

    @Test
    public void businessHourCellsAndMinutes() {
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting one gives cells 0 to 6.
        // Saturday and Sunday become 5 and 6, hence the weekend test below.
        int expectedDay = LocalDate.now().getDayOfWeek().getValue() - 1;
        assertEquals(expectedDay, DateUtil.dayIndex());
        assertEquals(expectedDay >= 5, DateUtil.isWeekend());
        assertEquals(7, DateUtil.holidayIndex());

        assertEquals(600, DateUtil.parseMinute("10:00"));
        // A leading space is accepted: 18:30 gives 1110.
        assertEquals(18 * 60 + 30, DateUtil.parseMinute(" 18:30"));
        // Read in the same zone, 10:30 gives 10*60+30 = 630 minutes, which lies inside 600 to
        // 1080.
        long at1030 = LocalDateTime.of(2026, 3, 2, 10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(630, DateUtil.minuteOfDay(at1030));
        assertTrue(DateUtil.minuteOfDay(at1030) >= DateUtil.parseMinute("10:00")
                && DateUtil.minuteOfDay(at1030) < DateUtil.parseMinute("18:00"));
    }

    @Test
    public void holidayStampIsTodayAndServerTimesParse() {
        // BASIC_ISO_DATE gives yyyyMMdd, for example 20260302.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), DateUtil.getToday());

        long millis = LocalDateTime.of(2026, 3, 2, 23, 59, 1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(millis, DateUtil.parseDate("2026-03-02 23:59:01").getTime());
        // A string of digits is read as epoch millis.
        assertEquals(millis, DateUtil.parseDate(String.valueOf(millis)).getTime());
        assertTrue(DateUtil.isSameDate(String.valueOf(millis), "2026-03-02 00:00:00"));
        assertFalse(DateUtil.isSameDate(String.valueOf(millis), "2026-03-03 00:00:00"));
        // toMillis drops the time of day: 23:59:01 is 86341 s, so the result is that day's
        // midnight.
        assertEquals(Long.valueOf(millis - (23 * 3600 + 59 * 60 + 1) * 1000L), DateUtil.toMillis(String.valueOf(millis)));
    }
}

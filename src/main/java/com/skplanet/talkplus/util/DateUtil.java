/*
 * Static helpers that turn timestamp strings into Dates and format them for chat bubbles, date
 * dividers, room lists and file names. Also does minute and weekday arithmetic for business hours
 * and builds a coupon countdown label. Parsing goes through parseDateOrDefault, and day
 * comparisons use formatDay's local yyyyMMdd key.
 */
package com.skplanet.talkplus.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜/시간 변환과 영업시간 계산
 * 시간 문자열은 millis 숫자이거나 서버의 "yyyy-MM-dd HH:mm:ss" 이다.
 */
public class DateUtil {

    // 영업시간 표의 휴일 칸 (0 = 월요일 ... 6 = 일요일, 7 = 공휴일)
    private static final int HOLIDAY_INDEX = 7;

    private static long lastClickTime;

    // prefs 의 만료 표시에 쓰는 오늘 날짜
    public static String getToday() {
        return formatDay(new Date());
    }

    public static String formatDay(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    // 말풍선 옆 시각
    public static String formatDate(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    public static String formatDate(String date) {
        return formatDate(parseDate(date));
    }

    // 날짜 구분선
    public static String formatDateLabel(Date date) {
        return DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }

    // 방 목록: 오늘이면 시각, 아니면 날짜
    public static String formatTime(Date date) {
        // Compares local yyyyMMdd keys, so any moment of today shows as a time and everything else
        // as a short date.
        if (formatDay(date).equals(getToday())) {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    public static Date parseTime(String time) {
        return parseDate(time);
    }

    public static Date parseDate(String time) {
        // Empty or unreadable input becomes the current time rather than an error.
        return parseDateOrDefault(time, System.currentTimeMillis());
    }

    public static Date parseDateOrDefault(String time, long defaultMillis) {
        if (TextUtils.isEmpty(time)) {
            return new Date(defaultMillis);
        }
        if (TextUtils.isDigitsOnly(time)) {
            // Digit-only strings are read as epoch millis; digits beyond the long range make
            // parseLong throw NumberFormatException.
            return new Date(Long.parseLong(time));
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return new Date(defaultMillis);
        }
    }

    // 그날 0시의 millis (날짜 구분선), 읽을 수 없으면 0
    public static Long toMillis(String time) {
        Date date = parseDateOrDefault(time, 0L);
        // Zero is the failure marker from the default above, so readable input equal to epoch 0
        // also returns 0.
        if (date.getTime() == 0L) {
            return 0L;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Truncates to local midnight: 15:42:10 becomes 00:00:00.000 on the same day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDate(String timeA, String timeB) {
        return formatDay(parseDate(timeA)).equals(formatDay(parseDate(timeB)));
    }

    // 파일 이름용
    public static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String getTimestamp() {
        return timestamp();
    }

    public static long minuteOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // 09:30 local time gives 9*60+30 = 570.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    // "HH:mm" -> 0시부터의 분
    public static long parseMinute(String time) {
        String[] parts = time.trim().split(":");
        // " 18:05 " is trimmed and gives 1085; a missing colon throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // 오늘의 영업시간 표 칸 (월요일 0 ... 일요일 6)
    public static int dayIndex() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5 and taking mod 7 maps Monday 2 to
        // 0 and Sunday 1 to 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static int holidayIndex() {
        return HOLIDAY_INDEX;
    }

    public static boolean isWeekend() {
        return dayIndex() >= 5;
    }

    // 쿠폰 마감 표시: 기간이 지났거나 남은 수량이 없으면 "만료", 아니면 "D-n" (마지막 날 D-1)
    public static String getExpiryLabel(String endDate, String remainQty) {
        // Stripping non-digits lets dashed and plain forms reduce to a yyyyMMdd prefix; fewer than
        // 8 digits gives no label.
        String digits = endDate == null ? "" : endDate.replaceAll("\\D", "");
        if (digits.length() < 8) {
            return "";
        }
        // Only the exact string "0" counts as sold out, and it is checked before the date.
        if ("0".equals(remainQty)) {
            return "만료";
        }
        try {
            Date end = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(digits.substring(0, 8));
            // Counts days between local midnights, rounded so a daylight-saving hour does not skew
            // the result: two days ahead gives D-2, today's 0 becomes D-1 through Math.max, and a
            // past date goes negative.
            long days = Math.round((end.getTime() - toMillis(String.valueOf(System.currentTimeMillis()))) / 86400000.0);
            return days < 0 ? "만료" : "D-" + Math.max(1, days);
        } catch (ParseException e) {
            return "";
        }
    }

    public static void setLastClickTime(long time) {
        lastClickTime = time;
    }

    public static void resetLastClickTime() {
        lastClickTime = 0L;
    }
}

/*
 * Parses and reformats server date strings. The merchant overloads pass a merchant's weekday and
 * weekend opening and closing times, plus its closed-day text, to one HTML builder whose output
 * the UI renders with Html.fromHtml. The other helpers convert among the "yyyy-MM-dd HH:mm:ss"
 * form, its date-only prefix and a US-locale timestamp with a KST zone. The parsing methods return
 * an empty string, null or the unchanged input on failure instead of throwing.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tellerel.fashion.R;
import com.tellerel.style.model.Merchant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    private final static String TAG = DateHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The default separator is three &nbsp entities, which keeps the weekend group on the same
     * line after a gap.
     */
    public static String dateToHtml(Context context, Merchant merchant) {
        return dateToHtml(
                context
                , merchant.openingTime
                , merchant.closingTime
                , merchant.holidayOpeningTime
                , merchant.holidayClosingTime
                , merchant.getClosedDay()
                , "&nbsp&nbsp&nbsp"
        );
    }

    public static String dateToHtml(Context context, Merchant merchant, String seperator) {
        return dateToHtml(
                context
                , merchant.openingTime
                , merchant.closingTime
                , merchant.holidayOpeningTime
                , merchant.holidayClosingTime
                , merchant.getClosedDay()
                , seperator
        );
    }

    /**
     * All four times must parse as "yyyy-MM-dd HH:mm:ss". If any one is null or malformed, the
     * catch returns "", so a single bad field blanks the whole line. Each time is shown as HH:mm,
     * so an openTime ending in "10:30:00" appears as "10:30".
     */
    public static String dateToHtml(Context context, String openTime, String closeTime, String holidayOpenTime, String holidayCloseTime, String closedDay, String seperator) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

        String result = "";

        try {

            Date OpenDate = sdf.parse(openTime);
            Date CloseDate = sdf.parse(closeTime);
            Date HolidayOpenDate = sdf.parse(holidayOpenTime);
            Date HolidayCloseDate = sdf.parse(holidayCloseTime);

            String openFormatDate = outputFormat.format(OpenDate);

            String weekdays = context.getString(R.string.weekday);
            String weekends = context.getString(R.string.weekend);

            // With no closed day the two groups are joined by seperator alone. Otherwise a space
            // follows seperator, and a <br> puts the closed-day text in grey on a new line.
            if (TextUtils.isEmpty(closedDay)) {
                result = String.format("<font color='#aaaaaa'>" + weekdays + " </font><font color='#333333'>%s - %s</font>" + seperator +
                                "<font color='#aaaaaa'>" + weekends + " </font><font color='#333333'>%s - %s</font>",
                        outputFormat.format(OpenDate),
                        outputFormat.format(CloseDate),
                        outputFormat.format(HolidayOpenDate),
                        outputFormat.format(HolidayCloseDate));
            } else {
                result = String.format("<font color='#aaaaaa'>" + weekdays + " </font><font color='#333333'>%s - %s</font>" + seperator +
                                " <font color='#aaaaaa'>" + weekends + " </font><font color='#333333'>%s - %s</font><br><font color='#999999'>%s</font>",
                        outputFormat.format(OpenDate),
                        outputFormat.format(CloseDate),
                        outputFormat.format(HolidayOpenDate),
                        outputFormat.format(HolidayCloseDate),
                        closedDay);

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns null when time does not match "yyyy-MM-dd HH:mm:ss".
     */
    public static Date stringToDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date Date = null;

        try {

            Date = sdf.parse(time);

        } catch (ParseException e) {
        }

        return Date;
    }

    public static String dateToString(String date) {
        // Keeps the first ten characters, the date part of "yyyy-MM-dd HH:mm:ss"; a string shorter
        // than ten throws StringIndexOutOfBoundsException.
        return date.substring(0, 10);
    }

    /** KST 날짜 문자열을 yyyy.MM.dd 형식으로 변환한다. */
    public static String convertKstToLocal(String whenKst) {

        // ret starts as the input, so a string that fails to parse is returned unchanged. Empty or
        // null input returns the fixed default instead.
        String ret = whenKst;

        if(TextUtils.isEmpty(whenKst))
            ret = "2016.01.01";
        else {
            String temp = whenKst.replace("KST", "+0900"); // ~ "KST 2015" -> "+0900 2015"

            // The US locale lets English day and month names parse on any device. The output uses
            // the device's default time zone, so a time near midnight can land on a different
            // calendar day than the input.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            SimpleDateFormat transSimpleFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
            try {
                Date date = dateFormat.parse(temp);
                ret = transSimpleFormat.format(date);
            }
            catch (ParseException e) {
            }
        }

        return ret;
    }

}

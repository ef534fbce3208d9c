/*
 * Turns a merchant's opening-hour timestamps into display text: an HTML snippet of weekday and
 * weekend hours with an optional closed-day line. It also provides date helpers and a D-day
 * countdown. Most inputs use the "yyyy-MM-dd HH:mm:ss" pattern; formatKstDate instead parses
 * Date.toString-style text. Parse failures are not thrown: methods return an empty string, null,
 * or their input unchanged.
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

public class MerchantHours {
	private static final String TAG = MerchantHours.class.getSimpleName();

	public static String formatOpeningHours(Context context, Merchant merchant) {
		// The default separator puts three non-breaking-space entities between the weekday and
		// weekend hours.
		return formatOpeningHoursWithSeparator(context, merchant, "&nbsp&nbsp&nbsp");
	}

	public static String formatOpeningHoursWithSeparator(Context context, Merchant merchant, String separator) {
		String weekdayOpen = merchant.openingTime;
		String weekdayClose = merchant.closingTime;
		// The merchant's holiday hours fill the weekend slot of the output.
		String holidayOpen = merchant.holidayOpeningTime;
		String holidayClose = merchant.holidayClosingTime;
		String dayString = merchant.getClosedDay();

		return buildHoursHtml(context, weekdayOpen, weekdayClose, holidayOpen, holidayClose, dayString, separator);
	}

	/**
	 * All four times must parse. Any failure, including a null time, is caught and leaves the
	 * result empty. Only the HH:mm part is kept, so a value ending in 10:30:00 shows as 10:30.
	 */
	public static String buildHoursHtml(Context context, String weekdayOpen, String weekdayClose, String weekendOpen, String weekendClose, String dayString, String codeOrSpace) {
		final SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		String timeString = "";
		try {
			Date open = dtFormat.parse(weekdayOpen);
			Date close = dtFormat.parse(weekdayClose);
			Date hOpen = dtFormat.parse(weekendOpen);
			Date hClose = dtFormat.parse(weekendClose);

			String openString = timeFormat.format(open);
			String closeString = timeFormat.format(close);
			String holidayOpenString = timeFormat.format(hOpen);
			String holidayCloseString = timeFormat.format(hClose);

			final String weekdaysTitle = context.getString(R.string.weekday);
			final String weekendsTitle = context.getString(R.string.weekend);

			// Without closed-day text, the two parts are joined by the separator only. Otherwise a
			// space follows the separator, and the closed-day text goes on a new line in its own
			// colour.
			if (TextUtils.isEmpty(dayString)) {
                timeString = String.format("<font color='#aaaaaa'>" + weekdaysTitle + " </font><font color='#333333'>%s - %s</font>" +
                                codeOrSpace + "<font color='#aaaaaa'>" + weekendsTitle + " </font><font color='#333333'>%s - %s</font>",
                        openString, closeString, holidayOpenString, holidayCloseString);
			} else {
                timeString = String.format("<font color='#aaaaaa'>" + weekdaysTitle + " </font><font color='#333333'>%s - %s</font>" +
                                codeOrSpace + " <font color='#aaaaaa'>" + weekendsTitle + " </font><font color='#333333'>%s - %s</font>" +
                                "<br><font color='#999999'>%s</font>",
                 		openString, closeString, holidayOpenString, holidayCloseString, dayString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeString;
	}

	/**
	 * Returns null when the text doesn't match the pattern.
	 */
	public static Date parseDateTime(String merchantOpenTimeString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(merchantOpenTimeString);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * Keeps the first 10 characters, the yyyy-MM-dd part. Shorter input throws
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public static String truncateToDate(String openingTime) {
		return openingTime.substring(0, 10);
	}

	public static String formatKstDate(String dttm) {
		if (TextUtils.isEmpty(dttm)) return "";

		// Swaps the zone name for the numeric offset before the z pattern parses it.
		String zonedDttm = dttm.replace("KST", "+0900");

		// Locale.US makes English day and month names parse whatever the device locale is.
		SimpleDateFormat iFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
		// unparsable input is returned unchanged
		String dateString = dttm;
		try {
			dateString = oFormat.format(iFormat.parse(zonedDttm));
		} catch (ParseException e) {
		}
		return dateString;
	}

	/**
	 * Subtracts the offset before keeping only the date. For example, 00:30:00 with an offset of
	 * 3600000 shows the previous day; a negative offset moves the time forward.
	 */
	public static String formatDateMinusOffset(String timeString, int offputInMillis) {
		if (TextUtils.isEmpty(timeString)) return "";

		SimpleDateFormat iFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
		// unparsable input is returned unchanged
		String dateString = timeString;
		try {
			Date date = iFormat.parse(timeString);
			long d = date.getTime() - offputInMillis;
			date.setTime(d);
			dateString = oFormat.format(date);
		} catch (ParseException e) {
		}
		return dateString;
	}

	/**
	 * Counts whole days left until endTime, rounded down. For example, 36 hours left gives
	 * 129600000 / 86400000 = 1, so the result is "D-1". Under a day, or a time already past, gives
	 * "D-0"; unparsable text gives null.
	 */
	public static String formatDday(String endTime) {
		if (TextUtils.isEmpty(endTime)) return "";

		SimpleDateFormat iFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		// Measured against the device clock, with endTime read in the device's default time zone.
		long curTime = System.currentTimeMillis();
		long dDay;
		try {
			dDay = iFormat.parse(endTime).getTime() - curTime;
		} catch (ParseException e) {
			return null;
		}

		if (dDay == 0) {
			return "D-0";
		}

		if (dDay < 0) {
			return "D-0";
		}

		return String.format("D-%s", String.valueOf(dDay / 86400000));
	}
}

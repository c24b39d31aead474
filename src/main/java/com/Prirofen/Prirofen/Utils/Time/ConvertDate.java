/*
 * Converts date strings and epoch times between UTC and the device's default time zone, and
 * formats them for display as absolute dates or relative phrases. Most string methods parse with
 * SimpleDateFormat, shift the epoch value by the zone offset and format again, so the result shows
 * local wall-clock time. Parse failures are caught and printed; depending on the method, the
 * result is then an empty string, null, zero or the unchanged input.
 */
package com.Prirofen.Prirofen.Utils.Time;

import android.text.format.DateUtils;

import com.Prirofen.Prirofen.Utils.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ConvertDate {
	/**
	 * These patterns are passed as aFormat; quoted letters such as 'T' and 'Z' are literal text,
	 * so they are matched but not read as a time zone.
	 */
	public static final String FORMAT_HOUR = "yyyy-MM-dd HH";
	public static final String FORMAT_DYNAMODB = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm";
	public static final String FORMAT = "yyyy-MM-dd'T'HH:mm";
	public static final String FORMAT_FOR_ID = "yyMMddHH";
	public static final String FORMAT_ONLY_DATE = "yyyy-MM-dd";
	public static final String FORMAT_SEC = "yyyy-MM-dd HH:mm:ss";

	/**
	 * UTCdate convert local time
	 */
	public static long convertUTCtoLocalTime(long aUtcTime) {
		TimeZone tz = TimeZone.getDefault();
		// The offset is taken at that instant, so daylight saving applies; in a zone at +9 hours
		// the result is 32,400,000 ms larger.
		int timeOffset = tz.getOffset(aUtcTime);
		long localTime = aUtcTime + timeOffset;
		return localTime;
	}

	/**
	 * local time convert UTC date
	 */
	public static long convertLocalTimeToUTC(long aLocalTime) {
		TimeZone tz = TimeZone.getDefault();
		// Subtracts the offset of the default zone, looked up at the given value treated as an
		// instant.
		int timeOffset = tz.getOffset(aLocalTime);
		return aLocalTime - timeOffset;
	}

	public static String convertUTCtoLocal(String utcTime) {
		String LocalTime = "";
		if (utcTime != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date UTCTime;
			try {
				// Parsing and formatting both use the default zone, so adding the offset between
				// them moves the printed wall-clock time by that offset; a null or unparsable
				// input yields an empty string.
				UTCTime = sdf.parse(utcTime);
				long longUTC = UTCTime.getTime();
				TimeZone tz = TimeZone.getDefault();
				int timeOffset = tz.getOffset(longUTC);
				long longLocal = longUTC + timeOffset;

				// set longLocal to Date
				Date date = new Date(longLocal);

				// format 1970-01-01 09:00:00
				LocalTime = sdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return LocalTime;
	}

	/**
	 * Does the same shift as the one-argument overload but with the caller's pattern and without
	 * the null check; an unparsable input yields an empty string.
	 */
	public static String convertUTCtoLocal(String utcTime, String aFormat) {
		String LocalTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
		Date UTCTime;
		try {
			UTCTime = sdf.parse(utcTime);
			long longUTC = UTCTime.getTime();
			TimeZone tz = TimeZone.getDefault();
			int timeOffset = tz.getOffset(longUTC);
			long longLocal = longUTC + timeOffset;

			// set longLocal to Date
			Date date = new Date(longLocal);

			LocalTime = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return LocalTime;
	}



	public static String changeDate(String strDate) {
		if (strDate != null) {
			String utcTime = convertUTCtoLocal(strDate);

			DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date tempDate = null;
			try {
				// If the conversion failed, utcTime is empty, parsing it throws, and strDate comes
				// back unchanged; otherwise the zone name and numeric offset are appended in
				// parentheses.
				tempDate = sdFormat.parse(utcTime);
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z Z)");
				strDate = df.format(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strDate;
	}

	public static String relativeTime(String strDate) {
		if (strDate != null) {
			String utcTime = convertUTCtoLocal(strDate);

			DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date tempDate = null;
			try {
				tempDate = sdFormat.parse(utcTime);
				// Describes the gap between the local time and now, down to seconds; a null or
				// unparsable input yields an empty string.
				String time = DateUtils.getRelativeTimeSpanString(tempDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
				return time;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String displayLocalDate(String strDate) {
		if (strDate != null) {
			String utcTime = convertUTCtoLocal(strDate);

			DateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long currentTime = System.currentTimeMillis();
			Date tempDate = null;
			try {
				tempDate = sdFormat.parse(utcTime);
				// Times more than one day (86,400,000 ms) old are shown as a date with the year,
				// and newer ones as a relative phrase; on a parse failure the input string comes
				// back unchanged.
				if (currentTime - tempDate.getTime() > DateUtils.DAY_IN_MILLIS) {
					//1日以上であれば、日付にする
					strDate = DateUtils.formatDateTime(MyApplication.getContext(), tempDate.getTime(), DateUtils.FORMAT_SHOW_YEAR);
				} else {
					String time = DateUtils.getRelativeTimeSpanString(tempDate.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
					return time;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strDate;
	}

	public static String changeDate(String strDate, String aFormat) {
		// Parsing and formatting with the same pattern gives back the converted string, so the net
		// effect is only the UTC-to-local shift; on failure the input is returned.
		String utcTime = convertUTCtoLocal(strDate, aFormat);

		DateFormat sdFormat = new SimpleDateFormat(aFormat);
		Date tempDate = null;
		try {
			tempDate = sdFormat.parse(utcTime);
			DateFormat df = new SimpleDateFormat(aFormat);
			strDate = df.format(tempDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDate;
	}

	public static String changeGlobalDate(Date aDate) {
		String result;
		Locale currentLocale = Locale.getDefault();
		// Uses the locale's long date style and then uppercases the result, which also uppercases
		// month names.
		DateFormat dateFormater = SimpleDateFormat.getDateInstance(DateFormat.LONG, currentLocale);
		result = dateFormater.format(aDate);
		result = result.toUpperCase();
		return result;
	}

	public static long getDateTime(String strDate, String aFormat) {
		DateFormat sdFormat = new SimpleDateFormat(aFormat);
		Date tempDate = null;
		// Stays 0 when parsing fails, so that is what the method returns in that case.
		long time = 0;
		try {
			tempDate = sdFormat.parse(strDate);
			time = tempDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getDate(Date aDate, String aFormat) {
		DateFormat sdFormat = new SimpleDateFormat(aFormat);
		String dateStr = sdFormat.format(aDate);
		return dateStr;
	}

	public static Date getDate(String aDate, String aFormat) {
		DateFormat sdFormat;
		Date tempDate = null;
		// A null or empty input returns null before any parsing, and so does a string that cannot
		// be parsed.
		if (aDate == null || (aDate != null && aDate.length() < 1)) {
			return tempDate;
		} else {
			sdFormat = new SimpleDateFormat(aFormat);
			try {
				tempDate = sdFormat.parse(aDate);
				return tempDate;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return tempDate;
	}

	/**
	 * Changes only the pattern, with no zone shift; an unparsable input is returned unchanged.
	 */
	public static String changeDateFormat(String strDate, String aBeforeFormat, String aAfterFormat) {
		DateFormat sdFormat = new SimpleDateFormat(aBeforeFormat);
		Date tempDate = null;
		try {
			tempDate = sdFormat.parse(strDate);
			DateFormat df = new SimpleDateFormat(aAfterFormat);
			strDate = df.format(tempDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDate;
	}
}

package com.ixnetra.shootyourdream.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between dates and their short ISO 8601 form (yyyy-MM-dd), as the backend sends them.
 */
public class ISO8601DateParser {

	private static final String SHORT_FORMAT = "yyyy-MM-dd";

	/**
	 * @param text a date such as "1990-05-21"
	 * @return the date at midnight of that day
	 * @throws ParseException when the text is not in yyyy-MM-dd form
	 */
	public static Date dateFromShortString(String text) throws ParseException {
		// A new formatter for each call, as SimpleDateFormat is not thread-safe. It is lenient:
		// "2020-02-30" gives 1 March, and trailing text is ignored.
		return new SimpleDateFormat(SHORT_FORMAT, Locale.US).parse(text);
	}

	/**
	 * @param date the date to write
	 * @return the date as yyyy-MM-dd
	 */
	public static String dateToShortString(Date date) {
		// Uses the device's default time zone, as parsing does.
		return new SimpleDateFormat(SHORT_FORMAT, Locale.US).format(date);
	}
}

package com.caltavik.lingdangcrm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** The date in the pattern; "" for null. */
	public static String dateToString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The text read in the pattern; now when it is empty or does not match. */
	public static Date getDateByStr(String str, String pattern) {
		if (!isEmpty(str)) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(str);
			} catch (ParseException e) {
				// falls through to now
			}
		}
		return new Date();
	}

	/** Two decimals, '.' as separator, no grouping: 1234.5 gives "1234.50". */
	public static String doubleToStr(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}

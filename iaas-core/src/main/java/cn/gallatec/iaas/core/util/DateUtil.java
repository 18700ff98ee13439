/*
 * Date helpers for calendar arithmetic and for conversion to and from yyyy-MM-dd strings in the
 * default time zone.
 */
package cn.gallatec.iaas.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 日期加上 amount 个 calendarField
	 */
	public static Date add(Date date, int calendarField, int amount) {
		// amount may be negative: add(d, Calendar.DAY_OF_MONTH, -1) gives the day before d.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(calendarField, amount);
		return calendar.getTime();
	}

	public static String dateToStr(Date date) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe to
		// share.
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	public static Date strToDate(String str) throws ParseException {
		return new SimpleDateFormat(DATE_PATTERN).parse(str);
	}
}

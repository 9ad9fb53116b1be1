/*
 * Formats dates as 14-digit yyyyMMddHHmmss strings and keeps one SimpleDateFormat per thread,
 * because that class is not thread-safe.
 */
package evnorio;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
		
		public static ThreadLocal<DateFormat> formatter = new ThreadLocal<DateFormat>() {
			@Override
			public DateFormat initialValue() {
				return new SimpleDateFormat("yyyyMMddHHmmss");
			}
		};
		
		public static String format2(Date date) {
			return formatter.get().format(date);
		}
}

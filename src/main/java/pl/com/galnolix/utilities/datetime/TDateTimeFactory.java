/*
 * Creates IDateTime values, each a private TDateTime that wraps its own Calendar in the default
 * time zone and locale. The factory methods start that Calendar from the current moment, from a
 * Date or from strictly parsed text. TDateTime then carries out the interface's arithmetic, time
 * setting and formatting on it.
 */
package pl.com.galnolix.utilities.datetime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TDateTimeFactory {

	public static IDateTime createDateTime() {
		return new TDateTime(new Date());
	}

	/**
	 * Copies d; changes to the result do not touch d.
	 */
	public static IDateTime createDateTime(Date d) {
		return new TDateTime(d);
	}

	/**
	 * Parses value with a SimpleDateFormat pattern. Parsing is strict: the value must be written
	 * exactly in the format, so out-of-range fields (month 13, 30 February), missing digits and
	 * trailing text are rejected with EInvalidDateTimeException.
	 */
	public static IDateTime createDateTime(String format, String value) throws EInvalidDateTimeException {
		if (value == null) {
			throw new EInvalidDateTimeException("Brak daty dla formatu '" + format + "'");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		// Given a ParsePosition, a failed parse returns null instead of throwing, and parsing
		// stops before any trailing text instead of failing on it.
		Date d = sdf.parse(value, new ParsePosition(0));
		// The parsed date must format back to exactly the input. For example "2024-3-5" with
		// "yyyy-MM-dd" parses, but it formats as "2024-03-05" and is rejected, and so is any
		// trailing text.
		if (d == null || !sdf.format(d).equals(value)) {
			throw new EInvalidDateTimeException("Data '" + value + "' nie pasuje do formatu '" + format + "'");
		}
		return new TDateTime(d);
	}

	private static final class TDateTime implements IDateTime {

		/**
		 * Held only by this object: getCalendar hands out clones and getTime new Dates.
		 */
		private final Calendar cal = Calendar.getInstance();

		private TDateTime(Date d) {
			cal.setTimeInMillis(d.getTime());
		}

		@Override
		public void addMinutes(int minutes) {
			cal.add(Calendar.MINUTE, minutes);
		}

		@Override
		public void addDays(int days) {
			// Calendar.add carries over into the next field: 31 January plus one day gives 1
			// February.
			cal.add(Calendar.DAY_OF_MONTH, days);
		}

		@Override
		public Date getTime() {
			return new Date(cal.getTimeInMillis());
		}

		@Override
		public int getHour() {
			return cal.get(Calendar.HOUR_OF_DAY);
		}

		@Override
		public int getMinute() {
			return cal.get(Calendar.MINUTE);
		}

		@Override
		public void setTime(int hour, int minute, int second) throws EInvalidDateTimeException {
			if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
				throw new EInvalidDateTimeException(String.format("Niepoprawny czas %d:%d:%d", hour, minute, second));
			}
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, second);
			cal.set(Calendar.MILLISECOND, 0);
		}

		@Override
		public Calendar getCalendar() {
			return (Calendar) cal.clone();
		}

		@Override
		public String toStringFormatted(String pattern) {
			// SimpleDateFormat instances are not thread-safe, so each call builds its own.
			return new SimpleDateFormat(pattern).format(cal.getTime());
		}

		@Override
		public String toString() {
			return toStringFormatted("yyyy-MM-dd HH:mm:ss");
		}
	}
}

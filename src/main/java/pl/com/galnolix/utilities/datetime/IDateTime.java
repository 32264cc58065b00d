package pl.com.galnolix.utilities.datetime;

import java.util.Calendar;
import java.util.Date;

/**
 * Mutable point in time in the default time zone. addMinutes and addDays change this object.
 */
public interface IDateTime {

	/**
	 * Both additions carry into larger fields: adding 90 minutes at 23:00 gives 00:30 of the next
	 * day.
	 */
	void addMinutes(int minutes);

	void addDays(int days);

	/**
	 * Returns a new Date on every call, so later changes to this object do not affect it.
	 */
	Date getTime();

	/**
	 * Hour of the day, 0-23.
	 */
	int getHour();

	int getMinute();

	/**
	 * Sets the time of day and clears the milliseconds. Hours must be 0-23, minutes and seconds
	 * 0-59.
	 */
	void setTime(int hour, int minute, int second) throws EInvalidDateTimeException;

	/**
	 * Returns a copy; changing it does not change this object.
	 */
	Calendar getCalendar();

	/**
	 * Formats with a SimpleDateFormat pattern, for example "yyyy-MM-dd HH:mm".
	 */
	String toStringFormatted(String pattern);

	/**
	 * Gives "yyyy-MM-dd HH:mm:ss".
	 */
	@Override
	String toString();
}

/*
 * Static Joda-Time helpers that work out period bounds (week, month, ten-day decade, quarter,
 * year) relative to today or a given date. They also pack dates into numbers such as 202501
 * (yearWeek), 202403 (yearMonth), 20243 (yearQuarter) and 20240315, and unpack them again.
 * Current-period methods read today through now(), and previous-period methods step back from the
 * current ones. Output text comes from SimpleDateFormat patterns, while the text inputs are parsed
 * as dd-MM-yyyy, the form createDateFromFields builds. The class also lists fixed-date holidays
 * and every date of one weekday in a year as DateInfo items, and runs an IExecutor callback for
 * each day of a range.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Holds no state, and every member outside the nested types is static. Results follow the JVM
 * default time zone, because LocalDate.now and fromDateFields both use it.
 */
public class DateUtil {

    /**
     * Decade numbers start at 0. They are what getCurrentDecadeNum returns and what the decade
     * switch statements compare against.
     */
    private static final byte FIRST_DECADE = 0;
    private static final byte SECOND_DECADE = 1;
    private static final byte THIRD_DECADE = 2;
    
    /**
     * Quarter numbers start at 1, so yearQuarter can append one as a last digit, and they line up
     * with the Kwartal values.
     */
    private static final byte FIRST_QUARTER = 1;
    private static final byte SECOND_QUARTER = 2;
    private static final byte THIRD_QUARTER = 3;
    private static final byte FORTH_QUARTER = 4;

    /**
     * Units accepted by dateAfterNow and dateTimeAfter; HOUR is the one handled only by their
     * default branch.
     */
    public static enum TimeUnit {

        MILISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, YEAR
    };

    /**
     * Labels that publicHolidaysInYear attaches to the DateInfo items it builds.
     */
    public static final String NEW_YEAR_HOLIDAY = "Nowy Rok";
    public static final String THREE_KING_HOLIDAY = "Trzech Króli";
    public static final String WORK_HOLIDAY = "Święto Pracy";
    public static final String CONSTITUTION_HOLIDAY = "Święto Konstytucji 3 Maja";
    public static final String MILITARY_HOLIDAY = "Święto Wojska Polskiego";
    public static final String ALL_SAINTS_HOLIDAY = "Wszystkich Świętych";
    public static final String INDEPENDENCE_HOLIDAY = "Święto Niepodległości";
    public static final String CHRISTMAS_HOLIDAY = "Boże Narodzenie";
    public static final String CHRISTMAS_SECOND_HOLIDAY = "Boże Narodzenie (2 dzień)";

    /**
     * Pattern used by checkDate and dateInDefaultFormat; the text-parsing helpers further down
     * expect dd-MM-yyyy instead.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DEFAULT_DATE_FORMAT_WITH_TIME = "yyyy-MM-dd HH:mm:ss ";

    /**
     * A null or unparsable string makes parse throw, and any exception is turned into false rather
     * than passed on.
     */
    public static boolean checkDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            // Parsing is strict, so text like "2024-13-45" is rejected instead of rolling over.
            sdf.setLenient(false);
            sdf.parse(date);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Days counted from 1899-12-30, the epoch of spreadsheet serial dates
    public static int daysFrom1899(Date date) {
        // For 1900-01-01 the count is 2, since 1899-12-30 and 1899-12-31 both come before it.
        return daysDifference(LocalDate.parse("1899-12-30").toDate(), date);
    }

    /**
     * Packs the ISO week-based year and week as year*100+week. For example, 2024-12-30 lies in
     * week 1 of 2025 and gives 202501, so the year can differ from the calendar year.
     */
    public static long yearWeek(Date date) {
        LocalDate localDate = LocalDate.fromDateFields(date);
        int year = localDate.getWeekyear();
        int week = localDate.getWeekOfWeekyear();
        return year * 100 + week;
    }

    /**
     * 2024-03-15 gives 2024*100+3 = 202403, the form firstDayOfYearMonth reads back.
     */
    public static long yearMonth(Date date) {
        return yearNumber(date) * 100 + monthNumber(date);
    }

    /**
     * 2024-08-15 gives 2024*10+3 = 20243, the form dayOfYearQuarter reads back.
     */
    public static long yearQuarter(Date date) {
        return yearNumber(date) * 10 + quarterNumber(date);
    }

    public static Date firstDayOfYearWeek(long yearWeek) {
        return dayOfYearWeek(yearWeek, true);
    }

    public static Date lastDayOfYearWeek(long yearWeek) {
        return dayOfYearWeek(yearWeek, false);
    }

    /**
     * The first four digits are the year and the rest the week, so 202501 and 20251 both mean week
     * 1 of 2025; fewer than four digits makes substring throw. The result is that week's Monday
     * or, one week later minus a day, its Sunday.
     */
    private static Date dayOfYearWeek(long yearWeek, boolean first) {
        String yearWeekString = String.valueOf(yearWeek);
        int year = Integer.parseInt(yearWeekString.substring(0, 4));
        int week = Integer.parseInt(yearWeekString.substring(4, yearWeekString.length()));
        // The week-based year is set on today's date before the week is applied, so the result
        // does not depend on today's date.
        LocalDate temp = new LocalDate().withWeekyear(year);
        LocalDate weekStartDateloc = temp.withWeekOfWeekyear(week).withDayOfWeek(1);
        LocalDate weekStopDateloc = weekStartDateloc.plusWeeks(1).minusDays(1);
        return first ? weekStartDateloc.toDate() : weekStopDateloc.toDate();
    }

    /**
     * Today's date at midnight in the default zone, with the current time of day dropped.
     */
    public static Date today() {
        return now().toDate();
    }

    public static Date yesterday() {
        return now().minusDays(1).toDate();
    }

    /**
     * Both branches give day 1: on the 17th, 17-1 = 16 days are subtracted.
     */
    public static Date firstDayOfCurrentMonth() {
        if (now().getDayOfMonth() == now().dayOfMonth().getMinimumValue()) {
            return now().toDate();
        }
        return now().minusDays(now().getDayOfMonth() - 1).toDate();
    }

    /**
     * Works like firstDayOfCurrentMonth for any date; the time part of dt is dropped.
     */
    public static Date firstDayOfMonth(Date dt) {
        LocalDate ldt = new LocalDate(dt);
        if (ldt.getDayOfMonth() == ldt.dayOfMonth().getMinimumValue()) {
            return ldt.toDate();
        }
        return ldt.minusDays(ldt.getDayOfMonth() - 1).toDate();
    }

    /**
     * Adds the days left in the month: 2024-02-10 has a month maximum of 29, so 19 days are added
     * to reach 2024-02-29.
     */
    public static Date lastDayOfMonth(Date dt) {
        LocalDate ldt = new LocalDate(dt);
        if (ldt.getDayOfMonth() == ldt.dayOfMonth().getMaximumValue()) {
            return ldt.toDate();
        }
        return ldt.plusDays(ldt.dayOfMonth().getMaximumValue() - ldt.getDayOfMonth()).toDate();
    }

    public static Date lastDayOfCurrentMonth() {
        if (now().getDayOfMonth() == now().dayOfMonth().getMaximumValue()) {
            return now().toDate();
        }
        return now().plusDays(now().dayOfMonth().getMaximumValue() - now().getDayOfMonth()).toDate();
    }

    public static Date firstDayOfPreviousMonth() {
        return LocalDate.fromDateFields(firstDayOfCurrentMonth()).minusMonths(1).toDate();
    }

    public static Date lastDayOfPreviousMonth() {
        // Adds the previous month's length minus one to its first day; in March 2024 that is 29-1
        // = 28 days, giving 2024-02-29.
        return LocalDate.fromDateFields(firstDayOfPreviousMonth()).plusDays(now().minusMonths(1).dayOfMonth().getMaximumValue() - 1).toDate();
    }

    /**
     * Weeks run from Monday (1) to Sunday (7) as in ISO; on a Thursday, 3 days are subtracted.
     */
    public static Date firstDayOfCurrentWeek() {
        if (now().getDayOfWeek() == now().dayOfWeek().getMinimumValue()) {
            return now().toDate();
        }
        return now().minusDays(now().getDayOfWeek() - 1).toDate();
    }

    public static Date lastDayOfCurrentWeek() {
        if (now().getDayOfWeek() == now().dayOfWeek().getMaximumValue()) {
            return now().toDate();
        }
        return now().plusDays(now().dayOfWeek().getMaximumValue() - now().getDayOfWeek()).toDate();
    }

    public static Date firstDayOfPreviousWeek() {
        return LocalDate.fromDateFields(firstDayOfCurrentWeek()).minusWeeks(1).toDate();
    }

    /**
     * Six days after Monday of the previous week is that week's Sunday.
     */
    public static Date lastDayOfPreviousWeek() {
        return LocalDate.fromDateFields(firstDayOfPreviousWeek()).plusDays(6).toDate();
    }

    /**
     * Decades begin on days 1, 11 and 21; on the 15th, 15-11 = 4 days are subtracted to reach the
     * 11th.
     */
    public static Date firstDayOfCurrentDecade() {

        int decade = getCurrentDecadeNum();
        switch (decade) {
            case FIRST_DECADE:
                return firstDayOfCurrentMonth();
            case SECOND_DECADE:
                return now().minusDays(now().getDayOfMonth() - 11).toDate();
            default:
                return now().minusDays(now().getDayOfMonth() - 21).toDate();
        }
    }

    /**
     * Formats as day/month/year with slashes, e.g. 15/03/2024; a null date gives an empty string.
     */
    public static String dateInJDBCFormat(Date date) {
        return dateInFormat(date, "dd/MM/yyyy");
    }

    /**
     * Produces dd-MM-yyyy, the text that isPast, daysFromNow and the String overloads of
     * daysDifference parse.
     */
    public static String dateInDateTimeFormat(Date date) {
        return dateInFormat(date, "dd-MM-yyyy");
    }

    /**
     * The first two decades end on days 10 and 20; the third runs to the end of the month, however
     * long it is.
     */
    public static Date lastDayOfCurrentDecade() {

        switch (getCurrentDecadeNum()) {
            case FIRST_DECADE:
                return now().plusDays(10 - now().getDayOfMonth()).toDate();
            case SECOND_DECADE:
                return now().plusDays(20 - now().getDayOfMonth()).toDate();
            default:
                return lastDayOfCurrentMonth();
        }
    }

    /**
     * In the first decade, the previous decade is the third one of last month and starts on its
     * day 21. Otherwise it starts ten days before the current decade, on day 1 or day 11.
     */
    public static Date firstDayOfPreviousDecade() {
        switch (getCurrentDecadeNum()) {
            case FIRST_DECADE:
                return LocalDate.fromDateFields(firstDayOfPreviousMonth()).plusDays(20).toDate();
            default:
                return LocalDate.fromDateFields(firstDayOfCurrentDecade()).minusDays(10).toDate();
        }
    }

    // Decades of a month: days 1-10, 11-20 and 21 to the end of the month
    public static int getCurrentDecadeNum() {
        int dayOfMonth = now().getDayOfMonth();

        if (dayOfMonth >= 1 && dayOfMonth <= 10) {
            return FIRST_DECADE;
        }
        if (dayOfMonth >= 11 && dayOfMonth <= 20) {
            return SECOND_DECADE;
        }
        return THIRD_DECADE;
    }

    /**
     * Wraps from the first decade back to the third, which belongs to the previous month.
     */
    public static int getPreviousDecadeNum() {
        if (getCurrentDecadeNum() == FIRST_DECADE) {
            return THIRD_DECADE;
        }
        return getCurrentDecadeNum() - 1;
    }

    /**
     * A previous first or second decade ends nine days after it starts, on day 10 or 20; a
     * previous third decade ends with the previous month.
     */
    public static Date lastDayOfPreviousDecade() {
        switch (getPreviousDecadeNum()) {
            case FIRST_DECADE:
            case SECOND_DECADE:
                return LocalDate.fromDateFields(firstDayOfPreviousDecade()).plusDays(9).toDate();
            default:
                return lastDayOfPreviousMonth();
        }
    }

    /**
     * Every call reads the clock again, so callers that call it several times get fresh values
     * each time.
     */
    private static LocalDate now() {
        return LocalDate.now();
    }

    public static String dateInDefaultFormat(Date date) {
        return dateInFormat(date, DEFAULT_DATE_FORMAT);
    }

    public static String defaultDateFormat() {
        return DEFAULT_DATE_FORMAT;
    }

    public static String dateInDefaultFormatWithTime(Date date) {
        return date != null ? dateInFormat(date, DEFAULT_DATE_FORMAT_WITH_TIME) : "";
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads, which that class does not support. A null date or pattern gives an empty string,
     * and an invalid pattern makes the constructor throw IllegalArgumentException.
     */
    public static String dateInFormat(Date date, String format) {
        if (date == null || format == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Works on the date alone, so the result is at midnight; a negative count moves backwards.
     */
    public static Date dateAfter(Date date, int days) {
        return LocalDate.fromDateFields(date).plusDays(days).toDate();
    }

    /**
     * Month addition clamps the day: 2024-01-31 plus one month is 2024-02-29.
     */
    public static Date dateAfterMonths(Date date, int months) {
        return LocalDate.fromDateFields(date).plusMonths(months).toDate();
    }

    /**
     * Keeps the current time of day, unlike the day-based helpers. A null unit makes the switch
     * throw NullPointerException.
     */
    public static Date dateAfterNow(int amount, TimeUnit timeUnit) {
        LocalDateTime time = LocalDateTime.now();

        switch (timeUnit) {
            case MILISECOND:
                return time.plusMillis(amount).toDate();
            case DAY:
                return time.plusDays(amount).toDate();
            case MINUTE:
                return time.plusMinutes(amount).toDate();
            case YEAR:
                return time.plusYears(amount).toDate();
            case WEEK:
                return time.plusWeeks(amount).toDate();
            case MONTH:
                return time.plusMonths(amount).toDate();
            case SECOND:
                return time.plusSeconds(amount).toDate();
            default:
                return time.plusHours(amount).toDate();
        }
    }

    /**
     * Same unit handling as dateAfterNow, but it starts from the given date and keeps that date's
     * time of day.
     */
    public static Date dateTimeAfter(Date date, int amount, TimeUnit timeUnit) {
        LocalDateTime time = LocalDateTime.fromDateFields(date);
        switch (timeUnit) {
            case MILISECOND:
                return time.plusMillis(amount).toDate();
            case DAY:
                return time.plusDays(amount).toDate();
            case MINUTE:
                return time.plusMinutes(amount).toDate();
            case YEAR:
                return time.plusYears(amount).toDate();
            case WEEK:
                return time.plusWeeks(amount).toDate();
            case MONTH:
                return time.plusMonths(amount).toDate();
            case SECOND:
                return time.plusSeconds(amount).toDate();
            default:
                return time.plusHours(amount).toDate();
        }
    }

    /**
     * June lies well inside the week-based year of the same number, so the week maximum there is
     * that year's week count, 52 or 53.
     */
    public static int maxWeekNumber(int year) {
        return new LocalDate().withYear(year).withMonthOfYear(6).weekOfWeekyear().getMaximumValue();
    }

    public static Date dateBefore(Date date, int days) {
        return LocalDate.fromDateFields(date).minusDays(days).toDate();
    }

    public static Date dateBeforeMonths(Date date, int months) {
        return LocalDate.fromDateFields(date).minusMonths(months).toDate();
    }

    /**
     * Subtracts the day of the year minus one, so 2024-03-15 (day 75) goes back 74 days to
     * 2024-01-01.
     */
    public static Date firstDayOfCurrentYear() {
        return now().minusDays(now().getDayOfYear() - 1).toDate();
    }

    public static Date lastDayOfCurrentYear() {
        // The day-of-year maximum is 365 or 366, so the result is 31 December of the current year.
        return now().plusDays(now().dayOfYear().getMaximumValue() - now().getDayOfYear()).toDate();
    }

    public static Date firstDayOfPreviousYear() {
        return LocalDate.fromDateFields(firstDayOfCurrentYear()).minusYears(1).toDate();
    }

    public static Date lastDayOfPreviousYear() {
        return LocalDate.fromDateFields(firstDayOfCurrentYear()).minusDays(1).toDate();
    }

    /**
     * Expects dd-MM-yyyy text. Both sides are midnight dates, so today's date is not past and
     * yesterday's is. Text in another form makes the parser throw IllegalArgumentException.
     */
    public static boolean isPast(String date) {
        return DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(date).toDate().compareTo(today()) < 0;
    }

    /**
     * Joins the parts in dd-MM-yyyy order, so 05, 03 and 2024 give 05-03-2024; the parts are not
     * checked.
     */
    public static String createDateFromFields(String day, String month, String year) {
        return day + "-" + month + "-" + year;
    }

    /**
     * The text must start with eight yyyyMMdd digits. Shorter text makes substring throw before
     * fromYYYYMMDD is reached, and anything after the eighth character is ignored.
     */
    public static Date parseDateFromSerialParam(String parWartoscString) {
        String year = parWartoscString.substring(0, 4);
        String month = parWartoscString.substring(4, 6);
        String day = parWartoscString.substring(6, 8);
        return fromYYYYMMDD(year + month + day);
    }

    /**
     * Reorders the leading yyyyMMdd digits into dd-MM-yyyy: 20240305 becomes 05-03-2024.
     */
    public static String parseDateFromParWartoscString(String parWartoscString) {
        String year = parWartoscString.substring(0, 4);
        String month = parWartoscString.substring(4, 6);
        String day = parWartoscString.substring(6, 8);
        return createDateFromFields(day, month, year);
    }

    /**
     * Positive for dates after today, zero for today and negative for past dates.
     */
    public static int daysFromNow(String futureDate) {
        return daysDifference(now(), DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(futureDate));
    }

    /**
     * Counts whole days from start to end; the result is negative when end comes first.
     */
    public static int daysDifference(LocalDate startDate, LocalDate endDate) {
        return Days.daysBetween(startDate, endDate).getDays();
    }

    public static int daysDifference(String startDate, String endDate) {
        return Days.daysBetween(DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(startDate), DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(endDate)).getDays();
    }

    public static int daysDifference(Date startDate, String endDate) {
        return Days.daysBetween(LocalDate.fromDateFields(startDate), DateTimeFormat.forPattern("dd-MM-yyyy").parseLocalDate(endDate)).getDays();
    }

    /**
     * Time parts are dropped before counting, so 23:00 on one day to 01:00 on the next counts as
     * 1.
     */
    public static int daysDifference(Date startDate, Date endDate) {
        return daysDifference(LocalDate.fromDateFields(startDate), LocalDate.fromDateFields(endDate));
    }

    public static int actualHour() {
        return DateTime.now().getHourOfDay();
    }

    /**
     * Drops everything from the first dot onward before ISO parsing, so 2024-03-15T10:20:30.123 is
     * read as 2024-03-15T10:20:30. Text without a dot is parsed whole.
     */
    public static final Date fromString(String stringDate) {
        return DateTime.parse(stringDate.split("\\.")[0]).toDate();
    }

    /**
     * Picks the quarter's first month and builds ISO date text with the current year, e.g.
     * 2024-07-01 in the third quarter.
     */
    public static Date firstDayOfCurrentQuarter() {
        String month = "01";
        switch (getCurrentQuarterNum()) {
            case SECOND_QUARTER:
                month = "04";
                break;
            case THIRD_QUARTER:
                month = "07";
                break;
            case FORTH_QUARTER:
                month = "10";
                break;
            default:
                break;
        }
        return LocalDate.parse(now().year().getAsText() + "-" + month + "-01").toDate();
    }

    /**
     * Quarter ends can be fixed days, because the closing months of the quarters always have 31,
     * 30, 30 and 31 days.
     */
    public static Date lastDayOfCurrentQuarter() {
        String dayAndMonth = "03-31";
        switch (getCurrentQuarterNum()) {
            case SECOND_QUARTER:
                dayAndMonth = "06-30";
                break;
            case THIRD_QUARTER:
                dayAndMonth = "09-30";
                break;
            case FORTH_QUARTER:
                dayAndMonth = "12-31";
                break;
            default:
                break;
        }
        return LocalDate.parse(now().year().getAsText() + "-" + dayAndMonth).toDate();
    }

    /**
     * Three months before the current quarter's first day is the previous quarter's first day;
     * from the first quarter this moves into last year.
     */
    public static Date firstDayOfPreviousQuarter() {
        return LocalDate.fromDateFields(firstDayOfCurrentQuarter()).minusMonths(3).toDate();
    }

    public static Date lastDayOfPreviousQuarter() {
        return LocalDate.fromDateFields(firstDayOfCurrentQuarter()).minusDays(1).toDate();
    }

    public static byte getCurrentQuarterNum() {
        return getQuarterNum(now().getMonthOfYear());
    }

    /**
     * Months 1-3 give 1, 4-6 give 2, 7-9 give 3 and 10-12 give 4. The value is not range-checked,
     * so 0 gives 1 and 13 gives 4.
     */
    public static byte getQuarterNum(int monthOfYear) {
        if (monthOfYear < 4) {
            return FIRST_QUARTER;
        }
        if (monthOfYear < 7) {
            return SECOND_QUARTER;
        }
        if (monthOfYear < 10) {
            return THIRD_QUARTER;
        }
        return FORTH_QUARTER;

    }

    public static Date lastTimeOfDay(Date date) {
        // Gives 23:59:59.999 of the given day, whatever its time of day.
        return LocalDateTime.fromDateFields(date).millisOfDay().withMaximumValue().toDate();

    }

    /**
     * Adds seconds after midnight: 30600 = 8*3600 + 30*60 gives 08:30:00 on the given day.
     */
    public static Date dateWithTime(Date date, int timeAferMidnight) {
        return LocalDate.fromDateFields(date).toDateTimeAtStartOfDay().plusSeconds(timeAferMidnight).toDate();
    }

    /**
     * 2024-03-15 gives 2024*10000 + 3*100 + 15 = 20240315.
     */
    public static long dateInYYYYMMDD(Date date) {
        LocalDate localDate = LocalDate.fromDateFields(date);
        return localDate.getYear() * 10000 + localDate.getMonthOfYear() * 100 + localDate.getDayOfMonth();
    }

    /**
     * Splits the packed number arithmetically: for 20240315 the year is 2024, the month is 315/100
     * = 3 and the day is 20240315 - 20240300 = 15. The fields are then set on today's date in the
     * order year, month, day, and a month or day out of range makes setCopy throw.
     */
    public static Date fromYYYYMMDD(long date) {
        int year = Integer.parseInt((date / 10000) + "");
        int month = Integer.parseInt(((date % 10000) / 100) + "");
        int day = Integer.parseInt((date - Long.parseLong(year + "" + (month < 10 ? "0" + month : month) + "00")) + "");
        return now().year().setCopy(year).monthOfYear().setCopy(month).dayOfMonth().setCopy(day).toDate();
    }

    public static Date fromYYYYMMDD(String date) {

        // Input for which this check holds, and input shorter than eight characters, give null
        // instead of an exception.
        if (TObjectUtil.nullOrEmpty(date)) {
            return null;
        }

        if (date.length() < 8) {
            return null;
        }

        // Only the first eight characters are read, so 20240315103000 still gives 2024-03-15;
        // non-digits make parseLong throw NumberFormatException.
        return fromYYYYMMDD(Long.parseLong(date.substring(0, 8)));
    }

    public static Date firstDayOfYear(int year) {
        // yearsDiff is negative for future years, so subtracting it moves forward; the result is 1
        // January of the requested year.
        return LocalDate.fromDateFields(firstDayOfCurrentYear()).minusYears(yearsDiff(year)).toDate();
    }

    public static Date lastDayOfYear(int year) {
        return LocalDate.fromDateFields(lastDayOfCurrentYear()).minusYears(yearsDiff(year)).toDate();
    }

    /**
     * Current year minus the given one: 2022 in 2024 gives 2.
     */
    public static int yearsDiff(int year) {
        return LocalDate.now().getYear() - year;
    }

    public static int monthsDiff(int month) {
        return LocalDate.now().getMonthOfYear() - month;
    }

    public static int quarterDiff(int quarter) {
        return getCurrentQuarterNum() - quarter;
    }

    /**
     * Six-digit values such as 202403 are split by 100 into 2024 and 3, while values under 100000,
     * such as 20243, are split by 10. An invalid month makes the LocalDate constructor throw.
     */
    public static Date firstDayOfYearMonth(long yearMonth) {
        int divider = yearMonth < 100000 ? 10 : 100;
        int year = (int) yearMonth / divider;
        int month = (int) yearMonth - year * divider;
        return new LocalDate(year, month, 1).toDate();
    }

    public static Date lastDayOfYearMonth(long yearMonth) {
        // One month after the first day, minus one day, gives the month's last day: the 29th for
        // February 2024.
        return LocalDate.fromDateFields(firstDayOfYearMonth(yearMonth)).plusMonths(1).minusDays(1).toDate();
    }

    public static Date firstDayOfYearQuarter(long yearQuarter) {
        return dayOfYearQuarter(yearQuarter, true);
    }

    public static Date lastDayOfYearQuarter(long yearQuarter) {
        return dayOfYearQuarter(yearQuarter, false);
    }

    private static Date dayOfYearQuarter(long yearQuarter, boolean first) {
        int divider = 10;
        int year = (int) yearQuarter / divider;
        int quarter = (int) yearQuarter - year * divider;
        // The target quarter is reached by shifting the current quarter's first day back by whole
        // years and then by three months per quarter of difference; the last day is the day
        // before the following quarter starts.
        LocalDate firstDay = LocalDate.fromDateFields(firstDayOfCurrentQuarter()).minusYears(yearsDiff(year)).minusMonths(quarterDiff(quarter) * 3);
        // For example, in the second quarter of 2024 the value 20233 gives yearsDiff 1 and
        // quarterDiff 2-3 = -1, so 2024-04-01 becomes 2023-04-01 and then 2023-07-01; the last day
        // is then 2023-09-30.
        return first ? firstDay.toDate() : firstDay.plusMonths(3).minusDays(1).toDate();
    }

    public static int monthNumber(Date date) {
        return LocalDate.fromDateFields(date).getMonthOfYear();
    }

    public static String monthName(Date date) {
        // Lower-case month names, indexed by month number minus one.
        String[] montsNames = {"styczeń", "luty", "marzec", "kwiecień", "maj", "czerwiec", "lipiec", "sierpień", "wrzesień", "październik", "listopad", "grudzień"};
        return montsNames[LocalDate.fromDateFields(date).getMonthOfYear() - 1];
    }

    /**
     * ISO week of the week-based year, so early-January dates can report week 52 or 53.
     */
    public static int weekNumber(Date date) {
        return LocalDate.fromDateFields(date).getWeekOfWeekyear();
    }

    public static List<DateInfo> publicHolidaysInCurrentYear() {
        return publicHolidaysInYear(now().getYear());
    }

    public static List<DateInfo> publicHolidaysInYear(int year) {
        List<DateInfo> publicHolidays = new ArrayList<DateInfo>();
        // 1 January of the requested year. Each holiday is an offset from it: 6 January, 1 May, 3
        // May, 15 August, 1 November, 11 November, 25 December and 26 December, giving nine items
        // in date order.
        LocalDate choosenYear = LocalDate.fromDateFields(firstDayOfCurrentYear()).minusYears(yearsDiff(year));
        publicHolidays.add(new DateInfo().setDate(choosenYear.toDate()).setDescription(NEW_YEAR_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(choosenYear.plusDays(5).toDate()).setDescription(THREE_KING_HOLIDAY));
        LocalDate firstOfMay = choosenYear.plusMonths(4);
        publicHolidays.add(new DateInfo().setDate(firstOfMay.toDate()).setDescription(WORK_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(firstOfMay.plusDays(2).toDate()).setDescription(CONSTITUTION_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(firstOfMay.plusMonths(3).plusDays(14).toDate()).setDescription(MILITARY_HOLIDAY));
        LocalDate firstOfNovember = choosenYear.plusMonths(10);
        publicHolidays.add(new DateInfo().setDate(firstOfNovember.toDate()).setDescription(ALL_SAINTS_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(firstOfNovember.plusDays(10).toDate()).setDescription(INDEPENDENCE_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(firstOfNovember.plusMonths(1).plusDays(24).toDate()).setDescription(CHRISTMAS_HOLIDAY));
        publicHolidays.add(new DateInfo().setDate(firstOfNovember.plusMonths(1).plusDays(25).toDate()).setDescription(CHRISTMAS_SECOND_HOLIDAY));

        return publicHolidays;
    }

    /**
     * Numbers 1 (Monday) to 7 (Sunday) match Joda's getDayOfWeek, which allDaysInYear subtracts
     * them from; toString gives the day's name.
     */
    public enum DayOfWeek implements TEntity.IEnumType {

        MON((short) 1, "Poniedziałek"), TUE((short) 2, "Wtorek"), WED((short) 3, "Środa"), THU((short) 4, "Czwartek"), FRI((short) 5, "Piątek"), SAT((short) 6, "Sobota"), SUN((short) 7, "Niedziela");

        private DayOfWeek(short value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }
        private short value;
        private String stringValue;

        @Override
        public Short getValue() {
            return value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    public static List<DateInfo> allDaysInCurrentYear(DayOfWeek dayOfWeek) {
        return allDaysInYear(now().getYear(), dayOfWeek);
    }

    public static List<DateInfo> allDaysInYear(int year, DayOfWeek dayOfWeek) {
        List<DateInfo> allDays = new ArrayList<DateInfo>();
        // Moves forward from 1 January to the first requested weekday. In 2023, 1 January is a
        // Sunday (7), so for MON the difference 1-7 = -6 becomes 7-6 = 1 and the first date is 2
        // January.
        LocalDate dayOfYear = LocalDate.fromDateFields(firstDayOfCurrentYear()).minusYears(yearsDiff(year));
        int diff = dayOfWeek.getValue() - dayOfYear.getDayOfWeek();
        if (diff < 0) {
            diff = 7 - Math.abs(diff);
        }
        dayOfYear = dayOfYear.plusDays(diff);
        LocalDate lastDayOfYear = LocalDate.fromDateFields(lastDayOfCurrentYear()).minusYears(yearsDiff(year));
        // Steps a week at a time while not past 31 December, giving 52 or 53 items, each labelled
        // with the day's name.
        while (dayOfYear.toDate().compareTo(lastDayOfYear.toDate()) <= 0) {
            allDays.add(new DateInfo().setDate(dayOfYear.toDate()).setDescription(dayOfWeek.toString()));
            dayOfYear = dayOfYear.plusDays(7);
        }
        return allDays;
    }

    /**
     * Zero-pads both fields into four characters, so 08:05 gives 0805; seconds are dropped.
     */
    public static String hourAndMinutes(Date date) {
        LocalTime localTime = LocalTime.fromDateFields(date);
        String hourOfDay = (localTime.getHourOfDay() > 9 ? "" : "0") + localTime.getHourOfDay();
        String minuteOfDay = (localTime.getMinuteOfHour() > 9 ? "" : "0") + localTime.getMinuteOfHour();
        return hourOfDay + minuteOfDay;
    }

    /**
     * Uses the current date and time as the base before the time fields are replaced.
     */
    public static Date fromHourAndMinutes(int hourAndMinutes) {

        return fromHourAndMinutes(hourAndMinutes, new Date());
    }

    /**
     * Reads HHmm as a number: 805 gives 08:05 and 1430 gives 14:30, with seconds and milliseconds
     * cleared. GregorianCalendar is lenient by default, so 1275 rolls over to 13:15 instead of
     * failing.
     */
    public static Date fromHourAndMinutes(int hourAndMinutes, Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hourAndMinutes / 100);
        calendar.set(Calendar.MINUTE, hourAndMinutes % 100);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int yearNumber(Date date) {
        return LocalDate.fromDateFields(date).getYear();
    }

    public static int quarterNumber(Date date) {
        return getQuarterNum(monthNumber(date));
    }

    /**
     * Quarter labels whose numbers 1-4 match getQuarterNum.
     */
    public static enum Kwartal implements TEntity.IEnumType {

        I((short) 1, "I Kwartał"), II((short) 2, "II Kwartał"), III((short) 3, "III Kwartał"), IV((short) 4, "IV Kwartał");
        private short value;
        private String stringValue;

        private Kwartal(short value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        @Override
        public Short getValue() {
            return value;
        }
    }

    /**
     * Month labels whose numbers 1-12 match monthNumber.
     */
    public static enum Miesiac implements TEntity.IEnumType {

        STY((short) 1, "Styczeń"), LUT((short) 2, "Luty"), MAR((short) 3, "Marzec"), KW((short) 4, "Kwiecień"), MAJ((short) 5, "Maj"),
        CZER((short) 6, "Czerwiec"), LIP((short) 7, "Lipiec"), SIER((short) 8, "Sierpień"), WRZ((short) 9, "Wrzesień"),
        PAZ((short) 10, "Październik"), LIS((short) 11, "Listopad"), GRU((short) 12, "Grudzień");
        private short value;
        private String stringValue;

        private Miesiac(short value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }

        @Override
        public Short getValue() {
            return value;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Calls the executor once per day, in ascending order, with both start and end included; each
     * date is at midnight, since times are dropped after validation.
     */
    public static void executeForPeriod(Date startDate, Date endDate, IExecutor executor) {
        if (notValid(startDate, endDate, executor)) {
            return;
        }
        LocalDate start = LocalDate.fromDateFields(startDate);
        LocalDate end = LocalDate.fromDateFields(endDate);
        LocalDate current = start;
        while (current.compareTo(end) <= 0) {
            executor.execute(current.toDate());
            current = current.plusDays(1);
        }

    }

    /**
     * Null arguments, or a start later than the end, make executeForPeriod return without any
     * call. Full timestamps are compared, so a start later in the day than an end on the same date
     * also counts here.
     */
    private static boolean notValid(Date startDate, Date endDate, IExecutor executor) {
        return startDate == null || endDate == null || executor == null || startDate.compareTo(endDate) > 0;
    }

    /**
     * Callback for executeForPeriod, which passes it one date per day of the period.
     */
    public static interface IExecutor {

        void execute(Date date);
    }

    /**
     * A date with a label, as built by the holiday and weekday lists; the setters return the
     * instance, so they can be chained.
     */
    public static class DateInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private Date date;
        private String description;

        public Date getDate() {
            return date;
        }

        public DateInfo setDate(Date date) {
            this.date = date;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public DateInfo setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Only the date takes part in hashCode and equals, so two items on the same day are equal
         * whatever their descriptions, and the two methods stay consistent.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((date == null) ? 0 : date.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            DateInfo other = (DateInfo) obj;
            if (date == null) {
                if (other.date != null) {
                    return false;
                }
            } else if (!date.equals(other.date)) {
                return false;
            }
            return true;
        }
    }
}

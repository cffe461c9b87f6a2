package net.selsavan.eisdigital.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /** Dates sent by the server, e.g. "05/03/2021"; a trailing time is ignored. */
    public static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Null when the text is empty or does not match the pattern.
     */
    public static Date stringToDate(String date, String pattern) {
        if (StringUtility.isEmpty(date)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String date) {
        return stringToDate(date, DEFAULT_DATE_FORMAT);
    }

    public static Long stringDateToLong(String date) {
        Date d = stringToDate(date);
        return d == null ? null : d.getTime();
    }

    /**
     * True when the date falls on today's day and month; false for null.
     */
    public static boolean isBirthday(Date date) {
        if (date == null) return false;
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
                && day.get(Calendar.MONTH) == today.get(Calendar.MONTH);
    }

    /**
     * Short month name for a zero-based month (Calendar.MONTH): 0 gives "Jan".
     */
    public static String theMonth(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month];
    }
}

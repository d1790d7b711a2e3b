/*
 * Formats and parses date strings with SimpleDateFormat in the default locale and time zone,
 * making a new formatter on each call. A parse failure is logged and becomes a null Date. The
 * formatting overloads turn that null into "", while getDateDownloadsFormat returns its input
 * unchanged, so none of them throws on bad input.
 */
package com.peldetix.app.services;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
        /* cannot be instantiated */
    }

    public static String getDateFormatted(Date date, String format) {
        String dateFormatted = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateFormatted = sdf.format(date);
        }
        return dateFormatted;
    }

    /**
     * Null, empty or unparseable input under formatOrigin yields "".
     */
    public static String getDateFormatted(String strDate, String formatOrigin, String formatTarget) {
        Date date = getDateFromStringWithFormat(strDate, formatOrigin);
        return getDateFormatted(date, formatTarget);
    }

    private static Date getDateFromStringWithFormat(String strDate, String format) {
        Date date = null;
        SimpleDateFormat sdf;
        if (strDate != null && !strDate.equalsIgnoreCase("")) {
            sdf = new SimpleDateFormat(format);
            try {
                date = sdf.parse(strDate);
            } catch (Exception e) {
                Log.e("DateUtils", "error getDateFromString :: " + e);
            }
        }
        return date;
    }

    /**
     * Null or "" comes back unchanged; each "-" becomes replaceWord verbatim, so "05 - 01" with
     * "de" gives "05 de 01".
     */
    public static String replaceHyphens(String strDate, String replaceWord, boolean toUpper) {
        if (strDate != null && !strDate.equalsIgnoreCase("")) {
            strDate = strDate.replace("-", replaceWord);
            if (toUpper)
                strDate = strDate.toUpperCase();
        }
        return strDate;
    }

    /**
     * Keeps the current time of day; the default lenient Calendar rolls an out-of-range
     * day-of-year into the neighbouring year, so day 364 plus 3 in a 365-day year gives day 2 of
     * the next.
     */
    public static Date getDateFromNow (int daysCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+daysCount);
        return calendar.getTime();
    }

    /**
     * Builds "Weekday, dd de Month de yyyy" with capitalised names, e.g. "2024-01-05" gives the
     * weekday, ", 05 de ", the month and " de 2024"; unparseable input is returned as given.
     */
    public static String getDateDownloadsFormat(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dateTemp = null;
        try {
            dateTemp = formatter.parse(strDate);
        } catch (Exception e) {
            Log.e("DateUtils", "error setDateTV");
        }
        if (dateTemp != null) {
            String day = new SimpleDateFormat("EEEE").format(dateTemp);
            strDate = Character.toUpperCase(day.charAt(0)) + day.substring(1,day.length()) + ", ";
            day = new SimpleDateFormat("dd - ").format(dateTemp);
            strDate += day.replace("-","de");
            day = new SimpleDateFormat("MMMM").format(dateTemp);
            strDate += Character.toUpperCase(day.charAt(0)) + day.substring(1,day.length()) + " de ";
            day = new SimpleDateFormat("yyyy").format(dateTemp);
            strDate += day;
        }
        return strDate;
    }

    /**
     * strDate must be non-null; it is compared with today in the default time zone.
     */
    public static boolean isCurrDate(String strDate) {
        Date date = new Date();
        return strDate.equalsIgnoreCase(new SimpleDateFormat("yyyy-MM-dd").format(date));
    }

    /**
     * Same layout as getDateDownloadsFormat but fully uppercased, e.g. ", 05 DE " and " DE 2024";
     * unparseable input gives "".
     */
    public static String getDateTVString(String strDate) {
        strDate = getDateFormatted(strDate, "yyyy-MM-dd", "EEEE, dd - MMMM - yyyy");
        return replaceHyphens(strDate, "de", true);
    }

}

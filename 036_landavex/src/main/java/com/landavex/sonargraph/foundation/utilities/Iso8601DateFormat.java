/*
 * Converts java.util.Date values to and from fixed text patterns: date only, time only, date with
 * time, date with time and a zone offset, and a filename stamp with milliseconds. Each format
 * method builds a fresh SimpleDateFormat for its pattern and formats the date. Each parse method
 * does the same and returns null instead of throwing when the text does not match. No formatter
 * outlives a call, so the methods share only the constant pattern strings.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Iso8601DateFormat
{
    /**
     * Public so that callers can build their own formatters with the same date-only pattern; the
     * combined patterns below also start with it.
     */
    public static final String ISO_8601_DATE_FORMAT_STRING = "yyyy-MM-dd";//$NON-NLS-1$

    //do not allow external access
    private static final String ISO_8601_TIME_FORMAT_STRING = "HH:mm:ss";//$NON-NLS-1$

    /**
     * Joins the date and time patterns with one space, giving "yyyy-MM-dd HH:mm:ss".
     */
    public static final String ISO_8601_DATE_AND_TIME_FORMAT_STRING = ISO_8601_DATE_FORMAT_STRING + " " + ISO_8601_TIME_FORMAT_STRING; //$NON-NLS-1$

    /**
     * The trailing Z makes SimpleDateFormat write a numeric offset such as +0000, and when parsing
     * it reads the instant in that offset rather than in the local default zone.
     */
    private static final String ISO_8601_DATA_AND_TIME_UNIVERSAL_TIMEZONE_FORMAT_STRING = ISO_8601_DATE_AND_TIME_FORMAT_STRING + " Z";//$NON-NLS-1$

    /**
     * Uses no colons or spaces and adds milliseconds (SSS), so stamps made within the same second
     * at different milliseconds still differ.
     */
    private static final String ISO_8601_DATE_AND_TIME_FORMAT_STRING_FOR_FILENAME = "yyyy-MM-dd_HH-mm-ss_SSS";//$NON-NLS-1$

    public static String formatDate(Date date)
    {
        assert date != null : "'date' must not be null";
        // A new SimpleDateFormat is built on every call, so no formatter instance is shared
        // between calls or threads.
        return new SimpleDateFormat(ISO_8601_DATE_FORMAT_STRING).format(date);
    }

    public static Date parseDate(String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";

        try
        {
            return new SimpleDateFormat(ISO_8601_DATE_FORMAT_STRING).parse(date);
        }
        catch (ParseException e)
        {
            // A mismatch yields null, so callers must check the result; parse(String) needs only
            // the leading part of the text to match, not the whole string.
            return null;
        }
    }

    public static String formatTime(Date date)
    {
        assert date != null : "'date' must not be null";

        return new SimpleDateFormat(ISO_8601_TIME_FORMAT_STRING).format(date);
    }

    public static Date parseTime(String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";

        try
        {
            // The pattern has no date fields, so the returned Date carries the parsed time on the
            // epoch day in the default time zone.
            return new SimpleDateFormat(ISO_8601_TIME_FORMAT_STRING).parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static String formatDateAndTimeForUniversalTimezone(Date date)
    {
        assert date != null : "Parameter 'date' of method 'formatDateAndTime' must not be null";
        // Formats in the JVM default time zone and appends that zone's offset, so the text and its
        // offset together identify the instant.
        return new SimpleDateFormat(ISO_8601_DATA_AND_TIME_UNIVERSAL_TIMEZONE_FORMAT_STRING).format(date);
    }

    public static Date parseDateAndTimeForUniversalTimezone(String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";

        try
        {
            // The text must end with the offset; input without it fails to parse and yields null.
            return new SimpleDateFormat(ISO_8601_DATA_AND_TIME_UNIVERSAL_TIMEZONE_FORMAT_STRING).parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static String formatDateAndTime(Date date)
    {
        assert date != null : "'date' must not be null";
        return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING).format(date);
    }

    public static Date parseDateAndTime(String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";

        try
        {
            return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING).parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static String formatDateAndTimeForFileName(Date date)
    {
        assert date != null : "'date' must not be null";

        return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING_FOR_FILENAME).format(date);
    }

    public static DateFormat createStandardDateTimeFormat()
    {
        // Returns a new formatter on each call; the caller owns it and can change its zone or
        // leniency without affecting the other methods.
        return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING);
    }

    public static Date parseDataAndTime(String date, String format)
    {
        assert date != null && date.length() > 0 : "Parameter 'date' of method 'parseDataAndTime' must not be empty";
        assert format != null && format.length() > 0 : "Parameter 'format' of method 'parseDataAndTime' must not be empty";

        try
        {
            // The pattern comes from the caller: an invalid pattern makes the SimpleDateFormat
            // constructor throw IllegalArgumentException, which is not caught here, while a date
            // that does not match gives null.
            return new SimpleDateFormat(format).parse(date);
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}

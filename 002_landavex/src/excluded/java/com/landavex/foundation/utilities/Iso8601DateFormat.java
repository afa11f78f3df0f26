/*
 * Converts between Date and strings in four fixed patterns: date only, time only, date with time,
 * and a date with time for file names. Each call creates a new SimpleDateFormat, so no formatter
 * state is shared between calls or threads, and every method uses the default time zone and
 * locale. The parse methods return null when the text does not match, and there is no parse method
 * for the file-name form.
 */
package com.landavex.foundation.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Iso8601DateFormat
{
    /**
     * Public so that other code can reuse the date pattern; the month is upper-case MM, and HH
     * below is the 24-hour clock.
     */
    public static final String ISO_8601_DATE_FORMAT_STRING = "yyyy-MM-dd";// SimpleDateFormat uses upper case for getting the month
    private static final String ISO_8601_TIME_FORMAT_STRING = "HH:mm:ss";// and lower case for minutes
    private static final String ISO_8601_DATE_AND_TIME_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses an underscore and hyphens instead of a space and colons.
     */
    private static final String ISO_8601_DATE_AND_TIME_FORMAT_STRING_FOR_FILENAME = "yyyy-MM-dd_HH-mm-ss";
    
    public static String formatDate(final Date date)
    {
        assert date != null : "'date' must not be null";
        
        return new SimpleDateFormat(ISO_8601_DATE_FORMAT_STRING).format(date);
    }
    
    /**
     * DateFormat.parse reads from the start of the text and may ignore trailing characters; a
     * ParseException turns into null.
     */
    public static Date parseDate(final String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";
        
        try
        {
            return new SimpleDateFormat(ISO_8601_DATE_FORMAT_STRING).parse(date);
        }
        catch (final ParseException exception)
        {
            return null; 
        }
    }
    
    public static String formatTime(final Date date)
    {
        assert date != null : "'date' must not be null";
        
        return new SimpleDateFormat(ISO_8601_TIME_FORMAT_STRING).format(date);
    }
    
    /**
     * The result only carries a time of day; its date part is the formatter's default day, not
     * today.
     */
    public static Date parseTime(final String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";
        
        try
        {
            return new SimpleDateFormat(ISO_8601_TIME_FORMAT_STRING).parse(date);
        }
        catch (final ParseException exception)
        {
            return null; 
        }
    }
    
    public static String formatDateAndTime(final Date date)
    {
        assert date != null : "'date' must not be null";
        
        return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING).format(date);
    }
    
    /**
     * Needs the exact single space between date and time; an ISO "T" separator does not match this
     * pattern.
     */
    public static Date parseDateAndTime(final String date)
    {
        assert date != null : "'date' must not be null";
        assert date.length() > 0 : "'date' must not be empty";
        
        try
        {
            return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING).parse(date);
        }
        catch (final ParseException exception)
        {
            return null; 
        }
    }
    
    /**
     * Used only for output, since no method parses this form back.
     */
    public static String formatDateAndTimeForFileName(final Date date)
    {
        assert date != null : "'date' must not be null";
        
        return new SimpleDateFormat(ISO_8601_DATE_AND_TIME_FORMAT_STRING_FOR_FILENAME).format(date);
    }
    

}

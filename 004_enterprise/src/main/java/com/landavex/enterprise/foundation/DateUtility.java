/*
 * Converts dates to and from text in the pattern yyyy-MM-dd HH:mm through one shared
 * SimpleDateFormat, locking it on every use because that class is not thread-safe.
 */
package com.landavex.enterprise.foundation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtility
{
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static Logger LOGGER = LoggerFactory.getLogger(DateUtility.class);

    public static Date parseDate(final String dateString)
    {
        if (dateString == null)
            return null;

        try
        {
            synchronized (DATE_FORMAT)
            {
                return DATE_FORMAT.parse(dateString);
            }
        }
        catch (ParseException e)
        {
            // A failed parse is logged and returns null, like null input does, so callers cannot
            // tell the two cases apart.
            LOGGER.error("Failed to parse 'build.date' '" + dateString + "'", e);
            return null;
        }
    }

    public static String dateAsString(final @NotNull Date date)
    {
        // Formatting takes the same lock as parsing, because format also changes the shared
        // formatter's internal calendar.
        synchronized (DATE_FORMAT)
        {
            return DATE_FORMAT.format(date);
        }
    }
}

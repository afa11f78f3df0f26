package com.landavex.foundation.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * An utility class for handling numbers.
 * 
 */
public final class NumberUtility
{

    public static final int MAX_PRECISION_USED = 2;
    private static final DecimalFormat FLOAT_FORMAT;
    private static final DecimalFormat FLOAT_FORMAT_NO_GROUPING;
    private static final Locale STANDARD_LOCALE = Locale.US;
    private static final DecimalFormat LOCALE_INDEPENDENT_FLOAT_FORMAT; 
    private static final NumberFormat INTEGER_FORMAT;
    private static final NumberFormat INTEGER_FORMAT_NO_GROUPING;

    private NumberUtility()
    {
    }

    static
    {
        // These use the default locale captured when the class loads; later default-locale changes
        // do not affect them.
        FLOAT_FORMAT =  (DecimalFormat)DecimalFormat.getInstance(Locale.getDefault());
        FLOAT_FORMAT.setMaximumFractionDigits(MAX_PRECISION_USED);
        // At least 1 and at most 2 fraction digits with HALF_UP: 2 gives "2.0", 1.005 gives
        // "1.01", and 1234.5 gives "1,234.5" under a US locale.
        FLOAT_FORMAT.setMinimumFractionDigits(1);
        FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);

        FLOAT_FORMAT_NO_GROUPING = (DecimalFormat)DecimalFormat.getInstance(Locale.getDefault());
        FLOAT_FORMAT_NO_GROUPING.setMaximumFractionDigits(MAX_PRECISION_USED);
        FLOAT_FORMAT_NO_GROUPING.setMinimumFractionDigits(1);
        FLOAT_FORMAT_NO_GROUPING.setRoundingMode(RoundingMode.HALF_UP);
        FLOAT_FORMAT_NO_GROUPING.setGroupingUsed(false);
        
        LOCALE_INDEPENDENT_FLOAT_FORMAT = (DecimalFormat)DecimalFormat.getInstance(STANDARD_LOCALE);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setMaximumFractionDigits(MAX_PRECISION_USED);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setMinimumFractionDigits(1);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setGroupingUsed(false);
        
        INTEGER_FORMAT = NumberFormat.getIntegerInstance();       
        INTEGER_FORMAT_NO_GROUPING = NumberFormat.getIntegerInstance();
        INTEGER_FORMAT_NO_GROUPING.setGroupingUsed(false);
    }

    /**
       Formats a number to string also using grouping.
    */
    public static String format(final Number number)
    {
        return internalFormat(number, true, true);
    }

    /**
       Formats a number concerning the decision to use grouping.
       @param grouping whether to use grouping
       @return formatted number
    */
    public static String format(final Number number, final boolean grouping)
    {
        return internalFormat(number, grouping, true);
    }
    
    /**
     * Always use language neutral format (with .)
     * @param number the number to format
     * @return language neutral number as string
     */
    public static String formatLocaleIndependent(final Number number)
    {
        return internalFormat(number, false, false);
    }

    private static synchronized String internalFormat(final Number number, final boolean grouping, final boolean useLocale)
    {
        assert number != null : "Parameter 'number' of method 'format' must not be null";

        if (number instanceof Float || number instanceof Double || number instanceof BigDecimal)
        {
            // Going through toString rounds the value as printed. new BigDecimal(1.005d) would be
            // 1.00499..., which formats as "1.0".
            final BigDecimal bigDecimal = new BigDecimal(number.toString());
            if (useLocale)
                return grouping ? FLOAT_FORMAT.format(bigDecimal) : FLOAT_FORMAT_NO_GROUPING.format(bigDecimal);
            else
                return LOCALE_INDEPENDENT_FLOAT_FORMAT.format(bigDecimal);
        }

        // Only Integer gets integer formatting. Long, Short and others fall through to toString,
        // without grouping or locale.
        if (number instanceof Integer)
        {
            return grouping ? INTEGER_FORMAT.format(number) : INTEGER_FORMAT_NO_GROUPING.format(number);
        }

        return number.toString();
    }


    /**
       Parses a string to a number, grouping not supported.
       @return The number or <code>null</code> if parsing fails.
    */
    public static Number parse(final String number, final boolean integerOnly)
    {
        return parse(number, integerOnly, false);
    }

    /**
       Parses a string to a number, with an option wether grouping should be supported.
       @return The number or <code>null</code> if parsing fails.
    */
    public static synchronized Number parse(String number, final boolean integerOnly, final boolean grouping)
    {
        Number result = null;

        NumberFormat nf;
        if (integerOnly)
        {
            if (grouping)
            {
                nf = INTEGER_FORMAT;
            }
            else
            {
                nf = INTEGER_FORMAT_NO_GROUPING;
            }
        }
        else
        {
            if (grouping)
            {
                nf = FLOAT_FORMAT;
            }
            else
            {
                nf = FLOAT_FORMAT_NO_GROUPING;
            }
        }
        // number must not be null.
        number = number.trim();
        nf.setParseIntegerOnly(integerOnly);
        nf.setGroupingUsed(grouping);
        final ParsePosition pp = new ParsePosition(0);
        // DecimalFormat returns a Long when the value fits, otherwise a Double.
        result = nf.parse(number, pp);
        // The whole string must be consumed: "12abc" gives null, not 12. With integerOnly, "1.5"
        // stops at the dot and gives null.
        if (pp.getIndex() < number.length() || pp.getErrorIndex() >= 0)
        {
            result = null;
        }

        return result;
    }
    
    /**
     * Parses with number formatter that always uses language neutral symbols
     * @return The number or <code>null</code> if parsing fails.
     */
    public static synchronized Number parseLocaleIndependently(String number, final boolean integerOnly)
    {
        Number result = null;
        NumberFormat nf;
        if (integerOnly)
        {
            nf = INTEGER_FORMAT_NO_GROUPING;
        }
        else
        {
            nf = LOCALE_INDEPENDENT_FLOAT_FORMAT;
        }
        number = number.trim();
        nf.setParseIntegerOnly(integerOnly);
        nf.setGroupingUsed(false);
        final ParsePosition pp = new ParsePosition(0);
        result = nf.parse(number, pp);
        if (pp.getIndex() < number.length() || pp.getErrorIndex() >= 0)
        {
            result = null;
        }

        return result;
    }

    /**
       Rounds a floating point number to 2 digits.
       @param toRound the number to be rounded
       @return the rounded number
    */
    public static float round(float toRound)
    {
        // Multiplies by 100, rounds, then divides by 100: 1.236 gives 124 and then 1.24.
        // Math.round rounds halves up, so -0.125 gives -0.12.
        float rounded = toRound * 100;
        float temp = (float)Math.round(rounded);
        rounded = temp / 100;
        return rounded;
    }

    /**
       Computes the percentage of an integer with respect to a total
       @param part The part of the total
       @param total The total
       @return percentage of part with respect to the total
    */
    public static float getPercentage(final int part, final int total)
    {
        assert total >= part: "Total is less than part";
        if (total == 0 || part == 0)
        {
            return 0;
        }

        // Divides first, then multiplies: part 1 of total 3 gives 33.333… and then 33.33. A zero
        // total returns 0 before any division. part > total is checked only by the assertion.
        float result = (float)100 / total * part;
        return round(result);
    }

    public static char getGroupingSeparator()
    {
        // Reads the current default format locale on each call, unlike the formats fixed at class
        // load.
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        return symbols.getGroupingSeparator();
    }

    public static char getDecimalSeparator()
    {
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        return symbols.getDecimalSeparator();
    }

}

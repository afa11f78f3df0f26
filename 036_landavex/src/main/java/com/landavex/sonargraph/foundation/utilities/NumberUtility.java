/*
 * Formats and parses numbers for display. It uses shared format objects that the static blocks set
 * up once, when the class loads: two-decimal, half-up formats for the default locale with and
 * without grouping, a US-locale variant and integer formats. Format and parse calls are static
 * synchronized, so they share the class lock, because those format objects are mutable and the
 * parse methods change their settings on every call. Helpers also round to hundredths, compute
 * percentages, read separators, convert bytes to megabytes and compare nullable Floats.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public final class NumberUtility
{
    /**
     * Number of fraction digits every float format shows, which matches the factor 100 used by the
     * rounding helpers.
     */
    public static final int MAX_PRECISION_USED = 2;

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long MEGABYTE = 1024L * 1024L;

    private static final DecimalFormat FLOAT_FORMAT = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        // Setting both the minimum and the maximum to 2 always yields exactly two digits, so 3
        // gives "3.00" and BigDecimal 1.005 gives "1.01" under HALF_UP.
        FLOAT_FORMAT.setMaximumFractionDigits(MAX_PRECISION_USED);
        FLOAT_FORMAT.setMinimumFractionDigits(MAX_PRECISION_USED);
        FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    private static final DecimalFormat FLOAT_FORMAT_NO_GROUPING = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        FLOAT_FORMAT_NO_GROUPING.setMaximumFractionDigits(MAX_PRECISION_USED);
        FLOAT_FORMAT_NO_GROUPING.setMinimumFractionDigits(MAX_PRECISION_USED);
        FLOAT_FORMAT_NO_GROUPING.setRoundingMode(RoundingMode.HALF_UP);
        FLOAT_FORMAT_NO_GROUPING.setGroupingUsed(false);
    }

    /**
     * The US locale fixes '.' as the decimal separator whatever the default locale is, and with
     * grouping off 1234.5 becomes "1234.50".
     */
    private static final Locale STANDARD_LOCALE = Locale.US;
    private static final DecimalFormat LOCALE_INDEPENDENT_FLOAT_FORMAT = (DecimalFormat) DecimalFormat.getInstance(STANDARD_LOCALE);
    static
    {
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setMaximumFractionDigits(MAX_PRECISION_USED);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setMinimumFractionDigits(MAX_PRECISION_USED);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
        LOCALE_INDEPENDENT_FLOAT_FORMAT.setGroupingUsed(false);
    }

    private static final NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();
    private static final NumberFormat INTEGER_FORMAT_NO_GROUPING = NumberFormat.getIntegerInstance();
    static
    {
        INTEGER_FORMAT_NO_GROUPING.setGroupingUsed(false);
    }

    private NumberUtility()
    {
    }

    public static String format(Number number)
    {
        return format(number, true);
    }

    public static String format(Number number, boolean grouping)
    {
        return internalFormat(number, grouping, true);
    }

    public static String formatLocaleIndependent(Number number)
    {
        return internalFormat(number, false, false);
    }

    /**
     * BigDecimal, Float and Double go to the two-decimal formats, and Integer and Long go to the
     * integer formats. Any other Number, such as Short or BigInteger, falls back to toString with
     * no locale handling.
     */
    private static synchronized String internalFormat(Number number, boolean grouping, boolean useLocale)
    {
        assert number != null : "Parameter 'number' of method 'format' must not be null";

        final boolean isBigDecimal = number instanceof BigDecimal;
        if (isBigDecimal || number instanceof Float || number instanceof Double)
        {
            try
            {
                // Going through toString takes the shortest decimal text, so 0.1f becomes exactly
                // 0.1 rather than its binary expansion. NaN or Infinity make the BigDecimal
                // constructor throw, which yields "n/a".
                final BigDecimal bigDecimal = isBigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
                if (useLocale)
                {
                    return grouping ? FLOAT_FORMAT.format(bigDecimal) : FLOAT_FORMAT_NO_GROUPING.format(bigDecimal);
                }
                else
                {
                    return LOCALE_INDEPENDENT_FLOAT_FORMAT.format(bigDecimal);
                }
            }
            catch (NumberFormatException e)
            {
                return "n/a";
            }
        }
        else if (number instanceof Integer || number instanceof Long)
        {
            // In a US default locale 1234567L gives "1,234,567", or "1234567" without grouping.
            return grouping ? INTEGER_FORMAT.format(number) : INTEGER_FORMAT_NO_GROUPING.format(number);
        }
        else
        {
            return number.toString();
        }
    }

    public static Number parse(String number, boolean integerOnly)
    {
        return parse(number, integerOnly, false);
    }

    /**
     * Accepts the text only if the whole trimmed string is consumed. For example, "12abc" stops at
     * index 2 and "3.5" with integerOnly stops at the '.', so both return null, as does an empty
     * string. A null argument fails at trim.
     */
    public static synchronized Number parse(String number, boolean integerOnly, boolean grouping)
    {
        NumberFormat nf;
        Number result = null;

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
        number = number.trim();
        // The shared format's flags are reassigned on each call, so a parse never relies on what
        // an earlier call left behind.
        nf.setParseIntegerOnly(integerOnly);
        nf.setGroupingUsed(grouping);

        ParsePosition pp = new ParsePosition(0);
        result = nf.parse(number, pp);

        if (pp.getIndex() >= number.length() && pp.getErrorIndex() < 0)
        {
            return result;
        }
        return null;
    }

    /**
     * Float parsing uses the US format, but integers reuse the default-locale integer format
     * without grouping.
     */
    public static synchronized Number parseLocaleIndependently(String number, boolean integerOnly)
    {
        NumberFormat nf;
        Number result = null;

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

        ParsePosition pp = new ParsePosition(0);
        result = nf.parse(number, pp);

        if (pp.getIndex() >= number.length() && pp.getErrorIndex() < 0)
        {
            return result;
        }
        return null;
    }

    /**
     * Scales by 100, rounds to the nearest integer with ties going up and scales back, so 1.236f
     * becomes 123.6, then 124, then 1.24.
     */
    public static float round(float toRound)
    {
        float rounded = toRound * 100;
        float temp = Math.round(rounded);
        rounded = temp / 100;
        return rounded;
    }

    /**
     * The factor sets the precision, so factor 10 turns 3.14159 into 31.4159, then 31, then 3.1.
     */
    public static double round(double toRound, int factor)
    {
        double rounded = toRound * factor;
        double temp = Math.round(rounded);
        rounded = temp / factor;
        return rounded;
    }

    public static double round(double toRound)
    {
        return round(toRound, 100);
    }

    /**
     * Returns the percentage unrounded, so 1 of 3 gives about 33.333332. The early return for zero
     * keeps a zero total out of the division.
     */
    public static float getPercentageWithoutRounding(int part, int total)
    {
        assert total >= part : "Part is greater than total: " + part + " greater than " + total;

        if (total == 0 || part == 0)
        {
            return 0f;
        }

        return (100f / total) * part;
    }

    /**
     *
     * @param part
     *            must be smaller or equal to total
     * @param total
     *            must be greater or equal than part
     * @return a number between 0 and 100; if either part or total are 0, 0 is
     *         returned
     */
    public static float getPercentage(int part, int total)
    {
        // Rounds to two decimals, so 1 of 3 gives 33.33.
        assert total >= part : "Total is less than part";
        float result = getPercentageWithoutRounding(part, total);
        if (result == 0f)
        {
            return 0f;
        }
        return round(result);
    }

    public static char getGroupingSeparator()
    {
        // Reads the current default locale on each call, while the cached formats keep the locale
        // that was the default when the class loaded.
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        return symbols.getGroupingSeparator();
    }

    public static char getDecimalSeparator()
    {
        final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        return symbols.getDecimalSeparator();
    }

    /**
     * Long division truncates, so 1,572,864 bytes (1.5 MB) yields "1", formatted as a grouped
     * Long.
     */
    public static String bytesToMegabytes(long bytes)
    {
        return format(bytes / MEGABYTE);
    }

    /**
     * @param f1 the first value
     * @param f2 the second value
     * @return true if the two values are either both {@code null} or both have the same value, otherwise false
     */
    public static boolean areEqual(Float f1, Float f2)
    {
        // Float.equals compares bit patterns, so NaN equals NaN, but 0.0f and -0.0f differ.
        if (f1 != null)
        {
            return f1.equals(f2);
        }
        else if (f2 != null)
        {
            // Reached only when f1 is null and f2 is not, so this always gives false.
            return f2.equals(f1);
        }
        return true;
    }
}

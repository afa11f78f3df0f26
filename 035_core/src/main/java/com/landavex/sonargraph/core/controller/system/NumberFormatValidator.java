/*
 * Checks a text entry as an integer or, when decimal mode is on, a number with at most two
 * fraction digits, and collects error messages in a ValidationResult. Checks run in a fixed order:
 * empty input, a decimal separator in integer mode, parsing, fraction digit count, placement of
 * grouping separators, and finally the lower and upper borders. Each check after the empty-input
 * test returns at its first failure, so a result carries at most two errors. Separators come from
 * NumberUtility, so the accepted layout follows its settings.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.math.BigDecimal;

public class NumberFormatValidator implements ITextValidator
{
    /**
     * Never null after construction, because the constructor fills in an int-range default for a
     * missing border.
     */
    private final Number m_lowerBorder;
    private final Number m_upperBorder;
    private final boolean m_isDecimal;

    /**
     * Validate the input of an integer or decimal value
     * @param lowerBorder null will allow any integer number
     * @param upperBorder null will allow any integer number
     * @param isDecimal  true allow decimal numbers with 2 digits after the decimal separator
     */
    public NumberFormatValidator(final Number lowerBorder, final Number upperBorder, final boolean isDecimal)
    {
        // A null border becomes the int range, so leaving both out accepts roughly -2147483648 to
        // 2147483647.
        m_lowerBorder = lowerBorder != null ? lowerBorder : new BigDecimal(Integer.MIN_VALUE);
        m_upperBorder = upperBorder != null ? upperBorder : new BigDecimal(Integer.MAX_VALUE);
        m_isDecimal = isDecimal;
    }

    @Override
    public ValidationResult isValid(final String initialInput, String newInput)
    {
        // Whether the text differs from the initial input is handed to the result as its first
        // state, before any error is added.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
        if (newInput == null || newInput.trim().length() == 0)
        {
            result.addError("Must not be empty");
            // After the empty-input error, validation goes on with an empty string instead of
            // returning, so later checks may add a second error.
            newInput = "";
        }

        newInput = newInput.trim();

        // Found before parsing because it drives both the integer-mode rejection and the fraction
        // digit count.
        final int decimalIndex = newInput.indexOf(NumberUtility.getDecimalSeparator());
        if (!m_isDecimal && decimalIndex > -1)
        {
            result.addError("No decimal number allowed");
            return result;
        }

        final Number number = NumberUtility.parse(newInput, !m_isDecimal, true);
        if (number == null)
        {
            result.addError("Invalid number format");
            return result;
        }

        // Counts every character after the decimal separator: "12.345" has the separator at 2,
        // giving 6 - 2 - 1 = 3, which is rejected.
        final int numberOfDecimalDigits = decimalIndex < 0 ? 0 : newInput.length() - decimalIndex - 1;
        if (numberOfDecimalDigits > 2)
        {
            result.addError("Only up to 2 decimal digits supported");
            return result;
        }

        // Only the first grouping separator is located here; any later ones are reached by the
        // loop below.
        final int groupingIndex = newInput.indexOf(NumberUtility.getGroupingSeparator());
        if (groupingIndex == 0)
        {
            result.addError("Number must not start with grouping character '" + NumberUtility.getGroupingSeparator() + "'");
            return result;
        }

        // Catches a first grouping separator that sits behind the decimal separator, since such a
        // separator would be inside the fraction.
        if (decimalIndex > -1 && groupingIndex > decimalIndex)
        {
            result.addError("Wrong position of grouping character '" + NumberUtility.getGroupingSeparator() + "'");
            return result;
        }

        boolean endReached = false;
        int nextGroupingIndex;
        int nextGroupingBorder;
        // Each grouping separator must be followed by exactly 3 digits up to the next
        // grouping separator, the decimal separator or the end. E.g. "1,234,567" has separators at
        // 1 and 5: 5 - 2 = 3 and 9 - 6 = 3 pass, while "12,34" gives 5 - 3 = 2 and fails.
        int n = groupingIndex;
        // With no grouping separator the index is -1, so the loop is skipped; index 0 has already
        // returned above.
        while (!endReached && n > 0)
        {
            nextGroupingIndex = newInput.indexOf(NumberUtility.getGroupingSeparator(), n + 1);
            if (nextGroupingIndex == -1)
            {
                nextGroupingIndex = newInput.indexOf(NumberUtility.getDecimalSeparator());
                endReached = true;
            }
            if (nextGroupingIndex == -1)
            {
                nextGroupingIndex = newInput.length();
                endReached = true;
            }

            // Digits between this separator and the next border, e.g. 9 - (5 + 1) = 3 for
            // "1,234,567" from the separator at 5.
            nextGroupingBorder = nextGroupingIndex - (n + 1);
            if (nextGroupingBorder != 3)
            {
                result.addError("Wrong position of grouping character '" + NumberUtility.getGroupingSeparator() + "'");
                return result;
            }
            n = nextGroupingIndex;
        }

        if (m_lowerBorder != null)
        {
            // Integer mode compares long values and decimal mode compares doubles, matching the
            // kind of number each mode accepts.
            if (!m_isDecimal && number.longValue() < m_lowerBorder.longValue())
            {
                result.addError("Number must not be lower than '" + NumberUtility.format(m_lowerBorder, true) + "'");
                return result;
            }
            if (m_isDecimal && number.doubleValue() < m_lowerBorder.doubleValue())
            {
                result.addError("Number must not be lower than '" + NumberUtility.format(m_lowerBorder, true) + "'");
                return result;
            }
        }

        if (m_upperBorder != null)
        {
            if (!m_isDecimal && number.longValue() > m_upperBorder.longValue())
            {
                result.addError("Number must not be greater than '" + NumberUtility.format(m_upperBorder, true) + "'");
                return result;
            }

            if (m_isDecimal && number.doubleValue() > m_upperBorder.doubleValue())
            {
                result.addError("Number must not be greater than '" + NumberUtility.format(m_upperBorder, true) + "'");
                return result;
            }
        }
        // Reaching this point means no check added an error after the empty-input test.
        return result;
    }
}

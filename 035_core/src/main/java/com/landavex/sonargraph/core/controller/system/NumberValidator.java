/*
 * Checks text typed as a number against format and range rules and records errors in a
 * ValidationResult. isValid runs the checks in a fixed order: empty input, a decimal separator
 * when only integers are allowed, parseability, at most two fractional digits, grouping-separator
 * positions, and then the lower and upper bounds. Except for the empty check, each step returns at
 * its first error, so at most one further error is added. The decimal and grouping separators come
 * from NumberUtility rather than being fixed characters.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import java.math.BigDecimal;

public class NumberValidator implements ITextValidator
{
    private final Number lowerBorder;
    private final Number upperBorder;
    private final boolean isDecimal;

    public NumberValidator(final Number lowerBorder, final Number upperBorder, boolean isDecimal)
    {
        // A null bound defaults to the int range, so even a decimal validator is limited to
        // -2147483648 through 2147483647 unless explicit bounds are passed.
        this.lowerBorder = lowerBorder != null ? lowerBorder : new BigDecimal(Integer.MIN_VALUE);
        this.upperBorder = upperBorder != null ? upperBorder : new BigDecimal(Integer.MAX_VALUE);
        this.isDecimal = isDecimal;
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // The flag passed in records whether the text differs from the initial value; errors are
        // added to that result.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        // Blank input adds an error but does not return. The text is replaced by "" so the checks
        // below run on an empty string instead of failing on null.
        if (newInput == null || newInput.trim().length() == 0)
        {
            result.addError("Must not be empty");
            newInput = "";
        }
        final String trimmedInput = newInput.trim();
        final int decimalIndex = trimmedInput.indexOf(NumberUtility.getDecimalSeparator());

        if (!isDecimal && decimalIndex > -1)
        {
            result.addError("No decimal number allowed");
            return result;
        }

        // Parsing is delegated to NumberUtility; a null result means the text is not a number.
        final Number number = NumberUtility.parse(trimmedInput, !isDecimal, true);
        if (number == null)
        {
            result.addError("Invalid number format");
            return result;
        }

        // Counts the characters after the decimal separator. For example, "12.345" with '.' as
        // separator gives 6 - 2 - 1 = 3 and is rejected, while "12.34" gives 2 and passes.
        final int numberOfDecimalDigits = decimalIndex < 0 ? 0 : trimmedInput.length() - decimalIndex - 1;
        if (numberOfDecimalDigits > 2)
        {
            result.addError("Only up to 2 decimal digits supported");
            return result;
        }

        int groupingIndex = trimmedInput.indexOf(NumberUtility.getGroupingSeparator());
        if (groupingIndex == 0)
        {
            result.addError("Number must not start with grouping character '" + NumberUtility.getGroupingSeparator() + "'");
            return result;
        }
        else if (decimalIndex > -1 && groupingIndex > decimalIndex)
        {
            result.addError("Wrong position of grouping character '" + NumberUtility.getGroupingSeparator() + "'");
            return result;
        }

        int nextGroupingIndex;
        boolean endReached = false;
        // Walks from each grouping separator to the next one, or else to the decimal separator, or
        // else to the end of the text. Each gap must be a multiple of three characters. For
        // example, "1,234,567" gives 5 - 2 = 3 and then 9 - 6 = 3 and passes, while "1,23" gives 4
        // - 2 = 2 and fails.
        while (!endReached && groupingIndex > 0)
        {
            nextGroupingIndex = trimmedInput.indexOf(NumberUtility.getGroupingSeparator(), groupingIndex + 1);
            if (nextGroupingIndex == -1)
            {
                nextGroupingIndex = trimmedInput.indexOf(NumberUtility.getDecimalSeparator());
                endReached = true;
            }

            if (nextGroupingIndex == -1)
            {
                nextGroupingIndex = trimmedInput.length();
                endReached = true;
            }

            if ((nextGroupingIndex - (groupingIndex + 1)) % 3 != 0)
            {
                result.addError("Wrong position of grouping character '" + NumberUtility.getGroupingSeparator() + "'");
                return result;
            }
            groupingIndex = nextGroupingIndex;
        }

        if (lowerBorder != null)
        {
            // Integer mode compares long values and decimal mode compares double values. With
            // integer bounds 1 to 100, the input "150" fails the upper check below.
            if (!isDecimal && number.longValue() < lowerBorder.longValue())
            {
                result.addError("Number must not be lower than '" + NumberUtility.format(lowerBorder, true) + "'");
                return result;
            }
            else if (isDecimal && number.doubleValue() < lowerBorder.doubleValue())
            {
                result.addError("Number must not be lower than '" + NumberUtility.format(lowerBorder, true) + "'");
                return result;
            }
        }

        if (upperBorder != null)
        {
            if (!isDecimal && number.longValue() > upperBorder.longValue())
            {
                result.addError("Number must not be greater than '" + NumberUtility.format(upperBorder, true) + "'");
                return result;
            }
            else if (isDecimal && number.doubleValue() > upperBorder.doubleValue())
            {
                result.addError("Number must not be greater than '" + NumberUtility.format(upperBorder, true) + "'");
                return result;
            }
        }
        return result;
    }
}

/*
 * Checks that edited text, after trimming, parses as an int greater than zero, and records whether
 * the text differs from the initial input.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class PositiveIntegerValidator implements ITextValidator
{
    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";

        // The constructor flag records whether the input changed, and errors are added on top of
        // it. "0" or "-5" give "Not a positive number"; "", "abc" or "3000000000" (beyond int
        // range) throw and give "Not a number".
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
        try
        {
            final int maxLineLength = Integer.parseInt(newInput.trim());
            if (maxLineLength <= 0)
            {
                result.addError("Not a positive number");
            }
        }
        catch (final NumberFormatException e)
        {
            result.addError("Not a number");
        }
        return result;
    }
}

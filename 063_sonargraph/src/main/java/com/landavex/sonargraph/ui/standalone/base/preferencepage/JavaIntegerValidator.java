/*
 * Checks that a text field holds a decimal int after trimming: "42" passes, while "4.2" or
 * "2147483648", which exceeds Integer.MAX_VALUE, add "Not an integer".
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class JavaIntegerValidator implements ITextValidator
{
    public final static JavaIntegerValidator INSTANCE = new JavaIntegerValidator();

    private JavaIntegerValidator()
    {
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";
        // The result is constructed from whether the text differs from initialInput, independent
        // of whether it parses.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        try
        {
            Integer.parseInt(newInput.trim());
        }
        catch (final NumberFormatException e)
        {
            result.addError("Not an integer");
        }
        return result;
    }
}

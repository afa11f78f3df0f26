/*
 * Checks that a text field holds a value Float.parseFloat accepts after trimming, such as " 1.5 ",
 * "1e3" or "NaN", and adds the error "Not a float" otherwise.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class JavaFloatValidator implements ITextValidator
{
    public final static JavaFloatValidator INSTANCE = new JavaFloatValidator();

    private JavaFloatValidator()
    {
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";
        // The result is constructed from whether newInput differs from initialInput; the parse
        // below only decides whether an error is added.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        try
        {
            Float.parseFloat(newInput.trim());
        }
        catch (final NumberFormatException e)
        {
            result.addError("Not a float");
        }
        return result;
    }
}

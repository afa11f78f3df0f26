/*
 * Validates a proposed installation name. It records whether the name changed and flags names that
 * are blank or equal to the reserved word.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

final class InstallationNameValidator implements ITextValidator
{
    @Override
    public ValidationResult isValid(final String currentInput, final String newInput)
    {
        // The flag is true when the inputs differ per StringUtility.areEqual. Errors are still
        // added for an unchanged name.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        final String textInput = newInput != null ? newInput.trim() : null;
        if (textInput == null || textInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (textInput.equals("Installation"))
        {
            result.addError("'Installation' is a reserved word");
        }

        return result;
    }
}

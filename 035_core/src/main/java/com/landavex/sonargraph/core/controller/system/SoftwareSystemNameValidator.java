/*
 * Checks a proposed software system name, reporting whether it differs from the current name and
 * collecting errors for a blank or reserved name.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class SoftwareSystemNameValidator implements ITextValidator
{

    @Override
    public ValidationResult isValid(final String currentInput, String newInput)
    {
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        // Trimming comes after the change flag is computed, so the flag reflects the untrimmed
        // text.
        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            // The check is exact and case-sensitive after trimming: ' Installation ' is rejected,
            // 'installation' is accepted.
            if (newInput.equals("Installation"))
            {
                result.addError("'Installation' is a reserved word");
            }
        }

        return result;
    }

}

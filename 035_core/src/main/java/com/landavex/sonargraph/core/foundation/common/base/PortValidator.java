/*
 * Validates port text as a whole number from 1 to 65535, adding errors to a ValidationResult whose
 * flag is set when the current and new input differ.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class PortValidator implements ITextValidator
{
    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

        // Null or blank input is rejected here, so the parse below never sees null.
        if (newInput == null || newInput.trim().isEmpty())
        {
            result.addError("Port must not be empty");
        }
        else
        {
            try
            {
                final int portParsed = Integer.parseInt(newInput.trim());
                // Only values from 1 to 65535 pass. Input is trimmed first, so " 80 " is accepted.
                if (portParsed <= 0 || portParsed > 65535)
                {
                    result.addError("Invalid port");
                }
            }
            catch (NumberFormatException e)
            {
                // Text that is non-numeric or exceeds int range, such as "8o" or "99999999999",
                // gets the same error as an out-of-range number.
                result.addError("Invalid port");
            }
        }
        return result;
    }
}

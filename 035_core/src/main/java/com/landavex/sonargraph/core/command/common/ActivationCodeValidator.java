/*
 * Checks the activation code a user types, comparing it with the initial value and, when it is
 * non-blank after trimming, asking the license provider whether its format is accepted.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.license.controller.LicenseProvider;

final class ActivationCodeValidator implements ITextValidator
{
    private final LicenseProvider m_licenseProvider;

    ActivationCodeValidator(LicenseProvider licenseProvider)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'ActivationCodeValidator' must not be null";
        m_licenseProvider = licenseProvider;
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // The result starts flagged by whether the text changed, so unchanged input can be told
        // apart even when it is valid.
        ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
        // A null input yields the result with no errors added.
        if (newInput == null)
        {
            return result;
        }
        // Trimming first means "  " counts as empty and surrounding blanks are not checked against
        // the format.
        newInput = newInput.trim();

        if (newInput.isEmpty())
        {
            result.addError("Must not be empty.");
        }
        else
        {
            if (!m_licenseProvider.validateActivationCodeFormat(newInput))
            {
                result.addError("Wrong format, must be XXXX-XXXX-XXXX-XXXX.");
            }
        }
        return result;
    }
}

/*
 * Validates one license property's text field by asking the current license, obtained through
 * ILicenseAccess, for that property's validation error and adding its presentation name as an
 * error.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class LicensePropertyValidator implements ITextValidator
{
    public interface ILicenseAccess
    {
        /**
         * Returns null when no license is shown.
         */
        SonargraphLicense getSonargraphLicense();
    }

    private final ILicenseAccess m_licenseAccess;
    private final SonargraphLicense.Property m_property;

    LicensePropertyValidator(ILicenseAccess licenseAccess, SonargraphLicense.Property property)
    {
        assert licenseAccess != null : "Parameter 'licenseAccess' of method 'LicensePropertyValidator' must not be null";
        assert property != null : "Parameter 'property' of method 'LicensePropertyValidator' must not be null";
        m_licenseAccess = licenseAccess;
        m_property = property;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The flag passed in is true only when the two inputs differ as judged by
        // StringUtility.areEqual.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        final SonargraphLicense license = m_licenseAccess.getSonargraphLicense();

        // Without a license there is nothing to check, so the result carries no error.
        if (license == null)
        {
            return result;
        }

        // The license decides whether this property is invalid; at most one error is added.
        final OperationResult.IMessageCause cause = license.getValidationError(m_property);

        if (cause != null)
        {
            result.addError(cause.getPresentationName());
        }
        return result;
    }
}

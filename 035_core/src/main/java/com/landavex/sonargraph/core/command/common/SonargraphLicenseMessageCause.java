/*
 * Message causes reported while checking, reading and installing licenses, covering expiry
 * warnings, format errors, product and language mismatches, and one success case. Both names come
 * from the constant name through StringUtility, so renaming a constant changes what is shown.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

enum SonargraphLicenseMessageCause implements OperationResult.IMessageCause
{
    NO_LANGUAGES_LICENSED,

    LANGUAGE_NOT_AVAILABLE_IN_INSTALLATION,

    PRODUCT_NOT_SPECIFIED, PRODUCT_DOES_NOT_MATCH,

    LICENSE_EXPIRED, LICENSE_TICKET_EXPIRED, LICENSE_CONTRACT_WILL_EXPIRE_SOON,

    SUPPORT_WILL_EXPIRE_SOON, VERSION_NOT_LICENSED,

    INVALID_LOGIN,

    SUPPORT_EXPIRED, INVALID_DATE_FORMAT, INVALID_VERSION_FORMAT,

    FAILED_READING_LICENSE_FILE,

    INVALID_LANGUAGE_SIZE_FORMAT, UNKNOWN_PROPERTY, MISSING_MANDATORY_PROPERTY,

    FAILED_TO_INSTALL_LICENSE,

    INVALID_FORMAT_ACTIVATION_CODE,

    /**
     * Unlike the other constants this one marks success, yet it uses the same message-cause type.
     */
    LICENSE_SUCCESSFULLY_INSTALLED,

    SONARGRAPH_7_LICENSE_FILE_INCOMPATIBLE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}

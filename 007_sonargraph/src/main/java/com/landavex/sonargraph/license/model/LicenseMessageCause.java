/*
 * Lists the reasons a license operation can fail, such as a corrupted license, MAC address
 * problems, license server errors and expired or invalid tickets. Each constant serves as an
 * OperationResult message cause, so results can carry it.
 */
package com.landavex.sonargraph.license.model;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum LicenseMessageCause implements OperationResult.IMessageCause
{
    LICENSE_CORRUPTED_STRUCTURE_INCONSISTENT,
    LICENSE_CORRUPTED_NO_SIGNATURE,
    LICENSE_CORRUPTED_SIGNATURE_NOT_VALID,
    UNABLE_TO_DETECT_MAC_ADDRESSES,
    NO_MAC_ADDRESSES_FOUND,
    NO_MATCHING_MAC_ADDRESS,
    NO_SERVER_REPLY,
    INTERNAL_LICENSE_SERVER_ERROR,
    INTERNAL_LICENSE_CLIENT_ERROR,
    INVALID_ACTIVATION_CODE,
    UNABLE_TO_CONTACT_LICENSE_SERVER,
    SYSTEM_DATE_MANIPULATED,
    VERSION_NOT_LICENSED,
    INVALID_TICKET,
    LICENSE_EXPIRED,
    INVALID_LOGIN,
    INVALID_PRODUCT,
    NO_LICENSE_TICKETS_AVAILABLE,
    INVALID_REQUEST,
    UNAUTHORIZED_LICENSE_SERVER,
    INACTIVE_ACTIVATION_CODE,
    LICENSE_SERVER_REQUIRED,
    UNABLE_TO_PERFORM_REQUEST;

    @Override
    public String getStandardName()
    {
        // Both names are derived from name(), so renaming a constant also changes the text
        // reported for it.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}

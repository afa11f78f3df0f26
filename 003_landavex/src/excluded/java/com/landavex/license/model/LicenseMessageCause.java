/*
 * Enumerates the license failure causes that can be recorded in an OperationResult. Both reported
 * names are derived from the constant's own name through StringUtility, so renaming a constant
 * changes the names it reports.
 */
package com.landavex.license.model;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;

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
    LICENSE_EXPIRED,
    INVALID_LOGIN,
    INVALID_PRODUCT,
    NO_LICENSE_TICKETS_AVAILABLE,
    UNABLE_TO_PERFORM_REQUEST;

    /**
     * Recomputed from name() on every call, so no text is stored per constant.
     */
    @Override
    public String getStandardName ()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName ()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}

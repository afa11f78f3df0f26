/*
 * Causes that feedback operations attach to an OperationResult message. Both names are derived
 * from the constant name through StringUtility instead of being stored per constant.
 */
package com.landavex.sonargraph.userfeedback.model;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum FeedbackMessageCause implements OperationResult.IMessageCause
{
    UNABLE_TO_CONTACT_FEEDBACK_SERVER,
    INTERNAL_SERVER_ERROR,
    UNABLE_TO_PERFORM_REQUEST,
    NO_SERVER_REPLY,
    INTERNAL_FEEDBACK_CLIENT_ERROR;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        // No display text is stored, so renaming a constant changes what users see.
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}

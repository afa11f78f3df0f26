package com.landavex.sonargraph.foundation.utilities;

/**
 * Message causes that belong to no particular area. Both names are derived from the constant name.
 */
public enum GeneralMessageCause implements OperationResult.IMessageCause
{
    NOT_IMPLEMENTED;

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

/*
 * Causes for failures in reading product properties. Each constant builds its standard and
 * presentation names from its own constant name through StringUtility, so renaming a constant
 * changes both names.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

enum ProductPropertiesCause implements OperationResult.IMessageCause
{
    FAILED_TO_READ_PROPERTIES, MISSING_PROPERTY, UNRECOGNIZED_VERSION;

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

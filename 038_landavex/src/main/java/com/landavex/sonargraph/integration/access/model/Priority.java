/*
 * Four priority levels with standard and presentation names derived from the constant; unlike
 * several sibling enums, it has no reverse lookup by name.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum Priority
{
    HIGH,
    MEDIUM,
    LOW,
    NONE;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return Utility.convertConstantNameToPresentationName(name());
    }
}

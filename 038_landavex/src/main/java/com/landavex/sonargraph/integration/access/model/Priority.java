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

    public static Priority fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final Priority next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}

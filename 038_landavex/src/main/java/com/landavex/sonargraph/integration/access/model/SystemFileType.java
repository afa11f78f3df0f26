/*
 * File type tags with standard names built from their constants, so VIRTUAL_MODEL gives
 * VirtualModel, plus a reverse lookup.
 */
package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum SystemFileType
{
    ARCHITECTURE,
    QUALITY_GATE,
    VIRTUAL_MODEL,
    UNKNOWN;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    /**
     * Unmatched input returns null, not the UNKNOWN constant, so a caller that wants that fallback
     * must map null itself.
     */
    public static SystemFileType fromStandardName(final String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        for (final SystemFileType next : values())
        {
            if (next.getStandardName().equalsIgnoreCase(standardName))
            {
                return next;
            }
        }
        return null;
    }
}

package com.landavex.sonargraph.integration.access.model;

import com.landavex.sonargraph.integration.access.foundation.Utility;

public enum ResolutionType
{
    NONE,
    IGNORE,
    TODO,
    FIX,
    REFACTORING;

    public String getStandardName()
    {
        return Utility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return Utility.convertConstantNameToPresentationName(name());
    }
}

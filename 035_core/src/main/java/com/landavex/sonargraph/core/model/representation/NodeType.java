package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum NodeType implements IStandardEnumeration
{
    MAIN,
    ADDITIONAL,
    ORIGINAL;

    public static NodeType fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        return NodeType.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
    }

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

package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum FocusMode implements IStandardEnumeration
{
    NO_ADDITIONAL,
    IN,
    OUT,
    IN_AND_OUT;

    public static FocusMode fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        return FocusMode.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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

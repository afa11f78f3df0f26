package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SystemDiffPropertyName implements IStandardEnumeration
{
    ID,
    NAME,
    DESCRIPTION,
    PATH,
    SONARGRAPH_VERSION,
    ANALYZER_EXECUTION_LEVEL,
    CURRENT_VIRTUAL_MODEL;

    public static SystemDiffPropertyName fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        return SystemDiffPropertyName.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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

/*
 * Properties of a system that a diff compares, from id and name to the current virtual model, with
 * standard and presentation names derived from each constant name.
 */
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

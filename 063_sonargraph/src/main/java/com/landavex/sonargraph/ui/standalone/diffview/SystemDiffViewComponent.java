/*
 * Lists the areas a system diff view can show. Each constant derives its standard name and its
 * presentation name from its own constant name through StringUtility, so renaming a constant
 * changes both names.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SystemDiffViewComponent implements IStandardEnumeration
{
    CONFIGURATION,
    SYSTEM_INFO,
    METRICS,
    WORKSPACE,
    ISSUES,
    IGNORE,
    TASK,
    REFACTORING,
    CYCLES,
    DUPLICATES;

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

/*
 * Two choices for a fetched report, using it as a baseline or not. Each choice derives its
 * standard and presentation names from the constant name through StringUtility.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum BaselineAction implements IStandardEnumeration
{
    USE_AS_BASELINE,
    DO_NOTHING;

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

    /**
     * Searches the values linearly by standard name and returns null for an unknown or null name.
     */
    public static BaselineAction fromStandardName(String standardName)
    {
        for (BaselineAction next : BaselineAction.values())
        {
            if (next.getStandardName().equals(standardName))
            {
                return next;
            }
        }
        return null;
    }
}

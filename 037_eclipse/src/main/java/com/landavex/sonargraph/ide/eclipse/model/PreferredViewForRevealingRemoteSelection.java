/*
 * Lists the explorer views in which a selection made elsewhere can be revealed; both string forms
 * are derived from the constant name by StringUtility.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PreferredViewForRevealingRemoteSelection implements IStandardEnumeration
{
    PACKAGE_EXPLORER,
    PROJECT_EXPLORER;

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
     * Searches all constants linearly, comparing standard names, and returns null when none
     * matches, so callers must handle an unknown stored value.
     */
    public static PreferredViewForRevealingRemoteSelection fromStandardName(String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";

        for (final PreferredViewForRevealingRemoteSelection element : PreferredViewForRevealingRemoteSelection.values())
        {
            if (element.getStandardName().equals(standardName))
            {
                return element;
            }
        }
        return null;
    }
}

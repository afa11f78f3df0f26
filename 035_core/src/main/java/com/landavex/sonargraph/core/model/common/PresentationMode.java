/*
 * Four presentation modes that convert between their constant names and standard or presentation
 * names through StringUtility.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum PresentationMode implements IStandardEnumeration
{
    NONE,
    FLAT,
    HIERARCHICAL,
    MIXED;

    public static PresentationMode fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // valueOf throws IllegalArgumentException when the converted name matches no constant; the
        // empty-name check is an assertion only.
        return PresentationMode.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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

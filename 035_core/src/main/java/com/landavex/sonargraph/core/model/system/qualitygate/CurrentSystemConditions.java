/*
 * Container for quality gate conditions that apply to the current system. Its names come from its
 * own class name. The instance methods delegate to static helpers so callers can get the same
 * names without an instance.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class CurrentSystemConditions extends AbstractQualityGateElementContainer
{

    public CurrentSystemConditions(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return getShortNameString();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return getPresentationNameString(shortName);
    }

    public static String getShortNameString()
    {
        return CurrentSystemConditions.class.getSimpleName();
    }

    public static String getPresentationNameString(boolean shortName)
    {
        // The short form is the bare simple class name; the long form is the humanized version of
        // that name produced by StringUtility.
        if (shortName)
        {
            return getShortNameString();
        }
        return StringUtility.convertMixedCaseToHumanizedString(CurrentSystemConditions.class.getSimpleName());
    }
}

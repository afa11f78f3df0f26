/*
 * Container for conditions that compare the system against a baseline, presented under one fixed
 * name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class DiffAgainstBaselineConditions extends AbstractQualityGateElementContainer
{

    public DiffAgainstBaselineConditions(NamedElement parent)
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
        // The short and long presentation names are the same fixed text from getShortNameString;
        // the flag is ignored.
        return getShortName();
    }

    public static String getShortNameString()
    {
        return "Baseline Conditions";
    }
}

/*
 * Splits refactoring statuses into two groups by their applicability flag. Each constant stores
 * the flag, and contains() compares it with a status's isApplicable() result. getGroup() runs
 * contains() over every Status constant to build the matching set, and
 * getGroupPresentationString() turns that set into a heading followed by one line per status.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.EnumSet;

public enum StatusGroup implements IStandardEnumeration
{
    APPLICABLE(true), NOT_APPLICABLE(false);
    /**
     * Matched against StatusInfo.Status.isApplicable(); APPLICABLE holds true and NOT_APPLICABLE
     * holds false.
     */
    private boolean m_applicable;

    private StatusGroup(boolean applicable)
    {
        m_applicable = applicable;
    }

    /**
     * Builds a new set on each call, in the declaration order of Status, so callers may change it
     * freely.
     */
    public EnumSet<StatusInfo.Status> getGroup()
    {
        final EnumSet<StatusInfo.Status> result = EnumSet.noneOf(StatusInfo.Status.class);

        for (final StatusInfo.Status status : StatusInfo.Status.values())
        {
            if (contains(status))
            {
                result.add(status);
            }
        }
        return result;
    }

    public boolean contains(final StatusInfo.Status status)
    {
        if (status.isApplicable() == m_applicable)
        {
            return true;
        }
        return false;
    }

    public String getGroupPresentationString()
    {
        // For example, with statuses S1 and S2 in the group the result is the heading "Status
        // contained in '<presentation name>':" followed by one line for S1 and one for S2.
        final StringBuffer result = new StringBuffer("Status contained in '");

        result.append(getPresentationName()).append("':");

        for (final StatusInfo.Status status : getGroup())
        {
            result.append(StringUtility.LINE_SEPARATOR).append(status.getPresentationName());
        }

        return result.toString();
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

/*
 * Fixed leaf info for an element with no matching issues: the text "No Issues" and the value 0,
 * which matches the count IssueCollectorIntValueAccessor reports.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

final class NoIssueInfoProvider implements ILeafInfoProvider
{
    @Override
    public String getInformation()
    {
        return "No Issues";
    }

    @Override
    public int getValue()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return getInformation();
    }
}

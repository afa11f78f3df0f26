/*
 * Fixed leaf info for an element that has no issues: the text "No Issues" and the value 0.
 * toString returns the same text.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

final class NoIssuesInfoProvider implements ILeafInfoProvider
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

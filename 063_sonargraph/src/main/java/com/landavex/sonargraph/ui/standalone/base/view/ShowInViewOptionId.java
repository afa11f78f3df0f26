/*
 * Defines three extra show-in-view options whose standard and presentation names are both the
 * constant's name, e.g. GRAPH_MODE.
 */
package com.landavex.sonargraph.ui.standalone.base.view;

import com.landavex.sonargraph.ui.swt.common.IAdditionalShowInViewOption;

public enum ShowInViewOptionId implements IAdditionalShowInViewOption
{
    FOCUS_MODE,
    STRUCTURE_MODE,
    GRAPH_MODE;

    @Override
    public String getStandardName()
    {
        return name();
    }

    @Override
    public String getPresentationName()
    {
        return name();
    }
}

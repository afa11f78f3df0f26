/*
 * Names the three tables of the cycle break-up view and derives each constant's standard and
 * presentation names from its constant name through StringUtility.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The table of the cycle break-up view that has the focus.
 */
enum CycleBreakUpViewComponent implements IStandardEnumeration
{
    BREAK_UP_VIEWER,
    REMOVE_VIEWER,
    KEEP_VIEWER;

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

/*
 * The three dependency groups of the cycle break-up view, each reporting endpoints as its
 * information type.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.element.IElementGroup;

enum CycleBreakUpViewDependencies implements IElementGroup
{
    BREAK_UP_DEPENDENCIES, REMOVE_DEPENDENCIES, KEEP_DEPENDENCIES;

    @Override
    public InformationType informationType()
    {
        return InformationType.ENDPOINTS;
    }
}

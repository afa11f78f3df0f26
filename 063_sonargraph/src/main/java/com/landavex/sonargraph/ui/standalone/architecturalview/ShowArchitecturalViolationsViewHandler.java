package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

/**
 * A show-view handler for the architectural violations view, available only with the architecture
 * feature.
 */
public final class ShowArchitecturalViolationsViewHandler extends ShowArchitecturalViewHandler
{
    @Override
    protected IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_VIOLATIONS_VIEW;
    }
}

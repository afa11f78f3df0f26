/*
 * A show-view handler for the architectural refactorings view, available only with the
 * architecture feature.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ShowArchitecturalRefactoringsViewHandler extends ShowArchitecturalViewHandler
{
    @Override
    protected IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_REFACTORINGS_VIEW;
    }
}

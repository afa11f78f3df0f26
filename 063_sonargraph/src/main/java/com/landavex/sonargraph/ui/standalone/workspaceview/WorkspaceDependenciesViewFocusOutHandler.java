/*
 * Selects FocusMode.OUT for the inherited focus handler behavior and, unlike the IN and
 * NO_ADDITIONAL handlers here, returns true from addSeparatorAfter.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class WorkspaceDependenciesViewFocusOutHandler extends WorkspaceDependenciesViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.OUT;
    }

    @Override
    protected boolean addSeparatorAfter()
    {
        return true;
    }
}

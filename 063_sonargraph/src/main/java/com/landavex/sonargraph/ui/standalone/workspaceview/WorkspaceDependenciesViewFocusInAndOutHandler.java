/*
 * Focuses the workspace dependencies graph using both incoming and outgoing dependencies.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class WorkspaceDependenciesViewFocusInAndOutHandler extends WorkspaceDependenciesViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN_AND_OUT;
    }
}

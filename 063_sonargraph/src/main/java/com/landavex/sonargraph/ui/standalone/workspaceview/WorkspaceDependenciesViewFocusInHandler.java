/*
 * Selects FocusMode.IN as the mode for the inherited dependencies-view focus handler behavior.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.representation.FocusMode;

public final class WorkspaceDependenciesViewFocusInHandler extends WorkspaceDependenciesViewFocusHandler
{
    @Override
    protected FocusMode getFocusMode()
    {
        return FocusMode.IN;
    }
}

/*
 * Focus-properties dialog for the exploration view. It only binds the shared focus-properties
 * dialog to the EXPLORATION_VIEW_FOCUS id, which supplies both its title and the id returned by
 * getDialogId.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.widgets.Shell;

final class FocusDialog extends FocusPropertiesDialog
{
    FocusDialog(final Shell shell, final ExplorationViewFocusProperties properties)
    {
        super(shell, CoreDialogId.EXPLORATION_VIEW_FOCUS.getPresentationName(), properties);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.EXPLORATION_VIEW_FOCUS;
    }
}

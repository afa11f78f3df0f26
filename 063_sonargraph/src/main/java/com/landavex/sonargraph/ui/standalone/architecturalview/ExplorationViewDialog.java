/*
 * Base for architectural-view dialogs: a StandardDialog whose grid layout always comes from
 * LayoutCreator with getNumberOfColumns columns, one by default. Subclasses may override the
 * column count but not how the layout is built.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

abstract class ExplorationViewDialog extends StandardDialog implements IArchitecturalViewDialog
{
    protected ExplorationViewDialog(final Shell shell, final String title)
    {
        super(shell, title);
    }

    @Override
    protected final GridLayout createGridLayout()
    {
        return LayoutCreator.createDialogGridLayout(getNumberOfColumns());
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }
}

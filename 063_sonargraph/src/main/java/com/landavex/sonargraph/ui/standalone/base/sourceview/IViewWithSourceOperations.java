package com.landavex.sonargraph.ui.standalone.base.sourceview;

import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

public interface IViewWithSourceOperations extends IWorkbenchView
{
    /**
     * Applies the given block operation, such as DELETE_LINE or FORMAT_LINES, to the view.
     */
    void handleOperation(EditableSourceViewWidget.Operation operation);

    /**
     * @return true, if the source view can be edited by the 'line operation' commands.
     */
    boolean canExecuteOperation();
}

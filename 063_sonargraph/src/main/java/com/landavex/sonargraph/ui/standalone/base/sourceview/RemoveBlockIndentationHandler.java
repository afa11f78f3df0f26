/*
 * Source operation handler that asks the active view to remove indentation.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class RemoveBlockIndentationHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.REMOVE_INDENTATION;
    }
}

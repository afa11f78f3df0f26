/*
 * Supplies DELETE_LINE as the block operation for the inherited SourceOperationHandler behaviour.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class DeleteLinesBlockHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.DELETE_LINE;
    }
}

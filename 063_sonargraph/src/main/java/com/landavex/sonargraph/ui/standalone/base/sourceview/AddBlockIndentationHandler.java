/*
 * Supplies ADD_INDENTATION as the block operation for the inherited SourceOperationHandler
 * behaviour.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class AddBlockIndentationHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.ADD_INDENTATION;
    }
}

/*
 * Reports MOVE_LINES_DOWN as the block operation this SourceOperationHandler hands to
 * EditableSourceViewWidget.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class MoveLinesBlockDownHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.MOVE_LINES_DOWN;
    }
}

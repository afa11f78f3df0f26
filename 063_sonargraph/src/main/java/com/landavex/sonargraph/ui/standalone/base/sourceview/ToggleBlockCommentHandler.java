/*
 * Source operation handler that asks the active view to toggle a block comment.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class ToggleBlockCommentHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.TOGGLE_BLOCK_COMMENT;
    }
}

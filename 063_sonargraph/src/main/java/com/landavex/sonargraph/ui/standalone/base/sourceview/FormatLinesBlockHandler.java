/*
 * Supplies FORMAT_LINES as the block operation for the inherited SourceOperationHandler behaviour.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class FormatLinesBlockHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.FORMAT_LINES;
    }
}

/*
 * Source operation handler that asks the active view to replicate lines.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

public final class ReplicateLinesBlockHandler extends SourceOperationHandler
{
    @Override
    protected EditableSourceViewWidget.Operation getBlockOperation()
    {
        return EditableSourceViewWidget.Operation.REPLICATE_LINES;
    }
}

package com.landavex.sonargraph.ui.swt.graphview;

/**
 * Anchor at the target end of a dependency line: its owner is the target node figure.
 */
final class GraphViewTargetNodeConnectionFigureAnchor extends GraphViewNodeConnectionFigureAnchor
{
    GraphViewTargetNodeConnectionFigureAnchor(GraphViewNodeFigure owner, GraphViewNodeFigure other)
    {
        super(owner, other);
    }
}

package com.landavex.sonargraph.ui.swt.graphview;

/**
 * Anchor at the source end of a dependency line: its owner is the source node figure.
 */
final class GraphViewSourceNodeConnectionFigureAnchor extends GraphViewNodeConnectionFigureAnchor
{
    GraphViewSourceNodeConnectionFigureAnchor(GraphViewNodeFigure owner, GraphViewNodeFigure other)
    {
        super(owner, other);
    }
}

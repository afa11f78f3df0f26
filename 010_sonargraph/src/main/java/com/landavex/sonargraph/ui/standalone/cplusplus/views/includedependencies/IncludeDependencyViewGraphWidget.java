/*
 * Graph widget for the include dependency view that attaches each arc to the right center of its
 * source node and to the left center of its target node, matching the horizontal tree layout that
 * the view passes in.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.includedependencies;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.LeftCenterAnchor;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.RightCenterAnchor;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.graph.GraphNodeFigure;
import com.landavex.sonargraph.ui.swt.graph.GraphWidget;

import org.eclipse.swt.widgets.Composite;

final class IncludeDependencyViewGraphWidget extends GraphWidget
{
    IncludeDependencyViewGraphWidget(Composite parent, SelectionProviderAdapter selectionProviderAdapter, DrawableViewLayout layout,
            AutozoomMode autozoomMode)
    {
        super(parent, selectionProviderAdapter, layout, autozoomMode);
    }

    @Override
    protected AbstractConnectionAnchor getFromAnchor(GraphNodeFigure from)
    {
        assert from != null : "Parameter 'from' of method 'getFromAnchor' must not be null";
        // Outgoing arcs start at the middle of the source figure's right edge.
        return new RightCenterAnchor(from);
    }

    @Override
    protected AbstractConnectionAnchor getToAnchor(GraphNodeFigure to)
    {
        assert to != null : "Parameter 'to' of method 'getToAnchor' must not be null";
        // Incoming arcs end at the middle of the target figure's left edge, so each arc runs from
        // one node's right side to the next node's left side.
        return new LeftCenterAnchor(to);
    }
}

/*
 * Graph widget for the component construction view that only changes where connection lines attach
 * to node figures. Each edge starts at the right-center point of its source figure and ends at the
 * left-center point of its target figure, so lines leave a node on its right side and enter the
 * next node on its left side, matching the two-column layout.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.componentconstruction;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.LeftCenterAnchor;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.RightCenterAnchor;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.graph.GraphNodeFigure;
import com.landavex.sonargraph.ui.swt.graph.GraphWidget;

import org.eclipse.swt.widgets.Composite;

final class ComponentConstructionGraphWidget extends GraphWidget
{

    ComponentConstructionGraphWidget(Composite parent, SelectionProviderAdapter selectionProviderAdapter,
            DrawableViewLayout layout, AutozoomMode autozoomMode)
    {
        super(parent, selectionProviderAdapter, layout, autozoomMode);
    }

    /**
     * A new anchor is created on each call, bound to the given figure.
     */
    @Override
    protected AbstractConnectionAnchor getFromAnchor(GraphNodeFigure from)
    {
        return new RightCenterAnchor(from);
    }

    @Override
    protected AbstractConnectionAnchor getToAnchor(GraphNodeFigure to)
    {
        return new LeftCenterAnchor(to);
    }

}

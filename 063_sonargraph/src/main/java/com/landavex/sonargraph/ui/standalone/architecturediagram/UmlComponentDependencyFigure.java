/*
 * Draws one dependency between UML component anchors as a polyline, LIGHT_GREY with an arrowhead
 * at the target for USES and VERY_VERY_LIGHT_GREY for other types. The constructor connects it to
 * provider, both anchors and router, then sets visibility from the dependency's hidden flag;
 * performUpdate later keeps visibility in step and reports whether it changed. Bounds are
 * recomputed from the point list whenever setPoints is called, and hit testing accepts points on
 * the polyline or on any child such as the arrowhead.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.ArrowLocator;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.graph.GeometryUtility;

import org.eclipse.swt.graphics.Color;

final class UmlComponentDependencyFigure extends DrawConnectionFigure<UmlComponent.UmlComponentDependency>
{
    UmlComponentDependencyFigure(UmlComponent.UmlComponentDependency dependency,
            DrawConnectionFigure.IConnectionFigureProvider<UmlComponent.UmlComponentDependency> provider,
            UmlComponentDependencyFigureAnchor source, UmlComponentDependencyFigureAnchor target, ConnectionRouter router)
    {
        super(dependency);

        assert dependency != null : "Parameter 'dependency' of method 'UmlComponentDependencyFigure' must not be null";
        assert provider != null : "Parameter 'provider' of method 'UmlComponentDependencyFigure' must not be null";
        assert source != null : "Parameter 'source' of method 'UmlComponentDependencyFigure' must not be null";
        assert target != null : "Parameter 'target' of method 'UmlComponentDependencyFigure' must not be null";

        initialize(provider, source, target, router);

        if (dependency.getType() == UmlComponent.DependencyType.USES)
        {
            // Only USES dependencies get an arrow; the ArrowLocator keeps the decoration at the
            // target end, and as a child it also counts in containsPoint.
            add(new PolylineDecoration(), new ArrowLocator(this, ArrowLocator.TARGET));
        }

        setVisible(!dependency.isHidden());

        updateBounds();
    }

    // Bounds enclose the routed points plus a small margin
    private void updateBounds()
    {
        // A margin of 3 on each side: the points' bounding box moves 3 left and up and grows by 6
        // in width and height, so thin horizontal or vertical lines still get a hit and repaint
        // area.
        final Rectangle rect = new Rectangle(getPoints().getBounds());
        rect.expand(3, 3);
        bounds = rect;
    }

    @Override
    public UmlComponentDependencyFigureAnchor getSourceAnchor()
    {
        return (UmlComponentDependencyFigureAnchor) super.getSourceAnchor();
    }

    @Override
    public UmlComponentDependencyFigureAnchor getTargetAnchor()
    {
        return (UmlComponentDependencyFigureAnchor) super.getTargetAnchor();
    }

    @Override
    public void setPoints(PointList pointList)
    {
        assert pointList != null : "Parameter 'pointList' of method 'setPoints' must not be null";
        // The router must edit the list returned by getPoints in place and pass that same
        // instance; the argument is not stored, only bounds are refreshed, "points" listeners told
        // and the figure repainted.
        assert pointList == getPoints() : "Different instances";

        updateBounds();
        firePropertyChange("points", null, pointList); //$NON-NLS-1$
        repaint();
    }

    private boolean childrenContainsPoint(int x, int y)
    {
        for (int i = 0; i < getChildren().size(); i++)
        {
            final IFigure nextChild = (IFigure) getChildren().get(i);
            if (nextChild.containsPoint(x, y))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        // A point hits the figure when the polyline test with argument 2 passes or any child
        // contains it; only when both fail is it outside.
        if (!GeometryUtility.polylineContainsPoint(getPoints(), x, y, 2) && !childrenContainsPoint(x, y))
        {
            return false;
        }
        return true;
    }

    @Override
    protected void performPaintFigure(Graphics graphics, UmlComponent.UmlComponentDependency dependency)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'performPaintFigure' must not be null";

        // The foreground color is restored after drawing so the shared Graphics keeps its prior
        // state.
        final Color initialFgColor = graphics.getForegroundColor();

        if (dependency.getType() == UmlComponent.DependencyType.USES)
        {
            graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY));
        }
        else
        {
            graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_VERY_LIGHT_GREY));
        }

        graphics.drawPolyline(getPoints());

        graphics.setForegroundColor(initialFgColor);
    }

    @Override
    protected boolean performUpdate(UmlComponent.UmlComponentDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'performUpdate' must not be null";

        // Returns true only when visibility flips, for example a dependency becoming hidden while
        // shown hides the figure and reports a change.
        final boolean visible = !dependency.isHidden();
        if (isVisible() != visible)
        {
            setVisible(visible);
            return true;
        }
        return false;
    }
}

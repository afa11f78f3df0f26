/*
 * Draw2D node figure for a graph view node, laid out as a grid of an expand/collapse toggle and an
 * image-and-label figure, both forwarding mouse events to this figure. performUpdate refreshes
 * image and short name from the node. performPaintFigure draws the box: selection colour or local
 * background, a border two pixels wide when selected, and a rule under the title row once child
 * figures are registered. Registration through addChildNodeFigure only records a figure in a list;
 * nothing here adds it as a Draw2D child.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawExpandCollapseFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawImageAndLabelFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Box with the expand/collapse toggle, image and short name of a graph view node. An expanded node
 * is drawn as a container whose title row holds toggle and name; the figures of its children are
 * separate canvas figures that the layout places inside the container.
 */
public final class GraphViewNodeFigure extends DrawNodeFigure<GraphViewNode>
{
    /**
     * Filled only through addChildNodeFigure; nothing here removes entries, and
     * getChildNodeFigures exposes it read-only.
     */
    private final List<GraphViewNodeFigure> m_childNodeFigures = new ArrayList<>();
    /**
     * Assigned in performInitialize rather than the constructor; performUpdate and
     * performPaintFigure dereference m_imageAndLabelFigure, so that method must have run first.
     */
    private DrawExpandCollapseFigure m_expandCollapseFigure;
    private DrawImageAndLabelFigure m_imageAndLabelFigure;

    GraphViewNodeFigure(final GraphViewNode node, final INodeFigureProvider<GraphViewNode> provider)
    {
        super(node);
        initialize(provider);
    }

    private static Image getImage(final GraphViewNode node)
    {
        return UiResourceManager.getInstance().getImage(node);
    }

    @Override
    protected void performInitialize(final GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performInitialize' must not be null";

        setLayoutManager(DrawUtilities.createGridLayout(2, 2, 0, 2, 0, false));

        // The toggle's state is taken from the node only here; performUpdate does not refresh it.
        m_expandCollapseFigure = new DrawExpandCollapseFigure(node.isExpandable(), node.isExpanded(), DrawUtilities.CONTENT_STEPS_NO_CONTENT);
        add(m_expandCollapseFigure, new GridData(SWT.LEFT, SWT.TOP, false, false));
        // This figure is registered as the mouse listener, so clicks on the toggle or the label
        // are handled by the node figure.
        m_expandCollapseFigure.addMouseListener(this);

        m_imageAndLabelFigure = new DrawImageAndLabelFigure(getImage(node), node.getShortName());
        m_imageAndLabelFigure.setForegroundColor(UiResourceManager.getInstance().getGraphNodeTextColor());
        add(m_imageAndLabelFigure, new GridData(SWT.LEFT, SWT.TOP, true, false));
        m_imageAndLabelFigure.addMouseListener(this);
    }

    List<GraphViewNodeFigure> getChildNodeFigures()
    {
        return Collections.unmodifiableList(m_childNodeFigures);
    }

    void addChildNodeFigure(final GraphViewNodeFigure childNodeFigure)
    {
        assert childNodeFigure != null : "Parameter 'childNodeFigure' of method 'addChildNodeFigure' must not be null";
        assert childNodeFigure != this : "A node figure cannot contain itself";
        // Only self-containment is checked; adding the same figure twice keeps both entries.
        m_childNodeFigures.add(childNodeFigure);
    }

    @Override
    protected boolean performUpdate(final GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performUpdate' must not be null";
        // Selection is painted from the node's flag, so a repaint is always needed.
        m_imageAndLabelFigure.update(getImage(node), node.getShortName());
        return true;
    }

    @Override
    protected void performPaintFigure(final Graphics graphics, final GraphViewNode node)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";
        assert node != null : "Parameter 'node' of method 'performPaintFigure' must not be null";

        final Rectangle rect = getBounds().getCopy();
        // Shrunk by one pixel so the drawn border stays inside the figure's bounds.
        rect.resize(-1, -1);

        final Color background = node.isSelected() ? UiResourceManager.getInstance().getSelectionColor() : getLocalBackgroundColor();
        // A null local background leaves an unselected box unfilled, showing whatever lies
        // beneath.
        if (background != null)
        {
            graphics.setBackgroundColor(background);
            graphics.fillRectangle(rect);
        }

        graphics.setForegroundColor(UiResourceManager.getInstance().getColor(UiResourceManager.BLACK));
        graphics.setLineWidth(node.isSelected() ? 2 : 1);
        graphics.drawRectangle(rect);

        // The title rule is placed at the bottom edge of the label figure. The line width is reset
        // to 1 because it is still 2 from the border of a selected node.
        if (!m_childNodeFigures.isEmpty())
        {
            final int titleBottom = m_imageAndLabelFigure.getBounds().bottom();
            graphics.setLineWidth(1);
            graphics.drawLine(rect.x, titleBottom, rect.right(), titleBottom);
        }
    }
}

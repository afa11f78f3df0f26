/*
 * Builds the draw2d figure for one UML component as a three-column grid. The first row holds the
 * header between two empty placeholders. The second row holds the interface column, the body and
 * the connector column. performUpdate refreshes anchor and dependency figures, recomputes the
 * background from selection and highlight state, and calls performUpdate on each nested
 * UmlComponentFigure it finds. The frame is painted around header and body only, and containsPoint
 * hit-tests those plus the anchor figures. Lookup methods find anchor, connector and interface
 * figures by the identity of their model anchor, while grid layout and position stay null until
 * setGridPosition is called.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentConnector;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentInterface;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawContainerFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

final class UmlComponentFigure extends DrawNodeFigure<UmlComponent>
{
    /**
     * Middle cell of the first row. Its preferred height also sizes an empty interface or
     * connector column, and its preferred size is passed to the body.
     */
    private UmlComponentHeaderFigure m_header;
    /**
     * Left cell of the second row, holding one UmlComponentInterfaceFigure per interface child of
     * the node.
     */
    private DrawContainerFigure m_interfaces;
    private UmlComponentBodyFigure m_body;
    /**
     * Right cell of the second row, holding one UmlComponentConnectorFigure per connector child;
     * getAnchorFigure searches it before m_interfaces.
     */
    private DrawContainerFigure m_connectors;

    /**
     * Both grid fields stay null until a grid layout calls setGridPosition. getDebugInfo copes
     * with a null position, but the getters assert against it.
     */
    private IUmlComponentFigureGridLayout m_gridLayout;
    private GridPosition m_gridPosition;

    /**
     * Fill color behind header and body; null means no fill. Only performUpdate changes it.
     */
    private Color m_backgroundColor;

    UmlComponentFigure(UmlComponent umlComponent, INodeFigureProvider<UmlComponent> provider)
    {
        super(umlComponent);
        initialize(provider);
    }

    @Override
    protected void performInitialize(UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'performInitialize' must not be null";

        // Children fill the three-column grid in add order, so the add calls below must stay in
        // this sequence: placeholder, header, placeholder, then interfaces, body, connectors.
        setLayoutManager(DrawUtilities.createGridLayout(3));

        // The placeholders keep the header in the middle column above the body and forward clicks
        // to this figure.
        final DrawContainerFigure placeHolder1 = new DrawContainerFigure();
        this.add(placeHolder1, new GridData(SWT.FILL, SWT.FILL, false, false));
        placeHolder1.addMouseListener(this);

        m_header = new UmlComponentHeaderFigure(umlComponent, this, this);
        this.add(m_header, new GridData(SWT.FILL, SWT.FILL, false, false));

        final DrawContainerFigure placeHolder2 = new DrawContainerFigure();
        this.add(placeHolder2, new GridData(SWT.FILL, SWT.FILL, false, false));
        placeHolder2.addMouseListener(this);

        final List<UmlComponentInterface> interfaces = umlComponent.getChildren(UmlComponentInterface.class);
        m_interfaces = new DrawContainerFigure();
        m_interfaces.setLayoutManager(DrawUtilities.createGridLayout(1, 0, 8, 0, 8, true));
        this.add(m_interfaces, new GridData(SWT.FILL, SWT.FILL, false, false));

        if (!interfaces.isEmpty())
        {
            for (UmlComponentInterface nextInterface : interfaces)
            {
                final UmlComponentInterfaceFigure nextUmlInterfaceFigure = new UmlComponentInterfaceFigure(nextInterface);
                m_interfaces.add(nextUmlInterfaceFigure, new GridData(SWT.FILL, SWT.CENTER, true, true));
                nextUmlInterfaceFigure.addMouseListener(this);
            }
        }
        else
        {
            // Without interfaces the column still reserves a width of 30 and the header's height,
            // so the body keeps its place in the middle column.
            m_interfaces.setMinimumSize(new Dimension(30, m_header.getPreferredSize().height));
            m_interfaces.setPreferredSize(new Dimension(30, m_header.getPreferredSize().height));
        }

        // The body is sized from the header's preferred size, so m_header must be created before
        // it.
        m_body = new UmlComponentBodyFigure(m_header.getPreferredSize());
        // Only the body grabs extra space in both directions; the side columns and the header row
        // keep their preferred sizes.
        this.add(m_body, new GridData(SWT.FILL, SWT.FILL, true, true));

        final List<UmlComponentConnector> connectors = umlComponent.getChildren(UmlComponentConnector.class);
        m_connectors = new DrawContainerFigure();
        m_connectors.setLayoutManager(DrawUtilities.createGridLayout(1, 0, 8, 0, 8, true));
        this.add(m_connectors, new GridData(SWT.FILL, SWT.FILL, false, false));

        if (!connectors.isEmpty())
        {
            for (UmlComponentConnector nextConnector : connectors)
            {
                final UmlComponentConnectorFigure nextUmlConnectorFigure = new UmlComponentConnectorFigure(nextConnector);
                m_connectors.add(nextUmlConnectorFigure, new GridData(SWT.FILL, SWT.CENTER, true, true));
                nextUmlConnectorFigure.addMouseListener(this);
            }
        }
        else
        {
            // Same reservation as for an empty interface column, keeping the body's right edge in
            // place.
            m_connectors.setMinimumSize(new Dimension(30, m_header.getPreferredSize().height));
            m_connectors.setPreferredSize(new Dimension(30, m_header.getPreferredSize().height));
        }
    }

    /**
     * Updates the anchor and dependency figures, the background color and the nested component figures.
     */
    @Override
    protected boolean performUpdate(UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'performUpdate' must not be null";

        // Becomes true if any anchor or dependency figure, the background or a nested component
        // changed.
        boolean updated = false;

        for (UmlComponentAnchorFigure next : DrawUtilities.findChildFigures(UmlComponentAnchorFigure.class, this))
        {
            // update() is called into a local before the OR, so every figure is updated even after
            // updated is true; writing "updated || next.update()" would skip the rest by
            // short-circuit.
            boolean nextUpdated = next.update();
            updated = updated || nextUpdated;
        }

        for (UmlComponentDependencyFigure next : DrawUtilities.findChildFigures(UmlComponentDependencyFigure.class, this))
        {
            boolean nextUpdated = next.update();
            updated = updated || nextUpdated;
        }

        // Selection wins over highlight. With neither, the color stays null and the fill is
        // dropped.
        Color newColor = null;
        if (umlComponent.isSelected())
        {
            newColor = UiResourceManager.getInstance().getSelectionColor();
        }
        else if (umlComponent.isHighlighted())
        {
            newColor = UiResourceManager.getInstance().getHighlightColor();
        }

        // Compared by reference: switching between null and a color, or between two different
        // Color instances, counts as a change and triggers revalidate and repaint.
        if (newColor != m_backgroundColor)
        {
            m_backgroundColor = newColor;

            this.revalidate();
            this.repaint();

            updated = true;
        }

        for (UmlComponentFigure nextChildComponentFigure : DrawUtilities.findChildFigures(UmlComponentFigure.class, this))
        {
            // Nested component figures are updated with their own node, and their result also
            // counts toward this figure's return value.
            final boolean nextUpdated = nextChildComponentFigure.performUpdate(nextChildComponentFigure.getNode());
            updated = updated || nextUpdated;
        }

        return updated;
    }

    @Override
    protected void performPaintFigure(Graphics graphics, UmlComponent node)
    {
        assert graphics != null : "Parameter 'graphics' of method 'performPaintFigure' must not be null";

        // The rectangle starts with zero size at the header's location and grows to cover header
        // and body; the side columns and placeholders stay outside the frame. Example: header at
        // (10,10) size 100x20 and body at (10,30) size 100x50 give (10,10) 100x70, which the
        // resize turns into 100x69 so the bottom edge lands on the body's last pixel row.
        final Rectangle rect = new Rectangle();
        rect.setLocation(m_header.getLocation());
        rect.union(m_header.getBounds());
        rect.union(m_body.getBounds());
        rect.resize(0, -1);

        graphics.setLineWidth(1);
        if (m_backgroundColor != null)
        {
            graphics.setBackgroundColor(m_backgroundColor);
            graphics.fillRectangle(rect);
        }

        graphics.drawRectangle(rect);
        // The separator between header and body is drawn one pixel above the header's bottom edge,
        // on the header's last pixel row.
        graphics.drawLine(m_header.getBounds().getBottomLeft().getTranslated(0, -1), m_header.getBounds().getBottomRight().getTranslated(0, -1));
    }

    UmlComponentHeaderFigure getHeader()
    {
        assert m_header != null : "'m_header' of method 'getHeader' must not be null";
        return m_header;
    }

    UmlComponentBodyFigure getBody()
    {
        assert m_body != null : "'m_body' of method 'getBody' must not be null";
        return m_body;
    }

    @Override
    public boolean containsPoint(int x, int y)
    {
        // Only header, body and anchor figures count as inside; points in the placeholders or in
        // empty parts of the side columns fall outside the figure.
        if (getHeader().containsPoint(x, y) || getBody().containsPoint(x, y))
        {
            return true;
        }

        for (UmlComponentAnchorFigure next : DrawUtilities.findChildFigures(UmlComponentAnchorFigure.class, this))
        {
            if (next.containsPoint(x, y))
            {
                return true;
            }
        }

        return false;
    }

    UmlComponentAnchorFigure getAnchorFigure(UmlComponentAnchor<? extends ArchitectureElement> anchor)
    {
        assert anchor != null : "Parameter 'anchor' of method 'getAnchorFigure' must not be null";

        // Connectors are searched first, then interfaces, matching by identity of the model
        // anchor. A column only answers if it holds exactly one match.
        List<UmlComponentAnchorFigure> found = DrawUtilities.findChildFigures(UmlComponentAnchorFigure.class, m_connectors, f -> {
            if (((UmlComponentAnchorFigure) f).getUmlComponentAnchor() == anchor)
            {
                return true;
            }
            return false;
        });

        if (found.size() == 1)
        {
            return found.get(0);
        }

        found = DrawUtilities.findChildFigures(UmlComponentAnchorFigure.class, m_interfaces, f -> {
            if (((UmlComponentAnchorFigure) f).getUmlComponentAnchor() == anchor)
            {
                return true;
            }
            return false;
        });

        if (found.size() == 1)
        {
            return found.get(0);
        }

        // With assertions disabled, an unknown anchor, or one matched twice within a column,
        // yields null.
        assert false : "Anchor not found: " + anchor;
        return null;
    }

    UmlComponentConnectorFigure getConnectorFigure(UmlComponentConnector sourceConnector)
    {
        assert sourceConnector != null : "Parameter 'sourceConnector' of method 'getConnectorFigure' must not be null";

        // Searches only the connector column, matching by identity of the model connector.
        final List<UmlComponentConnectorFigure> found = DrawUtilities.findChildFigures(UmlComponentConnectorFigure.class, m_connectors, f -> {
            if (((UmlComponentConnectorFigure) f).getUmlComponentAnchor() == sourceConnector)
            {
                return true;
            }
            return false;
        });
        // With assertions disabled and no match, get(0) throws IndexOutOfBoundsException; with
        // several matches the first one is returned.
        assert found.size() == 1 : "Exactly 1 match expected: " + found;

        return found.get(0);
    }

    UmlComponentInterfaceFigure getInterfaceFigure(UmlComponentInterface targetInterface)
    {
        assert targetInterface != null : "Parameter 'targetInterface' of method 'getInterfaceFigure' must not be null";

        // Same contract as getConnectorFigure, restricted to the interface column.
        final List<UmlComponentInterfaceFigure> found = DrawUtilities.findChildFigures(UmlComponentInterfaceFigure.class, m_interfaces, f -> {
            if (((UmlComponentInterfaceFigure) f).getUmlComponentAnchor() == targetInterface)
            {
                return true;
            }
            return false;
        });
        assert found.size() == 1 : "Exactly 1 match expected: " + found;

        return found.get(0);
    }

    /**
     * Called by the UmlComponentFigureGridLayout constructor once rows and columns are assigned.
     */
    void setGridPosition(IUmlComponentFigureGridLayout gridLayout, GridPosition gridPosition)
    {
        assert gridLayout != null : "Parameter 'gridLayout' of method 'setGridPosition' must not be null";
        assert gridPosition != null : "Parameter 'gridPosition' of method 'setGridPosition' must not be null";

        m_gridLayout = gridLayout;
        m_gridPosition = gridPosition;
    }

    IUmlComponentFigureGridLayout getGridLayout()
    {
        assert m_gridLayout != null : "'m_gridLayout' of method 'getGridLayout' must not be null";
        return m_gridLayout;
    }

    GridPosition getGridPosition()
    {
        assert m_gridPosition != null : "'m_gridPosition' of method 'getGridPosition' must not be null";
        return m_gridPosition;
    }

    @Override
    public String getDebugInfo()
    {
        // Joins the node's debug info, the grid position (or "No grid position" when none was set
        // yet) and the inherited debug info, one per line.
        final StringBuilder builder = new StringBuilder(getNode().getDebugInfo());
        builder.append("\n");
        builder.append(m_gridPosition == null ? "No grid position" : m_gridPosition);
        builder.append("\n");
        builder.append(super.getDebugInfo());
        return builder.toString();
    }
}

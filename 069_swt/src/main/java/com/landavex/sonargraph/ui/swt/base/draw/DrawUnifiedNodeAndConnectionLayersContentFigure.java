/*
 * Builds a content figure from five stacked layers, added in a fixed order so that each later
 * layer paints above the earlier ones, with the attic on top. Nodes and connections share one
 * layer, and connections are inserted at index 0 so they paint before every node and therefore sit
 * behind it. The layout manager goes only on that shared layer. The same layer is the one handed
 * out for layout and the only one scanned when node and connection figures are collected. The
 * emptiness check and the clearing cover all five layers.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutManager;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the contentFigure where nodes and connections are added to the same
 * layer which allows a draw order in which connections are behind all nodes.
 */
final class DrawUnifiedNodeAndConnectionLayersContentFigure<N, C> extends DrawScalableContentFigure<N, C>
{
    private final Layer m_basementLayer;
    private final Layer m_firstFloorLayer;
    private final Layer m_secondFloorLayer;
    private final Layer m_nodesAndConnectionsLayer;
    private final Layer m_atticLayer;

    /**
     * Draw2d paints children in list order, so the order of these adds fixes the stacking:
     * basement lowest, then first floor, second floor, nodes and connections, and the attic
     * highest.
     */
    DrawUnifiedNodeAndConnectionLayersContentFigure()
    {
        m_basementLayer = new Layer();
        super.add(m_basementLayer);

        m_firstFloorLayer = new Layer();
        super.add(m_firstFloorLayer);

        m_secondFloorLayer = new Layer();
        super.add(m_secondFloorLayer);

        m_nodesAndConnectionsLayer = new Layer();
        super.add(m_nodesAndConnectionsLayer);

        m_atticLayer = new Layer();
        super.add(m_atticLayer);
    }

    @Override
    public Layer getBasementLayer()
    {
        return m_basementLayer;
    }

    @Override
    public Layer getFirstFloorLayer()
    {
        return m_firstFloorLayer;
    }

    @Override
    public Layer getSecondFloorLayer()
    {
        return m_secondFloorLayer;
    }

    @Override
    public Layer getAtticLayer()
    {
        return m_atticLayer;
    }

    @Override
    protected boolean hasChildren()
    {
        // Returns false only when all five layers are empty; a single decoration in the attic or
        // basement is enough to count as having children.
        if (m_atticLayer.getChildren().isEmpty() && m_nodesAndConnectionsLayer.getChildren().isEmpty()
                && m_secondFloorLayer.getChildren().isEmpty() && m_firstFloorLayer.getChildren().isEmpty()
                && m_basementLayer.getChildren().isEmpty())
        {
            return false;
        }

        return true;
    }

    @Override
    protected void clearChildren()
    {
        // Clears the decoration layers as well as the shared node and connection layer, so nothing
        // drawn by earlier content remains.
        m_basementLayer.removeAll();
        m_firstFloorLayer.removeAll();
        m_secondFloorLayer.removeAll();
        m_nodesAndConnectionsLayer.removeAll();
        m_atticLayer.removeAll();
    }

    @Override
    public void connectLayoutManager(LayoutManager layoutManager)
    {
        // Only the shared layer is laid out by this manager; the basement, floor and attic layers
        // are not given it.
        m_nodesAndConnectionsLayer.setLayoutManager(layoutManager);
    }

    @Override
    public IFigure getFigureToLayout()
    {
        return m_nodesAndConnectionsLayer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> getNodeAndConnectionFigures()
    {
        final List<DrawNodeFigure<N>> nodes = new ArrayList<>(50);
        final List<DrawConnectionFigure<C>> connections = new ArrayList<>(50);

        // Each returned list keeps the order of the layer's children, which is also the paint
        // order.
        for (Object next : m_nodesAndConnectionsLayer.getChildren())
        {
            if (next instanceof DrawNodeFigure)
            {
                nodes.add((DrawNodeFigure<N>) next);
            }
            else if (next instanceof DrawConnectionFigure)
            {
                connections.add((DrawConnectionFigure<C>) next);
            }
            else
            {
                // Any other kind of figure is left out of both lists; with assertions enabled it
                // raises an AssertionError instead.
                assert false : "Unhandled figure class: " + next.getClass().getName();
            }
        }
        return new StrictPair<>(nodes, connections);
    }

    @Override
    public void addNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'addNodeFigure' must not be null";
        // Appending puts the node at the end of the child list, so it is painted after, and above,
        // every connection.
        m_nodesAndConnectionsLayer.add(nodeFigure);
    }

    @Override
    public void removeNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'removeNodeFigure' must not be null";
        m_nodesAndConnectionsLayer.remove(nodeFigure);
    }

    @Override
    public void addConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'addConnectionFigure' must not be null";
        // Index 0 makes the connection the first child painted, so it lies beneath all nodes; a
        // newly added connection also goes beneath the connections already there.
        m_nodesAndConnectionsLayer.add(connectionFigure, 0);
    }

    @Override
    public void removeConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'removeConnectionFigure' must not be null";
        m_nodesAndConnectionsLayer.remove(connectionFigure);
    }
}

/*
 * Holds diagram content in six draw2d layers added bottom to top, so later layers paint over
 * earlier ones: basement, first floor, second floor, connections, nodes, attic. Node figures go to
 * the nodes layer, which alone receives the layout manager and is the figure to lay out.
 * Connection figures go to the connections layer just beneath it. hasChildren and clearChildren
 * cover all six layers.
 */
package com.landavex.sonargraph.ui.swt.base.draw;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutManager;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.List;

final class DrawDefaultContentFigure<N, C> extends DrawScalableContentFigure<N, C>
{
    /**
     * The order of the add calls in the constructor fixes the painting order, so reordering them
     * changes which layer draws on top.
     */
    private final Layer m_basementLayer = new Layer();
    private final Layer m_firstFloorLayer;
    private final Layer m_secondFloorLayer;
    private final Layer m_connectionsLayer;
    private final Layer m_nodesLayer;
    private final Layer m_atticLayer;

    DrawDefaultContentFigure()
    {
        super.add(m_basementLayer);
        m_firstFloorLayer = new Layer();
        super.add(m_firstFloorLayer);
        m_secondFloorLayer = new Layer();
        super.add(m_secondFloorLayer);
        m_connectionsLayer = new Layer();
        super.add(m_connectionsLayer);
        m_nodesLayer = new Layer();
        super.add(m_nodesLayer);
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

    /**
     * True as soon as any one of the six layers has a child.
     */
    @Override
    protected boolean hasChildren()
    {
        if (m_atticLayer.getChildren().isEmpty() && //
                m_nodesLayer.getChildren().isEmpty() && //
                m_connectionsLayer.getChildren().isEmpty() && //
                m_secondFloorLayer.getChildren().isEmpty() && //
                m_firstFloorLayer.getChildren().isEmpty() && //
                m_basementLayer.getChildren().isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Empties every layer but keeps the layers themselves attached.
     */
    @Override
    protected void clearChildren()
    {
        m_basementLayer.removeAll();
        m_firstFloorLayer.removeAll();
        m_secondFloorLayer.removeAll();
        m_connectionsLayer.removeAll();
        m_nodesLayer.removeAll();
        m_atticLayer.removeAll();
    }

    /**
     * Only nodes are laid out; connections follow their anchors through routing.
     */
    @Override
    public void connectLayoutManager(LayoutManager layoutManager)
    {
        m_nodesLayer.setLayoutManager(layoutManager);
    }

    @Override
    public IFigure getFigureToLayout()
    {
        return m_nodesLayer;
    }

    /**
     * Copies the children into new lists so callers may add or remove figures while iterating. The
     * unchecked casts rely on the add methods putting only node figures in the nodes layer and
     * only connection figures in the connections layer. A stray child would surface as a
     * ClassCastException when an element is read.
     */
    @Override
    public StrictPair<List<DrawNodeFigure<N>>, List<DrawConnectionFigure<C>>> getNodeAndConnectionFigures()
    {
        @SuppressWarnings("unchecked")
        List<DrawNodeFigure<N>> nodes = new ArrayList<>((List<? extends DrawNodeFigure<N>>) (List<?>) m_nodesLayer.getChildren());

        @SuppressWarnings("unchecked")
        List<DrawConnectionFigure<C>> connections = new ArrayList<>(
                (List<? extends DrawConnectionFigure<C>>) (List<?>) m_connectionsLayer.getChildren());

        return new StrictPair<>(nodes, connections);
    }

    @Override
    public void addNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'addNodeFigure' must not be null";
        m_nodesLayer.add(nodeFigure);
    }

    @Override
    public void removeNodeFigure(DrawNodeFigure<N> nodeFigure)
    {
        assert nodeFigure != null : "Parameter 'nodeFigure' of method 'removeNodeFigure' must not be null";
        m_nodesLayer.remove(nodeFigure);
    }

    @Override
    public void addConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'addConnectionFigure' must not be null";
        m_connectionsLayer.add(connectionFigure);
    }

    @Override
    public void removeConnectionFigure(DrawConnectionFigure<C> connectionFigure)
    {
        assert connectionFigure != null : "Parameter 'connectionFigure' of method 'removeConnectionFigure' must not be null";
        m_connectionsLayer.remove(connectionFigure);
    }
}

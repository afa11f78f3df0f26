/*
 * Connects the index-based text search to a graph view's figure provider. The provider supplies
 * the ordered figures, the start index and the selection action, and each figure is matched
 * against its node's short name.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import com.landavex.sonargraph.ui.swt.base.textsearch.IndexBasedTextSearchHandler;

import java.util.List;

/**
 * Text search over the node figures of a graph view, in the provider's top-to-bottom, left-to-right
 * order, matching the short names shown in the figures.
 */
public final class GraphViewTextSearchHandler extends IndexBasedTextSearchHandler<GraphViewNodeFigure>
{
    private final GraphViewNodeAndConnectionFigureProvider m_provider;

    public GraphViewTextSearchHandler(final GraphViewNodeAndConnectionFigureProvider provider, final String connectedTo)
    {
        super(connectedTo);
        assert provider != null : "Parameter 'provider' of method 'GraphViewTextSearchHandler' must not be null";
        m_provider = provider;
    }

    @Override
    public boolean canConnect()
    {
        // Search is offered only while the provider holds at least one node figure.
        return !m_provider.getNodeFigures().isEmpty();
    }

    @Override
    protected List<GraphViewNodeFigure> getSortedElementsForSearch()
    {
        return m_provider.getNodeFigures();
    }

    @Override
    protected void selectAndRevealForFind(final GraphViewNodeFigure element)
    {
        assert element != null : "Parameter 'element' of method 'selectAndRevealForFind' must not be null";
        m_provider.selectAndReveal(element);
    }

    @Override
    protected String getTextForTextSearch(final GraphViewNodeFigure element)
    {
        assert element != null : "Parameter 'element' of method 'getTextForTextSearch' must not be null";
        return element.getNode().getShortName();
    }

    @Override
    protected int calculatePositionForFind()
    {
        // The search starts from the provider's index of the first selected figure; the value used
        // when nothing is selected comes from the provider.
        return m_provider.getFirstSelectedNodeFigureIndex();
    }
}

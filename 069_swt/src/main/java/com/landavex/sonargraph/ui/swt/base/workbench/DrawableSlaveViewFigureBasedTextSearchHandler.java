/*
 * Connects text search to a drawable widget. The search walks the widget's sorted searchable
 * nodes, matches each node by its own text, and selects and reveals a hit in the widget. It can
 * connect only while the widget is not disposed. The start position is the topmost currently
 * selected node in the sorted list, or the first node when no node is selected.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;
import com.landavex.sonargraph.ui.swt.base.textsearch.IndexBasedTextSearchHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class DrawableSlaveViewFigureBasedTextSearchHandler extends IndexBasedTextSearchHandler<IDrawableNode>
{
    private final DrawableWidget m_drawableWidget;

    public DrawableSlaveViewFigureBasedTextSearchHandler(DrawableWidget drawableWidget, String connectedTo)
    {
        super(connectedTo);
        assert drawableWidget != null : "Parameter 'drawableWidget' of method 'DrawableSlaveViewFigureBasedTextSearchHandler' must not be null";
        m_drawableWidget = drawableWidget;
    }

    @Override
    public boolean canConnect()
    {
        return !m_drawableWidget.isDisposed();
    }

    @Override
    public List<IDrawableNode> getSortedElementsForSearch()
    {
        return m_drawableWidget.getSortedElementsForSearch();
    }

    @Override
    public void selectAndRevealForFind(IDrawableNode elementToSelectAndReveal)
    {
        assert elementToSelectAndReveal != null : "Parameter 'elementToSelectAndReveal' of method 'selectAndRevealForFind' must not be null";

        // Redraw is switched off around selection and reveal so the widget repaints once after
        // both steps, not in between.
        m_drawableWidget.setRedraw(false);
        m_drawableWidget.selected(Collections.singletonList(elementToSelectAndReveal), false, true);
        m_drawableWidget.reveal(elementToSelectAndReveal);
        m_drawableWidget.setRedraw(true);
    }

    @Override
    protected String getTextForTextSearch(IDrawableNode elementForTextSearch)
    {
        assert elementForTextSearch != null : "Parameter 'elementForTextSearch' of method 'getTextForTextSearch' must not be null";
        return elementForTextSearch.getTextForNode();
    }

    @Override
    protected int calculatePositionForFind()
    {
        // -1 marks that no selected node has been seen yet.
        int selectedTopIndex = -1;
        {
            final Collection<RepresentationElement> selectedElements = m_drawableWidget.getSelectedElements();
            for (final RepresentationElement element : selectedElements)
            {
                // Only node selections count; selected edges or other representation elements are
                // skipped.
                if (element instanceof RepresentationNode)
                {
                    final IDrawableNode selectedNode = m_drawableWidget.getNode((RepresentationNode)element);
                    // indexOf scans the sorted list once for each selected node, so the cost grows
                    // with both the list length and the selection size.
                    final int selectedNodeIndex = getSortedElementsForSearch().indexOf(selectedNode);
                    assert selectedNodeIndex >= 0 : "'selectedNode' should be present in the ordered list of elements";

                    if (selectedTopIndex == -1)
                    {
                        selectedTopIndex = selectedNodeIndex;
                    }
                    else
                    {
                        // The smallest index wins, so the search starts from the earliest selected
                        // node in sorted order; for example, selected nodes at indices 7 and 3
                        // give 3.
                        selectedTopIndex = Math.min(selectedTopIndex, selectedNodeIndex);
                    }
                }
            }
        }

        // With no selected node, the search starts at index 0.
        if (selectedTopIndex == -1)
        {
            selectedTopIndex = 0;
        }
        return selectedTopIndex;
    }
}

/*
 * Connects the index-based text search to a property table. It searches the table's items in their
 * current order and selects the match. Each item's searchable text is its non-empty column texts
 * joined by spaces, and the search starts at the selected row. canConnect turns false once the
 * viewer is disposed.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.textsearch.IndexBasedTextSearchHandler;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.TableItem;

public final class PropertyTableViewerBasedTextSearchHandler extends IndexBasedTextSearchHandler<TableItem>
{
    private final PropertyTableViewer<?> m_propertyTableViewer;

    public PropertyTableViewerBasedTextSearchHandler(final PropertyTableViewer<?> propertyTableViewer, final String connectedTo)
    {
        super(connectedTo);

        assert propertyTableViewer != null : "Parameter 'propertyTableViewer' of method 'PropertyTableViewerBasedTextSearchProvider' must not be null";

        m_propertyTableViewer = propertyTableViewer;
    }

    @Override
    public boolean canConnect()
    {
        return !m_propertyTableViewer.isDisposed();
    }

    @Override
    public List<TableItem> getSortedElementsForSearch()
    {
        // getItems returns the rows in the table's current order, so the search follows the
        // visible sorting.
        return Arrays.asList(m_propertyTableViewer.getTable().getItems());
    }

    @Override
    public void selectAndRevealForFind(final TableItem elementToSelectAndReveal)
    {
        assert elementToSelectAndReveal != null : "Parameter 'elementToSelectAndReveal' of method 'selectAndRevealForFind' must not be null";

        m_propertyTableViewer.getTable().setSelection(elementToSelectAndReveal);
    }

    @Override
    protected String getTextForTextSearch(final TableItem elementForTextSearch)
    {
        assert elementForTextSearch != null : "Parameter 'elementForTextSearch' of method 'getTextForTextSearch' must not be null";

        if (elementForTextSearch.isDisposed())
        {
            // A disposed item yields a single space and its column texts are not read.
            return " ";
        }

        final int columnCount = elementForTextSearch.getParent().getColumnCount();
        final StringBuilder textContent = new StringBuilder();
        for (int i = 0; i < columnCount; i++)
        {
            final String columnText = elementForTextSearch.getText(i);
            // Empty cells are skipped, so the columns "a", "" and "b" give "a b ".
            if (!columnText.isEmpty())
            {
                textContent.append(columnText);
                textContent.append(" ");
            }
        }
        return textContent.toString();
    }

    @Override
    protected int calculatePositionForFind()
    {
        int selectionIndex = m_propertyTableViewer.getTable().getSelectionIndex();
        // getSelectionIndex returns -1 when nothing is selected, and that is raised to 0 so the
        // search starts at the first row.
        selectionIndex = Math.max(0, selectionIndex);
        return selectionIndex;
    }
}

/*
 * Fills one table cell for a single named property by asking the owning property table viewer for
 * its text, image, background and foreground. Text is set only for columns the viewer reports as
 * textual. The cell image comes from the viewer's cell image, with the column image as the
 * fallback. Tooltips also come from the viewer for the same property.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IPropertyTableViewer;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

final class PropertyCellLabelProvider<T> extends CellLabelProvider
{
    private final IPropertyTableViewer<T> m_tableViewer;
    private final String m_propertyName;

    PropertyCellLabelProvider(IPropertyTableViewer<T> tableViewer, String propertyName)
    {
        assert tableViewer != null : "Parameter 'tableViewer' of method 'PropertyCellLabelProvider' must not be null";

        m_tableViewer = tableViewer;
        m_propertyName = propertyName;
    }

    @Override
    public void update(ViewerCell cell)
    {
        assert cell != null : "Parameter 'cell' of method 'update' must not be null";
        @SuppressWarnings("unchecked")
        final T element = (T) cell.getElement();
        final int colIndex = cell.getColumnIndex();

        // Non-textual columns get no text at all, so only their image and colors are shown.
        if (m_tableViewer.isTextualColumn(colIndex))
        {
            cell.setText(m_tableViewer.getColumnText(element, m_propertyName));
        }

        final Image columnImage = m_tableViewer.getColumnImage(element, colIndex);
        // The column image is passed in so the viewer can derive a cell image from it; when null
        // comes back, the plain column image is used instead.
        Image image = m_tableViewer.getCellImage(element, m_propertyName, columnImage);

        if (image == null)
        {
            image = m_tableViewer.getColumnImage(element, colIndex);
        }

        cell.setImage(image);

        final Color color = m_tableViewer.getCellColor(element, m_propertyName);

        // The background is always set, even to a null color, so a cell reused for another element
        // does not keep the previous color.
        cell.setBackground(color);

        final Color foreground = m_tableViewer.getForeground(element, m_propertyName);

        // The foreground is changed only when the viewer supplies one.
        if (foreground != null)
        {
            cell.setForeground(foreground);
        }
    }

    @Override
    public String getToolTipText(Object element)
    {
        return m_tableViewer.getTooltipText((T) element, m_propertyName);
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }
}

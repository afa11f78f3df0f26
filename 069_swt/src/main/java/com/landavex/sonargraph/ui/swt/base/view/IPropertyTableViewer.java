/*
 * Supplies text, images, colors, tooltips and boolean values for property table cells, addressed
 * by element and property name. Column images and the textual-column check use column indices
 * instead.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public interface IPropertyTableViewer<T>
{
    Image getColumnImage(T element, int columnIndex);

    String getColumnText(T element, String propertyName);

    String getTooltipText(T element, String propertyName);

    boolean getBooleanProperty(T element, String propertyName);

    Image getCellImage(T element, String propertyName, Image defaultImage);

    boolean isTextualColumn(int columnIndex);

    Color getCellColor(T element, String propertyName);

    Color getForeground(T element, String propertyName);
}

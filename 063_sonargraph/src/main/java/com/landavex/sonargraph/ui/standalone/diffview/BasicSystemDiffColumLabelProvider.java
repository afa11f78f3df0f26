/*
 * Supplies the text and icon for one column of a tree of diff elements. Each instance is fixed to
 * a column index at construction, and both methods switch on that index. Column 0 shows the
 * element's presentation name and image, column 1 the name of its change, and column 2 its change
 * description. Any other index falls back to the JFace default. Elements are expected to be both
 * IDiffElement and NamedElement, which only the assertions check.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class BasicSystemDiffColumLabelProvider extends ColumnLabelProvider
{
    /**
     * Column this provider serves, chosen once by whoever creates it; it selects the branch in
     * both getText and getImage.
     */
    private final int m_columnIndex;

    public BasicSystemDiffColumLabelProvider(int columnIndex)
    {
        m_columnIndex = columnIndex;
    }

    @Override
    public String getText(Object element)
    {
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        final IDiffElement diffElement = (IDiffElement) element;
        switch (m_columnIndex)
        {
        case 0:
            // Passes true to getPresentationName, whereas sorting elsewhere in this package uses
            // false.
            return namedElement.getPresentationName(true);
        case 1:
            return diffElement.getChange().getPresentationName();
        case 2:
            return diffElement.getChangeDescription();
        default:
            return super.getText(element);
        }
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && element instanceof IDiffElement : "Unexpected class in method 'getText': " + element;
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        switch (m_columnIndex)
        {
        case 0:
            // Only column 0 carries an icon, looked up by the element's image resource name
            // through the shared UiResourceManager.
            return UiResourceManager.getInstance().getImage(namedElement.getImageResourceName());
        default:
            return super.getImage(element);
        }
    }
}

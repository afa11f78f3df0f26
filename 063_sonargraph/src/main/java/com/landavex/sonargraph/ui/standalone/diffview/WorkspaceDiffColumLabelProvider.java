/*
 * Provides the text and image for one column of the workspace diff tree, chosen by the column
 * index given at construction. Elements must be both NamedElement and IDiffElement. Columns 0 and
 * 1 show the presentation name and the information, column 2 the change's presentation name, and
 * column 3 the change description. Only column 0 gets an image.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

final class WorkspaceDiffColumLabelProvider extends ColumnLabelProvider
{
    private final int m_columnIndex;

    public WorkspaceDiffColumLabelProvider(int columnIndex)
    {
        m_columnIndex = columnIndex;
    }

    @Override
    public String getText(Object element)
    {
        assert element != null && (element instanceof IDiffElement) : "Unexpected class in method 'getText': " + element;
        assert element != null && (element instanceof NamedElement) : "Unexpected class in method 'getText': " + element;

        final NamedElement namedElement = (NamedElement) element;
        final IDiffElement diffElement = (IDiffElement) element;
        // Indexes 0 to 3 match the column order set up in WorkspaceDiffTab; any other index falls
        // through to the superclass text.
        switch (m_columnIndex)
        {
            case 0:
                return namedElement.getPresentationName(true);
            case 1:
                return namedElement.getInformation();
            case 2:
                return diffElement.getChange().getPresentationName();

            case 3:
                return diffElement.getChangeDescription();
        }
        return super.getText(element);
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && (element instanceof NamedElement) : "Unexpected class in method 'getText': " + element;
        final NamedElement namedElement = (NamedElement) element;
        if (m_columnIndex == 0)
        {
            // The image is looked up by the element's resource name through UiResourceManager.
            return UiResourceManager.getInstance().getImage(namedElement.getImageResourceName());
        }
        // Columns other than 0 take the superclass image.
        return super.getImage(element);
    }
}

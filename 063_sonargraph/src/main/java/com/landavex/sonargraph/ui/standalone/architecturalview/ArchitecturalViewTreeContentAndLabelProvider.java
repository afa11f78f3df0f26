/*
 * Abstract base that serves as both content and label provider for a JFace tree viewer. The
 * lifecycle and listener callbacks are final no-ops. isLabelProperty always returns false, so no
 * property change triggers a label update. getImage resolves icons for architectural view
 * elements, and subclasses supply the children and label text.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

abstract class ArchitecturalViewTreeContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    ArchitecturalViewTreeContentAndLabelProvider()
    {
    }

    @Override
    public final void inputChanged(Viewer viewer, Object old, Object newInput)
    {
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public final boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public final void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public final Image getImage(Object element)
    {
        // Only architectural view elements may reach this method. Any other element trips the
        // assertion, which reports the element in its message.
        assert element != null && element instanceof ArchitecturalViewElement : "Unexpected class in method 'getImage': " + element;
        return UiResourceManager.getInstance().getImage((ArchitecturalViewElement) element);
    }
}

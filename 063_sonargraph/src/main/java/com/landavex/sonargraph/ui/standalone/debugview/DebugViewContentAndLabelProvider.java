/*
 * Supplies a JFace tree viewer with both the shape and the labels of a tree of named elements. The
 * viewer's input is an array of Root objects whose entries become the top-level items, and each
 * item's children come from getAllChildren. Each item's text is its presentation name and its icon
 * comes from the shared UiResourceManager. No state is held, so inputChanged, dispose and the
 * listener methods have nothing to do.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

final class DebugViewContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    DebugViewContentAndLabelProvider()
    {
        super();
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    @Override
    public Object[] getElements(Object input)
    {
        // The input array is returned as is, so the array given to setInput is itself the
        // top-level item list; with assertions off, any other input fails at the cast with a
        // ClassCastException.
        assert input instanceof Root[] : "Not a root array: " + input;
        return (Root[]) input;
    }

    @Override
    public Object getParent(Object element)
    {
        assert element instanceof NamedElement : "Not an named named element: " + element;
        return ((NamedElement) element).getParent();
    }

    @Override
    public Object[] getChildren(Object element)
    {
        assert element instanceof NamedElement : "Not of class named element: " + element;
        final NamedElement namedElement = (NamedElement) element;

        // getAllChildren is used here and in hasChildren, so the expand arrow and the children
        // listed on expansion come from the same collection; an empty collection gives an empty
        // array.
        return namedElement.getAllChildren().toArray();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element instanceof NamedElement : "Not of class named element: " + element;
        final NamedElement namedElement = (NamedElement) element;

        return !namedElement.getAllChildren().isEmpty();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public Image getImage(Object obj)
    {
        assert obj instanceof NamedElement : "Not of class named element: " + obj;
        final NamedElement element = (NamedElement) obj;

        // Icons are looked up by element through the shared resource manager singleton, so this
        // provider creates no images of its own.
        return UiResourceManager.getInstance().getImage(element);
    }

    @Override
    public String getText(Object element)
    {
        assert element instanceof NamedElement : "Not of class named element: " + element;

        // false is passed here, while the representation provider in this package passes true for
        // the same call.
        return ((NamedElement) element).getPresentationName(false);
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false tells JFace that no element property affects the label, so a property
        // change does not make the viewer query getText or getImage again.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

}

/*
 * Drives a JFace tree whose top level is an array of Representations containers and whose second
 * level is their Representation children, supplying both the shape and the labels. getChildren
 * filters a node's children to Representation instances, but hasChildren is true only for
 * Representations containers. As a result, only the first level can be expanded and Representation
 * nodes appear as leaves. A container is always titled "Representations", while other nodes use
 * their presentation name with true. No state is held, so the lifecycle and listener methods are
 * empty.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class NodeAndEdgeRepresentationContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    public NodeAndEdgeRepresentationContentAndLabelProvider()
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;

        return UiResourceManager.getInstance().getImage((NamedElement) element);
    }

    @Override
    public String getText(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        // The container check comes before the generic presentation name, so every Representations
        // container shows the same fixed title.
        if (element instanceof Representations)
        {
            return "Representations";
        }
        return ((NamedElement) element).getPresentationName(true);
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        assert inputElement != null && inputElement instanceof Representations[] : "Unexpected class in method 'getElements': " + inputElement;

        // The input array is returned unchanged as the top-level items; each entry must be a
        // Representations container for getText, getParent and hasChildren to treat it as a root.
        return (Object[]) inputElement;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        assert parentElement != null && parentElement instanceof NamedElement : "Unexpected class in method 'getChildren': " + parentElement;

        // Only children of class Representation are returned, so other kinds of child element
        // never appear in this tree.
        return ((NamedElement) parentElement).getChildren(Representation.class).toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getParent': " + element;

        // A Representations container is treated as a root, so null is reported whatever the
        // element's own parent is; this keeps the viewer from walking above the top level.
        if (element instanceof Representations)
        {
            return null;
        }
        return ((NamedElement) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        if (element instanceof Representations)
        {
            // The class filter matches the one in getChildren, so the arrow is shown only when
            // expanding would list Representation children.
            return ((NamedElement) element).hasChildren(false, new Class[]
            { Representation.class });
        }
        // Every other element, including each Representation node, reports no children, so no
        // expand arrow is drawn for it.
        return false;
    }
}

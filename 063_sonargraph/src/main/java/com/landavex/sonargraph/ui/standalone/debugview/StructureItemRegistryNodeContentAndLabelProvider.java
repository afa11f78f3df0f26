/*
 * Feeds a JFace tree viewer with StructureItemRegistryNode objects, giving both the tree shape and
 * each node's label. The viewer input may be a node, whose children become the top level while the
 * node itself is not shown. It may also be a List, whose entries are shown as roots. Every other
 * method expects each item to be a StructureItemRegistryNode, and reads children, parent, name and
 * image resource name straight from the node. Images are resolved by resource name through the
 * shared UiResourceManager. No state is held, so dispose, inputChanged and the listener methods do
 * nothing.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.model.system.StructureItemRegistryNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public final class StructureItemRegistryNodeContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    public StructureItemRegistryNodeContentAndLabelProvider()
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
    public Object[] getChildren(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getChildren' must not be null";
        // The null check comes first so that building this message with element.getClass() cannot
        // itself throw; with assertions off, a wrong type fails at the cast with a
        // ClassCastException.
        assert element instanceof StructureItemRegistryNode : "Not of class 'TreeNode':" + element.getClass().getName();

        return ((StructureItemRegistryNode) element).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getParent' must not be null";
        assert element instanceof StructureItemRegistryNode : "Not of class 'TreeNode':" + element.getClass().getName();

        return ((StructureItemRegistryNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null : "Parameter 'element' of method 'hasChildren' must not be null";
        assert element instanceof StructureItemRegistryNode : "Not of class 'TreeNode':" + element.getClass().getName();

        // The child count is used instead of building the child array; a node with zero children
        // gets no expand arrow.
        if (((StructureItemRegistryNode) element).getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        assert inputElement != null : "Parameter 'inputElement' of method 'getElements' must not be null";

        if (inputElement instanceof StructureItemRegistryNode)
        {
            // For a node input, the node itself is not shown and its children form the top level,
            // so a node with three children yields three roots.
            return ((StructureItemRegistryNode) inputElement).getChildren().toArray();
        }
        else if (inputElement instanceof List)
        {
            // A List input is copied to an array and its entries become roots in list order.
            return ((List<?>) inputElement).toArray();
        }
        // Any other input fails this assertion when assertions are on; with them off, an empty
        // array is returned and the tree stays blank.
        assert false : "Parameter 'inputElement' of method 'getElements' must either be of class UITreeNode or List";

        return new Object[0];
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getImage' must not be null";
        assert element instanceof StructureItemRegistryNode : "Parameter 'element' of method 'getImage' must be of class 'TreeNode': "
                + element.getClass().getName();

        // The image is looked up by the node's resource name, not by the node object as the other
        // providers in this package do.
        return UiResourceManager.getInstance().getImage(((StructureItemRegistryNode) element).getImageResourceName());
    }

    @Override
    public String getText(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getText' must not be null";
        assert element instanceof StructureItemRegistryNode : "Parameter 'element' of method 'getText' must be of class 'TreeNode': "
                + element.getClass().getName();

        return ((StructureItemRegistryNode) element).getName();
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false means no property change makes the viewer recompute a node's text or
        // image.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
    }
}

/*
 * Exposes UiTreeNode hierarchies to a JFace tree viewer by reading each node's children, parent
 * and child count directly from the node. The viewer input may be a UiTreeNode, whose children
 * form the top level, or a List, which is shown as is. The provider holds no state, so input
 * changes and disposal need no work.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The <code>StandardUiTreeNodeContentProvider</code> implements the <code>ITreeContentProvider</code> for <code>UiTreeNode</code>s.
 */
public class StandardUiTreeNodeContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getChildren(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getChildren' must not be null";
        assert element instanceof UiTreeNode : "Not of class 'TreeNode':" + element.getClass().getName();
        final UiTreeNode theElement = (UiTreeNode)element;
        // toArray builds a new array, so the viewer cannot alter the node's child list through it.
        return theElement.getChildren().toArray();
    }

    @Override
    public Object getParent(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getParent' must not be null";
        assert element instanceof UiTreeNode : "Not of class 'TreeNode':" + element.getClass().getName();
        final UiTreeNode theElement = (UiTreeNode)element;
        return theElement.getParent();
    }

    @Override
    public boolean hasChildren(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'hasChildren' must not be null";
        assert element instanceof UiTreeNode : "Not of class 'TreeNode':" + element.getClass().getName();
        final UiTreeNode theElement = (UiTreeNode)element;
        // Decided from the child count alone, without building the child array.
        if (theElement.getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getElements(final Object inputElement)
    {
        assert inputElement != null : "Parameter 'inputElement' of method 'getElements' must not be null";

        // The root node itself is not shown; its children become the top-level items.
        if (inputElement instanceof UiTreeNode)
        {
            return ((UiTreeNode)inputElement).getChildren().toArray();
        }
        if (inputElement instanceof List)
        {
            return ((List<?>)inputElement).toArray();
        }
        // With assertions disabled, any other input falls through and the viewer shows an empty
        // tree.
        assert false : "Parameter 'inputElement' of method 'getElements' must either be of class UITreeNode or List";

        return new Object[0];
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
    }
}

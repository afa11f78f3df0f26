/*
 * Supplies the tree and labels of the issues filter viewer. The input must be a List of top-level
 * IssuesViewTreeNode objects. Each node provides its own children, parent and display name, so the
 * provider keeps no state and ignores input changes. Labels are text only, and the provider never
 * notifies listeners of label changes. Passing other object types fails the assertions.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

final class IssuesFilterContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    static final String IS_FILTER_RELEVANT = "isFilterRelevant";

    @Override
    public void dispose()
    {
        // Nothing to do
    }

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
    {
        //Nothing to do
    }

    @Override
    public void addListener(final ILabelProviderListener listener)
    {
        //Nothing to do
    }

    @Override
    public boolean isLabelProperty(final Object element, final String property)
    {
        // Returning false tells the viewer that no property change ever requires the label to be
        // refreshed.
        return false;
    }

    @Override
    public void removeListener(final ILabelProviderListener listener)
    {
        //Nothing to do
    }

    @Override
    public Image getImage(final Object element)
    {
        // Filter entries have no icons.
        return null;
    }

    @Override
    public String getText(final Object element)
    {
        assert element instanceof IssuesViewTreeNode : "Unexpected class " + element.getClass().getName();
        final IssuesViewTreeNode node = (IssuesViewTreeNode) element;
        return node.getName();
    }

    @Override
    public Object[] getElements(final Object inputElement)
    {
        assert inputElement instanceof List : "Unexpected class " + inputElement.getClass().getName();
        // Copies the input list into a new array on each call; the list elements become the tree
        // roots.
        return ((List<?>) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(final Object parentElement)
    {
        assert parentElement instanceof IssuesViewTreeNode : "Unexpected class " + parentElement.getClass().getName();
        final IssuesViewTreeNode node = (IssuesViewTreeNode) parentElement;
        // The node's children list defines the tree, so any change to it appears the next time the
        // viewer refreshes.
        return node.getChildren().toArray();
    }

    @Override
    public Object getParent(final Object element)
    {
        assert element instanceof IssuesViewTreeNode : "Unexpected class " + element.getClass().getName();
        final IssuesViewTreeNode node = (IssuesViewTreeNode) element;

        // The parent reference lets the viewer reveal and expand the path to a node.
        return node.getParent();
    }

    @Override
    public boolean hasChildren(final Object element)
    {
        assert element instanceof IssuesViewTreeNode : "Unexpected class " + element.getClass().getName();
        final IssuesViewTreeNode node = (IssuesViewTreeNode) element;
        // The expand arrow appears only for nodes whose children list is non-empty; an empty list
        // shows the node as a leaf.
        if (node.getChildren().size() > 0)
        {
            return true;
        }
        return false;
    }
}

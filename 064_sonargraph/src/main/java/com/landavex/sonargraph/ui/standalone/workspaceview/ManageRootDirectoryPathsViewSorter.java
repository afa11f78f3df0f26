/*
 * Orders the elements of a JFace viewer so that only the children of one given tree node are
 * sorted by name. Every element gets the same category, so compare alone decides the order. When
 * both elements are children of that node, their names are compared as strings. Any other pair
 * yields -1.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

final class ManageRootDirectoryPathsViewSorter extends ViewerComparator
{
    private final UiTreeNode m_sortElementsBeneath;

    ManageRootDirectoryPathsViewSorter(final UiTreeNode sortElementsBeneath)
    {
        assert sortElementsBeneath != null : "Parameter 'sortElementsBeneath' of method 'DetectRootDirectoryPathsViewSorter' must not be null";
        m_sortElementsBeneath = sortElementsBeneath;
    }

    @Override
    public int category(Object element)
    {
        // A constant category means the viewer never groups elements before it calls compare.
        return 0;
    }

    @Override
    public int compare(final Viewer viewer, final Object element1, final Object element2)
    {
        assert element1 != null : "Parameter 'element1' of method 'compare' must not be null";
        assert element2 != null : "Parameter 'element2' of method 'compare' must not be null";

        assert element1 instanceof UiTreeNode : "Not a TreeNode (1): " + element1;
        assert element2 instanceof UiTreeNode : "Not a TreeNode (2): " + element2;

        final UiTreeNode treeNode1 = (UiTreeNode) element1;
        final UiTreeNode treeNode2 = (UiTreeNode) element2;

        // Both parents must be the node given to the constructor, compared by identity. For
        // example, two children named "a" and "b" compare as negative, while a child compared with
        // a node somewhere else gives -1.
        if (treeNode1.getParent() == m_sortElementsBeneath && treeNode2.getParent() == m_sortElementsBeneath)
        {
            return ((UiTreeNode) element1).getName().compareTo(((UiTreeNode) element2).getName());
        }
        return -1;
    }
}

/*
 * Feeds the workspace diff tree with changed elements only: the children of a named element are
 * filtered to IDiffElements whose change is not UNMODIFIED. The WorkspaceDiff input supplies the
 * top-level elements, and getParent returns null for them so they act as roots. hasChildren uses
 * the same filter, so a node with only unmodified children shows no expand arrow.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceDiff;

import org.eclipse.jface.viewers.ITreeContentProvider;

final class WorkspaceDiffContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof WorkspaceDiff)
        {
            final WorkspaceDiff workspaceDiff = (WorkspaceDiff) inputElement;
            return getChildren(workspaceDiff);
        }
        // Any input other than a WorkspaceDiff gives null rather than an empty array.
        return null;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        assert parentElement != null && (parentElement instanceof NamedElement) : "Unexpected class in method 'getChildren': " + parentElement;
        // Children that are not IDiffElements are dropped along with unmodified ones.
        return ((NamedElement) parentElement).getChildren().stream().filter(
                e -> (e instanceof IDiffElement) && ((IDiffElement) e).getChange() != IDiffElement.Change.UNMODIFIED).toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null && (element instanceof NamedElement) : "Unexpected class in method 'getParent': " + element;
        final NamedElement namedElement = (NamedElement) element;
        // Direct children of the WorkspaceDiff are the visible roots, so they report no parent.
        if (namedElement.getParent() instanceof WorkspaceDiff)
        {
            return null;
        }
        return namedElement.getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null && (element instanceof NamedElement) : "Unexpected class in method 'hasChildren': " + element;
        final NamedElement namedElement = (NamedElement) element;
        if (namedElement.hasChildren())
        {
            // The model's own hasChildren is checked first, then the filtered list decides, so a
            // node whose children are all unmodified counts as a leaf.
            if (getChildren(element).length > 0)
            {
                return true;
            }
        }
        return false;
    }
}

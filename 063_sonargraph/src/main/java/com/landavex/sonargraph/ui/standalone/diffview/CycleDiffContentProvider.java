/*
 * Feeds the cycle tab's tree from an IssuesDiff. The roots are the input's cycle group diffs whose
 * change is not UNMODIFIED. Below the roots nothing is filtered, so a changed group lists all its
 * members, including unmodified ones. getParent returns null for roots so the viewer treats them
 * as top level.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;

import org.eclipse.jface.viewers.ITreeContentProvider;

final class CycleDiffContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof IssuesDiff)
        {
            // Only CycleGroupIssueDiff children are taken as roots, and then only those whose
            // change is not UNMODIFIED.
            return ((IssuesDiff) inputElement).getChildren(CycleGroupIssueDiff.class).stream()
                    .filter(diff -> diff.getChange() != IDiffElement.Change.UNMODIFIED).toArray();
        }
        // Any other input gives null rather than an empty array.
        return null;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        assert parentElement != null && parentElement instanceof NamedElement : "Unexpected class in method 'getChildren': "
                + parentElement;

        // No change filter here, unlike the roots, so every child of a group is shown.
        return ((NamedElement) parentElement).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getParent': " + element;

        final NamedElement namedElement = (NamedElement) element;
        if (namedElement.getParent() instanceof IssuesDiff)
        {
            // A root's parent is the IssuesDiff input, which is not a visible node.
            return null;
        }

        return namedElement.getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'hasChildren': " + element;

        NamedElement namedElement = (NamedElement) element;
        // Agrees with getChildren because neither filters: any child means an expand arrow.
        return namedElement.hasChildren();
    }
}

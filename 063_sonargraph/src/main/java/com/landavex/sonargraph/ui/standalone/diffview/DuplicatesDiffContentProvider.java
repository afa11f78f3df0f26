/*
 * Feeds the duplicate diff tree. The roots are the changed issue diffs of an IssuesDiff input, and
 * each node's children and parent come from the element model. getParent hides the IssuesDiff, so
 * the issue diffs act as roots, which matches what getElements returns.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import java.util.List;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;

import org.eclipse.jface.viewers.ITreeContentProvider;

final class DuplicatesDiffContentProvider implements ITreeContentProvider
{
    @SuppressWarnings("nls")
    @Override
    public Object[] getElements(final Object inputElement)
    {
        if (inputElement instanceof IssuesDiff)
        {
            List<DuplicateCodeBlockIssueDiff> children = ((IssuesDiff) inputElement).getChildren(DuplicateCodeBlockIssueDiff.class);
            // Issue diffs whose change is UNMODIFIED are dropped from the roots; their occurrences
            // are not filtered here.
            return children.stream().filter((child) -> child.getChange() != IDiffElement.Change.UNMODIFIED).toArray();
        }
        // Any other kind of input yields no root array.
        return null;
    }

    @SuppressWarnings("nls")
    @Override
    public Object[] getChildren(final Object parentElement)
    {
        assert parentElement != null && parentElement instanceof NamedElement : "Unexpected class in method 'getChildren': "
                + parentElement;

        final NamedElement namedElement = (NamedElement) parentElement;
        return namedElement.getChildren().toArray();
    }

    @SuppressWarnings("nls")
    @Override
    public Object getParent(final Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getParent': " + element;

        final NamedElement namedElement = (NamedElement) element;

        // Top-level issue diffs report no parent, because the IssuesDiff itself is never shown as
        // a node.
        if (namedElement.getParent() instanceof IssuesDiff)
        {
            return null;
        }

        return namedElement.getParent();
    }

    @SuppressWarnings("nls")
    @Override
    public boolean hasChildren(final Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'hasChildren': " + element;

        final NamedElement namedElement = (NamedElement) element;
        return namedElement.hasChildren();
    }
}

/*
 * Feeds a JFace tree viewer from a BasicSystemInfoDiff and hides every entry whose change is
 * UNMODIFIED. getElements uses the input's filtered children as the roots. getChildren applies the
 * filter at every level, and hasChildren reuses it so a node only gets an expand arrow when a
 * visible child exists. getParent stops at the input, so roots report no parent.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.BasicSystemInfoDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;

import org.eclipse.jface.viewers.ITreeContentProvider;

final class BasicSystemDiffContentProvider implements ITreeContentProvider
{
    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof BasicSystemInfoDiff)
        {
            BasicSystemInfoDiff info = (BasicSystemInfoDiff) inputElement;
            return getChildren(info);
        }
        // Any input other than a BasicSystemInfoDiff yields null, not an empty array.
        return null;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        assert parentElement != null && parentElement instanceof NamedElement : "Unexpected class in method 'getChildren': "
                + parentElement;

        // Children that are not IDiffElement are dropped too; for example, with children
        // [modified, UNMODIFIED, plain NamedElement], only the first is returned.
        return ((NamedElement) parentElement).getChildren().stream()
                .filter(c -> c instanceof IDiffElement && ((IDiffElement) c).getChange() != IDiffElement.Change.UNMODIFIED).toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getParent': " + element;

        final NamedElement namedElement = (NamedElement) element;
        if (namedElement.getParent() instanceof BasicSystemInfoDiff)
        {
            // A root's parent is the input object, which the viewer does not show as a node, so
            // null marks it as top level.
            return null;
        }

        return namedElement.getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'hasChildren': " + element;

        NamedElement namedElement = (NamedElement) element;
        if (namedElement.hasChildren())
        {
            // Checking hasChildren alone would show an expand arrow on nodes whose children are
            // all filtered out, so the filtered array must be non-empty.
            Object[] children = getChildren(namedElement);
            if (children.length > 0)
            {
                return true;
            }
        }
        return false;
    }
}

/*
 * Finds the named element that a diff view entry should link to. For an issue diff with a current
 * issue, this is the issue's affected element, or the source of an affected dependency. It is
 * replaced by its defining file when one is known, then mapped to its representative. For other
 * diffs with a wrapped element, it is the current element when that is named, or else the wrapped
 * element. Anything else yields null.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;

final class DiffViewUtility
{
    private DiffViewUtility()
    {
    }

    public static NamedElement getLinkNamedElement(Element element)
    {
        if (element instanceof IIssueDiff)
        {
            final Issue current = ((IIssueDiff) element).getCurrent();
            // An issue diff without a current issue is not rejected here; it goes on to the
            // generic diff check below.
            if (current != null)
            {
                return getAffectedElement(current);
            }
        }
        // A diff whose wrapped element is null yields null.
        if (element instanceof IDiffElement && element.getElement() != null)
        {
            IDiffElement diff = (IDiffElement) element;
            // The current element is preferred when it is a NamedElement; otherwise the wrapped
            // element is returned.
            if (diff.getCurrentElement() != null)
            {
                final Element currentElement = diff.getCurrentElement();
                if (currentElement instanceof NamedElement)
                {
                    return (NamedElement) currentElement;
                }
            }
            return (NamedElement) element.getElement();
        }

        return null;
    }

    private static NamedElement getAffectedElement(Issue currentIssue)
    {
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedElement' must not be null";
        NamedElement linkNamedElement = null;

        // Named-element issues link to their affected element and dependency issues to the
        // dependency's source, but only when that source is a NamedElement; other issue kinds
        // yield null.
        if (currentIssue instanceof NamedElementIssue)
        {
            linkNamedElement = (NamedElement) currentIssue.getAffectedElement();
        }
        else if (currentIssue instanceof DependencyIssue)
        {
            final Dependency dependency = (Dependency) currentIssue.getAffectedElement();
            if (dependency.getFrom() instanceof NamedElement)
            {
                linkNamedElement = (NamedElement) dependency.getFrom();
            }
        }

        if (null != linkNamedElement)
        {
            // An element defined in a system definition file is replaced by that file when the
            // file is known, and the result is mapped to its representative.
            if (linkNamedElement instanceof IDefinedInSystemDefinitionFile)
            {
                FilePath definingFile = ((IDefinedInSystemDefinitionFile) linkNamedElement).getDefiningFile();
                if (definingFile != null)
                {
                    linkNamedElement = definingFile;
                }
            }
            return linkNamedElement.getRepresentative();
        }
        return null;
    }

}

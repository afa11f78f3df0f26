/*
 * Maps a row of the diff view to the named element it should link to. An issue diff with a current
 * issue is resolved through the element the issue affects, and other diff elements through their
 * current or underlying element. null means there is nothing to link.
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

final class DiffViewLinkedElementSupport
{

    /**
     * Issue diffs without a current issue fall through to the generic diff-element branch below.
     */
    public static NamedElement getLinkNamedElement(Element element)
    {
        if (element instanceof IIssueDiff)
        {
            final Issue current = ((IIssueDiff) element).getCurrent();
            if (current != null)
            {
                return getAffectedElement(current);
            }
        }
        if (element instanceof IDiffElement)
        {
            // The current element is preferred when it is named; otherwise the underlying element
            // is cast to NamedElement.
            if (element.getElement() != null)
            {
                final IDiffElement diff = (IDiffElement) element;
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
        }
        return null;
    }

    /**
     * Named-element issues link to their affected element and dependency issues to the
     * dependency's from side when it is named; other issue kinds give null.
     */
    private static NamedElement getAffectedElement(Issue currentIssue)
    {
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedElement' must not be null";
        NamedElement linkNamedElement = null;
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
        if (linkNamedElement != null)
        {
            // Elements that come from a system definition file are replaced by that file when it
            // is known.
            if (linkNamedElement instanceof IDefinedInSystemDefinitionFile)
            {
                final FilePath definingFile = ((IDefinedInSystemDefinitionFile) linkNamedElement).getDefiningFile();
                if (definingFile != null)
                {
                    linkNamedElement = definingFile;
                }
            }
            // The representative of the element or file is returned, not the element itself.
            return linkNamedElement.getRepresentative();
        }
        return null;
    }

}

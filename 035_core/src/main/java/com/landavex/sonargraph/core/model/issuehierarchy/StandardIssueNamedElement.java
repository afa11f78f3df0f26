/*
 * Issue-hierarchy proxy for an ordinary model element; the assertion stops an IssueNamedElement
 * from being wrapped a second time.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class StandardIssueNamedElement extends IssueNamedElementProxy
{

    public StandardIssueNamedElement(NamedElement parent, NamedElement wrappedElement)
    {
        super(parent, wrappedElement);
        assert !(wrappedElement instanceof IssueNamedElement) : "Unexpected class in method 'StandardIssueNamedElement': " + wrappedElement;
    }
}

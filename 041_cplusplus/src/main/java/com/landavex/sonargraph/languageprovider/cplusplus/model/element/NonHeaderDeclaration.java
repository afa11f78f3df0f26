/*
 * Reports NON_HEADER_DECLARATION when an external element is declared outside a header file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#NON_HEADER_DECLARATION}
 */
public final class NonHeaderDeclaration extends CPlusPlusIssue
{
    public NonHeaderDeclaration()
    {
    }

    public NonHeaderDeclaration(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.NON_HEADER_DECLARATION;
    }

    @Override
    public String getDescription()
    {
        // The text quotes the affected element's short name. For parse it reads Declaration of
        // external element 'parse' should be placed in a header file.
        return String.format("Declaration of external element '%s' should be placed in a header file", getAffectedElement().getShortName());
    }
}

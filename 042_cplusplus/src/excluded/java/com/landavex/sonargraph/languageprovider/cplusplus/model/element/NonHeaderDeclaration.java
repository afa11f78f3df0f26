/*
 * Issue for an external declaration found outside a header file. It maps to NON_HEADER_DECLARATION
 * and derives its message from the affected element's short name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NonHeaderDeclaration extends CPlusPlusIssue
{
    public NonHeaderDeclaration()
    {
        super();
    }

    public NonHeaderDeclaration(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.NON_HEADER_DECLARATION;
    }

    /**
     * Built on demand. For example, a short name count gives Declaration of external element
     * 'count' should be placed in a header file.
     */
    @Override
    public String getDescription()
    {
        return String.format("Declaration of external element '%s' should be placed in a header file", getAffectedElement().getShortName()); //$NON-NLS-1$
    }
}

/*
 * Reports a C/C++ issue saying that an element is never defined. The issue carries the UNDEFINED
 * id, and its text is built from the affected element's short name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UndefinedIssue extends CPlusPlusIssue
{
    public UndefinedIssue()
    {
        super();
    }

    public UndefinedIssue(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.UNDEFINED;
    }

    @Override
    public String getDescription()
    {
        // For an affected element whose short name is foo, this gives 'foo' is never defined.
        return String.format("'%s' is never defined", getAffectedElement().getShortName());
    }
}

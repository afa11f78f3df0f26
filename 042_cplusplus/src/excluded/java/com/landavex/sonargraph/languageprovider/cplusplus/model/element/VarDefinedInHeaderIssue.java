/*
 * Reports a global variable defined in a header file, under the id VAR_DEFINED_IN_HEADER.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class VarDefinedInHeaderIssue extends CPlusPlusIssue
{
    public VarDefinedInHeaderIssue()
    {
    }

    public VarDefinedInHeaderIssue(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VAR_DEFINED_IN_HEADER;
    }

    @Override
    public String getDescription()
    {
        // The text is formatted on each call, so for a variable with the short name count it reads
        // "Global variable 'count' should not be defined in a header file".
        return String.format("Global variable '%s' should not be defined in a header file", getAffectedElement().getShortName());
    }
}

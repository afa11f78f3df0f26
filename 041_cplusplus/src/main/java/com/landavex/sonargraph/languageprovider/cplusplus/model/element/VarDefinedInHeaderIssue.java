/*
 * Reports VAR_DEFINED_IN_HEADER when a global variable is defined in a header file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#VAR_DEFINED_IN_HEADER}
 */
public final class VarDefinedInHeaderIssue extends CPlusPlusIssue
{
    public VarDefinedInHeaderIssue()
    {
    }

    public VarDefinedInHeaderIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VAR_DEFINED_IN_HEADER;
    }

    @Override
    public String getDescription()
    {
        // The text quotes the variable's short name. For counter it reads Global variable
        // 'counter' should not be defined in a header file.
        return String.format("Global variable '%s' should not be defined in a header file", getAffectedElement().getShortName());
    }
}

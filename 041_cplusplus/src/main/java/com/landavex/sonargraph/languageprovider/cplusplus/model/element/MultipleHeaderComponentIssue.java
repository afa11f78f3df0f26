/*
 * Reports COMPONENT_HAS_MORE_THAN_ONE_HEADER for an affected element, naming that element in its
 * description.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#COMPONENT_HAS_MORE_THAN_ONE_HEADER}
 */
public final class MultipleHeaderComponentIssue extends CPlusPlusIssue
{
    public MultipleHeaderComponentIssue()
    {
    }

    public MultipleHeaderComponentIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.COMPONENT_HAS_MORE_THAN_ONE_HEADER;
    }

    @Override
    public String getDescription()
    {
        // The short name is appended without quotes. For an element named core it yields A
        // component should only contain one header file: core.
        return String.format("A component should only contain one header file: %s", getAffectedElement().getShortName());
    }
}

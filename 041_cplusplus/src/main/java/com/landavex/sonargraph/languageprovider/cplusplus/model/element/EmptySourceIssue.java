/*
 * Reports EMPTY_SOURCE for an affected element and adds no state of its own. The no-argument
 * constructor passes no element, while the other one hands the element to CPlusPlusIssue.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#EMPTY_SOURCE}.
 */
public final class EmptySourceIssue extends CPlusPlusIssue
{
    public EmptySourceIssue()
    {
    }

    public EmptySourceIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.EMPTY_SOURCE;
    }
}

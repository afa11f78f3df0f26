/*
 * Reports SOURCE_WITHOUT_HEADER for an affected element, with a fixed description and a fixed
 * position.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#SOURCE_WITHOUT_HEADER}.
 */
public final class SourceWithoutHeaderIssue extends CPlusPlusIssue
{
    public SourceWithoutHeaderIssue()
    {
    }

    public SourceWithoutHeaderIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SOURCE_WITHOUT_HEADER;
    }

    @Override
    public int getLineNumber()
    {
        return 1;
    }

    @Override
    public String getDescription()
    {
        return "Elements defined in this file are not declared in any header file";
    }
}

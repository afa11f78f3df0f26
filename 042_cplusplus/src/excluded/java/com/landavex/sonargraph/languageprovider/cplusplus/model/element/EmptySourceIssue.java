/*
 * Issue raised on a source file that holds no definitions. It maps to EMPTY_SOURCE, which is
 * persisted and resolvable per element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * It has no description override, so the text comes from the base classes.
 */
public final class EmptySourceIssue extends CPlusPlusIssue
{
    public EmptySourceIssue()
    {
        super();
    }

    public EmptySourceIssue(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.EMPTY_SOURCE;
    }
}

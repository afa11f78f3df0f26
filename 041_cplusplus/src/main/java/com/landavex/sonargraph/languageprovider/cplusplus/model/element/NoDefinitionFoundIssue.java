/*
 * An issue bound to the NO_DEFINITION_FOUND id for a named element that has no definition, with a
 * no-argument constructor alongside the element one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class NoDefinitionFoundIssue extends CPlusPlusIssue
{
    public NoDefinitionFoundIssue()
    {
        super();
    }

    public NoDefinitionFoundIssue(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.NO_DEFINITION_FOUND;
    }
}

/*
 * Reports an element that is never defined, under the id UNDEFINED. The message is built on each
 * call from the affected element's short name, so this class stores no state of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UndefinedIssue extends CPlusPlusIssue
{
    public UndefinedIssue()
    {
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
        return String.format("'%s' is never defined", getAffectedElement().getShortName());
    }
}

/*
 * The issue maps to MULTIPLE_DEFINITIONS and builds its description text from the affected element
 * when asked, so it stores no description of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Indicates that an element is defined more than once.
 */
public final class MultipleDefinitionsIssue extends CPlusPlusIssue
{
    public MultipleDefinitionsIssue()
    {
        super();
    }

    public MultipleDefinitionsIssue(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MULTIPLE_DEFINITIONS;
    }

    /**
     * Built on each call from the affected element's short name. For example, a short name foo
     * gives 'foo' is defined more than once.
     */
    @Override
    public String getDescription()
    {
        return String.format("'%s' is defined more than once", getAffectedElement().getShortName()); //$NON-NLS-1$
    }
}

/*
 * Reports MULTIPLE_DEFINITIONS and builds its description from the affected element's short name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Corresponds to {@link CPlusPlusIssueId#MULTIPLE_DEFINITIONS}
 */
public final class MultipleDefinitionsIssue extends CPlusPlusIssue
{
    public MultipleDefinitionsIssue()
    {
    }

    public MultipleDefinitionsIssue(NamedElement affectedElement)
    {
        super(affectedElement);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MULTIPLE_DEFINITIONS;
    }

    @Override
    public String getDescription()
    {
        // The text is built on each call, so it follows the element's current short name. For a
        // short name init it reads 'init' is defined more than once.
        return String.format("'%s' is defined more than once", getAffectedElement().getShortName());
    }
}

/*
 * Issue for a component that contains more than one header file. It maps to
 * COMPONENT_HAS_MORE_THAN_ONE_HEADER and builds its message from the affected element's short
 * name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MultipleHeaderComponentIssue extends CPlusPlusIssue
{
    public MultipleHeaderComponentIssue()
    {
        super();
    }

    public MultipleHeaderComponentIssue(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.COMPONENT_HAS_MORE_THAN_ONE_HEADER;
    }

    /**
     * Computed on each call. For example, a component named util yields A component should only
     * contain one header file: util.
     */
    @Override
    public String getDescription()
    {
        return String.format("A component should only contain one header file: %s", getAffectedElement().getShortName()); //$NON-NLS-1$
    }
}

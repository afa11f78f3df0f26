/*
 * Issue attached to a named element with a caller-supplied description, identified as the session
 * issue for an architecture element that has no assigned elements; the id is fixed, so every
 * instance reports the same one.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SessionArchitectureElementHasNoAssignedElementsIssue extends CoreIssueWithDescription
{
    public SessionArchitectureElementHasNoAssignedElementsIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SESSION_ARCHITECTURE_ELEMENT_HAS_NO_ASSIGNED_ELEMENTS;
    }
}

/*
 * Represents an issue raised on an architectural view element for an architecture violation;
 * construction goes to the base class and only the id is specific.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitecturalViewViolationIssue extends ArchitecturalViewIssue
{
    ArchitecturalViewViolationIssue(IProviderId providerId, Element affected, String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitecturalViewViolationIssueId.INSTANCE;
    }
}

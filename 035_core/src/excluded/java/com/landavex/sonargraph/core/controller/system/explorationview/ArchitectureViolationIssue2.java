/*
 * Issue raised against an element of the architectural view: the base class receives the provider,
 * affected element and description, and getId reports the shared ArchitectureViolationIssueId2
 * instance.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;

final class ArchitectureViolationIssue2 extends ArchitecturalViewViolationIssue
{
    ArchitectureViolationIssue2(final IProviderId providerId, final Element affected, final String description)
    {
        super(providerId, affected, description);
    }

    @Override
    public IIssueId getId()
    {
        return ArchitectureViolationIssueId2.INSTANCE;
    }
}

/*
 * Dynamic issue for a failed quality gate condition that pairs an affected element and a
 * description with a provider id given at construction. Each instance therefore reports whichever
 * provider its creator passed in, while all instances share the singleton QualityGateIssueId as
 * their id.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.DynamicIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateConditionFailedIssue extends DynamicIssueWithDescription
{
    private final IProviderId m_providerId;

    public QualityGateConditionFailedIssue(NamedElement affectedElement, String description, IProviderId issueProviderId)
    {
        super(affectedElement, description);

        // The provider id is required because getProvider returns it without a check; the assert
        // only fires when assertions are enabled.
        assert issueProviderId != null : "Parameter 'issueProviderId' of method 'QualityGateConditionFailedIssue' must not be null";

        m_providerId = issueProviderId;
    }

    @Override
    public IIssueId getId()
    {
        return QualityGateIssueId.INSTANCE;
    }

    @Override
    public IProviderId getProvider()
    {
        return m_providerId;
    }
}

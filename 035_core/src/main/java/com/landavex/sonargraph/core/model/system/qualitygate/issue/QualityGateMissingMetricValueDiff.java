/*
 * Core issue identified as QUALITY_GATE_MISSING_METRIC_VALUE_DIFF, raised against a named element
 * with a description supplied by the caller. Both its issue id and its provider are fixed core
 * constants, so only the element and the text vary between instances.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateMissingMetricValueDiff extends IssueWithDescription
{
    public QualityGateMissingMetricValueDiff(NamedElement affectedElement, String description)
    {
        super(affectedElement, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.QUALITY_GATE_MISSING_METRIC_VALUE_DIFF;
    }

    @Override
    public IProviderId getProvider()
    {
        // Unlike QualityGateConditionFailedIssue, the provider here is always the core singleton
        // rather than a value passed in.
        return CoreProviderId.INSTANCE;
    }
}

/*
 * Defines an issue that carries a description about a named element. It always reports the id
 * MISSING_METRIC_VALUE_DIFF and the core provider. The IssueWithDescription superclass keeps the
 * element and the text.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MissingMetricValueDiff extends IssueWithDescription
{
    public MissingMetricValueDiff(final NamedElement affectedElement, final String description)
    {
        super(affectedElement, description);
    }

    @Override
    public IIssueId getId()
    {
        // The id is a constant, so all instances of this issue share one id and differ only in
        // element and description.
        return CoreIssueId.MISSING_METRIC_VALUE_DIFF;
    }

    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }
}

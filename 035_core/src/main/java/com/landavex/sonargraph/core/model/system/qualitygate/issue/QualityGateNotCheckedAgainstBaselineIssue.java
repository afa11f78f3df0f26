/*
 * Core issue marking a named element whose quality gate was not checked against a baseline. The
 * description is fixed, so creating one needs only the affected element, and the id and provider
 * are core constants.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateNotCheckedAgainstBaselineIssue extends IssueWithDescription
{
    public QualityGateNotCheckedAgainstBaselineIssue(NamedElement affectedElement)
    {
        // Every instance carries the same text, so these issues hold no detail beyond which
        // element they affect.
        super(affectedElement, "No baseline active"); //$NON-NLS-1$
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.QUALITY_GATE_NOT_CHECKED_AGAINST_BASELINE;
    }

    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }
}

/*
 * Info base for issue conditions. It adds nothing to the stored issue type, severities and
 * resolutions, but marks the info as a quality gate condition info.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

/**
 * Info object for {@link AbstractQualityGateIssueCondition}.
 *
 */
public abstract class AbstractQualityGateIssueConditionInfo extends AbstractQualityGateElementInfo implements IQualityGateConditionInfo
{
    protected AbstractQualityGateIssueConditionInfo(final String issueType, final List<String> severities, final List<String> resolutions)
    {
        super(issueType, severities, resolutions);
    }
}

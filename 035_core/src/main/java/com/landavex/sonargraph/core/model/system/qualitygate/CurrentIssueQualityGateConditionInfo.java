/*
 * Concrete info for a current-issue condition. It adds nothing to its base and passes limit and
 * operator through in that order.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public final class CurrentIssueQualityGateConditionInfo extends AbstractCurrentIssueQualityGateConditionInfo
{
    public CurrentIssueQualityGateConditionInfo(final String issueType, final List<String> severities, final List<String> resolutions,
            final int limit, final Operator operator)
    {
        super(issueType, severities, resolutions, limit, operator);
    }
}

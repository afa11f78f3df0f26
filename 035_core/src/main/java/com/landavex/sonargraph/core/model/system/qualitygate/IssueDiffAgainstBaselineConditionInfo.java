/*
 * Parent-less info counterpart of IssueDiffAgainstBaselineCondition, holding issue type,
 * severities, resolutions and an optional diff check; the three-argument constructor omits the
 * check.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

public final class IssueDiffAgainstBaselineConditionInfo extends AbstractIssueDiffAgainstBaselineConditionInfo
{
    public IssueDiffAgainstBaselineConditionInfo(String issueType, List<String> severities, List<String> resolutions,
            QualityGateDiffCheck check)
    {
        super(issueType, severities, resolutions, check);
    }

    public IssueDiffAgainstBaselineConditionInfo(String issueType, List<String> severities, List<String> resolutions)
    {
        super(issueType, severities, resolutions);
    }
}

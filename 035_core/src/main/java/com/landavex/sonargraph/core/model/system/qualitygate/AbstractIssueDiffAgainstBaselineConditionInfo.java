/*
 * Info counterpart of the baseline diff condition, holding an optional diff check next to the
 * issue type, severities and resolutions of the base info.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.List;

/**
 * These conditions represent possible elements to be used to define conditions
 * to be checked for quality gates
 *
 */
public abstract class AbstractIssueDiffAgainstBaselineConditionInfo extends AbstractQualityGateIssueConditionInfo
{
    private final QualityGateDiffCheck m_check;

    protected AbstractIssueDiffAgainstBaselineConditionInfo(final String issueType, final List<String> severities, final List<String> resolutions,
            final QualityGateDiffCheck check)
    {
        super(issueType, severities, resolutions);
        assert check != null : "Parameter 'check' of method 'AbstractIssueDiffAgainstBaselineConditionInfo' must not be null";
        m_check = check;
    }

    /**
     * No check is stored here, so getCheck returns null for infos built this way.
     */
    protected AbstractIssueDiffAgainstBaselineConditionInfo(final String issueType, final List<String> severities, final List<String> resolutions)
    {
        super(issueType, severities, resolutions);
        m_check = null;
    }

    /**
     * Final, so subclasses cannot change how the check is reported.
     */
    public final QualityGateDiffCheck getCheck()
    {
        return m_check;
    }
}

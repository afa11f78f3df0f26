/*
 * Holds the issue type, severities and resolutions shared by quality gate element info objects,
 * each checked to be non-empty at construction.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import java.util.Collections;
import java.util.List;

public abstract class AbstractQualityGateElementInfo implements IQualityGateElementInfo
{
    private final String m_issueType;
    private final List<String> m_resolutions;
    private final List<String> m_severities;

    protected AbstractQualityGateElementInfo(final String issueType, final List<String> severities, final List<String> resolutions)
    {
        // These checks run only when Java assertions are enabled. Otherwise null or empty values
        // are stored as given.
        assert issueType != null && issueType.length() > 0 : "Parameter 'issueType' of method 'AbstractQualityGateElementInfo' must not be empty";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'AbstractQualityGateElementInfo' must not be empty";
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'AbstractQualityGateElementInfo' must not be empty";

        m_issueType = issueType;
        // The lists are stored without copying, so later changes by the caller show through the
        // getters.
        m_severities = severities;
        m_resolutions = resolutions;
    }

    public String getIssueType()
    {
        return m_issueType;
    }

    public List<String> getSeverities()
    {
        // Read-only view: holders cannot modify the list through it.
        return Collections.unmodifiableList(m_severities);
    }

    public List<String> getResolutions()
    {
        return Collections.unmodifiableList(m_resolutions);
    }
}

package com.landavex.sonargraph.build.client.ant;

/**
 * Nested 'include' or 'exclude' element of a 'failSet'; Ant sets the attributes through the setters.
 */
public class AntIssueFilter
{
    private String m_issueType;
    private String m_severity;
    private String m_resolution;

    public void setIssueType(final String issueType)
    {
        m_issueType = issueType;
    }

    public String getIssueType()
    {
        return m_issueType;
    }

    public void setSeverity(final String severity)
    {
        m_severity = severity;
    }

    public String getSeverity()
    {
        return m_severity;
    }

    public void setResolution(final String resolution)
    {
        m_resolution = resolution;
    }

    public String getResolution()
    {
        return m_resolution;
    }
}

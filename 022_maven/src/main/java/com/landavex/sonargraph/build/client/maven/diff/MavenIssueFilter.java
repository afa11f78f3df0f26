/*
 * Base for issue filters configured in the plugin, holding an issue type, a severity and a
 * resolution as strings, with plain accessors and a summary string.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import com.landavex.sonargraph.build.api.ResolutionType;

import org.apache.maven.plugins.annotations.Parameter;

public abstract class MavenIssueFilter
{
    @Parameter
    private String issueType;
    /**
     * Defaults apply when nothing is configured: severity "any", resolution the lowercased name of
     * ResolutionType.NONE, and issueType null.
     */
    @Parameter
    private String severity = "any";
    @Parameter
    private String resolution = ResolutionType.NONE.name().toLowerCase();

    @Override
    public String toString()
    {
        return getClass().getName() + ": [issueType=" + issueType + ", severity=" + severity + ", resolution=" + resolution + "]";
    }

    public void setIssueType(String issueType)
    {
        this.issueType = issueType;
    }

    public String getIssueType()
    {
        return issueType;
    }

    public void setSeverity(String severity)
    {
        this.severity = severity;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public String getResolution()
    {
        return resolution;
    }
}

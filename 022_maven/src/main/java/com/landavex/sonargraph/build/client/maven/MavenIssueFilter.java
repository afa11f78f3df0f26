/*
 * Holds one issue filter's three criteria as plain strings. Maven plugin configuration fills them
 * through the @Parameter fields or the setters, and they are read back through the getters.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.ResolutionType;

import org.apache.maven.plugins.annotations.Parameter;

public abstract class MavenIssueFilter
{
    @Parameter
    private String issueType;

    @Parameter
    private String severity = "any";

    @Parameter
    private String resolution = ResolutionType.NONE.name().toLowerCase();

    @Override
    public String toString()
    {
        // Prints the concrete class name, so Include and Exclude filters can be told apart in
        // output.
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

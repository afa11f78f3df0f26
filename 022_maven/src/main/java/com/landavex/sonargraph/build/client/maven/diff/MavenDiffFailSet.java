/*
 * Holds an optional issue diff and an optional metric diff as plugin configuration, with plain
 * accessors and a summary string; either part may be null.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import org.apache.maven.plugins.annotations.Parameter;

public final class MavenDiffFailSet
{
    @Parameter
    private MavenIssueDiff issueDiff;
    @Parameter
    private MavenMetricDiff metricDiff;

    @Override
    public String toString()
    {
        // With both parts null the result is just "DiffFailSet:"; each non-null part adds a space
        // and then its own string form.
        final StringBuilder builder = new StringBuilder("DiffFailSet:");
        if (issueDiff != null)
        {
            builder.append(" ").append(issueDiff.toString());
        }
        if (metricDiff != null)
        {
            builder.append(" ").append(metricDiff.toString());
        }
        return builder.toString();
    }

    public MavenIssueDiff getIssueDiff()
    {
        return issueDiff;
    }

    public void setIssueDiff(MavenIssueDiff issueDiff)
    {
        this.issueDiff = issueDiff;
    }

    public void setMetricDiff(MavenMetricDiff metricDiff)
    {
        this.metricDiff = metricDiff;
    }

    public MavenMetricDiff getMetricDiff()
    {
        return metricDiff;
    }
}

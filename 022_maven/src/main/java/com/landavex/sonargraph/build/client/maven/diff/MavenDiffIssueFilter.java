/*
 * Extends the issue filter with an optional metric id and absolute and relative difference
 * thresholds, using NaN as the unset marker for the thresholds and null for the id.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import org.apache.maven.plugins.annotations.Parameter;

public abstract class MavenDiffIssueFilter extends MavenIssueFilter
{
    @Parameter
    private String metricId;
    /**
     * NaN means no threshold was given, and toString then leaves the value out; test for it with
     * Float.isNaN, since NaN compares unequal even to itself.
     */
    @Parameter
    private float diffThreshold = Float.NaN;
    @Parameter
    private float diffThresholdRelative = Float.NaN;

    public MavenDiffIssueFilter()
    {
    }

    public String getMetricId()
    {
        return metricId;
    }

    public void setMetricId(String metricId)
    {
        this.metricId = metricId;
    }

    public float getDiffThreshold()
    {
        return diffThreshold;
    }

    public void setDiffThreshold(float diffThreshold)
    {
        this.diffThreshold = diffThreshold;
    }

    public float getDiffThresholdRelative()
    {
        return diffThresholdRelative;
    }

    public void setDiffThresholdRelative(float diffThresholdRelative)
    {
        this.diffThresholdRelative = diffThresholdRelative;
    }

    @Override
    public String toString()
    {
        // Starts with the runtime class name so subclasses are told apart, then adds the inherited
        // fields through their getters; for example, with defaults, a metricId set and
        // diffThreshold 5 it gives "...: [issueType=null, severity=any, resolution=none,
        // metricId=..., diffThreshold=5.0]".
        final StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append(": ");
        builder.append("[issueType=").append(getIssueType());
        builder.append(", severity=").append(getSeverity());
        builder.append(", resolution=").append(getResolution());
        if (metricId != null)
        {
            builder.append(", metricId=");
            builder.append(metricId);
        }
        if (!Float.isNaN(diffThreshold))
        {
            builder.append(", diffThreshold=");
            builder.append(diffThreshold);
        }
        if (!Float.isNaN(diffThresholdRelative))
        {
            builder.append(", diffThresholdRelative=");
            builder.append(diffThresholdRelative);
        }
        builder.append("]");

        return builder.toString();
    }
}

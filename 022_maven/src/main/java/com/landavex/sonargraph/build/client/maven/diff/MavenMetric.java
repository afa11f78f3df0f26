/*
 * Describes one metric by id with absolute and relative difference thresholds, both fixed at NaN
 * by the constructor; only the id has a setter.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import org.apache.maven.plugins.annotations.Parameter;

public final class MavenMetric
{
    @Parameter
    private String id;
    @Parameter
    private final float diffThreshold;
    @Parameter
    private final float diffThresholdRelative;

    /**
     * The final thresholds are assigned only here, to NaN, and nothing in this class changes them
     * afterwards.
     */
    public MavenMetric()
    {
        diffThreshold = Float.NaN;
        diffThresholdRelative = Float.NaN;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public float getDiffThreshold()
    {
        return diffThreshold;
    }

    public float getDiffThresholdRelative()
    {
        return diffThresholdRelative;
    }

    @Override
    public String toString()
    {
        // Unlike the issue filter's toString, this one prints both thresholds even when they are
        // unset, so they show as "NaN".
        final StringBuilder builder = new StringBuilder();
        builder.append("MavenMetricDiff [id=");
        builder.append(id);
        builder.append(", diffThreshold=");
        builder.append(diffThreshold);
        builder.append(", diffThresholdRelative=");
        builder.append(diffThresholdRelative);
        builder.append("]");
        return builder.toString();
    }
}

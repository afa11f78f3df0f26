/*
 * Holds the list of metric entries for a metric diff, starting empty; the list can be reached both
 * through the public field and through the accessors.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugins.annotations.Parameter;

public final class MavenMetricDiff
{
    @Parameter
    public List<MavenMetric> metrics = new ArrayList<>();

    public List<MavenMetric> getMetrics()
    {
        return metrics;
    }

    public void setMetrics(List<MavenMetric> metrics)
    {
        this.metrics = metrics;
    }

}

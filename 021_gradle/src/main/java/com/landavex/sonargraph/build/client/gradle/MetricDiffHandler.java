/*
 * Handles the metricDiff closure. Each metric call validates its map against the id and the two
 * threshold keys and insists on an id. It then builds a DiffMetricFilter and adds it to the shared
 * fail set. Unlike issue filters, no default parameter values are applied here.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DiffFailSet;
import com.landavex.sonargraph.build.api.DiffMetricFilter;
import com.landavex.sonargraph.build.client.Params;

import java.util.Arrays;
import java.util.Map;

class MetricDiffHandler extends AbstractFailSetHandler
{
    private final DiffFailSet m_diffFailSet;
    
    private static final String ID = Params.ID.getParameterName();
    private static final String DIFF_THRESHOLD = Params.DIFF_THRESHOLD.getParameterName();
    private static final String DIFF_THRESHOLD_RELATIVE = Params.DIFF_THRESHOLD_RELATIVE.getParameterName();
    
    public MetricDiffHandler(DiffFailSet diffFailSet)
    {
        assert diffFailSet != null : "Parameter 'diffFailSet' of method 'MetricDiffHandler' must not be null";
        m_diffFailSet = diffFailSet;
    }


    void metric(Map<String, Object> parameters)
    {
        validateParameterNames(parameters, Arrays.asList(new String[]
        { ID, DIFF_THRESHOLD, DIFF_THRESHOLD_RELATIVE }));
        
        final String id = getStringValue(parameters, ID);
        // A missing id aborts the call with an IllegalArgumentException naming the parameter, so
        // no filter is added.
        if (id == null)
        {
            throw new IllegalArgumentException("Parameter '" + ID + "' must be provided for 'metric' filter!");
        }

        final DiffMetricFilter.Builder builder = new DiffMetricFilter.Builder();
        builder.metricId(id);
        // Both thresholds are optional; each one is set only when its key is present, and it is
        // converted to float.
        Object threshold = parameters.get(DIFF_THRESHOLD);
        if (threshold != null)
        {
            builder.diffThreshold(getFloatValue(threshold, DIFF_THRESHOLD));
        }

        Object thresholdRelative = parameters.get(DIFF_THRESHOLD_RELATIVE);
        if (thresholdRelative != null)
        {
            builder.diffThresholdRelative(getFloatValue(thresholdRelative, DIFF_THRESHOLD_RELATIVE));
        }
        
        // Each call adds one filter. Two calls with the same id add two filters, because this
        // method does not merge them.
        m_diffFailSet.addMetricFilter(builder.create());
    }

}

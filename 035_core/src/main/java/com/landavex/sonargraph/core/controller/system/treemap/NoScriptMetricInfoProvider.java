package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

/**
 * Leaf info for a script metric that could not be found. The text names the metric, the value is
 * always 0, and toString mirrors getInformation.
 */
final class NoScriptMetricInfoProvider implements ILeafInfoProvider
{
    private final String scriptMetric;

    NoScriptMetricInfoProvider(String scriptMetric)
    {
        // The asserted non-empty name is what the ": " suffix in the text relies on.
        assert scriptMetric != null && scriptMetric.length() > 0 : "Parameter 'scriptMetric' of method 'NoScriptMetricFoundProvider' must not be empty";

        this.scriptMetric = scriptMetric;
    }

    @Override
    public String getInformation()
    {
        return "Script metric not found" + (scriptMetric != null && scriptMetric.length() > 0 ? ": " + scriptMetric : "");
    }

    @Override
    public int getValue()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return getInformation();
    }
}

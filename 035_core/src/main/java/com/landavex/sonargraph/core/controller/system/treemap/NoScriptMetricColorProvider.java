/*
 * Color info for a leaf whose script metric was not found. The text names the missing metric, and
 * the color value is always 0. toString returns the same text as getInformation.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

final class NoScriptMetricColorProvider implements ILeafColorInfoProvider
{
    private final String scriptMetric;

    NoScriptMetricColorProvider(String scriptMetric)
    {
        // A non-empty name is required, so the message normally ends with a colon and that name.
        assert scriptMetric != null && scriptMetric.length() > 0 : "Parameter 'scriptMetric' of method 'NoScriptMetricFoundColorProvider' must not be empty";

        this.scriptMetric = scriptMetric;
    }

    @Override
    public String getInformation()
    {
        return "Script metric not found" + (scriptMetric != null && scriptMetric.length() > 0 ? ": " + scriptMetric : "");
    }

    @Override
    public int getColorValue()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return getInformation();
    }
}

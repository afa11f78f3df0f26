/*
 * Color info for a leaf whose script metric could not be found. It shows the metric name in the
 * text and always returns color value 0.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafColorInfoProvider;

final class NoScriptMetricFoundColorProvider implements ILeafColorInfoProvider
{
    private final String m_scriptMetric;

    NoScriptMetricFoundColorProvider(final String scriptMetric)
    {
        // The metric name must be non-empty, since it is shown to the user.
        assert scriptMetric != null && scriptMetric.length() > 0 : "Parameter 'scriptMetric' of method 'NoScriptMetricFoundColorProvider' must not be empty";

        m_scriptMetric = scriptMetric;
    }

    @Override
    public String getInformation()
    {
        // Repeats the constructor's check so the text stays well formed when assertions are off.
        // Example: "Script metric not found: name".
        return "Script metric not found" + ((m_scriptMetric != null && m_scriptMetric.length() > 0) ? ": " + m_scriptMetric : "");
    }

    @Override
    public int getColorValue()
    {
        // Always 0, the lowest color index, for any metric name.
        return 0;
    }

    @Override
    public String toString()
    {
        return getInformation();
    }
}

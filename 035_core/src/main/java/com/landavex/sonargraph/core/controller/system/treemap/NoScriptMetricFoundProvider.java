/*
 * Tree-map leaf info used when a script metric cannot be found: it reports a message naming the
 * metric and a value of zero.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;

final class NoScriptMetricFoundProvider implements ILeafInfoProvider
{
    private final String m_scriptMetric;

    NoScriptMetricFoundProvider(String scriptMetric)
    {
        assert scriptMetric != null && scriptMetric.length() > 0 : "Parameter 'scriptMetric' of method 'NoScriptMetricFoundProvider' must not be empty";
        m_scriptMetric = scriptMetric;
    }

    @Override
    public String getInformation()
    {
        // The emptiness check repeats the constructor's assertion, which keeps the text well
        // formed when assertions are off.
        return "Script metric not found" + ((m_scriptMetric != null && m_scriptMetric.length() > 0) ? (": " + m_scriptMetric) : "");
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

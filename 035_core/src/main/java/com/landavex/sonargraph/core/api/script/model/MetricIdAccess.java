/*
 * Wraps a script metric id for scripts; getId is package-private, so only code in this package can
 * unwrap it.
 */
package com.landavex.sonargraph.core.api.script.model;

import com.landavex.sonargraph.core.model.script.IScriptMetricId;

/**
 * This class represents a metric id
 */
public final class MetricIdAccess
{
    //NO_EXPORT_TO_API
    public MetricIdAccess(IScriptMetricId id)
    {
        m_id = id;
    }

    IScriptMetricId getId()
    {
        return m_id;
    }

    private final IScriptMetricId m_id;
}

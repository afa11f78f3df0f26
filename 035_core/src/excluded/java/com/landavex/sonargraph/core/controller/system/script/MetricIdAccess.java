/*
 * Wraps a script metric id in an immutable holder that only code in this package can create or
 * unwrap.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.script.IScriptMetricId;

public final class MetricIdAccess
{
    private final IScriptMetricId m_id;

    MetricIdAccess(IScriptMetricId id)
    {
        m_id = id;
    }

    IScriptMetricId getId()
    {
        return m_id;
    }
}

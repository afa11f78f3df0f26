/*
 * Collects metric ids into an insertion-ordered map keyed by provider name and metric name, and
 * exposes the map as a read-only view.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IExportMetaData;
import com.landavex.sonargraph.integration.access.model.IMetricId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExportMetaDataImpl implements IExportMetaData
{
    private final Map<String, IMetricId> m_metricIds = new LinkedHashMap<>();

    public void addMetricId(final IMetricId metricId)
    {
        assert metricId != null : "Parameter 'metricId' of method 'addMetricId' must not be null";
        // The key is the provider name, a colon, then the metric name, as in Core:Lines; adding an
        // id with an existing key replaces the earlier id but keeps its original position.
        m_metricIds.put(metricId.getProvider().getName() + ":" + metricId.getName(), metricId);
    }

    @Override
    public Map<String, IMetricId> getMetricIds()
    {
        return Collections.unmodifiableMap(m_metricIds);
    }
}

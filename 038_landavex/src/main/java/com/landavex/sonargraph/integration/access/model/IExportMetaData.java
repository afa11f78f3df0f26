/*
 * Exposes metric ids in a map keyed by string.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.Map;

public interface IExportMetaData
{
    public Map<String, IMetricId> getMetricIds();
}

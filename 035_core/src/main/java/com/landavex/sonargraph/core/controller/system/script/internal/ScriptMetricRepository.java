/*
 * Hands out script metric ids keyed by id alone. The first request for an id creates and stores a
 * ScriptMetricId. Later requests get that same instance back only if their definition matches it,
 * and null otherwise.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IScriptMetricId;
import com.landavex.sonargraph.core.model.script.MetricSorting;
import com.landavex.sonargraph.core.model.script.ScriptMetricId;

import java.util.HashMap;
import java.util.Map;

public final class ScriptMetricRepository implements IMetricIdProvider
{
    /**
     * Keyed by metric id only, so requests from different scripts with the same id share one
     * entry, which keeps the script path of the first request.
     */
    private final Map<String, ScriptMetricId> m_scriptMetrics = new HashMap<>();

    @Override
    public IScriptMetricId getOrCreateScriptMetricId(String identifyingScriptPath, String id, String presentationName, String description, boolean isFloat,
            Number lowerThreshold, Number upperThreshold, MetricSorting sorting, double minValue, double maxValue, String... categoryIds)
    {
        assert id != null : "Parameter 'id' of method 'getOrCreateScriptMetricId' must not be null";
        assert description != null : "Parameter 'description' of method 'getOrCreateScriptMetricId' must not be null";

        ScriptMetricId result = m_scriptMetrics.get(id);
        if (result == null)
        {
            // Every new metric gets all core MetricCategory values and WARNING severity, along
            // with the caller's category ids.
            final MetricCategory[] coreMetricCategories = MetricCategory.values();
            result = new ScriptMetricId(identifyingScriptPath, id, presentationName, description, isFloat, lowerThreshold, upperThreshold, sorting, minValue, maxValue,
                    Severity.WARNING, coreMetricCategories, categoryIds);
            m_scriptMetrics.put(id, result);
        }
        else
        {
            // Only description, presentation name, float flag, thresholds and value range are
            // compared; the script path, sorting and category ids of a repeat request are ignored.
            if (!result.getDescription().equals(description) || !result.getPresentationName().equals(presentationName) || result.isFloat() != isFloat)
            {
                return null;
            }
            // Thresholds are compared through numberEquals, so for example Integer 10 and Double
            // 10.0 count as different and the call returns null.
            if (!numberEquals(result.getLowerThreshold(), lowerThreshold) || !numberEquals(result.getUpperThreshold(), upperThreshold))
            {
                return null;
            }
            if (minValue != result.getMinValue() || maxValue != result.getMaxValue())
            {
                return null;
            }
        }
        return result;
    }

    /**
     * Null matches only null; otherwise Number.equals decides, which also compares the boxed type.
     */
    private boolean numberEquals(Number n1, Number n2)
    {
        if (n1 == null)
        {
            if (n2 == null)
            {
                return true;
            }
            return false;
        }
        if (n2 == null)
        {
            return false;
        }
        return n1.equals(n2);
    }
}

/*
 * Keeps one ScriptMetricId per metric id, so repeated requests for the same id share a single
 * instance. The first request creates the entry with WARNING severity and every core metric
 * category. A later request gets the cached instance back only if its description, presentation
 * name, float flag, thresholds and min/max values match. Otherwise it gets null. The script path,
 * sorting and category ids of later requests are not compared.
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

public final class ScriptMetricIdProvider implements IMetricIdProvider
{
    private final Map<String, ScriptMetricId> scriptMetricIds = new HashMap<>();

    /**
     * Two nulls count as equal. Otherwise Number.equals decides, which also checks the type, so
     * Integer 5 and Double 5.0 differ and return false.
     */
    private boolean areNumbersEqual(final Number n1, final Number n2)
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

    @Override
    public IScriptMetricId getOrCreateScriptMetricId(final String identifyingScriptPath, final String id, final String presentationName,
            final String description, boolean isFloat, final Number lowerThreshold, final Number upperThreshold, final MetricSorting sorting,
            final double minValue, final double maxValue, String... categoryIds)
    {
        assert id != null : "Parameter 'id' of method 'getOrCreateScriptMetricId' must not be null";
        assert description != null : "Parameter 'description' of method 'getOrCreateScriptMetricId' must not be null";

        // The cache is keyed by id alone, so two scripts using the same id compete for one entry.
        ScriptMetricId result = scriptMetricIds.get(id);
        if (result == null)
        {
            final MetricCategory[] coreMetricCategories = MetricCategory.values();
            result = new ScriptMetricId(identifyingScriptPath, id, presentationName, description, isFloat, lowerThreshold, upperThreshold, sorting,
                    minValue, maxValue, Severity.WARNING, coreMetricCategories, categoryIds);
            // The first definition of an id is kept; later calls are only checked against it and
            // never replace it.
            scriptMetricIds.put(id, result);
        }
        else
        {
            //Check that another script metric ID with the same id does not have different properties set
            if (result.getDescription().equals(description) && result.getPresentationName().equals(presentationName) && result.isFloat() == isFloat)
            {
                if (!areNumbersEqual(result.getLowerThreshold(), lowerThreshold) || !areNumbersEqual(result.getUpperThreshold(), upperThreshold))
                {
                    return null;
                }

                // Exact double comparison: a maxValue of 1.0 against a stored 1.0000001 counts as
                // a conflict.
                if (minValue != result.getMinValue() || maxValue != result.getMaxValue())
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        // A matching repeat call returns the same instance created on the first call.
        return result;
    }
}

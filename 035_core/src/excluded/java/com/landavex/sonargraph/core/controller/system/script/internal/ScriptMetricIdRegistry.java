/*
 * Keeps one ScriptMetricId per id string and returns the same object for repeated requests,
 * creating it on first use with all core metric categories plus the caller's category names. A
 * repeated request gets the stored id back only when its description, presentation name, float
 * flag and both thresholds match the stored ones; any mismatch yields null and leaves the stored
 * entry unchanged.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.metrics.MetricCategory;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IScriptMetricId;
import com.landavex.sonargraph.core.model.script.ScriptMetricId;

import java.util.HashMap;
import java.util.Map;

public final class ScriptMetricIdRegistry implements IMetricIdProvider
{
    /**
     * Keyed by id alone, so the identifying script path plays no part in the lookup or in the
     * match check.
     */
    private final Map<String, ScriptMetricId> metricIds;

    public ScriptMetricIdRegistry()
    {
        metricIds = new HashMap<>();
    }

    /**
     * Null-aware equality: two nulls are equal, exactly one null is unequal, otherwise
     * Number.equals decides, so an Integer 5 and a Long 5 count as different and make a repeated
     * request return null.
     */
    private boolean areEqualNumbers(final Number first, final Number second)
    {
        if (first == null)
        {
            if (second == null)
            {
                return true;
            }
            return false;
        }

        if (second == null)
        {
            return false;
        }
        return first.equals(second);
    }

    @Override
    public IScriptMetricId getOrCreateScriptMetricId(final String identifyingScriptPath, final String id, final String presentationName,
            final String description, final boolean isFloat, final Number lower, final Number upper, final String... categories)
    {
        assert id != null : "Parameter 'id' of method 'getOrCreateScriptMetricId' must not be null";
        assert description != null : "Parameter 'description' of method 'getOrCreateScriptMetricId' must not be null";

        ScriptMetricId result = metricIds.get(id);
        if (result == null)
        {
            // Every core category is handed to the new id along with the script's own category
            // names.
            final MetricCategory[] coreMetricCategories = MetricCategory.values();
            result = new ScriptMetricId(identifyingScriptPath, id, presentationName, description, isFloat, lower, upper, coreMetricCategories,
                    categories);
            metricIds.put(id, result);
        }
        else
        {
            // A conflicting redefinition of an existing id returns null instead of overwriting it;
            // the categories and the script path are not compared here.
            if (!result.getDescription().equals(description) || !result.getPresentationName().equals(presentationName)
                    || result.isFloat() != isFloat)
            {
                return null;
            }

            // Thresholds may be null on either side, which is why the null-aware helper is used
            // rather than equals.
            if (!areEqualNumbers(result.getLowerThreshold(), lower) || !areEqualNumbers(result.getUpperThreshold(), upper))
            {
                return null;
            }
        }
        return result;
    }
}

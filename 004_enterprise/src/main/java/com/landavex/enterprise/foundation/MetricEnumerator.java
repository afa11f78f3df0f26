/*
 * Walks the metric values a Sonargraph system info processor exposes and hands each value to a
 * caller-supplied callback. System metrics are read from the "System" level of the system
 * processor itself, and module metrics by creating one module info processor per module and
 * reading its "Module" level. For both, the metric ids defined for the level are fetched first,
 * then the values for each id by level name and metric name.
 */
package com.landavex.enterprise.foundation;

import com.landavex.sonargraph.integration.access.controller.IModuleInfoProcessor;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class MetricEnumerator
{
    /**
     * Only the metric values reach the callback; the element each value belongs to is dropped.
     */
    public static void enumerateSystemMetrics(final ISystemInfoProcessor info, final Consumer<IMetricValue> action)
    {
        assert action != null;
        final IMetricLevel systemLevel = info.getMetricLevel("System").get();

        for (final IMetricId metricId : info.getMetricIdsForLevel(systemLevel))
        {
            for (final Map.Entry<INamedElement, IMetricValue> entry : info.getMetricValues("System", metricId.getName()).entrySet())
            {
                action.accept(entry.getValue());
            }
        }
    }

    public static void enumerateModuleMetrics(final ISystemInfoProcessor info, final BiConsumer<INamedElement, IMetricValue> action)
    {
        assert action != null;
        for (final IModule module : info.getModules().values())
        {
            // A fresh module processor is created for each module on every call; none is cached.
            final IModuleInfoProcessor modInfo = info.createModuleInfoProcessor(module);
            final IMetricLevel moduleLevel = modInfo.getMetricLevel("Module").get();

            for (final IMetricId metricId : modInfo.getMetricIdsForLevel(moduleLevel))
            {
                for (final Map.Entry<INamedElement, IMetricValue> entry : modInfo.getMetricValues("Module", metricId.getName()).entrySet())
                {
                    // Each value is passed with the element it was measured on, letting the
                    // callback tell modules apart.
                    action.accept(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}

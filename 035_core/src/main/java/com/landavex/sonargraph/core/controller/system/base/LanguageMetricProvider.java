/*
 * Describes a per-language provider of one metric. It is identified by its provider id, level, and
 * primary and secondary metric ids. The calculation runs through a MetricCalculator that writes
 * results into a MetricValueSink. The calculator either fills values for a whole module through
 * the sink or returns a pair of values for one element, and in both cases receives a function that
 * yields an integer per routine. Default methods let implementations leave the default level and
 * the default and optional ids empty, exclude no metrics, add no size metrics and report a fixed
 * maintainability level.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public interface LanguageMetricProvider extends ILanguageProvider
{
    /**
     * Receiver for computed values: plain and additional values per element, or a value stored
     * under an explicitly given descriptor instead of the sink's own.
     */
    interface MetricValueSink
    {
        IMetricDescriptor getMetricDescriptor();

        void setMetricValue(NamedElement element, Number value);

        void setAdditionalMetricValue(NamedElement element, Number value);

        void setMetricValueWithDescriptor(NamedElement element, Number absoluteValue, IMetricDescriptor descriptor);
    }

    interface MetricCalculator
    {
        void calculateModuleMetric(IWorkerContext workerContext, com.landavex.sonargraph.core.model.workspace.Module module,
                IMetricDescriptor descriptor, Function<IRoutine, Integer> routineMetricFunction, MetricValueSink metricValueSink);

        StrictPair<Number, Number> calculateElementMetric(IWorkerContext workerContext, NamedElement element, IMetricDescriptor descriptor,
                Function<IRoutine, Integer> routineMetricFunction, MetricValueSink metricValueSinks);
    }

    IProviderId getProviderId();

    IMetricLevel getMetricLevel();

    IMetricId getMetricId();

    IMetricId getSecondaryMetricId();

    /**
     * Null means no default level is supplied, so callers must handle null here, as with the two
     * id defaults below.
     */
    default IMetricLevel getDefaultMetricLevel()
    {
        return null;
    }

    default IMetricId getDefaultMetricId()
    {
        return null;
    }

    default IMetricId getOptionalMetricId()
    {
        return null;
    }

    default Set<IMetricId> getExcludedMetricIds()
    {
        return Collections.emptySet();
    }

    /**
     * The default contributes no extra size metrics but still asserts a non-null system.
     */
    default Map<IMetricId, Number> calculateAdditionalSizeMetrics(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateAdditionalSizeMetrics' must not be null";
        return Collections.emptyMap();
    }

    MetricCalculator getMetricCalculator();

    default Double computeLanguageSpecificMaintainabilityLevel(SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert system != null : "Parameter 'system' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";
        assert module != null : "Parameter 'module' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";

        // Without an override, every module gets the fixed level 100.
        return 100D;
    }

    Number getMetricValue(SoftwareSystem system);

    void registerPlugins(Installation installation, SoftwareSystem softwareSystem, Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> impls);
}

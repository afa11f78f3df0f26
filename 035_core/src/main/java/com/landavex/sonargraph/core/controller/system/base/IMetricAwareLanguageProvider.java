/*
 * Defines what a language provider must supply so that metrics can be computed for it. It must
 * give a metric level and metric ids for namespaces, a provider id, a factory for weighted-average
 * calculators, and a way to add plugin access objects. Directory metrics, extra size metrics,
 * relative cyclicity ids and a language-specific maintainability level are optional: their
 * defaults return null, empty collections or a fixed 100.0. The calculator reports its
 * intermediate per-element values and sizes to a caller-supplied consumer.
 */
package com.landavex.sonargraph.core.controller.system.base;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public interface IMetricAwareLanguageProvider extends ILanguageProvider
{
    /**
     * Callback passed into each weighted-average calculation. It receives value and size numbers
     * per element through the two map methods, and final results through consume together with the
     * descriptor they belong to.
     */
    public interface IWeightedAverageCalculationConsumer
    {
        IMetricDescriptor getMetricOnTypesDescriptor();

        void addToValueMap(final NamedElement element, final Number value);

        void addToSizeMap(final NamedElement element, final Number size);

        void consume(final NamedElement element, final Number value, final IMetricDescriptor metricDescriptor);
    }

    public interface IWeightedAverageCalculator
    {
        /**
         * Computes a weighted average for one element and returns it as a pair of numbers. Each
         * routine's integer contribution is taken from routineValueFunction, and intermediate data
         * is pushed to the consumer.
         */
        StrictPair<Number, Number> calculateWeightedAverage(final IWorkerContext workerContext, final NamedElement element,
                final IMetricDescriptor metricDescriptor, final Function<IRoutine, Integer> routineValueFunction,
                final IWeightedAverageCalculationConsumer consumer);

        /**
         * Module-wide variant that returns nothing, so every result has to reach the caller
         * through the consumer.
         */
        void calculateWeightedAverageOnTypes(final IWorkerContext workerContext,
                final com.landavex.sonargraph.core.model.workspace.Module module,
                final IMetricDescriptor metricDescriptor, final Function<IRoutine, Integer> routineValueFunction,
                final IWeightedAverageCalculationConsumer consumer);
    }

    IMetricLevel getNamespaceMetricLevel();

    IMetricId getNamespacesMetricId();

    IMetricId getFullyAnalyzedNamespacesMetricId();

    /**
     * Defaults to null, as do the two directory metric id methods below, so callers must handle a
     * provider that supplies no directory metrics.
     */
    default IMetricLevel getDirectoryMetricLevel()
    {
        return null;
    }

    default IMetricId getDirectoriesMetricId()
    {
        return null;
    }

    default IMetricId getFullyAnalyzedDirectoriesMetricId()
    {
        return null;
    }

    IProviderId getProviderId();

    IWeightedAverageCalculator createWeightedAverageCalculator();

    /**
     * An empty set by default, so a provider adds no extra system size metrics unless it overrides
     * this.
     */
    default Set<IMetricId> getAdditionalSystemSizeMetricIds()
    {
        return Collections.emptySet();
    }

    default Set<RelativeCyclicityMetricIds> getRelativeCyclicityMetricIds()
    {
        return Collections.emptySet();
    }

    /**
     * The assertion runs only when assertions are enabled. The default then computes nothing and
     * returns an immutable empty map.
     */
    default Map<IMetricId, Number> calculateAdditionalSizeMetrics(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'calculateAdditionalSizeMetrics' must not be null";

        return Collections.emptyMap();
    }

    /**
     * Without an override, every module gets 100.0, whatever the system or module contains.
     */
    default Double computeLanguageSpecificMaintainabilityLevel(final SoftwareSystem system,
            final com.landavex.sonargraph.core.model.workspace.Module module)
    {
        assert system != null : "Parameter 'system' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";
        assert module != null : "Parameter 'module' of method 'computeLanguageSpecificMaintainabilityLevel' must not be null";

        return 100.0;
    }

    /**
     * Implementations add entries to the caller's map, keyed by the access interface class.
     */
    void addPluginAccess(final Installation installation, final SoftwareSystem softwareSystem,
            final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> pluginCoreAccessMap);
}

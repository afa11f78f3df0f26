/*
 * Computes one system-level entanglement value. It averages, with equal weights, the system's
 * relative component cyclicity and a lines-of-code-weighted blend of each language's relative
 * namespace/directory cyclicity. The constructor registers the system-level metric descriptor.
 * runJobs then gathers the structure-metrics cycle-group results and starts a job that depends on
 * them. The job sums module LoC and looks up namespace cyclicity per language, then stores the
 * result under the registered descriptor. A missing system input or language cyclicity ends the
 * job without storing anything, and cancellation is checked once per module.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RelativeEntanglementAnalyzerAdapter extends AnalyzerAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RelativeEntanglementAnalyzerAdapter.class);
    public final static IConfigurableAnalyzerId ID = CoreAnalyzerId.ENTANGLEMENT;

    /**
     * Descriptor for the system-level relative entanglement metric, set once in the constructor
     * and used by the job as the key when it stores its single value.
     */
    private final IMetricDescriptor m_entanglement;

    public RelativeEntanglementAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Works on the core provider's metrics at system level; the returned descriptor is the one
        // the job later stores into.
        m_entanglement = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIVE_ENTANGLEMENT, CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Only the current cycle-group results of the structure-metrics analyzer are gathered, and
        // they are handed to the job as its required results.
        final List<AnalyzerResult> requiredResults = CurrentCycleGroupResultsRetriever.getCycleGroupResults(getController(),
                Collections.singleton(CoreAnalyzerId.STRUCTURE_METRICS));
        final EntanglementAnalyzerJob job = new EntanglementAnalyzerJob(getGroup(), result, getController(), requiredResults);
        // The job writes into result itself; runJobs adds nothing to result directly.
        job.start();

    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * The component cyclicity is weighted against the namespace/directory cyclicity. The namespace/directory cyclicity
     * of each language is weighted according to how much LoC are in that particular language.
     */
    private final class EntanglementAnalyzerJob extends AnalyzerJob
    {
        /**
         * The two weights sum to 1, so the entanglement lies between its two cyclicity inputs. For
         * example, component cyclicity 0.4 and namespace cyclicity 0.2 give 0.3.
         */
        private final static float COMPONENT_CYCLICITY_WEIGHT = 0.5f;
        private final static float NAMESPACE_CYCLICITY_WEIGHT = 0.5f;

        private EntanglementAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final SoftwareSystem softwareSystem = getSoftwareSystem();

            final CoreMetricId locMetricId = CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED;
            // System LoC is the denominator of every language weight below, so without it the job
            // stops and stores no value.
            final Number totalLocValue = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM, locMetricId, false);
            if (totalLocValue == null)
            {
                RelativeEntanglementAnalyzerAdapter.LOGGER.error("Value for metric 'fully analyzed lines of code' is missing");
                return;
            }
            final Number relativeCyclicityComponents = metricAccessor.getMetricValue(softwareSystem, softwareSystem,
                    CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
            if (relativeCyclicityComponents == null)
            {
                RelativeEntanglementAnalyzerAdapter.LOGGER.error("Value for metric 'relative component cyclicity' is missing");
                return;
            }
            final float overallRelComponentCyclicity = relativeCyclicityComponents.floatValue();

            // Keyed by language: cyclicity is fetched once per language, while LoC is summed over
            // all modules of that language.
            final Map<Language, Float> languageToRelativeNamespaceDirectoryCyclicity = new THashMap<>();
            final Map<Language, Integer> languageToFullyAnalyzedLoc = new THashMap<>();
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            for (Module nextModule : workspace.getChildren(Module.class))
            {
                // A cancelled job returns before storing, so the result gets no entanglement
                // value.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final Language language = nextModule.getLanguage();

                final Number loc = metricAccessor.getMetricValue(softwareSystem, nextModule, CoreMetricLevel.MODULE, locMetricId, false);
                // Modules with missing or zero LoC add nothing to their language's total. Their
                // language can still get a cyclicity entry below, and a language with no LoC then
                // gets zero weight in the weighting loop.
                if (loc != null && loc.intValue() > 0)
                {
                    // Merges this module into its language's running sum. For example, two Java
                    // modules with 300 and 700 LoC leave Java at 1000.
                    final Integer fullyAnalyzedLinesOfCode = languageToFullyAnalyzedLoc.get(language);
                    if (fullyAnalyzedLinesOfCode == null)
                    {
                        languageToFullyAnalyzedLoc.put(language, loc.intValue());
                    }
                    else
                    {
                        languageToFullyAnalyzedLoc.put(language, fullyAnalyzedLinesOfCode + loc.intValue());
                    }
                }

                final IMetricAwareLanguageProvider languageProvider = RelativeEntanglementAnalyzerAdapter.this.getController().getLanguageProvider(language);
                // The guard asks the provider only at the first module of each language. It passes
                // the software system, not the module, so the value covers the whole language.
                if (!languageToRelativeNamespaceDirectoryCyclicity.containsKey(language))
                {
                    final Number relativeNamespaceCyclicityValue = languageProvider.getRelativeNamespaceCyclicityMetricValue(softwareSystem);
                    if (relativeNamespaceCyclicityValue == null)
                    {
                        RelativeEntanglementAnalyzerAdapter.LOGGER.error("Value for relative namespace/directory cyclicity is missing");
                        // One language without a cyclicity value aborts the whole job, not just
                        // that language's part.
                        return;
                    }

                    languageToRelativeNamespaceDirectoryCyclicity.put(language, relativeNamespaceCyclicityValue.floatValue());
                }
            }

            float overallRelNamespaceCyclicity = 0f;
            for (Map.Entry<Language, Float> next : languageToRelativeNamespaceDirectoryCyclicity.entrySet())
            {
                final Integer languageLoc = languageToFullyAnalyzedLoc.get(next.getKey());
                // Any language that has a cyclicity value but no LoC contributes with zero weight.
                if (languageLoc == null)
                {
                    RelativeEntanglementAnalyzerAdapter.LOGGER.warn("No LoC value present for language '" + next.getKey().getPresentationName() + "'");
                    continue;
                }
                // Float division gives the language's share of system LoC. For example, with a
                // total of 1000, Java at 800 with cyclicity 0.5 and C# at 200 with cyclicity 0.25
                // blend to 0.8*0.5 + 0.2*0.25 = 0.45. The shares add up to 1 only when module LoC
                // sum to the system LoC.
                final float weight = (languageLoc.intValue() * 1f) / totalLocValue.intValue();
                final float languageRelativeCyclicity = next.getValue().floatValue();
                overallRelNamespaceCyclicity += weight * languageRelativeCyclicity;
            }

            // Continuing the example, a component cyclicity of 0.3 and the blended 0.45 give
            // 0.5*0.3 + 0.5*0.45 = 0.375.
            final float entanglement = overallRelComponentCyclicity * EntanglementAnalyzerJob.COMPONENT_CYCLICITY_WEIGHT
                    + overallRelNamespaceCyclicity * EntanglementAnalyzerJob.NAMESPACE_CYCLICITY_WEIGHT;

            // Stored with the software system as the element, under the descriptor registered in
            // the constructor.
            storeMetricValue(getResult(), softwareSystem, entanglement, m_entanglement);
        }
    }
}

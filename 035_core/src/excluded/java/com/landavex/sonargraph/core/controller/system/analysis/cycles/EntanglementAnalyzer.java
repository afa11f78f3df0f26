/*
 * Computes the system-level relative entanglement metric as an equal-weight blend of two inputs.
 * The first is the overall relative component cyclicity. The second is the relative
 * namespace/directory cyclicity of each language, weighted by that language's share of fully
 * analyzed lines of code. runJobs schedules one EntanglementJob, handing it the results gathered
 * by CycleGroupResultCollector. The job first reads system-wide values, then walks every module to
 * build two per-language maps, and finally combines them. If any input is missing, or the job is
 * canceled, it returns without storing a value.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.base.LanguageMetricProvider;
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

/**
 * Entanglement analyzer
 */
public final class EntanglementAnalyzer extends AbstractAnalyzer
{
    /**
     * Reports missing inputs; each such report is followed by abandoning the job, so no
     * entanglement value is stored.
     */
    private static final Logger logger = LoggerFactory.getLogger(EntanglementAnalyzer.class);

    public final static IConfigurableAnalyzerId analyzerId;
    static
    {
        analyzerId = CoreAnalyzerId.ENTANGLEMENT;
    }

    /**
     * Resolved once in the constructor and used by the job as the target descriptor when storing
     * the computed value.
     */
    private final IMetricDescriptor entanglementMetric;

    private final class EntanglementJob extends AnalyzerJob
    {
        /**
         * The two weights sum to 1, so if both cyclicity inputs lie between 0 and 1 the
         * entanglement value does too.
         */
        private final static float componentWeight = 0.5f;
        private final static float namespaceWeight = 0.5f;

        private EntanglementJob(final AnalyzerGroup group, final AnalyzerResult result, final AnalyzerController controller,
                final Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun2()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final SoftwareSystem softwareSystem = getSoftwareSystem();

            final CoreMetricId locMetricId = CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED;

            // The system-wide fully analyzed LoC is the denominator of every per-language weight
            // computed further down.
            final Number totalLocValue = metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM, locMetricId, false);
            if (totalLocValue == null)
            {
                logger.error("Value for metric 'fully analyzed lines of code' is missing");
                return;
            }

            final Number relativeCyclicityComponents = metricAccessor.getMetricValue(softwareSystem, softwareSystem,
                    CoreMetricId.CORE_RELATIVE_CYCLICITY_COMPONENTS);
            if (relativeCyclicityComponents == null)
            {
                logger.error("Value for metric 'relative component cyclicity' is missing");
                return;
            }
            // Used unchanged as the component half of the blend.
            final float overallRelComponentCyclicity = relativeCyclicityComponents.floatValue();

            // The cyclicity map gets one entry per language, fetched once; the LoC map sums the
            // module values of each language.
            final Map<Language, Float> languageToRelativeNamespaceDirectoryCyclicity = new THashMap<>();
            final Map<Language, Integer> languageToFullyAnalyzedLoc = new THashMap<>();

            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            for (final Module nextModule : workspace.getChildren(Module.class))
            {
                // Cancellation ends the job before any value is written, even if some modules were
                // already processed.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final Language language = nextModule.getLanguage();

                final Number loc = metricAccessor.getMetricValue(softwareSystem, nextModule, CoreMetricLevel.MODULE, locMetricId, false);
                // Modules with a null or zero LoC add nothing here, though their language can
                // still receive a cyclicity entry below, and that later trips the missing-LoC
                // warning. For example, two modules of one language with 300 and 700 lines
                // accumulate to 1000.
                if (loc != null && (loc.intValue() > 0))
                {
                    final Integer fullyAnalyzedLinesOfCode = languageToFullyAnalyzedLoc.get(language);
                    if (fullyAnalyzedLinesOfCode == null)
                    {
                        languageToFullyAnalyzedLoc.put(language, Integer.valueOf(loc.intValue()));
                    }
                    else
                    {
                        languageToFullyAnalyzedLoc.put(language, Integer.valueOf(fullyAnalyzedLinesOfCode.intValue() + loc.intValue()));
                    }
                }

                final LanguageMetricProvider languageProvider = EntanglementAnalyzer.this.getController().getControllerForLanguage(language);
                // The containsKey check fetches each language's cyclicity only on the first module
                // of that language.
                if (!languageToRelativeNamespaceDirectoryCyclicity.containsKey(language))
                {
                    final Number relativeNamespaceCyclicityValue = languageProvider.getMetricValue(softwareSystem);
                    // A single missing language value aborts the whole job rather than skipping
                    // that language.
                    if (relativeNamespaceCyclicityValue == null)
                    {
                        logger.error("Value for relative namespace/directory cyclicity is missing");
                        return;
                    }
                    languageToRelativeNamespaceDirectoryCyclicity.put(language, Float.valueOf(relativeNamespaceCyclicityValue.floatValue()));
                }
            }

            // Weighted sum over languages. For example, with a total of 2000 lines, Java at 1500
            // lines and 0.2 cyclicity, and C# at 500 lines and 0.4 cyclicity: 0.75*0.2 + 0.25*0.4
            // = 0.25.
            float overallRelNamespaceCyclicity = 0f;
            for (final Map.Entry<Language, Float> next : languageToRelativeNamespaceDirectoryCyclicity.entrySet())
            {
                final Integer languageLoc = languageToFullyAnalyzedLoc.get(next.getKey());
                if (languageLoc == null)
                {
                    logger.warn("No LoC value present for language '" + next.getKey().getPresentationName() + "'");
                    return;
                }
                // Multiplying by 1f forces float division; plain int division would truncate every
                // share below the total to 0.
                final float weight = languageLoc.intValue() * 1f / totalLocValue.intValue();
                final float languageRelativeCyclicity = next.getValue();
                overallRelNamespaceCyclicity += weight * languageRelativeCyclicity;
            }

            // For example, component cyclicity 0.3 and namespace cyclicity 0.25 give 0.3*0.5 +
            // 0.25*0.5 = 0.275.
            final float entanglement = overallRelComponentCyclicity * componentWeight + overallRelNamespaceCyclicity * namespaceWeight;
            EntanglementAnalyzer.this.addMetricValue(getResult(), softwareSystem, Float.valueOf(entanglement), entanglementMetric);
        }
    }

    public EntanglementAnalyzer(final AnalyzerController controller)
    {
        super(controller, analyzerId);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        // The descriptor comes from the core metric provider at system level, matching the level
        // at which the job stores the value.
        entanglementMetric = getMetricDescriptor(mp, CoreMetricId.CORE_RELATIVE_ENTANGLEMENT, CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // These results are passed to the job as its required inputs alongside the cycle group
        // results.
        final List<AnalyzerResult> requiredResults = CycleGroupResultCollector.getCycleGroupResults(getController(),
                Collections.singleton(CoreAnalyzerId.STRUCTURE_METRICS));

        final EntanglementJob job = new EntanglementJob(getAnalyzerGroup(), result, getController(), requiredResults);
        job.schedule();
    }

    @Override
    public boolean isSystemAnalyzer()
    {
        return true;
    }
}

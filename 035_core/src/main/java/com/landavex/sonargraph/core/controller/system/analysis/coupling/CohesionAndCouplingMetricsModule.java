/*
 * Computes module-scoped logical cohesion and coupling metrics for top-level types and, per
 * language, relational cohesion for module namespaces. The constructor registers the descriptors
 * with the core metric provider, and languageAdded and languageRemoved keep the per-language
 * descriptor map in step with the installed languages. Each runJobs call builds a job that copies
 * that map into value lists in the result. It then collects the non-part logical namespaces of
 * every module root and passes them to the inherited calculateLogicalCohesionAndCoupling.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedComponentComputerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class CohesionAndCouplingMetricsModule extends AbstractCohesionAndCouplingMetricsAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COHESION_AND_COUPLING_METRICS_MODULE;

    /**
     * Registered at the logical programming element level and filtered to module elements whose
     * primary element is a type and whose parent is not itself a logical programming element, so
     * only top-level types get a value.
     */
    private final IMetricDescriptor m_logicalCohesionModule;
    private final IMetricDescriptor m_logicalCouplingModule;

    //One metric for each language
    private final Map<Language, IMetricDescriptor> m_languageToRelationalCohesionModule = new THashMap<>();

    /**
     * Entries in the per-language map exist only for languages whose provider reports a non-null
     * namespace metric level.
     */
    public CohesionAndCouplingMetricsModule(IAnalyzerController controller)
    {
        super(controller, ID);

        // Both filters are plain instanceof checks, so null or foreign elements are rejected
        // without throwing.
        final Predicate<NamedElement> moduleFilter = e -> e instanceof LogicalModuleProgrammingElement;
        final Predicate<NamedElement> moduleNamespaceFilter = e -> e instanceof LogicalModuleNamespace;

        // The unconditional cast is only safe when combined with moduleFilter, because
        // Predicate.and short-circuits and evaluates this predicate only after moduleFilter
        // returned true.
        final Predicate<NamedElement> typeFilter = e -> ((LogicalProgrammingElement) e).getPrimaryProgrammingElement() instanceof IType
                && !(e.getParent() instanceof LogicalProgrammingElement);
        @SuppressWarnings("unchecked")
        final Predicate<NamedElement> typeFilterModule = moduleFilter.and(typeFilter);

        // The same core metric provider is looked up again in languageAdded, so descriptors from
        // both places land in one provider.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_logicalCohesionModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_COHESION_MODULE,
                CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, typeFilterModule);

        m_logicalCouplingModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_COUPLING_MODULE,
                CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, typeFilterModule);

        // Only the software system's own language is registered here; any further languages arrive
        // through languageAdded.
        final Language language = controller.getSoftwareSystem().getLanguage();
        final IMetricAwareLanguageProvider nextLanguageProvider = controller.getLanguageProvider(language);
        // A null namespace metric level means the language has no namespace level to attach
        // relational cohesion to, so no map entry is made.
        if (nextLanguageProvider.getNamespaceMetricLevel() != null)
        {
            m_languageToRelationalCohesionModule.put(language,
                    addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIONAL_COHESION_MODULE,
                            nextLanguageProvider.getNamespaceMetricLevel(), moduleNamespaceFilter, language));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void languageAdded(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        final Language language = languageProvider.getLanguage();
        // Uses the same rule as the constructor; calling this twice for one language replaces that
        // language's map entry with the newly returned descriptor.
        if (languageProvider.getNamespaceMetricLevel() != null)
        {
            final Predicate<NamedElement> moduleNamespaceFilter = e -> e instanceof LogicalModuleNamespace;

            m_languageToRelationalCohesionModule.put(language,
                    addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIONAL_COHESION_MODULE,
                            languageProvider.getNamespaceMetricLevel(), moduleNamespaceFilter, language));
        }
    }

    @Override
    public void languageRemoved(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";
        final Language language = languageProvider.getLanguage();
        // Only languages registered by the constructor or languageAdded have an entry; other
        // languages have no descriptor to remove.
        final IMetricDescriptor removedModuleScope = m_languageToRelationalCohesionModule.remove(language);
        // A null result means the language never got a descriptor, so nothing is passed to remove.
        if (removedModuleScope != null)
        {
            remove(Collections.singletonList(removedModuleScope));
        }
    }

    /**
     * Runs on one analyzer result and writes into the value lists it creates in its constructor;
     * the connected-component callback is implemented but does no work.
     */
    private final class CohesionAndCouplingMetricsModuleJob extends AbstractCohesionAndCouplingMetricsAdapter.CohesionAndCouplingMetricsJob
            implements IConnectedComponentComputerAdapter
    {
        /**
         * Holds one value list per language present in the descriptor map at the moment this job
         * was constructed.
         */
        private final Map<Language, ValueList> m_languageToRelationalCohesionValueListModule = new THashMap<>();
        private final ValueList m_valueListLogicalCohesionModule;
        private final ValueList m_valueListLogicalCouplingModule;

        protected CohesionAndCouplingMetricsModuleJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            final SoftwareSystem softwareSystem = getSoftwareSystem();

            m_valueListLogicalCohesionModule = CohesionAndCouplingMetricsModule.this.createValueList(result, m_logicalCohesionModule,
                    softwareSystem);
            m_valueListLogicalCouplingModule = CohesionAndCouplingMetricsModule.this.createValueList(result, m_logicalCouplingModule,
                    softwareSystem);

            // The map is copied here, so a language added or removed after the job was built does
            // not change which value lists this job fills.
            for (Map.Entry<Language, IMetricDescriptor> nextEntry : m_languageToRelationalCohesionModule.entrySet())
            {
                m_languageToRelationalCohesionValueListModule.put(nextEntry.getKey(),
                        CohesionAndCouplingMetricsModule.this.createValueList(result, nextEntry.getValue(), softwareSystem));
            }
        }

        @Override
        public void components(Set<List<INode<?>>> components)
        {
            // Only the non-null precondition is checked; the components are not used.
            assert components != null : "Parameter 'components' of method 'components' must not be null";
        }

        @Override
        public void internalRun()
        {
            final IWorkerContext workerContext = getWorkerContext();

            // The two steps match the two sub-tasks begun below.
            workerContext.setNumberOfSteps(2);

            workerContext.beginSubTask("Collect logical module namespaces");
            final List<LogicalNamespace> logicalModuleNamespaces = new ArrayList<>();
            for (ModuleBasedLogicalNamespaceRoot nextModule : getSoftwareSystem().getUniqueExistingChild(LogicalModuleNamespaces.class)
                    .getChildren(ModuleBasedLogicalNamespaceRoot.class))
            {
                // Cancellation is checked once per module root; returning here leaves the first
                // sub-task unended and skips the calculation entirely.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Namespaces of all modules are merged into one list, so the calculation sees
                // every module's namespaces in a single call.
                logicalModuleNamespaces.addAll(nextModule.getNonPartLogicalNamespaces());
            }
            workerContext.endSubTask();

            workerContext.beginSubTask("Calculate namspace (module based) cohesion and coupling");
            // With no module namespaces the calculation is skipped, but the sub-task is still
            // ended so progress stays consistent.
            if (!logicalModuleNamespaces.isEmpty())
            {
                calculateLogicalCohesionAndCoupling(logicalModuleNamespaces, m_valueListLogicalCohesionModule,
                        m_valueListLogicalCouplingModule, m_languageToRelationalCohesionValueListModule, workerContext);
            }
            workerContext.endSubTask();
        }
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // A new job is built on every call, so each result gets its own value lists created from
        // the descriptors current at that time.
        final AnalyzerJob job = new CohesionAndCouplingMetricsModuleJob(getGroup(), result, getController());
        job.start();
    }
}

/*
 * Computes weighted averages of routine complexity and of maximum nesting, stored as metric values
 * on types, source files, modules, the system, and on system-level and module-level logical
 * namespaces. The adapter registers the fixed descriptors in its constructor and adds or removes
 * namespace descriptors and calculators per language as language providers come and go. A single
 * job first runs a complexity pass and then a nesting pass over every module, using the language's
 * calculator, which reports back through the job as consumer. The job then walks the namespace
 * roots and averages namespace contents from the sizes and values collected during the complexity
 * pass.
 */
package com.landavex.sonargraph.core.controller.system.analysis.complexity;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider.IWeightedAverageCalculationConsumer;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider.IWeightedAverageCalculator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Keeps the per-language namespace descriptors and calculators in maps that languageAdded and
 * languageRemoved fill and empty together; the job reads them when it runs.
 */
public final class AverageComplexityAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.AVERAGE_COMPLEXITY_METRICS;

    /**
     * Keyed by language and filled only in languageAdded for providers with a namespace metric
     * level; internalRun asserts an entry for each internal namespace root's language.
     */
    private final Map<Language, IMetricDescriptor> m_languageToAverageComplexityOnNamespaces = new THashMap<>();
    /**
     * Also read by calculateWeightedAverages for each module's language, so every module language
     * needs a provider with a namespace metric level.
     */
    private final Map<Language, IWeightedAverageCalculator> m_languageToWeightedAverageCalculator = new THashMap<>();

    /**
     * Same filling rule as the system-level maps above; this descriptor is used for namespaces
     * under module-based namespace roots.
     */
    private final Map<Language, IMetricDescriptor> m_languageToAverageComplexityOnNamespacesModule = new THashMap<>();
    private final Map<Language, IWeightedAverageCalculator> m_languageToWeightedAverageCalculatorModule = new THashMap<>();

    private final IMetricDescriptor m_averageComplexityOnTypes;
    private final IMetricDescriptor m_averageComplexityOnFiles;
    private final IMetricDescriptor m_averageComplexityOnModules;
    private final IMetricDescriptor m_averageComplexityOnSystem;

    private final IMetricDescriptor m_averageNestingOnTypes;
    private final IMetricDescriptor m_averageNestingOnFiles;
    private final IMetricDescriptor m_averageNestingOnModules;
    private final IMetricDescriptor m_averageNestingOnSystem;

    /**
     * Registers eight fixed descriptors, the complexity and nesting metrics each on the type,
     * source file, module and system levels; the language-dependent namespace descriptors are
     * added later in languageAdded.
     */
    public AverageComplexityAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        m_averageComplexityOnTypes = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_COMPLEXITY, CoreMetricLevel.TYPE);
        m_averageComplexityOnFiles = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_COMPLEXITY, CoreMetricLevel.SOURCE_FILE);
        m_averageComplexityOnModules = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_COMPLEXITY, CoreMetricLevel.MODULE);
        m_averageComplexityOnSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_COMPLEXITY, CoreMetricLevel.SYSTEM);

        m_averageNestingOnTypes = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_NESTING, CoreMetricLevel.TYPE);
        m_averageNestingOnFiles = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_NESTING, CoreMetricLevel.SOURCE_FILE);
        m_averageNestingOnModules = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_NESTING, CoreMetricLevel.MODULE);
        m_averageNestingOnSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_AVERAGE_NESTING, CoreMetricLevel.SYSTEM);
    }

    @Override
    public void languageAdded(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        final Language language = languageProvider.getLanguage();

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Matches only LogicalSystemNamespace instances and is handed, with the language, to the
        // system-level namespace descriptor registration.
        final Predicate<NamedElement> systemPredicate = new Predicate<NamedElement>()
        {
            @Override
            public boolean test(NamedElement element)
            {
                assert element != null : "Parameter 'element' of method 'test' must not be null";
                return element instanceof LogicalSystemNamespace;
            }
        };

        // Namespace metrics and calculators exist only for languages that have a namespace metric
        // level. internalRun() asserts they are present, so every language found in a namespace
        // root must have one.
        if (languageProvider.getNamespaceMetricLevel() != null)
        {
            final IMetricDescriptor averageComplexityOnNamespaces = addMetricDescriptorIfNotExistent(mp,
                    CoreMetricId.CORE_AVERAGE_COMPLEXITY_SYSTEM, languageProvider.getNamespaceMetricLevel(), systemPredicate, language);
            m_languageToAverageComplexityOnNamespaces.put(language, averageComplexityOnNamespaces);
            m_languageToWeightedAverageCalculator.put(language, languageProvider.createWeightedAverageCalculator());

            // Matches only LogicalModuleNamespace instances, for the module-level namespace
            // descriptor.
            final Predicate<NamedElement> modulePredicate = new Predicate<NamedElement>()
            {
                @Override
                public boolean test(NamedElement element)
                {
                    assert element != null : "Parameter 'element' of method 'test' must not be null";
                    return element instanceof LogicalModuleNamespace;
                }
            };

            final IMetricDescriptor averageComplexityOnNamespacesModule = addMetricDescriptorIfNotExistent(mp,
                    CoreMetricId.CORE_AVERAGE_COMPLEXITY_MODULE, languageProvider.getNamespaceMetricLevel(), modulePredicate, language);
            m_languageToAverageComplexityOnNamespacesModule.put(language, averageComplexityOnNamespacesModule);
            // A second calculator instance is created here, separate from the one stored in
            // m_languageToWeightedAverageCalculator.
            m_languageToWeightedAverageCalculatorModule.put(language, languageProvider.createWeightedAverageCalculator());
        }
    }

    @Override
    public void languageRemoved(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";
        final Language language = languageProvider.getLanguage();
        // The system-level map doubles as the marker of whether this language registered any
        // namespace metrics.
        final IMetricDescriptor averageComplexityOnNamespaces = m_languageToAverageComplexityOnNamespaces.get(language);
        // A language without a namespace metric level was given no namespace metrics to remove.
        if (averageComplexityOnNamespaces == null)
        {
            return;
        }

        remove(Collections.singleton(averageComplexityOnNamespaces));
        m_languageToWeightedAverageCalculator.remove(language);

        final IMetricDescriptor averageComplexityOnNamespacesModule = m_languageToAverageComplexityOnNamespacesModule.get(language);
        // languageAdded fills both descriptor maps in the same branch, so a system-level entry
        // implies a module-level one.
        assert averageComplexityOnNamespacesModule != null : "'averageComplexityOnNamespacesModule' of method 'languageRemoved' must not be null";
        remove(Collections.singleton(averageComplexityOnNamespacesModule));
        m_languageToWeightedAverageCalculatorModule.remove(language);
    }

    /**
     * Runs both averaging passes and the namespace averaging, and acts as the consumer that
     * calculators report values and weights to.
     */
    private class CalculateAverageComplexityJob extends AnalyzerJob implements IWeightedAverageCalculationConsumer
    {
        /**
         * Weight per element, as reported by calculators through addToSizeMap; read by calculate
         * for top-level namespace elements.
         */
        protected Map<NamedElement, Number> m_sizeMap = new THashMap<>();
        /**
         * Complexity value per element, filled only while m_calculatingIndentation is false, so it
         * holds complexity rather than nesting values.
         */
        protected Map<NamedElement, Number> m_valueMap = new THashMap<>();
        /**
         * Type-level descriptor of the pass currently running, handed to calculators through
         * getMetricOnTypesDescriptor.
         */
        protected IMetricDescriptor m_onTypeDescriptor;
        /**
         * Switched to true before the nesting pass so that addToValueMap stops recording values;
         * it is never reset within the job.
         */
        protected boolean m_calculatingIndentation = false;

        protected CalculateAverageComplexityJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        /**
         * Runs one full pass for one metric: for each module it computes type, source file and
         * module averages with that module's language calculator, then combines the module results
         * into a system value.
         */
        private void calculateWeightedAverages(IMetricDescriptor typeDescriptor, IMetricDescriptor sourceDescriptor,
                IMetricDescriptor moduleDescriptor, IMetricDescriptor systemDescriptor, Function<IRoutine, Integer> metricFunction)
        {
            final IWorkerContext workerContext = getWorkerContext();
            double totalSize = 0d;
            double totalComplexity = 0d;
            m_onTypeDescriptor = typeDescriptor; // workaround. cleaner way would be to pass this instance to callback, but
                                                 // too many methods need to be changed

            for (Module module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // Cancellation returns at once, leaving later modules and the system value
                // unstored.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final Language nextLanguage = module.getLanguage();
                final IWeightedAverageCalculator nextCalculator = m_languageToWeightedAverageCalculator.get(nextLanguage);
                assert nextCalculator != null : "'nextCalculator' of method 'calculateWeightedAverages' must not be null";
                // This job is passed as consumer, so the calculator can store values through
                // consume and report weights through addToSizeMap and addToValueMap.
                nextCalculator.calculateWeightedAverageOnTypes(workerContext, module, typeDescriptor, metricFunction, this);

                for (IComponent component : module.getChildrenRecursively(IComponent.class, IComponent.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // An excluded component contributes no source file averages; the utility
                    // further limits files to internal ones that are not excluded.
                    if (component.isExcluded())
                    {
                        continue;
                    }
                    for (SourceFile src : SizeComputationUtility.getInternalNotExcludedSourceFiles(component))
                    {
                        nextCalculator.calculateWeightedAverage(workerContext, src, sourceDescriptor, metricFunction, this);
                    }
                }

                // The module tuple feeds the system total: its first entry is added to totalSize
                // and its second to totalComplexity.
                final StrictPair<Number, Number> tuple = nextCalculator.calculateWeightedAverage(workerContext, module, moduleDescriptor,
                        metricFunction, this);
                // Null tuples and tuples with a first entry of zero or less are left out of the
                // system total.
                if ((null != tuple) && (tuple.getFirst().intValue() > 0))
                {
                    totalSize += tuple.getFirst().doubleValue();
                    totalComplexity += tuple.getSecond().doubleValue();
                }
            }

            // Stores the sum of second entries divided by the sum of first entries; e.g. tuples
            // (20, 60) and (10, 10) give 70 / 30 ≈ 2.33. With no contributing module, no system
            // value is written.
            if ((totalSize != 0) && (totalSize > 0))
            {
                final double complexity = totalComplexity / totalSize;
                storeMetricValue(getResult(), getSoftwareSystem(), complexity, systemDescriptor);
            }
        }

        /**
         * Averages the top-level programming elements of one namespace, weighting each by its
         * size, and stores the result with the given descriptor.
         */
        private void calculate(IWorkerContext workerContext, LogicalNamespace namespace, IMetricDescriptor metricDescriptor,
                AnalyzerResult result)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'calculate' must not be null";
            assert namespace != null : "Parameter 'namespace' of method 'calculate' must not be null";
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'calculate' must not be null";
            assert result != null : "Parameter 'result' of method 'calculate' must not be null";

            double totalValue = 0d;
            double totalSize = 0d;

            //Has to be top level parents, otherwise the sub-parents won't find their data via m_sizeMap and will call themselves recursive. It is better, e.g. for a
            //method with nested local classes, to store the weighted average as metric on the method itself. For nested programming element, for example, the average 
            //values of local classes can be calculated.
            for (ProgrammingElement nextProgrammingElement : namespace.getTopLevelProgrammingElements())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // A size recorded by a calculator takes precedence; the element's value is then
                // expected in m_valueMap under the same key.
                final Number size = m_sizeMap.get(nextProgrammingElement);
                if (size != null && size.intValue() > 0) //size may be null of element was not a top level element on which the size was initially calculated 
                {
                    totalSize += size.doubleValue();
                    totalValue += size.doubleValue() * m_valueMap.get(nextProgrammingElement).doubleValue();
                }
                else
                {
                    // Without a recorded size, only routines that are not deleted are counted,
                    // using their statement count as weight; other elements contribute nothing.
                    if (nextProgrammingElement instanceof IRoutine && nextProgrammingElement.getRefactoringState() != RefactoringState.DELETED)
                    {
                        final IRoutine routine = (IRoutine) nextProgrammingElement;

                        final int statements = routine.getNumberOfStatements();
                        final int mecc = getAverageComplexityInput(routine);
                        // Routines with no statements or without any complexity value are skipped,
                        // so they do not lower the average.
                        if (mecc < 0 || statements <= 0)
                        {
                            continue;
                        }

                        totalSize += statements;
                        totalValue += statements * mecc;
                    }
                }
            }

            // Example: an element with size 10 and value 3 plus a routine with 5 statements and
            // complexity 6 give (30 + 30) / 15 = 4. If nothing contributed, no value is stored for
            // the namespace.
            if (totalSize > 0)
            {
                double complexity = totalValue / totalSize;
                if (complexity < 1.)
                {
                    complexity = 1.; // code cannot have less than one as value
                }
                storeMetricValue(result, namespace, complexity, metricDescriptor);
            }
        }

        /**
         * Prefers the modified extended cyclomatic complexity and falls back to the plain
         * cyclomatic complexity when the former is negative; the result can still be negative,
         * which calculate treats as missing.
         */
        private static int getAverageComplexityInput(IRoutine r)
        {
            int mecc = r.getModifiedExtendedCyclomaticComplexity();
            if (mecc < 0)
            {
                mecc = r.getCyclomaticComplexity();
            }
            return mecc;
        }

        @Override
        protected final void internalRun()
        {
            final IWorkerContext workerContext = getWorkerContext();

            // complexity
            calculateWeightedAverages(m_averageComplexityOnTypes, m_averageComplexityOnFiles, m_averageComplexityOnModules,
                    m_averageComplexityOnSystem, r -> getAverageComplexityInput(r));

            // nesting (for now, calculating indentation is part of the module model language provider and writing to
            // m_sizeMap and m_valueMap would mess up the complexity calculation. Let's hope weights don't mess up results of indentation calculation...)
            m_calculatingIndentation = true;

            calculateWeightedAverages(m_averageNestingOnTypes, m_averageNestingOnFiles, m_averageNestingOnModules, m_averageNestingOnSystem,
                    r -> r.getMaxNesting());

            // System-level namespaces are averaged per internal namespace root, with the
            // descriptor registered for that root's language.
            for (final InternalLogicalNamespaceRoot nextInternalNamespaceRoot : getSoftwareSystem().getUniqueExistingChild(
                    LogicalSystemNamespaces.class).getChildren(InternalLogicalNamespaceRoot.class))
            {
                // A cancellation here or below skips all remaining namespace values, including the
                // module-based ones.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Language nextLanguage = nextInternalNamespaceRoot.getLanguage();
                final IMetricDescriptor nextAverageComplexityOnNamespaces = m_languageToAverageComplexityOnNamespaces.get(nextLanguage);
                assert nextAverageComplexityOnNamespaces != null : "Parameter 'nextAverageComplexityOnNamespaces' of method 'internalRun' must not be null";

                for (final LogicalSystemNamespace nextLogicalSystemNamespace : nextInternalNamespaceRoot
                        .getChildrenRecursively(LogicalSystemNamespace.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    calculate(workerContext, nextLogicalSystemNamespace, nextAverageComplexityOnNamespaces, getResult());
                }
            }

            // Module-level namespaces are averaged the same way, with the module-level descriptor
            // of the root's language.
            for (final ModuleBasedLogicalNamespaceRoot nextModuleBasedLogicalNamespaceRoot : getSoftwareSystem().getUniqueExistingChild(
                    LogicalModuleNamespaces.class).getChildren(ModuleBasedLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final Language nextLanguage = nextModuleBasedLogicalNamespaceRoot.getLanguage();
                final IMetricDescriptor nextAverageComplexityOnNamespacesModule = m_languageToAverageComplexityOnNamespacesModule
                        .get(nextLanguage);
                assert nextAverageComplexityOnNamespacesModule != null : "Parameter 'nextAverageComplexityOnNamespacesModule' of method 'internalRun' must not be null";

                for (final LogicalModuleNamespace nextLogicalModuleNamespace : nextModuleBasedLogicalNamespaceRoot
                        .getChildrenRecursively(LogicalModuleNamespace.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    calculate(workerContext, nextLogicalModuleNamespace, nextAverageComplexityOnNamespacesModule, getResult());
                }
            }
        }

        /**
         * Returns the type descriptor of whichever pass is running, so calculators store type
         * averages under the complexity or nesting metric accordingly.
         */
        @Override
        public IMetricDescriptor getMetricOnTypesDescriptor()
        {
            return m_onTypeDescriptor;
        }

        /**
         * Not gated by m_calculatingIndentation, so a size reported during the nesting pass
         * replaces the one from the complexity pass for the same element.
         */
        @Override
        public void addToSizeMap(NamedElement element, Number value)
        {
            assert element != null : "Parameter 'element' of method 'addToSizeMap' must not be null";
            assert value != null : "Parameter 'value' of method 'addToSizeMap' must not be null";
            m_sizeMap.put(element, value);
        }

        @Override
        public void addToValueMap(NamedElement element, Number value)
        {
            // don't miss that check - there will be mix-up otherwise!
            if (!m_calculatingIndentation)
            {
                assert element != null : "Parameter 'element' of method 'addToComplexityeMap' must not be null";
                assert value != null : "Parameter 'value' of method 'addToComplexityeMap' must not be null";
                m_valueMap.put(element, value);
            }
        }

        @Override
        public void consume(NamedElement element, Number value, IMetricDescriptor metricDescriptor)
        {
            assert element != null : "Parameter 'element' of method 'consume' must not be null";
            assert value != null : "Parameter 'value' of method 'consume' must not be null";
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'consume' must not be null";

            // Values reported by calculators are stored in this job's result under the descriptor
            // they pass in.
            storeMetricValue(getResult(), element, value, metricDescriptor);
        }
    }

    /**
     * Returns no issue filter, since this adapter produces metric values only.
     */
    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    /**
     * Creates one job for the given result and starts it; all metrics of this adapter are computed
     * by that job.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        final AnalyzerJob job = new CalculateAverageComplexityJob(getGroup(), result, getController());
        job.start();
    }
}

/*
 * Computes a maintainability level metric for each module and one for the whole software system.
 * For each module, the components that are included, internal and not set to ignore issues form a
 * dependency graph, and the cycles in it are found. Each cycle group is merged into one
 * NaturalPackage, and each acyclic component gets a package of its own. A second graph is then
 * built over these packages and levelled. Its levels, package sizes and transitive fan-in give the
 * module score, and the system score is a size-weighted average over the largest modules. The
 * outer field m_naturalPackageMap is shared state: it is filled for one module at a time and read
 * by NaturalPackageCollector while the second graph is built.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.NaturalPackage;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class CalculateMaintainabilityLevelAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.MAINTAINABILITY_LEVEL;

    /**
     * Used twice: modules smaller than this may be left out of the system average, and a module
     * with fewer components than this has its score pulled towards 100.
     */
    private static final int SMALL_SYSTEM_COMPONENTS_THRESHOLD = 100;

    /**
     * Decides which dependencies become graph edges: self-references, external or ignored targets
     * and dependencies whose generic type is USES are rejected, and everything else is accepted.
     */
    static private class SpecialCollector extends DependencyEndpointCollector
    {
        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            if (from == to || to.isExternal() || to.ignoreIssues())
            {
                return false;
            }

            // Every dependency handed to this collector must be a ParserDependency, or the cast
            // throws ClassCastException.
            final ParserDependency dep = (ParserDependency) dependency;
            if (dep.getGenericDependencyType() == CoreParserDependencyType.USES)
            {
                return false;
            }

            return true;
        }
    }

    /**
     * Not static because it reads the outer m_naturalPackageMap. It lets the second node adapter
     * set treat natural packages as nodes by lifting element-level dependencies to the package
     * that holds their component.
     */
    private class NaturalPackageCollector extends SpecialCollector
    {
        @Override
        public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
        {
            assert forNamedElement instanceof NaturalPackage : "Not a natural package: " + forNamedElement;
            List<ProgrammingElement> result = new ArrayList<>();

            // A natural package's children are proxies to components, so every programming element
            // below each proxied component is collected as the package's content.
            for (NamedElementProxy proxy : forNamedElement.getChildren(NamedElementProxy.class))
            {
                NamedElement orig = proxy.getElement();
                result.addAll(orig.getChildrenRecursively(ProgrammingElement.class));
            }
            return result;
        }

        @Override
        public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
        {
            assert element instanceof ProgrammingElement : "Not a programming element : " + element;
            if (element.isExternal())
            {
                return null;
            }

            if (element.isExcluded() || element.ignoreIssues())
            {
                return null;
            }
            final IComponent comp = element.getParent(IComponent.class);
            if (comp == null)
            {
                return null;
            }
            return m_naturalPackageMap.get(comp.getNamedElement());
        }
    }

    private class MaintainabilityLevelCalculatorJob extends AnalyzerJob
    {
        /**
         * Component count per module, with 0 for modules of zero or one component so that they
         * carry no weight in the system average.
         */
        private final Map<Module, Integer> m_moduleSizeMap = new THashMap<>();
        private final Map<Module, Double> m_moduleMlMap = new THashMap<>();
        /**
         * Sums only modules with more than one component, because smaller modules return before
         * adding to it.
         */
        private int m_totalNumberOfComponents;

        private MaintainabilityLevelCalculatorJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        private MaintainabilityLevelCalculatorJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final List<Module> modules = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            getWorkerContext().setNumberOfSteps(modules.size() * 5);

            //first calculation pass: calculate maintainability level for modules, cache module sizes, count all components in the system
            for (Module module : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                // First pass: this stores each module's level and component fan-in metrics and
                // fills m_moduleSizeMap, m_moduleMlMap and m_totalNumberOfComponents, which the
                // second pass needs.
                calculateMaintainabilityLevel(module, m_maintainabilityLevelModule, m_mlFanInModule);
                getWorkerContext().endStep();
            }

            // Three quarters of all counted components, in integer arithmetic; for example, 1000
            // components give a limit of 750.
            final int limit = m_totalNumberOfComponents * 3 / 4;
            int total = 0;
            double totalMl = 0.0;

            //second calculation pass: calculate maintainability level for system (combination of module ml's weighted with relative component numbers)
            final Comparator<Module> comparator = (m1, m2) -> m_moduleSizeMap.get(m2).intValue() - m_moduleSizeMap.get(m1).intValue();

            modules.sort(comparator); //sort modules by size in descending order

            for (Module mod : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final int size = m_moduleSizeMap.get(mod).intValue();
                final Double ml = m_moduleMlMap.get(mod);

                // Large modules (at least 100 components) are always used, and smaller ones only
                // until three quarters of the components are covered. For sizes 600, 300, 80 and
                // 20 with a limit of 750, the loop takes 600 and 300 (total 900) and stops at 80,
                // so the result is (600*ml1 + 300*ml2) / 900.
                if (total >= limit && size < SMALL_SYSTEM_COMPONENTS_THRESHOLD)
                {
                    break;
                }

                // A module without a stored level stops the job without storing any system value.
                if (ml == null)
                {
                    return;
                }

                totalMl += size * ml;
                total += size;
            }

            // With no weighted module, for instance when every module has at most one component,
            // the system level is 100.
            if (total == 0)
            {
                totalMl = 100d;
            }
            else
            {
                totalMl = totalMl / (double) total;
            }

            CalculateMaintainabilityLevelAnalyzerAdapter.this.storeMetricValue(getResult(), getSoftwareSystem(), totalMl,
                    m_maintainabilityLevelSystem);
        }

        /**
         * Builds the two graphs for one module and stores its level. On cancellation it returns
         * early and leaves the module's maps incomplete.
         */
        private void calculateMaintainabilityLevel(Module module, IMetricDescriptor metricDescr, IMetricDescriptor compMetric)
        {
            assert module != null : "Parameter 'module' of method 'calculateMaintainabilityLevel' must not be null";
            assert metricDescr != null : "Parameter 'metricDescr' of method 'calculateMaintainabilityLevel' must not be null";
            assert compMetric != null : "Parameter 'compMetric' of method 'calculateMaintainabilityLevel' must not be null";

            final List<NamedElement> components = new ArrayList<>();
            for (IComponent next : module.getChildrenRecursively(IComponent.class, IComponent.class))
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                if (!next.isExcluded() && !next.isExternal() && !next.ignoreIssues())
                {
                    components.add(next.getNamedElement());
                }
            }

            // With zero or one component there can be no coupling, so the module gets the maximum
            // of 100 and weight 0 and skips all graph work.
            if (components.size() <= 1)
            {
                CalculateMaintainabilityLevelAnalyzerAdapter.this.storeMetricValue(getResult(), module, 100d, metricDescr);
                m_moduleSizeMap.put(module, Integer.valueOf(0));
                m_moduleMlMap.put(module, 100d);
                return;
            }

            m_totalNumberOfComponents += components.size();
            m_moduleSizeMap.put(module, Integer.valueOf(components.size()));
            // A fresh map for each module, keyed by the underlying object of each first-graph
            // node. It is set back to null when the module is done and on most cancel paths.
            m_naturalPackageMap = new THashMap<>();
            //create first node adapter set
            getWorkerContext().beginSubTask("Creating first node adapter set for: " + module.getName());
            // First graph: the nodes are the filtered components, and the edges pass
            // SpecialCollector and the PE and PD predicates.
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(),
                    components, new SpecialCollector(), PE, PD);

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }
            getWorkerContext().endSubTask();

            //calculate cycles
            getWorkerContext().beginSubTask("Calculating cycles for: " + module.getName());
            CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            CycleAnalyzer.compute(cycleAnalyzerAdapter, getWorkerContext());
            getWorkerContext().endSubTask();

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }

            //create natural packages for cycles
            final Collection<? extends NodeAdapter> cyclicNodes = cycleAnalyzerAdapter.getCyclicNodes();
            // Cyclic nodes that share a cycle group id end up in one NaturalPackage.
            Map<Integer, NaturalPackage> naturalPackageMap = new THashMap<>();
            Set<NaturalPackage> naturalPackages = new THashSet<>();

            for (NodeAdapter nextCyclic : cyclicNodes)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                Integer group = cycleAnalyzerAdapter.getGroup(nextCyclic);
                NaturalPackage naturalPackage = naturalPackageMap.get(group);
                if (naturalPackage == null)
                {
                    naturalPackage = new NaturalPackage(getResult());
                    naturalPackages.add(naturalPackage);
                    naturalPackageMap.put(group, naturalPackage);
                }

                // The package's child count is the number of components it holds, and
                // computeMaintainabilityLevel uses that count as the package size.
                naturalPackage.addChild(new NamedElementProxy(naturalPackage, nextCyclic.getUnderlyingObject()));
                m_naturalPackageMap.put(nextCyclic.getUnderlyingObject(), naturalPackage);
            }

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }

            //create natural packages for non-cyclic nodes
            for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    m_naturalPackageMap = null;
                    return;
                }

                if (!cyclicNodes.contains(nextNodeAdapter))
                {
                    // Each acyclic component becomes a single-member package, so every component
                    // of the module sits in exactly one package.
                    NaturalPackage naturalPackage = new NaturalPackage(getResult());
                    naturalPackages.add(naturalPackage);
                    naturalPackage.addChild(new NamedElementProxy(naturalPackage, nextNodeAdapter.getUnderlyingObject()));
                    m_naturalPackageMap.put(nextNodeAdapter.getUnderlyingObject(), naturalPackage);
                }
            }

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }

            //create second node adapter set for natural packages
            getWorkerContext().beginSubTask("Creating second node adapter set for: " + module.getName());
            // Second graph over the packages. NaturalPackageCollector maps each dependency
            // endpoint to its package through m_naturalPackageMap and inherits the edge filter of
            // SpecialCollector.
            nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(), naturalPackages, new NaturalPackageCollector(),
                    PE, PD);
            getWorkerContext().endSubTask();

            //calculate levels
            getWorkerContext().beginSubTask("Calculating levels for: " + module.getName());
            cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            CycleAnalyzer.compute(cycleAnalyzerAdapter, getWorkerContext());
            getWorkerContext().endSubTask();
            // Every cycle has been merged into one package, so the package graph is expected to be
            // acyclic, and every node has a level.
            assert cycleAnalyzerAdapter.getCyclicNodes().isEmpty();

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }

            double maintainabilityLevel = computeMaintainabilityLevel(module, nodeAdapterSet, compMetric,
                    SMALL_SYSTEM_COMPONENTS_THRESHOLD);

            if (getWorkerContext().hasBeenCanceled())
            {
                m_naturalPackageMap = null;
                return;
            }

            //check for language-specific ml
            final IMetricAwareLanguageProvider languageProvider = CalculateMaintainabilityLevelAnalyzerAdapter.this.getController()
                    .getLanguageProvider(module.getLanguage());
            // This may return null, meaning the language has no value of its own.
            final Double alternateMaintainabilityLevel = languageProvider.computeLanguageSpecificMaintainabilityLevel(
                    getSoftwareSystem(), module);
            // The lower of the structural and language-specific values wins. Without a
            // language-specific value the structural value is used.
            if (alternateMaintainabilityLevel != null)
            {
                maintainabilityLevel = Math.min(maintainabilityLevel, alternateMaintainabilityLevel);
            }

            m_moduleMlMap.put(module, maintainabilityLevel);
            CalculateMaintainabilityLevelAnalyzerAdapter.this.storeMetricValue(getResult(), module, maintainabilityLevel, metricDescr);
            m_naturalPackageMap = null;
        }

        /**
         * Scores the levelled package graph. Each package adds penalty * size / totalSize, and
         * every package below the top level is scaled by (1 - fanIn). Example: A (level 2, size 4)
         * uses B (level 1, size 6), and C (level 1, size 10) is unused, so the total is 20. A adds
         * 100*4/20 = 20. B has fanIn 4/4 = 1 and adds 0. C has penalty 50 and fanIn 0, so it adds
         * 50*10/20 = 25. The raw result is 45, and small-system blending then raises it to 89.
         */
        private double computeMaintainabilityLevel(Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
                IMetricDescriptor compMetric, int smallSystemThreshold)
        {
            assert module != null : "Parameter 'module' of method 'computeMaintainabilityLevel' must not be null";
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'computeMaintainabilityLevel' must not be null";
            assert compMetric != null : "Parameter 'compMetric' of method 'computeMaintainabilityLevel' must not be null";

            final Map<Integer, List<ParserDependencyNodeAdapter>> levelMap = new THashMap<>();
            final Map<ParserDependencyNodeAdapter, Double> penaltyMap = new THashMap<>();
            int maxLevel = 0;
            final IWorkerContext workerContext = getWorkerContext();

            for (ParserDependencyNodeAdapter nextNode : nodeAdapterSet.getNodes())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0.0;
                }

                final int level = nextNode.getLevel();
                // Levels are expected to start at 1, which the cumulatedLevelSize indexing depends
                // on.
                assert level >= 1;
                if (level > maxLevel)
                {
                    maxLevel = level;
                }
                List<ParserDependencyNodeAdapter> levelMembers = levelMap.get(level);
                if (levelMembers == null)
                {
                    levelMembers = new ArrayList<>();
                    levelMap.put(level, levelMembers);
                }
                levelMembers.add(nextNode);
            }

            if (workerContext.hasBeenCanceled())
            {
                return 0.0;
            }

            // Slot i-1 holds the number of components in all levels from i up to maxLevel. It is
            // filled from the top level downwards, so slot 0 ends up equal to cumulatedSize.
            final int[] cumulatedLevelSize = new int[maxLevel];
            int cumulatedSize = 0;
            for (int i = maxLevel; i >= 1; --i)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0.0;
                }

                int size = 0;
                for (ParserDependencyNodeAdapter node : levelMap.get(i))
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return 0.0;
                    }
                    final int nodeSize = node.getUnderlyingObject().getNumberOfChildren();
                    size += nodeSize;
                    // Packages of up to five components get the full 100, and larger ones are
                    // penalised in inverse proportion: size 10 gives 50 and size 20 gives 25.
                    double penalty = nodeSize <= 5 ? 100d : 100d / (nodeSize / 5d);
                    penaltyMap.put(node, penalty);
                }
                cumulatedSize += (size);
                cumulatedLevelSize[i - 1] = cumulatedSize;
            }

            double maintainabilityLevel = 0d;
            for (int i = maxLevel; i >= 1; --i)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0.0;
                }
                for (ParserDependencyNodeAdapter node : levelMap.get(i))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return 0.0;
                    }
                    // The package's share of all components, weighted by its size penalty. If
                    // every package has five or fewer components and nothing has fan-in, the
                    // shares add up to exactly 100.
                    final double factor = penaltyMap.get(node) * node.getUnderlyingObject().getNumberOfChildren() / cumulatedSize;

                    double fanIn;
                    // Top-level packages get no fan-in reduction. For the others, fan-in is
                    // measured against the components in the levels above, which is
                    // cumulatedLevelSize[i], the slot for level i+1.
                    if (i == maxLevel)
                    {
                        maintainabilityLevel += factor;
                        fanIn = 0d;
                    }
                    else
                    {
                        // A new visited set for each node counts every direct or transitive
                        // dependent package once, by its component count.
                        int usedFrom = calculateUsedFrom(node, new THashSet<>());
                        assert usedFrom <= cumulatedLevelSize[i];
                        fanIn = usedFrom / (double) cumulatedLevelSize[i];
                        maintainabilityLevel += factor * (1.0 - fanIn);
                    }
                    final NaturalPackage np = (NaturalPackage) node.getUnderlyingObject();

                    // Each component in the package gets the package's fan-in as a percentage,
                    // with 0 for top-level packages.
                    np.getChildren(NamedElementProxy.class).forEach(c -> CalculateMaintainabilityLevelAnalyzerAdapter.this
                            .storeMetricValue(getResult(), c.getElement(), 100.0 * fanIn, compMetric));

                }
            }
            // In modules below the threshold, the score is a blend of 100 and the raw score,
            // weighted by size. For 20 components and a raw score of 45: sf = 100*80/100 = 80,
            // factor = 0.2, result = 80 + 0.2*45 = 89.
            if (cumulatedSize < smallSystemThreshold)
            {
                final double sf = 100d * (smallSystemThreshold - cumulatedSize) / smallSystemThreshold;
                final double factor = cumulatedSize / (double) smallSystemThreshold;
                maintainabilityLevel = sf + factor * maintainabilityLevel;
            }

            return maintainabilityLevel;
        }

        /**
         * Depth-first walk against the edge direction that sums the component counts of every
         * package reaching this node. The visited set stops packages reachable by several paths
         * from being counted twice, and stops endless recursion.
         */
        private int calculateUsedFrom(ParserDependencyNodeAdapter node, Set<ParserDependencyNodeAdapter> visited)
        {
            int usedFrom = 0;
            final IWorkerContext workerContext = getWorkerContext();

            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : node.getIncomingEdges())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0;
                }

                final ParserDependencyNodeAdapter from = edge.getFrom();
                if (visited.add(from))
                {
                    usedFrom += from.getUnderlyingObject().getNumberOfChildren();
                    usedFrom += calculateUsedFrom(from, visited);
                }
            }
            return usedFrom;
        }
    }

    /**
     * Programming elements count only when they are not excluded, not set to ignore issues and not
     * deleted by a refactoring.
     */
    private static final Predicate<ProgrammingElement> PE = pe -> !pe.isExcluded() && !pe.ignoreIssues()
            && !pe.getRefactoringState().hasBeenDeleted();

    /**
     * Only compile-time dependencies are counted, and only when neither the dependency nor its
     * target is excluded, it is not set to ignore issues and it is not deleted by a refactoring.
     */
    private static final Predicate<ParserDependency> PD = pd -> !pd.isExcluded() && !pd.getTo().isExcluded() && !pd.ignoreIssues()
            && pd.isCompileTimeDependency() && !pd.getRefactoringState().hasBeenDeleted();

    /**
     * Maps each component of the module being processed to its natural package. It is written only
     * inside calculateMaintainabilityLevel and is null between modules.
     */
    private Map<NamedElement, NaturalPackage> m_naturalPackageMap;
    private final IMetricDescriptor m_maintainabilityLevelModule;
    private final IMetricDescriptor m_maintainabilityLevelSystem;
    private final IMetricDescriptor m_mlFanInModule;

    public CalculateMaintainabilityLevelAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
        // One metric id is registered at both module and system level, and a separate fan-in
        // metric is registered at component level.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        m_maintainabilityLevelModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_MAINTAINABILITY_LEVEL,
                CoreMetricLevel.MODULE, null);
        m_maintainabilityLevelSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_MAINTAINABILITY_LEVEL,
                CoreMetricLevel.SYSTEM, null);
        m_mlFanInModule = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_ML_FAN_IN_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // When cycle metric results exist, they are handed to the job as required results;
        // otherwise the job is built without them.
        final List<AnalyzerResult> requiredResults = getController().getResultsFor(AnalyzerGroup.CYCLE_METRICS);

        final AnalyzerJob job = requiredResults.isEmpty() ? new MaintainabilityLevelCalculatorJob(getGroup(), result, getController())
                : new MaintainabilityLevelCalculatorJob(getGroup(), result, getController(), requiredResults);
        job.start();
    }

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
}

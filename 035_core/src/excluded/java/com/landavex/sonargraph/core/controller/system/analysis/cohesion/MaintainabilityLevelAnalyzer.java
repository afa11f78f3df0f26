/*
 * Computes a maintainability level metric for each module and one for the whole system. For each
 * module, internal components are linked by their compile-time dependencies, and each cycle group
 * is collapsed into one natural package. A second graph built over these packages is acyclic,
 * which gives every package a level. The module score weights each package by its component count,
 * lowers it for large packages and for fan-in from higher levels, and may lower it again with a
 * language-specific value. The system score averages the module scores of the largest modules,
 * weighted by size; the outer field naturalPackageByElement is filled for one module at a time so
 * the second graph can map dependency targets to packages.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cohesion;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.base.LanguageMetricProvider;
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

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class MaintainabilityLevelAnalyzer extends AbstractAnalyzer
{

    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.MAINTAINABILITY_LEVEL;

    /**
     * Serves two roles: in the system average, modules below this component count are skipped once
     * 75% of components are covered, and in computeMaintainabilityLevel, modules below it are
     * blended toward 100.
     */
    private static final int smallModuleLimit = 100;

    /**
     * Keeps programming elements that are not excluded, do not ignore issues and have not been
     * deleted by a refactoring.
     */
    private static final Predicate<ProgrammingElement> programmingElementFilter = pe -> !pe.isExcluded() && !pe.ignoreIssues()
            && !pe.getRefactoringState().hasBeenDeleted();

    /**
     * Keeps only compile-time dependencies that are not excluded, do not ignore issues, have not
     * been deleted, and whose target is not excluded.
     */
    private static final Predicate<ParserDependency> dependencyFilter = pd -> !pd.isExcluded() && !pd.getTo()
            .isExcluded()
            && !pd.ignoreIssues() && pd.isCompileTimeDependency()
            && !pd.getRefactoringState().hasBeenDeleted();

    private final class LevelCalculationJob extends AnalyzerJob
    {
        /**
         * Internal component count per module; 0 for modules with at most one component, so they
         * add no weight to the system average.
         */
        private final Map<Module, Integer> sizeByModule = new THashMap<>();
        private final Map<Module, Double> levelByModule = new THashMap<>();

        /**
         * Sum of component counts over modules with two or more internal components; the base of
         * the 75% coverage limit.
         */
        private int totalComponents;

        private LevelCalculationJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController c)
        {
            super(group, result, c);
        }

        private LevelCalculationJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController c, List<AnalyzerResult> requiredResults)
        {
            super(group, result, c, requiredResults);
        }

        @Override
        protected void execute()
        {
            final List<Module> modules = getSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class);
            getWorkerContext().setNumberOfSteps(modules.size() * 5);
            for (Module module : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                // Writes each module metric and fills sizeByModule and levelByModule, which the
                // aggregation below reads.
                calculateMaintainabilityLevel(module, moduleMaintainabilityMetric, moduleFanInMetric);
                getWorkerContext().endStep();
            }

            // Integer division truncates: 10 components give 30 / 4 = 7.
            int limit = totalComponents * 3 / 4;
            int total = 0;
            double totalMl = 0;
            // Sorts largest first, so the biggest modules are always counted before the coverage
            // limit is checked.
            modules.sort((m1, m2) -> sizeByModule.get(m2) - sizeByModule.get(m1));
            for (Module mod : modules)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                int size = sizeByModule.get(mod);
                Double ml = levelByModule.get(mod);
                // Stops only once the limit is reached and the current module is small; for sizes
                // 500, 200, 50 with limit 585, 500 and 200 are counted (700) and the loop stops at
                // 50.
                if (total >= limit && size < smallModuleLimit)
                {
                    break;
                }
                // A missing level means the module calculation stopped after recording its size,
                // which happens only on cancellation; no system value is written then.
                if (ml == null)
                {
                    return;
                }
                totalMl += size * ml;
                total += size;
            }

            // Zero when no counted module had two or more components, so the system defaults to
            // the best score.
            if (total == 0)
            {
                totalMl = 100.0d;
            }
            else
            {
                // Size-weighted mean: 500 components at 60 and 200 at 80 give 46000 / 700 ≈ 65.7.
                totalMl /= total;
            }

            MaintainabilityLevelAnalyzer.this.addMetricValue(getResult(), getSystem(), Double.valueOf(totalMl), systemMaintainabilityMetric);
        }

        private void calculateMaintainabilityLevel(Module module, IMetricDescriptor metricDescr, IMetricDescriptor compMetric)
        {
            assert module != null : "Parameter 'module' of method 'calculateMaintainabilityLevel' must not be null";
            assert metricDescr != null : "Parameter 'metricDescr' of method 'calculateMaintainabilityLevel' must not be null";
            assert compMetric != null : "Parameter 'compMetric' of method 'calculateMaintainabilityLevel' must not be null";

            final List<NamedElement> components = new ArrayList<>();
            // Keeps only components that are internal, not excluded and not issue-ignoring; their
            // named elements become the nodes of the first graph.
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
            // With zero or one component there is no structure to judge, so the module scores 100
            // and gets weight 0.
            if (components.size() <= 1) // At most one internal component
            {
                MaintainabilityLevelAnalyzer.this.addMetricValue(getResult(), module, Double.valueOf(100.0), metricDescr);
                sizeByModule.put(module, 0);
                levelByModule.put(module, 100.0);
                return;
            }

            totalComponents += components.size();
            sizeByModule.put(module, components.size());

            // A fresh map for this module; NaturalPackageEndpointCollector reads it while the
            // second node adapter set is built, and it is reset to null when the calculation ends.
            naturalPackageByElement = new THashMap<>();
            getWorkerContext().beginSubTask("Creating first node adapter set for: " + module.getName());
            // First graph: one node per component, with edges accepted by CycleEdgeCollector and
            // both filters.
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(), components,
                    new CycleEdgeCollector(), programmingElementFilter, dependencyFilter);
            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }
            getWorkerContext().endSubTask();
            getWorkerContext().beginSubTask("Calculating cycles for: " + module.getName());
            CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            // Finds cycle groups in the component graph; members of one group get the same group
            // number.
            CycleAnalyzer.compute(cycleAnalyzerAdapter, getWorkerContext());
            getWorkerContext().endSubTask();
            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }

            final Collection<? extends NodeAdapter> cyclicNodes = cycleAnalyzerAdapter.getCyclicNodes();
            final Map<Integer, NaturalPackage> naturalPackageMap = new THashMap<>();
            final Set<NaturalPackage> naturalPackages = new THashSet<>();
            // Every cycle group becomes one natural package holding a proxy per member, so for
            // example three mutually dependent components form a single package of size 3.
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
                naturalPackage.addChild(new NamedElementProxy(naturalPackage, nextCyclic.getUnderlyingObject()));
                naturalPackageByElement.put(nextCyclic.getUnderlyingObject(), naturalPackage);
            }

            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }

            // Each component outside any cycle gets a package of its own.
            for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    naturalPackageByElement = null;
                    return;
                }

                if (!cyclicNodes.contains(nextNodeAdapter))
                {
                    NaturalPackage naturalPackage = new NaturalPackage(getResult());
                    naturalPackages.add(naturalPackage);
                    naturalPackage.addChild(new NamedElementProxy(naturalPackage, nextNodeAdapter.getUnderlyingObject()));
                    naturalPackageByElement.put(nextNodeAdapter.getUnderlyingObject(), naturalPackage);
                }
            }
            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }

            getWorkerContext().beginSubTask("Creating second node adapter set for: " + module.getName());
            // Second graph: nodes are the natural packages, and dependency targets are mapped back
            // to packages through naturalPackageByElement, so cycles collapse into single nodes.
            nodeAdapterSet = new ParserDependencyNodeAdapterSet(getWorkerContext(), naturalPackages, new NaturalPackageEndpointCollector(),
                    programmingElementFilter, dependencyFilter);
            getWorkerContext().endSubTask();

            getWorkerContext().beginSubTask("Calculating levels for: " + module.getName());
            cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            CycleAnalyzer.compute(cycleAnalyzerAdapter, getWorkerContext());
            getWorkerContext().endSubTask();
            // Cycles were collapsed into packages, so this graph is expected to be acyclic and
            // every node has a level.
            assert cycleAnalyzerAdapter.getCyclicNodes().isEmpty();
            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }

            double maintainabilityLevel = computeMaintainabilityLevel(module, nodeAdapterSet, compMetric,
                    smallModuleLimit);

            if (getWorkerContext().hasBeenCanceled())
            {
                naturalPackageByElement = null;
                return;
            }

            final LanguageMetricProvider languageProvider = MaintainabilityLevelAnalyzer.this.getController()
                    .getControllerForLanguage(module.getLanguage());
            // The language controller for the module's language may supply a separate level for
            // this module.
            final Double alternateMaintainabilityLevel = languageProvider.computeLanguageSpecificMaintainabilityLevel(getSystem(), module);
            // When the language controller gives no value, the structural value is used.
            if (alternateMaintainabilityLevel != null)
            {
                // The lower value wins: structural 80 and language value 65 give 65.
                maintainabilityLevel = Math.min(maintainabilityLevel, alternateMaintainabilityLevel.doubleValue());
            }
            levelByModule.put(module, maintainabilityLevel);
            MaintainabilityLevelAnalyzer.this.addMetricValue(getResult(), module, Double.valueOf(maintainabilityLevel), metricDescr);
            naturalPackageByElement = null;
        }

        /**
         * Builds the module score from package levels, package sizes and transitive fan-in; on
         * cancellation it returns 0, and the caller checks cancellation before using the value.
         */
        private double computeMaintainabilityLevel(Module module, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
                IMetricDescriptor compMetric, int smallSystemThreshold)
        {
            assert module != null : "Parameter 'module' of method 'computeMaintainabilityLevel' must not be null";
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'computeMaintainabilityLevel' must not be null";
            assert compMetric != null : "Parameter 'compMetric' of method 'computeMaintainabilityLevel' must not be null";

            // Groups the package nodes by their level, which CycleAnalyzer sets to 1 or higher.
            final Map<Integer, List<ParserDependencyNodeAdapter>> levelMap = new THashMap<>();
            final Map<ParserDependencyNodeAdapter, Double> penaltyMap = new THashMap<>();

            int maxLevel = 0;
            final IWorkerContext workerContext = getWorkerContext();
            for (ParserDependencyNodeAdapter nextNode : nodeAdapterSet.getNodes())
            {

                if (workerContext.hasBeenCanceled())
                {
                    return 0d;
                }
                int level = nextNode.getLevel();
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
                return 0d;
            }

            // Index i - 1 holds the number of components at level i and above, so index i holds
            // the count strictly above level i.
            final int[] cumulatedLevelSize = new int[maxLevel];
            int cumulatedSize = 0;

            for (int i = maxLevel; i >= 1; i--)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0d;
                }

                int size = 0;
                for (ParserDependencyNodeAdapter node : levelMap.get(Integer.valueOf(i)))
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return 0d;
                    }
                    // A package's child count is its number of component proxies, that is, its
                    // component count.
                    int nodeSize = node.getUnderlyingObject().getNumberOfChildren();
                    size += nodeSize;
                    /* Compute the penalty for the node */
                    double penalty = nodeSize <= 5 ? 100.0d : 100.0d / (nodeSize / 5.0d);
                    penaltyMap.put(node, penalty);
                }
                cumulatedSize += size;
                cumulatedLevelSize[i - 1] = cumulatedSize;
            }

            // cumulatedSize now equals the total component count, so the size shares below sum to
            // 1 and a module with only small packages and no fan-in scores 100.
            double maintainabilityLevel = 0.0d;
            for (int i = maxLevel; i >= 1; i--)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return 0d;
                }

                for (ParserDependencyNodeAdapter node : levelMap.get(Integer.valueOf(i)))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return 0d;
                    }
                    // Penalty times the package's share of components: a 10-component package in a
                    // 40-component module gives 50 * 10 / 40 = 12.5.
                    double factor = penaltyMap.get(node) * node.getUnderlyingObject().getNumberOfChildren()
                            / cumulatedSize;

                    double fanIn;
                    // No package sits above the top level, so its contribution is never reduced.
                    if (i == maxLevel)
                    {
                        // Always add penalty, no fan-in
                        maintainabilityLevel += factor;
                        fanIn = 0.0d;
                    }
                    else
                    {
                        // Counts each transitive dependent package once, using a new visited set
                        // for every node.
                        int usedFrom = countIncomingUsages(node, new THashSet<>());
                        assert usedFrom <= cumulatedLevelSize[i];
                        // Fan-in is relative to the components above this level: 6 of 30 gives
                        // 0.2, so 80% of the factor is added.
                        fanIn = (double) usedFrom / (double) cumulatedLevelSize[i];
                        maintainabilityLevel += factor * (1.0d - fanIn);
                    }
                    // Every component in the package receives the package fan-in as a percentage
                    // under the component-level metric.
                    final NaturalPackage np = (NaturalPackage) node.getUnderlyingObject();
                    np.getChildren(NamedElementProxy.class)
                            .forEach(c -> MaintainabilityLevelAnalyzer.this.addMetricValue(getResult(), c.getElement(),
                                    Double.valueOf(100.0 * fanIn), compMetric));
                }
            }

            // Small modules are pulled toward 100: 40 components scoring 70 give 100 * 60 / 100 +
            // 0.4 * 70 = 88.
            if (cumulatedSize < smallSystemThreshold)
            {
                maintainabilityLevel = 100.0d * (smallSystemThreshold - cumulatedSize) / smallSystemThreshold + (double) cumulatedSize
                        / smallSystemThreshold * maintainabilityLevel;
            }
            return maintainabilityLevel;
        }

        /**
         * Depth-first walk over incoming edges that sums the component counts of all distinct
         * transitive dependents; visited is shared by the whole recursion, so diamonds are counted
         * once, and cancellation returns 0 from the current call.
         */
        private int countIncomingUsages(ParserDependencyNodeAdapter node, Set<ParserDependencyNodeAdapter> visited)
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
                    // recursion
                    usedFrom += countIncomingUsages(from, visited);
                }
            }

            return usedFrom;
        }
    }

    /**
     * Maps each component of the module being processed to its natural package; filled and cleared
     * by calculateMaintainabilityLevel and null between modules.
     */
    private Map<NamedElement, NaturalPackage> naturalPackageByElement;

    /**
     * Accepts a dependency as a graph edge only when it is not a self-reference, its target is
     * internal and does not ignore issues, and its generic type is not USES.
     */
    private static class CycleEdgeCollector extends DependencyEndpointCollector
    {
        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            if ((from == to) || to.isExternal() || to.ignoreIssues())
            {
                return false;
            }

            final ParserDependency dep = (ParserDependency) dependency;
            if (dep.getGenericDependencyType() == CoreParserDependencyType.USES)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Inner, not static, because the look-up reads the outer naturalPackageByElement map.
     */
    private class NaturalPackageEndpointCollector extends CycleEdgeCollector
    {
        @Override
        public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
        {
            assert (forNamedElement instanceof NaturalPackage) : "Not a natural package: " + forNamedElement;
            final List<ProgrammingElement> result = new ArrayList<>();
            final List<NamedElementProxy> proxies = forNamedElement.getChildren(NamedElementProxy.class);
            for (NamedElementProxy proxy : proxies)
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

            // Null also when the component is not in the current module's map.
            return naturalPackageByElement.get(comp.getNamedElement());
        }
    }

    private final IMetricDescriptor moduleMaintainabilityMetric;
    private final IMetricDescriptor systemMaintainabilityMetric;
    private final IMetricDescriptor moduleFanInMetric;

    /**
     * Looks up the three metric descriptors once from the core metric provider; the job writes all
     * its values through them.
     */
    public MaintainabilityLevelAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);

        final MetricProvider mp = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        moduleMaintainabilityMetric = getMetricDescriptor(mp, CoreMetricId.CORE_MAINTAINABILITY_LEVEL, CoreMetricLevel.MODULE, null);
        systemMaintainabilityMetric = getMetricDescriptor(mp, CoreMetricId.CORE_MAINTAINABILITY_LEVEL, CoreMetricLevel.SYSTEM, null);
        moduleFanInMetric = getMetricDescriptor(mp, CoreMetricId.CORE_ML_FAN_IN_MODULE, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // When cycle metric results exist, the job is created with them as required results.
        final List<AnalyzerResult> requiredResults = getController().getAnalyzerResults(AnalyzerGroup.CYCLE_METRICS);
        final LevelCalculationJob job = requiredResults.isEmpty() ? new LevelCalculationJob(getAnalyzerGroup(), result, getController())
                : new LevelCalculationJob(getAnalyzerGroup(), result, getController(), requiredResults);

        job.schedule();
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        // No issue filter is supplied.
        return null;
    }

    @Override
    public boolean isMetricsOnly()
    {
        // This analyzer writes metric values only.
        return true;
    }
}

/*
 * Computes cohesion and coupling metrics for a software system: LCOM4 per class type, logical
 * cohesion and coupling per logical programming element (once for system-based and once for
 * module-based namespaces), and physical cohesion and coupling per component within directories
 * and namespace fragments. The analyzer creates or reuses the metric descriptors, and runAnalysis
 * schedules a job whose internalRun2 gathers module roots, directories, namespace fragments and
 * logical namespaces, then runs each calculation in turn. Each calculation builds a NodeAdapterSet
 * over the elements of interest and records, per node, either a connected-component count or the
 * sum of incoming and outgoing edges into a ValueList. The coupling passes use collectors that
 * keep only dependencies whose two ends sit in different containers, while the cohesion passes
 * count edges among elements of one container.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.graph.ConnectedComponentComputer;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedComponentComputerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.system.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Analyzer entry point; it holds the seven metric descriptors that the job turns into value lists,
 * one per metric.
 */
public final class CohesionAndCouplingAnalyzer extends AnalysisAdapter
{
    /**
     * Identifier passed to the superclass constructor and shared by every instance of this
     * analyzer.
     */
    public static final IConfigurableAnalyzerId cohesionAndCouplingAnalyzerId = CoreAnalyzerId.COHESION_AND_COUPLING_METRICS;

    //Type level
    private final IMetricDescriptor lcom4;

    //Logical level
    private final IMetricDescriptor logicalCohesionModule;
    /**
     * Module and system variants are filled by the same logical calculation, run once on
     * module-based and once on system-based namespaces.
     */
    private final IMetricDescriptor logicalCouplingModule;
    private final IMetricDescriptor logicalCohesionSystem;
    private final IMetricDescriptor logicalCouplingSystem;

    //Component level
    private final IMetricDescriptor physicalCohesion;
    /**
     * Both physical descriptors receive values from directory paths and from namespace fragments
     * alike.
     */
    private final IMetricDescriptor physicalCoupling;

    /**
     * Looks up the core metric provider and creates or reuses each descriptor with its level and
     * an element filter; the filters for the four logical metrics restrict them to non-nested
     * types in the module-based or system-based logical trees.
     */
    public CohesionAndCouplingAnalyzer(IAnalyzerController listener)
    {
        super(listener, cohesionAndCouplingAnalyzerId);

        // The provider is cast to work on NamedElement so that the Predicate<NamedElement> filters
        // below fit; the unchecked warning is suppressed for this declaration only.
        @SuppressWarnings("unchecked")
        MetricProvider<NamedElement> mp = (MetricProvider<NamedElement>) getInstallation()
                .getExtension(IMetricsProvider.class)
                .getMetricProvider(CoreProviderId.INSTANCE);

        // Accepts a logical element whose primary programming element is a type and whose parent
        // is not itself a logical programming element, so a type nested inside another logical
        // element is not accepted.
        final Predicate<NamedElement> typeFilter = e -> (((LogicalProgrammingElement) e)
                .getPrimaryProgrammingElement() instanceof IType) && !(e
                        .getParent() instanceof LogicalProgrammingElement);
        // Selects elements of the module-based logical tree; combined with typeFilter for the two
        // module metrics.
        final Predicate<NamedElement> moduleFilter = e -> e instanceof LogicalModuleProgrammingElement;
        // Selects elements of the system-based logical tree; combined with typeFilter for the two
        // system metrics.
        final Predicate<NamedElement> systemFilter = e -> e instanceof LogicalSystemProgrammingElement;

        // LCOM4 and the two physical metrics get a null filter, unlike the four logical ones.
        lcom4 = getOrCreateMetric(mp, CoreMetricId.CORE_LCOM4, CoreMetricLevel.TYPE, null);

        // Cohesion and coupling at module level share the same combined filter, so both are
        // offered for exactly the same elements.
        logicalCohesionModule = getOrCreateMetric(mp, CoreMetricId.CORE_LOGICAL_COHESION_MODULE, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                typeFilter.and(moduleFilter));
        logicalCouplingModule = getOrCreateMetric(mp, CoreMetricId.CORE_LOGICAL_COUPLING_MODULE, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                typeFilter.and(moduleFilter));

        logicalCohesionSystem = getOrCreateMetric(mp, CoreMetricId.CORE_LOGICAL_COHESION_SYSTEM, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                typeFilter.and(systemFilter));
        logicalCouplingSystem = getOrCreateMetric(mp, CoreMetricId.CORE_LOGICAL_COUPLING_SYSTEM, CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT,
                typeFilter.and(systemFilter));

        // Physical metrics are stored at component level.
        physicalCohesion = getOrCreateMetric(mp, CoreMetricId.CORE_PHYSICAL_COHESION, CoreMetricLevel.COMPONENT, null);
        physicalCoupling = getOrCreateMetric(mp, CoreMetricId.CORE_PHYSICAL_COUPLING, CoreMetricLevel.COMPONENT, null);
    }

    @Override
    public IAnalyzerGroup getAnalyzerGroup()
    {
        // Groups this analyzer with the dependency metrics; runAnalysis passes the same group on
        // to the job.
        return AnalyzerGroup.DEPENDENCY_METRICS;
    }

    @Override
    public void runAnalysis(AnalyzerResult result)
    {
        // The job holds the value lists for this result; all computing happens in its internalRun2
        // once it runs.
        final AnalyzerJob job = new CohesionAndCouplingJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    /**
     * Runs the calculations for one AnalyzerResult. It is also the adapter for
     * ConnectedComponentComputer: during LCOM4 it serves the nodes of the type being processed
     * through getNodes and receives the resulting grouping through components.
     */
    private final class CohesionAndCouplingJob extends AnalyzerJob implements IConnectedComponentComputerAdapter<INode<?>>
    {
        /**
         * One value list per descriptor, bound to the result and the software system; the
         * calculate methods add values to them keyed by element.
         */
        private final ValueList lcom4Values;
        private final ValueList logicalCohesionModuleValues;
        private final ValueList logicalCouplingModuleValues;
        private final ValueList logicalCohesionSystemValues;
        private final ValueList logicalCouplingSystemValues;
        private final ValueList physicalCohesionValues;
        private final ValueList physicalCouplingValues;

        /**
         * Set only while one type is handed to ConnectedComponentComputer in calculateLcom4 and
         * reset to null right afterwards; getNodes asserts that it is set.
         */
        private NodeAdapterSet<ParserDependencyNodeAdapter> currentNodeAdapterSet;
        /**
         * The type whose LCOM4 is being computed; components uses it both to skip the type's own
         * singleton component and as the key for the stored value.
         */
        private NamedElement currentType;

        protected CohesionAndCouplingJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            // All seven lists are created up front, so a calculation that is skipped, for example
            // when there are no logical module namespaces, leaves its list without values.
            lcom4Values = createValueList(result, lcom4, getSoftwareSystem());

            logicalCohesionModuleValues = createValueList(result, logicalCohesionModule, getSoftwareSystem());
            logicalCouplingModuleValues = createValueList(result, logicalCouplingModule, getSoftwareSystem());
            logicalCohesionSystemValues = createValueList(result, logicalCohesionSystem, getSoftwareSystem());
            logicalCouplingSystemValues = createValueList(result, logicalCouplingSystem, getSoftwareSystem());

            physicalCohesionValues = createValueList(result, physicalCohesion, getSoftwareSystem());
            physicalCouplingValues = createValueList(result, physicalCoupling, getSoftwareSystem());
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            // Reached only from inside the ConnectedComponentComputer built in calculateLcom4,
            // where the set is assigned just before.
            assert currentNodeAdapterSet != null : "Parameter 'm_currentNodeAdapterSet' of method 'getNodes' must not be null";
            return currentNodeAdapterSet.getNodes();
        }

        /**
         * Receives the connected components of the current type's node graph and stores their
         * count as the LCOM4 value. A component holding only the type node itself is not counted;
         * example: components {T}, {a, m1}, {b, m2} give 2, while a single component {T, a, m1, b,
         * m2} gives 1.
         */
        @Override
        public void components(Set<List<INode<?>>> components)
        {
            assert components != null : "Parameter 'components' of method 'components' must not be null";
            int numberOfComponents = 0;
            for (List<INode<?>> nextComponent : components)
            {
                // Size at most one together with the identity check against currentType matches
                // only the lone type node; a singleton field or method still counts as its own
                // component.
                if (nextComponent.size() <= 1 && ((ParserDependencyNodeAdapter) nextComponent.get(0)).getUnderlyingObject() == currentType)
                {
                    continue;
                }

                numberOfComponents++;
            }
            // Reads currentType, so this callback must finish before calculateLcom4 resets the
            // field.
            lcom4Values.addValue(currentType, numberOfComponents);
        }

        /**
         * Computes LCOM4 in two weighted steps: collecting candidate types from all root directory
         * paths, then one connected-component run per type. Each type's nodes are the type itself
         * plus its directly defined fields, nested types and qualifying methods.
         */
        private void calculateLcom4(IVirtualModel virtualModel, List<RootDirectoryPath> rootDirectoryPaths)
        {
            assert virtualModel != null : "Parameter 'virtualModel' of method 'calculateLCOM4' must not be null";
            assert rootDirectoryPaths != null && !rootDirectoryPaths
                    .isEmpty() : "Parameter 'rootDirectoryPaths' of method 'calculateLCOM4' must not be empty";

            // Weights 5 and 95 give the collection step 5% of this progress and the per-type
            // computation 95%.
            getWorkerContext().setNumberOfSteps(2, new int[]
            { 5, 95 });
            getWorkerContext().working("Collect top level types", true);

            final List<NamedElement> relevantTypes = new ArrayList<>();

            for (RootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
            {
                // No values have been written yet when cancelation is noticed here.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                for (IType nextType : nextRootDirectoryPath.getChildrenRecursively(IType.class))
                {
                    // Every IType found is expected to be a NamedElement, since it is cast to one
                    // below.
                    assert nextType != null && nextType instanceof NamedElement : "Unexpected class in method 'internalRun': " + nextType;

                    // Only non-anonymous, non-excluded, not-deleted types for which isClass holds
                    // are measured.
                    if (nextType.isClass() && !nextType.isAnonymous() && !((NamedElement) nextType).isExcluded() && ((NamedElement) nextType)
                            .getDeletionState() == DeletionState.NOT_DELETED)
                    {
                        relevantTypes.add((NamedElement) nextType);
                    }
                }
            }

            getWorkerContext().endStep();

            // With no candidate types there is nothing to compute and the sub-task is never begun.
            if (getWorkerContext().hasBeenCanceled() || relevantTypes.size() <= 0)
            {
                return;
            }

            getWorkerContext().beginSubTask("Calculate LCOM4");
            // One progress step per type, each ended at the bottom of the loop below.
            getWorkerContext().setNumberOfSteps(relevantTypes.size());

            for (NamedElement nextRelevantType : relevantTypes)
            {
                // currentType and currentNodeAdapterSet are fields rather than locals because the
                // adapter callbacks getNodes and components receive no such parameters.
                currentType = nextRelevantType;
                // The type itself is always the first node of its own graph.
                List<NamedElement> nextElements = new ArrayList<>();
                nextElements.add(nextRelevantType);

                for (ProgrammingElement next : currentType.getChildren(ProgrammingElement.class))
                {
                    // Only members defined directly in this type's declaration become nodes; other
                    // children are left out.
                    if (next.isDefinedInEnclosingElement())
                    {
                        if (next instanceof IField)
                        {
                            nextElements.add(next);
                        }
                        else if (next instanceof IMethod)
                        {
                            IMethod nextMethod = (IMethod) next;

                            // Abstract methods, initializers, destructors, overriding methods and
                            // methods with zero statements are left out, so, for example, an empty
                            // method does not form a component of its own.
                            if (!nextMethod.isAbstract() && !nextMethod.isInitializer() && !nextMethod.isDestructor() && !nextMethod
                                    .isOverriding() && nextMethod.getNumberOfStatements() > 0)
                            {
                                nextElements.add(next);
                            }
                        }
                        else if (next instanceof IType)
                        {
                            // Nested types become nodes of the enclosing type's graph.
                            nextElements.add(next);
                        }
                    }
                }

                // The set is built with DefaultWorkerContext.INSTANCE, so building it does not
                // report into this job's progress.
                currentNodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE, nextElements);

                // The computer object is not kept; with this job as adapter it reads the nodes
                // through getNodes and reports through components, which writes the LCOM4 value
                // for currentType.
                new ConnectedComponentComputer<>(this, DefaultWorkerContext.INSTANCE);

                // Cleared after each type so that the assertion in getNodes catches a call outside
                // this window.
                currentNodeAdapterSet = null;
                currentType = null;

                getWorkerContext().endStep();
            }
            getWorkerContext().endSubTask();
        }

        /**
         * Fills logical cohesion and coupling for a list of logical namespaces. Per namespace it
         * maps each logical element to the programming elements of its logical group plus all
         * their descendants, records the reverse mapping, and sets cohesion to the edge count of
         * each logical element among those of the same namespace. Afterwards, over all namespaces
         * together, coupling is the edge count left after CouplingCollector drops dependencies
         * between logical elements of the same namespace.
         */
        private void calculateLogicalCohesionAndCoupling(IVirtualModel virtualModel, List<LogicalNamespace> logicalNamespaces, ValueList cohesion,
                ValueList coupling, IWorkerContext workerContext)
        {
            assert virtualModel != null : "Parameter 'virtualModel' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert logicalNamespaces != null && logicalNamespaces.size() > 0 : "Parameter 'logicalNamespaces' of method 'calculateLogicalCohesionAndCoupling' must not be empty";
            assert cohesion != null : "Parameter 'cohesion' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert coupling != null : "Parameter 'coupling' of method 'calculateLogicalCohesionAndCoupling' must not be null";
            assert workerContext != null : "Parameter 'workerContext' of method 'calculateLogicalCohesionAndCoupling' must not be null";

            // Two steps: the per-namespace cohesion loop as one block of work with one item per
            // namespace, then the coupling pass.
            workerContext.setNumberOfSteps(2);
            workerContext.beginBlockOfWork(logicalNamespaces.size());
            workerContext.working("Calculating cohesion", true);

            // These three maps span all namespaces and feed the coupling pass; the per-namespace
            // maps built inside the loop feed only cohesion.
            final Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements = new HashMap<>();
            final Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement = new HashMap<>();
            final Map<LogicalProgrammingElement, NamedElement> topLevelLogicalProgrammingElementToNamespace = new HashMap<>();

            for (LogicalNamespace nextLogicalNamespace : logicalNamespaces)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Rebuilt for each namespace so that the cohesion collector can resolve only
                // elements of this namespace; looking up any other element in its map yields null.
                final Map<LogicalProgrammingElement, Set<ProgrammingElement>> nextTopLevelLogicalProgrammingElementToProgrammingElements = new HashMap<>();
                final Map<ProgrammingElement, LogicalProgrammingElement> nextProgrammingElementToLogicalProgrammingElement = new HashMap<>();

                // Children that are not LogicalProgrammingElement instances are ignored.
                for (NamedElement nextLogicalNamespaceChild : nextLogicalNamespace.getAllChildren())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    if (nextLogicalNamespaceChild instanceof LogicalProgrammingElement)
                    {
                        // Records the namespace owning this logical element; CouplingCollector
                        // compares these entries to decide whether a dependency crosses
                        // namespaces.
                        topLevelLogicalProgrammingElementToNamespace.put((LogicalProgrammingElement) nextLogicalNamespaceChild, nextLogicalNamespace);

                        LogicalProgrammingElement nextLogicalProgrammingElement = (LogicalProgrammingElement) nextLogicalNamespaceChild;

                        // The same set instance is stored in both the per-namespace map and the
                        // global map below.
                        Set<ProgrammingElement> nextProgrammingElements = new HashSet<>();
                        // Each programming element of the logical group is taken together with all
                        // its descendants.
                        for (ProgrammingElement nextInLogicalGroup : nextLogicalProgrammingElement.getLogicalGroup())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }

                            nextProgrammingElements.add(nextInLogicalGroup);
                            // If a programming element is reached from two logical elements, the
                            // later put wins in both reverse maps.
                            nextProgrammingElementToLogicalProgrammingElement.put(nextInLogicalGroup, (LogicalProgrammingElement) nextLogicalNamespaceChild);

                            programmingElementToLogicalProgrammingElement.put(nextInLogicalGroup, (LogicalProgrammingElement) nextLogicalNamespaceChild);

                            // Descendants are mapped too, so a dependency from a method or field
                            // inside a type resolves to that type's logical element.
                            for (ProgrammingElement nextProgrammingElementChild : nextInLogicalGroup.getChildrenRecursively(ProgrammingElement.class))
                            {
                                nextProgrammingElements.add(nextProgrammingElementChild);
                                nextProgrammingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);

                                programmingElementToLogicalProgrammingElement.put(nextProgrammingElementChild,
                                        (LogicalProgrammingElement) nextLogicalNamespaceChild);
                            }
                        }

                        nextTopLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);

                        topLevelLogicalProgrammingElementToProgrammingElements.put((LogicalProgrammingElement) nextLogicalNamespaceChild,
                                nextProgrammingElements);
                    }
                }

                // Nodes are the logical elements of this namespace; the collector translates each
                // dependency endpoint from programming element to logical element through the
                // per-namespace maps.
                NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE,
                        nextTopLevelLogicalProgrammingElementToProgrammingElements.keySet(),
                        new CohesionCollector(nextProgrammingElementToLogicalProgrammingElement, nextTopLevelLogicalProgrammingElementToProgrammingElements),
                        EndpointType.PARSER_DEPENDENCY);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Cohesion is incoming plus outgoing edges; example: a logical type used by
                    // two others of its namespace and using one gets 3.
                    cohesion.addValue(nextNodeAdapter.getUnderlyingObject(), nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter
                            .getNumberOfOutgoingEdges());
                }

                // One work item per namespace, matching the block of work begun above.
                workerContext.workItemCompleted();
            }

            workerContext.beginSubTask("Calculating coupling");

            // Empty when no namespace held logical elements; CouplingCollector asserts a non-empty
            // map, so the pass is skipped in that case.
            if (!topLevelLogicalProgrammingElementToNamespace.isEmpty())
            {
                // Unlike the cohesion sets, this set is built with the job's own worker context.
                NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(workerContext,
                        topLevelLogicalProgrammingElementToNamespace.keySet(),
                        new CouplingCollector(programmingElementToLogicalProgrammingElement, topLevelLogicalProgrammingElementToProgrammingElements,
                                topLevelLogicalProgrammingElementToNamespace),
                        EndpointType.PARSER_DEPENDENCY);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Only cross-namespace edges are left here; example: a type depending on one
                    // type in its own namespace and on two in other namespaces, with no incoming
                    // edges, gets 2.
                    coupling.addValue(nextNodeAdapter.getUnderlyingObject(), nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter
                            .getNumberOfOutgoingEdges());
                }
            }
            workerContext.endSubTask();
        }

        /**
         * Computes physical cohesion and coupling for components. Each container, a directory path
         * or a namespace fragment, contributes its IComponent children; cohesion is each
         * component's edge count in a node set of its container's components only, and coupling is
         * its edge count over all components of all containers after ComponentCouplingCollector
         * drops edges between components of the same container.
         */
        private void calculateComponentCohesionAndCoupling(IVirtualModel virtualModel, List<? extends NamedElement> container, ValueList cohesion,
                ValueList coupling, IWorkerContext workerContext)
        {
            assert virtualModel != null : "Parameter 'virtualModel' of method 'calculateComponentCohesionAndCoupling' must not be null";
            assert container != null && !container
                    .isEmpty() : "Parameter 'container' of method 'calculateComponentCohesionAndCoupling' must not be empty";
            assert cohesion != null : "Parameter 'cohesion' of method 'calculateComponentCohesionAndCoupling' must not be null";
            assert coupling != null : "Parameter 'coupling' of method 'calculateComponentCohesionAndCoupling' must not be null";

            workerContext.setNumberOfSteps(2);
            // One work item per container in the cohesion loop.
            workerContext.beginBlockOfWork(container.size());
            workerContext.working("Calculating cohesion", true);

            // allComponents and componentToContainer collect across all containers for the
            // coupling pass.
            List<NamedElement> allComponents = new ArrayList<>();
            final Map<NamedElement, NamedElement> componentToContainer = new HashMap<>();

            for (NamedElement nextContainer : container)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Only direct component children of the container are taken.
                List<IComponent> nextComponents = nextContainer.getChildren(IComponent.class);
                List<NamedElement> nextComponentsAsNamedElements = new ArrayList<>(nextComponents.size());
                for (IComponent nextComponent : nextComponents)
                {
                    nextComponentsAsNamedElements.add(nextComponent.getNamedElement());

                    allComponents.add(nextComponent.getNamedElement());
                    // A component listed under two containers keeps the last container it was put
                    // with.
                    componentToContainer.put(nextComponent.getNamedElement(), nextContainer);
                }

                // Nodes are only this container's components, so components elsewhere have no node
                // in this set.
                NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE,
                        nextComponentsAsNamedElements);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Example: a component using two siblings and used by one gets cohesion 3.
                    cohesion.addValue(nextNodeAdapter.getUnderlyingObject(), nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter
                            .getNumberOfOutgoingEdges());
                }

                workerContext.workItemCompleted();
            }

            workerContext.working("Calculating coupling", true);

            // Skipped when no container had components; ComponentCouplingCollector asserts a
            // non-empty map.
            if (!componentToContainer.isEmpty())
            {
                NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE, allComponents,
                        new ComponentCouplingCollector(componentToContainer), EndpointType.PARSER_DEPENDENCY);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    coupling.addValue(nextNodeAdapter.getUnderlyingObject(), nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter
                            .getNumberOfOutgoingEdges());
                }
            }
            workerContext.endStep();
        }

        /**
         * Gathers the non-part logical namespaces of every internal logical namespace root below
         * the system's LogicalSystemNamespaces. On cancelation it returns the list gathered so
         * far.
         */
        private List<LogicalNamespace> getInternalLogicalSystemNamespaces(IVirtualModel virtualModel, IWorkerContext workerContext)
        {
            List<LogicalNamespace> internalLogicalSystemNamespaces = new ArrayList<>();

            for (InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : getSoftwareSystem()
                    .getUniqueExistingChild(LogicalSystemNamespaces.class)
                    .getChildren(InternalLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return internalLogicalSystemNamespaces;
                }

                for (LogicalNamespace nextLogicalNamespace : nextInternalLogicalNamespaceRoot.getNonPartLogicalNamespaces())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return internalLogicalSystemNamespaces;
                    }

                    internalLogicalSystemNamespaces.add(nextLogicalNamespace);
                }
            }
            return internalLogicalSystemNamespaces;
        }

        /**
         * Like the system variant, but walks the module-based namespace roots below
         * LogicalModuleNamespaces and collects their non-part logical namespaces in root order; on
         * cancelation it returns the partial list.
         */
        private List<LogicalNamespace> getLogicalModuleNamespaces(IVirtualModel virtualModel, IWorkerContext workerContext)
        {
            List<LogicalNamespace> logicalModuleNamespaces = new ArrayList<>();
            for (ModuleBasedLogicalNamespaceRoot nextModule : getSoftwareSystem().getUniqueExistingChild(LogicalModuleNamespaces.class)
                    .getChildren(ModuleBasedLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return logicalModuleNamespaces;
                }

                List<LogicalNamespace> nextLogicalNamespaces = nextModule.getNonPartLogicalNamespaces();

                for (LogicalNamespace nextLogicalNamespace : nextLogicalNamespaces)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return logicalModuleNamespaces;
                    }

                    logicalModuleNamespaces.add(nextLogicalNamespace);
                }
            }
            return logicalModuleNamespaces;
        }

        /**
         * Main body of the job: collects the physical containers of all workspace modules, fetches
         * both logical namespace lists, sets one progress step per calculation that has input, and
         * runs LCOM4, the two physical passes and the two logical passes in that order.
         */
        @Override
        public void internalRun2()
        {
            IVirtualModel virtualModel = getResult().getCurrentModel();
            IWorkerContext workerContext = getWorkerContext();

            // rootDirectoryPaths feeds LCOM4; directoryPaths holds the roots plus their nested
            // directory paths, so it is never empty when there is at least one root.
            List<RootDirectoryPath> rootDirectoryPaths = new ArrayList<>();
            List<DirectoryPath> directoryPaths = new ArrayList<>();

            List<NamespaceFragment> physicalNamespaces = new ArrayList<>();

            // Only modules under the system's workspace are scanned.
            for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                List<RootDirectoryPath> nextRootDirectoryPaths = nextModule.getChildren(RootDirectoryPath.class);
                rootDirectoryPaths.addAll(nextRootDirectoryPaths);
                // Roots are added to directoryPaths too, so components placed directly in a root
                // also get physical metrics.
                directoryPaths.addAll(nextRootDirectoryPaths);

                for (RootDirectoryPath nextRootDirectoryPath : nextRootDirectoryPaths)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    directoryPaths.addAll(nextRootDirectoryPath.getChildrenRecursively(DirectoryPath.class, IComponent.class));
                    physicalNamespaces.addAll(nextRootDirectoryPath.getChildrenRecursively(NamespaceFragment.class, IComponent.class));
                }
            }

            // Without any root directory path there is nothing to measure, and calculateLcom4
            // asserts a non-empty list.
            if (rootDirectoryPaths.isEmpty())
            {
                return;
            }

            //Do not use 'getCurrentModel' in this analyzer, but fetch the correct namespaces from the system.

            List<LogicalNamespace> internalLogicalSystemNamespaces = getInternalLogicalSystemNamespaces(virtualModel, workerContext);
            // Both lists are built before the step count because their emptiness decides it.
            List<LogicalNamespace> logicalModuleNamespaces = getLogicalModuleNamespaces(virtualModel, workerContext);

            // One step for LCOM4 plus one per non-empty input list; example: roots present, no
            // namespace fragments and both logical lists filled give 1 + 1 + 0 + 1 + 1 = 4.
            int numberOfSteps = 1;
            if (!directoryPaths.isEmpty())
            {
                numberOfSteps += 1;
            }

            if (!physicalNamespaces.isEmpty())
            {
                numberOfSteps += 1;
            }

            if (!internalLogicalSystemNamespaces.isEmpty())
            {
                numberOfSteps += 1;
            }
            if (!logicalModuleNamespaces.isEmpty())
            {
                numberOfSteps += 1;
            }
            workerContext.setNumberOfSteps(numberOfSteps);

            workerContext.beginSubTask("Calculate LCOM4");
            calculateLcom4(virtualModel, rootDirectoryPaths);
            workerContext.endSubTask();

            // Holds whenever the roots exist, since they were added to directoryPaths; the
            // condition mirrors the step count above.
            if (!directoryPaths.isEmpty())
            {
                workerContext.beginSubTask("Calculate physical cohesion and coupling");
                calculateComponentCohesionAndCoupling(virtualModel, directoryPaths, physicalCohesionValues, physicalCouplingValues, workerContext);
                workerContext.endSubTask();
            }

            // Namespace fragments write into the same physical value lists as directories.
            if (!physicalNamespaces.isEmpty())
            {
                workerContext.beginSubTask("Calculate pysical cohesion and coupling");
                calculateComponentCohesionAndCoupling(virtualModel, physicalNamespaces, physicalCohesionValues, physicalCouplingValues, workerContext);
                workerContext.endSubTask();
            }

            // System-based namespaces fill the system variants and module-based ones below fill
            // the module variants; the calculation itself is the same.
            if (!internalLogicalSystemNamespaces.isEmpty())
            {
                workerContext.beginSubTask("Calculate namespace (system based) cohesion and coupling");
                calculateLogicalCohesionAndCoupling(virtualModel, internalLogicalSystemNamespaces, logicalCohesionSystemValues,
                        logicalCouplingSystemValues, workerContext);
                workerContext.endSubTask();
            }

            if (!logicalModuleNamespaces.isEmpty())
            {
                workerContext.beginSubTask("Calculate namspace (module based) cohesion and coupling");
                calculateLogicalCohesionAndCoupling(virtualModel, logicalModuleNamespaces, logicalCohesionModuleValues, logicalCouplingModuleValues,
                        workerContext);
                workerContext.endSubTask();
            }
        }
    }

    /**
     * Maps dependency endpoints from programming elements to the logical programming elements
     * whose groups contain them, and supplies for each logical element its set of programming
     * elements. Both maps are kept as passed in, not copied.
     */
    private static class CohesionCollector extends DependencyEndpointCollector
    {
        private final Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalElement;
        private final Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelElementToProgrammingElements;

        CohesionCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements)
        {
            assert programmingElementToLogicalProgrammingElement != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'CohesionCollector' must not be null";
            assert topLevelLogicalProgrammingElementToProgrammingElements != null : "Parameter 'topLevelLogicalProgrammingElementToProgrammingElements' of method 'CohesionCollector' must not be null";
            programmingElementToLogicalElement = programmingElementToLogicalProgrammingElement;
            topLevelElementToProgrammingElements = topLevelLogicalProgrammingElementToProgrammingElements;
        }

        /**
         * Returns the set registered for a logical element, or null if it is not a key.
         */
        public final Set<ProgrammingElement> getProgrammingElementsOf(NamedElement forNamedElement)
        {
            assert forNamedElement instanceof LogicalProgrammingElement : "Unexpected class: " + forNamedElement.getClass().getName();
            return topLevelElementToProgrammingElements.get(forNamedElement);
        }

        /**
         * Translates an endpoint programming element to its logical element; yields null for
         * elements absent from the map, such as those of another namespace during cohesion.
         */
        @Override
        public final NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement namedElement)
        {
            assert namedElement != null && namedElement instanceof ProgrammingElement : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': " + namedElement;
            return programmingElementToLogicalElement.get(namedElement);
        }

        /**
         * Only delegates; being final keeps CouplingCollector from changing this lookup step.
         */
        @Override
        public final NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement namedElement, EndpointType endpointType)
        {
            return super.getNextCandidateForNodeAdapterLookUp(namedElement, endpointType);
        }

        /**
         * Raw Collection return type of the override; it returns the same set as
         * getProgrammingElementsOf.
         */
        @Override
        public Collection getProgrammingElements(NamedElement namedElement)
        {
            return getProgrammingElementsOf(namedElement);
        }
    }

    /**
     * Adds a namespace check on top of CohesionCollector's lookups, for the coupling pass.
     */
    private final static class CouplingCollector extends CohesionCollector
    {
        private final Map<LogicalProgrammingElement, NamedElement> logicalElementToContainer;

        CouplingCollector(Map<ProgrammingElement, LogicalProgrammingElement> programmingElementToLogicalProgrammingElement,
                Map<LogicalProgrammingElement, Set<ProgrammingElement>> topLevelLogicalProgrammingElementToProgrammingElements,
                Map<LogicalProgrammingElement, NamedElement> logicalProgrammingElementToContainer)
        {
            super(programmingElementToLogicalProgrammingElement, topLevelLogicalProgrammingElementToProgrammingElements);
            assert logicalProgrammingElementToContainer != null
                    && !logicalProgrammingElementToContainer.isEmpty() : "Parameter 'logicalProgrammingElementToContainer' of method 'CouplingCollector' must not be empty";
            logicalElementToContainer = logicalProgrammingElementToContainer;
        }

        /**
         * Accepts a dependency only if the superclass accepts it and the logical elements at both
         * ends belong to different namespaces; both ends are expected to be keys of the map.
         * Example: A and B both in N1 is rejected, A in N1 to C in N2 is kept.
         */
        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            boolean add = super.addDependency(from, to, dependency);

            if (add)
            {
                NamedElement fromContainer = logicalElementToContainer.get(from);
                assert fromContainer != null : "'fromContainer' of method 'addDependency' must not be null";

                NamedElement toContainer = logicalElementToContainer.get(to);
                assert toContainer != null : "'toContainer' of method 'addDependency' must not be null";

                // Identity comparison: namespaces are compared as objects, not by name.
                add = fromContainer != toContainer;
            }
            return add;
        }

    }

    /**
     * Same rule for components: a dependency counts toward coupling only if its two components sit
     * in different containers, according to the map built in
     * calculateComponentCohesionAndCoupling.
     */
    private final static class ComponentCouplingCollector extends DependencyEndpointCollector
    {
        private final Map<NamedElement, NamedElement> componentToContainer;

        ComponentCouplingCollector(Map<NamedElement, NamedElement> componentToContainer)
        {
            assert componentToContainer != null && !componentToContainer.isEmpty() : "Parameter 'componentToContainer' of method 'CouplingCollector' must not be empty";
            this.componentToContainer = componentToContainer;
        }

        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            boolean add = super.addDependency(from, to, dependency);

            if (add)
            {
                NamedElement fromContainer = componentToContainer.get(from);
                assert fromContainer != null : "'fromContainer' of method 'addDependency' must not be null";

                NamedElement toContainer = componentToContainer.get(to);
                assert toContainer != null : "'toContainer' of method 'addDependency' must not be null";

                // Identity comparison of containers; two components in the same directory or
                // fragment give false.
                add = fromContainer != toContainer;
            }
            return add;
        }
    }
}

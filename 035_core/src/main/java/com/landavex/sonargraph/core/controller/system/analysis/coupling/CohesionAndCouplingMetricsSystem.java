/*
 * Computes system-wide cohesion and coupling metrics: LCOM4 for each class, physical cohesion and
 * coupling for components grouped by directory and by namespace fragment, and logical and
 * relational cohesion and coupling over the system's internal logical namespaces. The constructor
 * and the language callbacks register metric descriptors with the core metric provider. They keep
 * a per-language map of relational cohesion descriptors. runJobs starts a job that turns each
 * descriptor into a value list for the given result. The job fills the lists in a fixed order:
 * LCOM4, then directories, then namespace fragments, then logical namespaces. Each phase stops as
 * soon as the worker context reports cancellation.
 */
package com.landavex.sonargraph.core.controller.system.analysis.coupling;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.ConnectedComponentComputer;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedComponentComputerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class CohesionAndCouplingMetricsSystem extends AbstractCohesionAndCouplingMetricsAdapter
{
    /**
     * Analyzer id handed to the superclass constructor; it identifies this analyzer to the
     * controller.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.COHESION_AND_COUPLING_METRICS_SYSTEM;

    /**
     * Relational cohesion descriptors keyed by language. Entries are added by the constructor for
     * the system language, added or replaced by languageAdded, and dropped by languageRemoved. A
     * job reads this map once, when it is constructed, so it only gets value lists for languages
     * registered at that moment.
     */
    private final Map<Language, IMetricDescriptor> m_languageToRelationalCohesionSystem = new THashMap<>();
    private final IMetricDescriptor m_lCOM4;
    private final IMetricDescriptor m_logicalCohesionSystem;
    private final IMetricDescriptor m_logicalCouplingSystem;
    private final IMetricDescriptor m_physicalCohesionSystem;
    private final IMetricDescriptor m_physicalCouplingSystem;

    /**
     * Builds the filter that decides which types receive an LCOM4 value. It is used both when
     * registering the LCOM4 descriptor and when collecting types in calculateLCOM4, so both places
     * apply the same rule.
     */
    private static Predicate<NamedElement> createLcom4Predicate()
    {
        return new Predicate<NamedElement>()
        {
            @Override
            public boolean test(NamedElement namedElement)
            {
                // The assertion only documents that callers pass types. With assertions disabled,
                // a non-type element fails at the cast below with a ClassCastException instead.
                assert namedElement != null && namedElement instanceof IType : "Unexpected class in method 'enclosing_method': " //$NON-NLS-1$
                        + namedElement;

                final IType type = (IType) namedElement;
                // Only classes count, so interfaces and other kinds of type are rejected, as are
                // excluded types and types deleted by a refactoring.
                if (type.isClass() && !namedElement.isExcluded() && !namedElement.getRefactoringState().hasBeenDeleted())
                {
                    return true;
                }
                return false;
            }
        };
    }

    public CohesionAndCouplingMetricsSystem(IAnalyzerController controller)
    {
        super(controller, ID);

        final Predicate<NamedElement> lCOM4Predicate = createLcom4Predicate();
        // These filters restrict the system-scope descriptors to system-level logical elements and
        // system namespaces.
        final Predicate<NamedElement> systemFilter = e -> e instanceof LogicalSystemProgrammingElement;
        final Predicate<NamedElement> systemNamespaceFilter = e -> e instanceof LogicalSystemNamespace;
        // The cast is unchecked, so this filter is only used through typeFilterSystem. There,
        // and() short-circuits and runs it only for elements that passed systemFilter. The parent
        // check keeps top-level types and rejects types nested in another logical element.
        final Predicate<NamedElement> typeFilter = e -> ((LogicalProgrammingElement) e).getPrimaryProgrammingElement() instanceof IType
                && !(e.getParent() instanceof LogicalProgrammingElement);
        final Predicate<NamedElement> typeFilterSystem = systemFilter.and(typeFilter);

        // All descriptors of this analyzer are registered with the core provider of the
        // installation's metrics extension.
        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(
            CoreProviderId.INSTANCE);
        m_lCOM4 = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LCOM4, CoreMetricLevel.TYPE, lCOM4Predicate);

        m_logicalCohesionSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_COHESION_SYSTEM,
                CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, typeFilterSystem);
        m_logicalCouplingSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_LOGICAL_COUPLING_SYSTEM,
                CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT, typeFilterSystem);

        // Component-level physical metrics are registered with a null filter instead of a
        // predicate.
        m_physicalCohesionSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PHYSICAL_COHESION, CoreMetricLevel.COMPONENT, null);
        m_physicalCouplingSystem = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_PHYSICAL_COUPLING, CoreMetricLevel.COMPONENT, null);

        // Relational cohesion is only registered when the language provider defines a namespace
        // metric level, because that level is the one the descriptor is attached to.
        final Language language = controller.getSoftwareSystem().getLanguage();
        final IMetricAwareLanguageProvider nextLanguageProvider = controller.getLanguageProvider(language);
        if (nextLanguageProvider.getNamespaceMetricLevel() != null)
        {
            m_languageToRelationalCohesionSystem.put(
                language,
                addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIONAL_COHESION_SYSTEM,
                        nextLanguageProvider.getNamespaceMetricLevel(), systemNamespaceFilter, language));
        }
    }

    /**
     * Mirrors the relational cohesion registration of the constructor for a language added later.
     * Adding a language already present replaces its map entry with the descriptor returned for
     * it.
     */
    @Override
    public void languageAdded(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null"; //$NON-NLS-1$

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(
            CoreProviderId.INSTANCE);
        final Language language = languageProvider.getLanguage();

        if (languageProvider.getNamespaceMetricLevel() != null)
        {
            final Predicate<NamedElement> systemNamespaceFilter = e -> e instanceof LogicalSystemNamespace;
            m_languageToRelationalCohesionSystem.put(
                language,
                addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_RELATIONAL_COHESION_SYSTEM,
                        languageProvider.getNamespaceMetricLevel(), systemNamespaceFilter, language));
        }
    }

    /**
     * Drops the language's relational cohesion descriptor from the map and from this analyzer. A
     * language that never had a namespace metric level has no entry, so nothing is removed for it.
     */
    @Override
    public void languageRemoved(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null"; //$NON-NLS-1$
        final Language language = languageProvider.getLanguage();

        final IMetricDescriptor removedSystemScope = m_languageToRelationalCohesionSystem.remove(language);
        if (removedSystemScope != null)
        {
            this.remove(Collections.<IMetricDescriptor> singletonList(removedSystemScope));
        }
    }

    //----------------- Physical Cohesion and Coupling ------------
    private static final class PhysicalCouplingCollector extends DependencyEndpointCollector
    {
        /**
         * Maps each non-excluded component to the directory or namespace fragment it was collected
         * from. It is built in calculatePhysicalCohesionAndCoupling, and every endpoint offered to
         * this collector is expected to be a key.
         */
        private final Map<NamedElement, NamedElement> m_componentToContainer;

        PhysicalCouplingCollector(Map<NamedElement, NamedElement> componentToContainer)
        {
            assert componentToContainer != null && !componentToContainer.isEmpty() : "Parameter 'componentToContainer' of method 'CouplingCollector' must not be empty"; //$NON-NLS-1$
            m_componentToContainer = componentToContainer;
        }

        /**
         * Only add a dependency if it crosses containers.
         * @param from
         * @param to
         * @param dependency
         * @return true if dependency crosses containers
         */
        @Override
        public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
        {
            // The superclass decides first. Only dependencies it accepts are then checked for
            // containers, which are compared by identity. Example: components A and B in directory
            // d1 and C in d2; A to B is rejected, A to C is kept.
            boolean add = super.addDependency(from, to, dependency);
            if (add)
            {
                final NamedElement fromContainer = m_componentToContainer.get(from);
                assert fromContainer != null : "'fromContainer' of method 'addDependency' must not be null"; //$NON-NLS-1$
                final NamedElement toContainer = m_componentToContainer.get(to);
                assert toContainer != null : "'toContainer' of method 'addDependency' must not be null"; //$NON-NLS-1$
                add = fromContainer != toContainer;
            }
            return add;
        }
    }

    /**
     * Per-run job. It also acts as the adapter of ConnectedComponentComputer, which reports its
     * result back through components(). The value lists created here bind the computed values to
     * the AnalyzerResult passed in.
     */
    private final class CohesionAndCouplingMetricsSystemJob extends CohesionAndCouplingMetricsJob implements IConnectedComponentComputerAdapter
    {
        private final Map<Language, ValueList> m_languageToRelationalCohesionValueListSystem = new THashMap<>();
        private final ValueList m_valueListLCOM4;
        private final ValueList m_valueListLogicalCohesionSystem;
        private final ValueList m_valueListLogicalCouplingSystem;
        private final ValueList m_valueListPhysicalCohesion;
        private final ValueList m_valueListPhysicalCoupling;

        /**
         * State shared between calculateLCOM4 and the components callback. The type being measured
         * must be set before the connected component computation is started, because the callback
         * only receives components, not the type they belong to.
         */
        private NodeAdapterSet<ParserDependencyNodeAdapter> m_currentLCOM4NodeAdapterSet;
        private NamedElement m_currentLCOM4Type;

        /**
         * Creates one value list per descriptor of the enclosing analyzer. The per-language
         * relational cohesion lists are taken from the map as it is at this point.
         */
        protected CohesionAndCouplingMetricsSystemJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            final SoftwareSystem softwareSystem = getSoftwareSystem();

            m_valueListLCOM4 = createValueList(result, m_lCOM4, softwareSystem);

            m_valueListLogicalCohesionSystem = createValueList(result, m_logicalCohesionSystem, softwareSystem);
            m_valueListLogicalCouplingSystem = createValueList(result, m_logicalCouplingSystem, softwareSystem);

            m_valueListPhysicalCohesion = createValueList(result, m_physicalCohesionSystem, softwareSystem);
            m_valueListPhysicalCoupling = createValueList(result, m_physicalCouplingSystem, softwareSystem);

            for (Map.Entry<Language, IMetricDescriptor> nextEntry : m_languageToRelationalCohesionSystem.entrySet())
            {
                m_languageToRelationalCohesionValueListSystem.put(nextEntry.getKey(),
                        createValueList(result, nextEntry.getValue(), softwareSystem));
            }
        }

        /**
         * Records LCOM4 as the number of connected components in the member graph of the current
         * type. Example: f1 and f2 are fields, m1 uses only f1 and m2 uses only f2. That gives the
         * two groups {m1, f1} and {m2, f2}, so the type gets LCOM4 2.
         */
        @Override
        public void components(Set<List<INode<?>>> components)
        {
            assert components != null : "Parameter 'components' of method 'components' must not be null"; //$NON-NLS-1$
            m_valueListLCOM4.addValue(m_currentLCOM4Type, components.size());
        }

        //---------------------------------------------------
        private void calculateLCOM4(List<RootDirectoryPath> rootDirectoryPaths)
        {
            assert rootDirectoryPaths != null && !rootDirectoryPaths.isEmpty() : "Parameter 'rootDirectoryPaths' of method 'calculateLCOM4' must not be empty"; //$NON-NLS-1$

            final IWorkerContext workerContext = getWorkerContext();
            workerContext.setNumberOfSteps(2, new int[]
            { 5, 95 });

            workerContext.working("Collect top level types", true); //$NON-NLS-1$

            final Predicate<NamedElement> lCom4Predicate = createLcom4Predicate();
            final List<NamedElement> relevantTypes = new ArrayList<>();

            for (RootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Types are gathered recursively, so nested classes are measured as well when they
                // pass the predicate.
                for (IType nextType : nextRootDirectoryPath.getChildrenRecursively(IType.class))
                {
                    if (lCom4Predicate.test(nextType.getNamedElement()))
                    {
                        relevantTypes.add(nextType.getNamedElement());
                    }
                }
            }
            workerContext.endStep();

            // When no class qualifies, the method returns without recording any LCOM4 value.
            if (workerContext.hasBeenCanceled() || relevantTypes.size() <= 0)
            {
                return;
            }

            workerContext.beginSubTask("Calculate LCOM4"); //$NON-NLS-1$
            workerContext.setNumberOfSteps(relevantTypes.size());

            for (NamedElement nextRelevantType : relevantTypes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Must be set before ConnectedComponentComputer is created, since components()
                // writes the value for this type.
                m_currentLCOM4Type = nextRelevantType;

                final List<NamedElement> nextElements = new ArrayList<>();
                // The graph nodes are the members defined directly in the type: nested types,
                // fields, and methods with real bodies. Other children are skipped.
                for (ProgrammingElement next : m_currentLCOM4Type.getChildren(ProgrammingElement.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    if (next.isDefinedInEnclosingElement())
                    {
                        if (next instanceof IType)
                        {
                            nextElements.add(next);
                        }
                        else if (next instanceof IField)
                        {
                            nextElements.add(next);
                        }
                        else if (next instanceof IMethod)
                        {
                            final IMethod nextMethod = (IMethod) next;
                            // Abstract methods, initializers, destructors, overriding methods and
                            // methods with no statements are left out. A class whose other members
                            // are all connected therefore still counts as one component.
                            if (!nextMethod.isAbstract() && !nextMethod.isInitializer() && !nextMethod.isDestructor()
                                    && !nextMethod.isOverriding() && nextMethod.getNumberOfStatements() > 0)
                            {
                                nextElements.add(next);
                            }
                        }
                    }
                }

                // A type with no counted members receives 1 directly, without running the graph
                // computation. The progress step still ends below.
                if (nextElements.isEmpty())
                {
                    //Without relevant members the LCOM4 value is 1.
                    m_valueListLCOM4.addValue(m_currentLCOM4Type, 1);
                }
                else
                {
                    // The graph is built over the chosen members only, using a fresh default
                    // collector, so dependencies between these members become its edges.
                    m_currentLCOM4NodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, nextElements,
                            new DependencyEndpointCollector(), PE, PD);
                    // The computer is not kept; its result arrives through the components callback
                    // on this job.
                    new ConnectedComponentComputer(m_currentLCOM4NodeAdapterSet.getNodes(), getWorkerContext(), this);

                    // Cleared after each computed type so a later callback cannot be attributed to
                    // a type that is already done.
                    m_currentLCOM4NodeAdapterSet = null;
                    m_currentLCOM4Type = null;
                }
                workerContext.endStep();
            }
            workerContext.endSubTask();
        }

        //-----------------------------------------------------
        private void calculatePhysicalCohesionAndCoupling(List<? extends NamedElement> container, ValueList cohesion, ValueList coupling,
                IWorkerContext workerContext)
        {
            assert container != null && !container.isEmpty() : "Parameter 'container' of method 'calculateComponentCohesionAndCoupling' must not be empty"; //$NON-NLS-1$
            assert cohesion != null : "Parameter 'cohesion' of method 'calculateComponentCohesionAndCoupling' must not be null"; //$NON-NLS-1$
            assert coupling != null : "Parameter 'coupling' of method 'calculateComponentCohesionAndCoupling' must not be null"; //$NON-NLS-1$

            // Two progress steps, cohesion then coupling, with one work item per container in the
            // cohesion pass.
            workerContext.setNumberOfSteps(2);
            workerContext.beginBlockOfWork(container.size());
            workerContext.working("Calculating cohesion", true); //$NON-NLS-1$
            final List<NamedElement> allComponents = new ArrayList<>();
            final Map<NamedElement, NamedElement> componentToContainer = new THashMap<>();
            for (NamedElement nextContainer : container)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final List<IComponent> nextComponents = nextContainer.getChildren(IComponent.class);
                final List<NamedElement> nextNonExcludedComponentsAsNamedElements = new ArrayList<>(nextComponents.size());
                for (IComponent nextComponent : nextComponents)
                {
                    if (!nextComponent.isExcluded())
                    {
                        nextNonExcludedComponentsAsNamedElements.add(nextComponent.getNamedElement());
                        allComponents.add(nextComponent.getNamedElement());
                        // Remembers the container of each component so PhysicalCouplingCollector
                        // can tell internal from cross-container dependencies.
                        componentToContainer.put(nextComponent.getNamedElement(), nextContainer);
                    }
                }

                // This graph only holds the components of one container, so its edge counts
                // measure dependencies inside that container.
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(
                        DefaultWorkerContext.INSTANCE, nextNonExcludedComponentsAsNamedElements, new DependencyEndpointCollector(), PE, PD);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    cohesion.addValue(nextNodeAdapter.getUnderlyingObject(),
                            nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter.getNumberOfOutgoingEdges());
                }
                workerContext.workItemCompleted();
            }

            //Calculate coupling
            workerContext.working("Calculating coupling", true); //$NON-NLS-1$
            // Skipped when every component was excluded or no container had components, because
            // the collector asserts a non-empty map.
            if (!componentToContainer.isEmpty())
            {
                // Built over the components of all containers at once, so edges between containers
                // can exist. The collector then keeps only those edges.
                final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(
                        DefaultWorkerContext.INSTANCE, allComponents, new PhysicalCouplingCollector(componentToContainer), PE, PD);

                for (ParserDependencyNodeAdapter nextNodeAdapter : nodeAdapterSet.getNodes())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    coupling.addValue(nextNodeAdapter.getUnderlyingObject(),
                            nextNodeAdapter.getNumberOfIncomingEdges() + nextNodeAdapter.getNumberOfOutgoingEdges());
                }
            }
            workerContext.endStep();
        }

        //------------------------------------------------------
        @Override
        public void internalRun()
        {
            final IWorkerContext workerContext = getWorkerContext();

            final List<RootDirectoryPath> rootDirectoryPaths = new ArrayList<>();
            final List<DirectoryPath> directoryPaths = new ArrayList<>();
            final List<NamespaceFragment> physicalNamespaces = new ArrayList<>();

            for (com.landavex.sonargraph.core.model.workspace.Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                    .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final List<RootDirectoryPath> nextRootDirectoryPaths = nextModule.getChildren(RootDirectoryPath.class);
                rootDirectoryPaths.addAll(nextRootDirectoryPaths);
                // Roots are added to the directory list too, so components lying directly under a
                // root directory get physical metrics.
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

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Without root directories nothing is calculated, not even logical metrics, since
            // calculateLCOM4 asserts a non-empty list.
            if (rootDirectoryPaths.isEmpty())
            {
                return;
            }

            final List<LogicalNamespace> internalLogicalSystemNamespaces = new ArrayList<>();

            for (InternalLogicalNamespaceRoot nextInternalLogicalNamespaceRoot : getSoftwareSystem()
                    .getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(InternalLogicalNamespaceRoot.class))
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Only non-part logical namespaces of the internal roots are measured.
                internalLogicalSystemNamespaces.addAll(nextInternalLogicalNamespaceRoot.getNonPartLogicalNamespaces());
            }

            // One step for LCOM4 plus one per non-empty input group. Example: directories and
            // namespace fragments but no logical namespaces give 3 steps.
            int numberOfSteps = 1;

            if (!directoryPaths.isEmpty())
            {
                numberOfSteps++;
            }
            if (!physicalNamespaces.isEmpty())
            {
                numberOfSteps++;
            }
            if (!internalLogicalSystemNamespaces.isEmpty())
            {
                numberOfSteps++;
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.setNumberOfSteps(numberOfSteps);
            workerContext.beginSubTask("Calculate LCOM4"); //$NON-NLS-1$
            calculateLCOM4(rootDirectoryPaths);
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Each physical pass runs only for a non-empty list, matching the precondition of
            // calculatePhysicalCohesionAndCoupling. Directory and namespace passes both write into
            // the same two value lists.
            if (!directoryPaths.isEmpty())
            {
                workerContext.beginSubTask("Calculate physical cohesion and coupling"); //$NON-NLS-1$
                calculatePhysicalCohesionAndCoupling(directoryPaths, m_valueListPhysicalCohesion, m_valueListPhysicalCoupling, workerContext);
                workerContext.endSubTask();
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            if (!physicalNamespaces.isEmpty())
            {
                workerContext.beginSubTask("Calculate pysical cohesion and coupling"); //$NON-NLS-1$
                calculatePhysicalCohesionAndCoupling(physicalNamespaces, m_valueListPhysicalCohesion, m_valueListPhysicalCoupling,
                        workerContext);
                workerContext.endSubTask();
            }

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Logical cohesion and coupling, plus relational cohesion per language, are computed
            // by the inherited calculateLogicalCohesionAndCoupling over the collected namespaces.
            if (!internalLogicalSystemNamespaces.isEmpty())
            {
                workerContext.beginSubTask("Calculate namespace (system based) cohesion and coupling"); //$NON-NLS-1$
                calculateLogicalCohesionAndCoupling(internalLogicalSystemNamespaces, m_valueListLogicalCohesionSystem,
                        m_valueListLogicalCouplingSystem, m_languageToRelationalCohesionValueListSystem, workerContext);
                workerContext.endSubTask();
            }
        }
    }

    /**
     * Creates a new job for each run so its value lists belong to the given result, then starts
     * it.
     */
    @Override
    public void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null"; //$NON-NLS-1$

        final AnalyzerJob job = new CohesionAndCouplingMetricsSystemJob(getGroup(), result, getController());
        job.start();
    }
}

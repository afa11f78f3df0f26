/*
 * Builds and rebuilds graph views of the dependencies between named elements. Each public entry
 * point first works out a set of main nodes and a set of additional nodes, builds a new
 * GraphRepresentation and picks an ExtendableEndpointCollectorFactory variant. Most paths then end
 * in createGraphRepresentationFromMainAndAdditionalElements, which creates nodes, wraps them in a
 * node adapter set for the endpoint type and registers the graph under the system's
 * Representations child. For levelized parser-dependency graphs it then folds cycles into
 * OnDemandCycleGroup nodes, and finally it adds edges. Rebuild paths detach the old graph first
 * and reuse its id; most of them move its slave representations onto the new graph around the
 * build. A few helpers filter selections before they are shown in workspace-dependency or
 * type-based graphs.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.representation.ExtendableEndpointCollector;
import com.landavex.sonargraph.core.controller.system.representation.ExtendableEndpointCollectorFactory;
import com.landavex.sonargraph.core.controller.system.representation.GraphAdditionalsCollector;
import com.landavex.sonargraph.core.controller.system.representation.PotentialDependencyCollector;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationNavigationCollector;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.IncludeDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency.IDependencyEndpoint;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Graph flavour of the node-and-edge representation extension. It keeps no state of its own
 * besides the logger; the system, resolver, registry and language providers come from the base
 * class.
 */
public final class GraphRepresentationExtension extends NodeAndEdgeRepresentationExtension<GraphRepresentation> implements IGraphRepresentationExtension
{
    /**
     * Only used for debug output and to decide whether the consistency check runs after a build.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphRepresentationExtension.class);

    /**
     * Besides passing the shared services to the base class, the constructor registers this
     * instance as a listener of the finish-model processor; the processor itself is not stored.
     */
    GraphRepresentationExtension(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
    /*               */IFinishModelProcessor finishModelProcessor, INamedElementResolver namedElementResolver,
    /*               */StructureItemRegistry structureItemRegistry)
    {
        super(languageProviderAccessor, softwareSystem, namedElementResolver, structureItemRegistry);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'GraphRepresentationExtension' must not be null";

        finishModelProcessor.addListener(this);
    }

    /**
     * Supplies the concrete representation class to the generic base class.
     */
    @Override
    protected Class<GraphRepresentation> getClassForExtension()
    {
        return GraphRepresentation.class;
    }

    /**
     * Builds a new graph from a user selection. A single ArchitectureFile is replaced by its
     * related elements, and a single CycleGroup by its cyclic members; any other selection is used
     * unchanged as the main nodes. For parser-dependency graphs whose focus mode is not
     * NO_ADDITIONAL, neighbours found by calculatePotentialAdditionals become additional nodes. An
     * empty main-node set is only allowed for workspace dependencies and yields an empty graph
     * without running the build pipeline. Note that the caller's properties set can be modified.
     */
    @Override
    public GraphRepresentation createRepresentation(IWorkerContext workerContext, Collection<NamedElement> elements,
    /*                                           */Set<CoreParserDependencyType> parserDependencyTypesForEdges, Predicate<ParserDependency> dependencyFilter, FocusMode focusMode,
    /*                                           */PresentationMode presentationMode, EndpointType endpointType,
    /*                                           */EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, boolean levelized, int nameSuffix)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createGraphRepresentation' must not be null";
        assert elements != null : "Parameter 'mainPathElementsForView' of method 'createGraphRepresentation' must not be null";
        assert focusMode != null : "Parameter 'mode' of method 'createGraphRepresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createGraphRepresentation' must not be null";
        assert endpointType != null : "Parameter 'graphType' of method 'createGraphRepresentation' must not be null";

        // The whole creation is reported to the caller's context as one unit; the build step
        // further down uses its own context, so no sub-task progress reaches this caller.
        workerContext.working("Processing", true);

        // Stays null unless the selection is an on-demand cycle group; it then holds the graph
        // that owns the group, so the new graph can be attached to it as a slave.
        GraphRepresentation representationOfOrigin = null;
        String cycleForRepresentationFqName = null;
        // Insertion order is kept so nodes are created in selection order.
        final Set<NamedElement> mainNodes = new LinkedHashSet<>();

        // An architecture file itself never becomes a node; the elements it relates to do.
        if (elements.size() == 1 && elements.iterator().next() instanceof ArchitectureFile)
        {
            mainNodes.addAll(getRepresentationRelatedElements((ArchitectureFile) elements.iterator().next()));
            // The caller's EnumSet is changed here. The flag travels with the representation, and
            // later UPDATE rebuilds read it to turn newly found neighbours into main nodes instead
            // of additional nodes.
            properties.add(NodeAndEdgeRepresentation.RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        }
        else if (elements.size() == 1 && elements.iterator().next() instanceof CycleGroup)
        {
            // The cycle group is added first and then replaced in place by its members. For
            // example, a group holding A, B and C leaves mainNodes as {A, B, C}.
            mainNodes.addAll(elements);
            processCollectionWithOndemandCycles(mainNodes);

            final CycleGroup cycleGroup = (CycleGroup) elements.iterator().next();
            // The fully qualified name of the cycle is stored in the new representation, and every
            // rebuild copies it forward via getCycleForRepresentationFqName.
            cycleForRepresentationFqName = cycleGroup.getFullyQualifiedName();
            if (cycleGroup instanceof OnDemandCycleGroup)
            {
                final OnDemandCycleGroup onDemandCycleGroup = (OnDemandCycleGroup) cycleGroup;
                assert onDemandCycleGroup.isValid() : "'onDemandCycleGroup' must be valid";

                // On-demand cycle groups are created as children of the graph they were found in
                // (see analyzeCycleGroupsInRepresentation), so the parent lookup finds the graph
                // of origin.
                representationOfOrigin = onDemandCycleGroup.getParent(GraphRepresentation.class);
                assert representationOfOrigin != null : "'representaitonOfOrigin' of method 'createGraphRepresentation' must not be null";
            }
        }
        else
        {
            mainNodes.addAll(elements);
        }
        final Set<NamedElement> additionalNodes = new LinkedHashSet<>();

        // The domain is derived from the final main nodes, so for an architecture file or cycle
        // group it reflects the expanded elements, not the original selection.
        final Domain domain = RepresentationUtility.defineDomain(mainNodes);

        final GraphRepresentation graphRepresentation = new GraphRepresentation(getSoftwareSystem(),
        /*                                                                   */getNamedElementResolver(), cycleForRepresentationFqName, mainNodes, parserDependencyTypesForEdges, dependencyFilter,
        /*                                                                   */domain, focusMode, presentationMode, properties, endpointType, levelized, nameSuffix);
        if (representationOfOrigin != null)
        {
            // Registered before the graph is filled, so the origin already knows this slave while
            // the build runs.
            representationOfOrigin.addSlaveRepresentation(graphRepresentation);
        }

        // This shortcut leaves the graph with no node adapter set, no cycle analysis and no edges.
        // It is added to Representations directly, without the same-name replacement that the
        // build pipeline performs.
        if (mainNodes.isEmpty())
        {
            assert endpointType == EndpointType.WORKSPACE_DEPENDENCY : "Empty main nodes collection is only supported for WorkspaceDependencies representation";

            graphRepresentation.setNodes(Collections.emptyMap(), Collections.emptyMap());
            getSoftwareSystem().getUniqueExistingChild(Representations.class).addChild(graphRepresentation);
            return graphRepresentation;
        }

        // Neighbour discovery only applies to parser dependencies; include and workspace graphs
        // start with no additional nodes here.
        final boolean isParserDependencyBased = endpointType == EndpointType.PARSER_DEPENDENCY;
        if (isParserDependencyBased && focusMode != FocusMode.NO_ADDITIONAL)
        {
            additionalNodes.addAll(calculatePotentialAdditionals(graphRepresentation, mainNodes, domain, presentationMode,
            /*                                               */properties.contains(RepresentationProperty.ONLY_INTERNAL), properties.contains(RepresentationProperty.TYPE_BASED_GRAPH)));
        }

        // Keeps the two sets disjoint, so no element is created both as a main node and as an
        // additional node.
        additionalNodes.removeAll(mainNodes);
        final ExtendableEndpointCollectorFactory collectorFactory;
        // The transitive variant takes no focus mode. The non-transitive one passes null for the
        // extra element collection that focus fills with cycle nodes.
        if (properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE))
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, parserDependencyTypesForEdges, domain,
            /*                                                     */presentationMode, isParserDependencyBased, properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
        }
        else
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null, parserDependencyTypesForEdges, domain,
            /*                                                     */focusMode, presentationMode, isParserDependencyBased, properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
        }
        // The build pipeline reads the filter back from the graph when it creates the
        // parser-dependency adapter set.
        graphRepresentation.setDependencyFilter(dependencyFilter);

        // DefaultWorkerContext.INSTANCE is used instead of the caller's context, so the three
        // sub-tasks of the build are not reported to the caller.
        createGraphRepresentationFromMainAndAdditionalElements(DefaultWorkerContext.INSTANCE, graphRepresentation, collectorFactory, focusMode, domain, endpointType, levelized);
        return graphRepresentation;
    }

    /**
     * Resets a graph to a fresh build from the given elements. The old graph is removed, and a new
     * one is created through the createRepresentation overload that takes no dependency filter,
     * reusing the old id as its name suffix. Slave representations of the old graph are then moved
     * over.
     */
    @Override
    public GraphRepresentation requestHome(IWorkerContext workerContext, GraphRepresentation currentRepresentation, Set<NamedElement> elements,
    /*                                  */Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode, PresentationMode presentationMode, EndpointType endpointType,
    /*                                  */EnumSet<RepresentationProperty> properties, boolean levelized)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'requestHome' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'requestHome' must not be null";
        assert elements != null : "Parameter 'elements' of method 'requestHome' must not be null";
        assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesForEdges' of method 'requestHome' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'requestHome' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'requestHome' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'requestHome' must not be null";
        assert properties != null : "Parameter 'properties' of method 'requestHome' must not be null";

        // The old graph is detached before the new one, which carries the same id, is built and
        // registered.
        removeRepresentation(currentRepresentation, false, false);

        final GraphRepresentation representation = createRepresentation(workerContext, elements, parserDependencyTypesForEdges, focusMode, presentationMode, endpointType, properties, levelized, currentRepresentation.getId());

        //Update the slave representations from the current one
        updateSlaveRepresentations(currentRepresentation, representation);

        //Remove the slave representation registered with the current one (the slave representations are already restored
        //in the new one through the call above).
        removeSlaveRepresentations(representation);
        return representation;
    }

    /**
     * Finds candidate neighbours of the main nodes. For each main node, a
     * GraphAdditionalsCollector configured with that node and its structure info visits the common
     * root element; the keys of its result become candidates. The matching types in the result are
     * ignored. Main nodes are never returned, and neither are external elements when onlyInternals
     * is set. Example: main {A, B}; the collector for A yields {B, X} and the one for B yields
     * {Y}, where Y is external. With onlyInternals the result is {X}, otherwise {X, Y}. The cost
     * is one full traversal of the root per main node.
     */
    private Set<NamedElement> calculatePotentialAdditionals(GraphRepresentation representation, Collection<NamedElement> mainNodes, Domain domain, PresentationMode presentationMode,
    /*                                                   */boolean onlyInternals, boolean isTypeBasedGraph)
    {
        assert representation != null : "Parameter 'representation' of method 'calculatePotentialAdditionals' must not be null";
        assert mainNodes != null && !mainNodes.isEmpty() : "Parameter 'mainNodes' of method 'calculatePotentialAdditionals' must not be empty";
        assert domain != null : "Parameter 'domain' of method 'calculatePotentialAdditionals' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'calculatePotentialAdditionals' must not be null";

        final Set<NamedElement> additionalNodes = new LinkedHashSet<>();
        // The root is computed once from all main nodes and shared by every per-node traversal.
        final NamedElement rootElement = RepresentationUtility.getRootElementForRepresentation(getSoftwareSystem(), mainNodes, domain);
        for (NamedElement namedElement : mainNodes)
        {
            // Each traversal gets the structure info of its own main node, so candidates are
            // judged per node rather than per selection.
            final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(namedElement);

            final GraphAdditionalsCollector collector = new GraphAdditionalsCollector(this, structureInfo, representation, mainNodes, namedElement, domain, presentationMode,
                    isTypeBasedGraph);
            // The collector walks the tree from the root via the visitor pattern; its results are
            // only read after accept returns.
            rootElement.accept(collector);

            final Map<NamedElement, PotentialDependencyCollector.MatchingType> potentialAdditionals = collector.getCalculatedAdditionals();
            for (Map.Entry<NamedElement, PotentialDependencyCollector.MatchingType> entry : potentialAdditionals.entrySet())
            {
                final NamedElement additional = entry.getKey();
                // Candidates that are already main nodes are skipped, because one node may find
                // another main node as its neighbour.
                if (!mainNodes.contains(additional))
                {
                    if (!(onlyInternals && additional.isExternal()))
                    {
                        additionalNodes.add(additional);
                    }
                }
            }
        }
        return additionalNodes;
    }

    /**
     * Rebuilds an existing graph after navigation or a model update. Workspace graphs are
     * delegated entirely to createWorkspaceDependencyRepresentation. For the other endpoint types,
     * main and additional nodes that no longer qualify are dropped; if no main node is left, the
     * method returns null and builds nothing. NAVIGATION keeps the delta manager of the old graph
     * and restores a saved state of programming-element collections. UPDATE starts fresh and can
     * also pick up newly found neighbours.
     */
    @Override
    public GraphRepresentation createRepresentation(IWorkerContext workerContext, GraphRepresentation currentRepresentation, Collection<NamedElement> originalInput,
    /*                                           */Collection<NamedElement> mainNodes, Collection<NamedElement> additionalNodes, Set<CoreParserDependencyType> dependencyTypes,
    /*                                           */Predicate<ParserDependency> dependencyFilter, FocusMode focusMode, PresentationMode presentationMode,
    /*                                           */EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties, CreateRepresentationMode createRepresentationMode,
    /*                                           */int stateIdToRestore)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert originalInput != null : "Parameter 'originalInput' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert properties != null : "Parameter 'properties' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";
        assert createRepresentationMode != null : "Parameter 'createRepresentationMode' of method 'createRepresentationForNavigationOrModelUpdate' must not be null";

        // The endpoint type always comes from the current graph; the call cannot switch a graph to
        // another endpoint type.
        final EndpointType endpointType = currentRepresentation.getEndpointType();
        if (endpointType == EndpointType.WORKSPACE_DEPENDENCY)
        {
            return createWorkspaceDependencyRepresentation(workerContext, currentRepresentation);
        }

        // Removal only happens while the current graph is still valid; an already invalid one is
        // left as it is.
        if (currentRepresentation.isValid())
        {
            removeRepresentation(currentRepresentation, false, false);
        }
        workerContext.working("Processing", true);
        final Domain domain = currentRepresentation.getDomain();
        final boolean transitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        final boolean onlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        final boolean onlyInternal = properties.contains(RepresentationProperty.ONLY_INTERNAL);
        final boolean levelized = currentRepresentation.isLevelized();

        // An element is kept if it is valid for the endpoint type or suitable for the
        // include-dependencies view. The same predicate is applied to main nodes, current
        // additional nodes and newly found neighbours.
        final Predicate<NamedElement> validElementForRepresentationFilter = namedElement -> {
            if (!RepresentationUtility.isValidElementForRepresentation(namedElement, endpointType) && !isSuitableForIncludeDependenciesView(namedElement)
            /*                                                                                  */&& !isSuitableForWorkspaceDependenciesView(namedElement, endpointType))
            {
                return false;
            }
            return true;
        };

        // Collectors.toSet gives no defined iteration order, so node order after a rebuild need
        // not match the previous graph.
        final Set<NamedElement> currentAdditionalNodes = additionalNodes.stream().filter(validElementForRepresentationFilter).collect(Collectors.toSet());
        // The parameter is replaced by its filtered copy. From here on, mainNodes holds only valid
        // elements, and it is what calculatePotentialAdditionals sees.
        mainNodes = mainNodes.stream().filter(validElementForRepresentationFilter).collect(Collectors.toSet());

        final Set<NamedElement> fullMainNodes = new LinkedHashSet<>(mainNodes);
        if (fullMainNodes.isEmpty())
        {
            // Callers must handle null; the old graph may already have been removed at this point.
            return null;
        }

        final GraphRepresentation graphRepresentation;
        switch (createRepresentationMode)
        {
            case NAVIGATION:
                // The original input is passed unchanged as the new graph's main nodes. The
                // programming-element delta manager is handed over from the current graph so that
                // stateIdToRestore can be resolved in it.
                graphRepresentation = new GraphRepresentation(getSoftwareSystem(), getNamedElementResolver(), currentRepresentation.getCycleForRepresentationFqName(), originalInput,
                /*                                        */dependencyTypes, dependencyFilter, domain, currentRepresentation.getProgrammingElementDeltaManager(), focusMode, presentationMode,
                /*                                        */properties, endpointType, levelized, currentRepresentation.getId());
                // Restores the programming-element collections recorded under stateIdToRestore;
                // the NAVIGATION collector factory below reads these collections from the new
                // graph.
                graphRepresentation.applyProgrammingElementCollectionsState(stateIdToRestore);
                break;

            case UPDATE:
                graphRepresentation = new GraphRepresentation(getSoftwareSystem(), getNamedElementResolver(), currentRepresentation.getCycleForRepresentationFqName(), originalInput,
                /*                                        */dependencyTypes, dependencyFilter, domain, focusMode, presentationMode, properties, endpointType, levelized, currentRepresentation.getId());
                break;

            // Only NAVIGATION and UPDATE are handled.
            default:
                assert false : "Unexpected 'createRepresentationMode': " + createRepresentationMode;
                graphRepresentation = null;
                break;
        }
        assert graphRepresentation != null;

        // Slaves are moved before the build and removed from the new graph after it, the same
        // order requestHome, focus and the other rebuilds use.
        updateSlaveRepresentations(currentRepresentation, graphRepresentation);

        final Set<NamedElement> mainNodesComplement = new LinkedHashSet<>();
        Set<NamedElement> newElementsForView = new LinkedHashSet<>();
        // Neighbours are only recomputed on UPDATE, for parser dependencies, outside NO_ADDITIONAL
        // and when ONLY_VISIBLE is not set. In every other case newElementsForView stays empty, so
        // NAVIGATION always passes an empty set to its factory.
        if (endpointType == EndpointType.PARSER_DEPENDENCY && focusMode != FocusMode.NO_ADDITIONAL && !onlyVisible && createRepresentationMode == CreateRepresentationMode.UPDATE)
        {
            newElementsForView = calculatePotentialAdditionals(graphRepresentation, mainNodes, domain, presentationMode, onlyInternal,
            /*                                                           */properties.contains(RepresentationProperty.TYPE_BASED_GRAPH)).stream().filter(validElementForRepresentationFilter)
                    .collect(Collectors.toSet());
        }
        Set<NamedElement> newAdditionalNodes = null;

        final boolean addMainPathNodesDynamically = properties.contains(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
        // Set by createRepresentation for architecture-file graphs. Here newly found neighbours
        // are promoted to main nodes and added to the graph's original nodes, so the next rebuild
        // starts from them too. Example: originals {A}, new neighbour X: main nodes become {A, X},
        // originals {A, X}, and no new additional nodes are added.
        if (addMainPathNodesDynamically)
        {
            newAdditionalNodes = Collections.emptySet();
            fullMainNodes.addAll(newElementsForView);
            final Set<NamedElement> updatedOriginalNodes = new LinkedHashSet<>(graphRepresentation.getOriginalNodes());
            updatedOriginalNodes.addAll(newElementsForView);
            // Before they are stored, the elements are mapped through
            // updateElementsToOriginalElements from the base class.
            graphRepresentation.setOriginalNodes(updateElementsToOriginalElements(updatedOriginalNodes));
        }
        else
        {
            // Both names refer to one set, so removing the current additionals also shrinks
            // newElementsForView. What is left are only the neighbours not already shown.
            newAdditionalNodes = newElementsForView;
            newAdditionalNodes.removeAll(currentAdditionalNodes);
        }

        fullMainNodes.addAll(mainNodesComplement);
        // Merges the kept additionals with the new ones; the following removeAll drops anything
        // promoted to a main node, keeping main and additional nodes disjoint.
        final Set<NamedElement> fullAdditionalNodes = RepresentationNavigationCollector.collectAllAdditionals(currentAdditionalNodes, newAdditionalNodes);
        fullAdditionalNodes.removeAll(fullMainNodes);

        final ExtendableEndpointCollectorFactory collectorFactory;
        switch (createRepresentationMode)
        {
            case NAVIGATION:
                // Navigation reuses the programming elements that were restored into the new graph
                // instead of collecting them again from the model.
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, newElementsForView,
                /*                                                     */graphRepresentation.getProgrammingElementsForMainNodes(), graphRepresentation.getProgrammingElementsForAdditionalNodes(),
                /*                                                     */dependencyTypes, focusMode, domain, presentationMode, properties, (endpointType == EndpointType.PARSER_DEPENDENCY),
                /*                                                     */properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
                break;

            case UPDATE:
                if (transitive)
                {
                    // The transitive variant ignores focus mode. Both UPDATE variants collect
                    // programming elements afresh, because the new graph did not restore any.
                    collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, dependencyTypes, domain, presentationMode,
                    /*                                                     */(endpointType == EndpointType.PARSER_DEPENDENCY), properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
                }
                else
                {
                    collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), fullMainNodes, fullAdditionalNodes, null, dependencyTypes, domain, focusMode,
                    /*                                                     */presentationMode, (endpointType == EndpointType.PARSER_DEPENDENCY), properties
                                    .contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
                }
                break;

            default:
                assert false : "Unexpected 'createRepresentationMode': " + createRepresentationMode;
                collectorFactory = null;
        }

        // Unlike the first createRepresentation, this path passes the caller's context, so
        // sub-task progress is reported.
        createGraphRepresentationFromMainAndAdditionalElements(workerContext, graphRepresentation, collectorFactory, focusMode, domain, endpointType, levelized);

        removeSlaveRepresentations(graphRepresentation);

        return graphRepresentation;
    }

    /**
     * Gathers the relevant workspace dependency elements from the workspace extension. Every
     * element must also be a NamedElement; the insertion-ordered set keeps the extension's order
     * and drops duplicates.
     */
    private Set<NamedElement> collectElementsForWorkspaceDependenciesRepresentation()
    {
        final Set<NamedElement> elements = new LinkedHashSet<>();
        final Collection<IWorkspaceDependencyElement> workspaceDependencyElements = getSoftwareSystem().getExtension(IWorkspaceExtension.class).getRelevantWorkspaceDependencyElements();
        assert workspaceDependencyElements != null : "Parameter 'workspaceDependencyElements' of method 'internalRun' must not be null";

        for (IWorkspaceDependencyElement element : workspaceDependencyElements)
        {
            assert element != null && element instanceof NamedElement : "Unexpected class in method 'internalRun': " + element;
            elements.add((NamedElement) element);
        }
        return elements;
    }

    /**
     * Rebuilds a workspace-dependency graph from the elements that are currently relevant, not
     * from the previous graph's nodes. It uses no dependency types, NO_ADDITIONAL, hierarchical
     * presentation, no properties and levelized layout, and reuses the previous id. This is also
     * the path the navigation/update rebuild takes for workspace graphs.
     */
    @Override
    public GraphRepresentation createWorkspaceDependencyRepresentation(IWorkerContext workerContext, GraphRepresentation previousRepresentation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'recreateWorkspaceDependencyRepresentation' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'recreateWorkspaceDependencyRepresentation' must not be null";
        assert previousRepresentation.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY : "Unexpected endpoint type for 'previousRepresentation': "
                + previousRepresentation.getEndpointType();

        if (previousRepresentation.isValid())
        {
            removeRepresentation(previousRepresentation, false, false);
        }

        // Goes through the createRepresentation overload that takes no dependency filter.
        return createRepresentation(workerContext, collectElementsForWorkspaceDependenciesRepresentation(), Collections.<CoreParserDependencyType> emptySet(), FocusMode.NO_ADDITIONAL,
        /*                       */PresentationMode.HIERARCHICAL, EndpointType.WORKSPACE_DEPENDENCY, EnumSet.noneOf(RepresentationProperty.class), true, previousRepresentation.getId());
    }

    /**
     * Rebuilds a graph around a chosen subset of its nodes. The old graph is always removed first.
     * With no nodes chosen, the same nodes are rebuilt under the given dependency types. Otherwise
     * the chosen nodes, with cycle groups expanded into their members, become the main nodes. With
     * ONLY_VISIBLE, additional nodes come from nodes connected in the old graph; without it, they
     * are computed again from the model for the endpoint type.
     */
    @Override
    public GraphRepresentation focus(IWorkerContext workerContext, GraphRepresentation representationToFocus, Collection<RepresentationNode> nodesToFocus,
    /*                            */Set<CoreParserDependencyType> dependencyTypes, FocusMode mode, EnumSet<RepresentationProperty> properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'focus' must not be null";
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'focus' must not be null";
        assert nodesToFocus != null : "Parameter 'nodesToFocus' of method 'focus' must not be null";
        assert mode != null : "Parameter 'mode' of method 'focus' must not be null";

        // Happens before the empty-selection shortcut, so both paths build from a detached graph.
        removeRepresentation(representationToFocus, false, false);

        final boolean levelized = representationToFocus.isLevelized();

        if (nodesToFocus.isEmpty())
        {
            // Uses the caller's context, while the non-empty path below reports through
            // DefaultWorkerContext.INSTANCE.
            final GraphRepresentation graphRepresentation = createGraphForSpecifiedDependencyTypes(workerContext, representationToFocus, dependencyTypes, levelized);
            return graphRepresentation;
        }

        workerContext.working("Processing", true);

        final boolean includeTransitive = properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
        final boolean useOnlyVisible = properties.contains(RepresentationProperty.ONLY_VISIBLE);
        final boolean onlyInternal = properties.contains(RepresentationProperty.ONLY_INTERNAL);

        final PresentationMode presentationMode = representationToFocus.getPresentationMode();
        final EndpointType endpointType = representationToFocus.getEndpointType();

        // collectNodesForFocus from the base class may change the chosen nodes; only its result
        // decides what is focused.
        final Set<RepresentationNode> adjustedNodesToFocus = collectNodesForFocus(nodesToFocus);
        final Set<NamedElement> elementsToFocus = adjustedNodesToFocus.stream().map(RepresentationNode::getUnderlyingObject).collect(Collectors.toSet());

        // On-demand cycle groups must be recorded here, because
        // processCollectionWithOndemandCycles below removes them from mainNodes. This set is what
        // the focus factories receive as the cycle nodes.
        final Set<OnDemandCycleGroup> cycleNodes = new LinkedHashSet<>();
        for (NamedElement namedElement : elementsToFocus)
        {
            if (namedElement instanceof OnDemandCycleGroup)
            {
                cycleNodes.add((OnDemandCycleGroup) namedElement);
            }
        }

        final Domain domain = representationToFocus.getDomain();

        final Set<NamedElement> mainNodes = new LinkedHashSet<>(elementsToFocus);
        // Replaces each cycle group by its members. For example, focus on {G(A, B), C} gives main
        // nodes {C, A, B}.
        processCollectionWithOndemandCycles(mainNodes);

        // The graph keeps the delta manager and dependency filter of the old graph but takes the
        // new dependency types, focus mode and properties.
        final GraphRepresentation graphRepresentation = new GraphRepresentation(getSoftwareSystem(), getNamedElementResolver(),
        /*                                                                  */representationToFocus.getCycleForRepresentationFqName(), mainNodes, dependencyTypes,
        /*                                                                  */representationToFocus.getDependencyFilter(), domain, representationToFocus.getProgrammingElementDeltaManager(), mode,
        /*                                                                  */presentationMode, properties, endpointType, levelized, representationToFocus.getId());

        //Update the slave representations from the current one
        updateSlaveRepresentations(representationToFocus, graphRepresentation);

        final Set<NamedElement> additionalNodes;
        // ONLY_VISIBLE restricts additional nodes to what the old graph already showed.
        if (useOnlyVisible)
        {
            additionalNodes = new LinkedHashSet<>();
            // Transitive mode takes every node of the old graph that has edges, plus whatever
            // getConnectedNodes adds for it. Main nodes picked up this way are removed again after
            // the branch.
            if (includeTransitive)
            {
                for (RepresentationNode node : representationToFocus.getNodes())
                {
                    if (node.hasEdges())
                    {
                        final NamedElement underlyingObject = node.getUnderlyingObject();
                        // With ONLY_INTERNAL an external node itself is skipped, but its connected
                        // nodes are still collected, and getConnectedNodes is given the same flag.
                        if (!(onlyInternal && underlyingObject.isExternal()))
                        {
                            additionalNodes.add(underlyingObject);
                        }
                        getConnectedNodes(additionalNodes, node, mode, onlyInternal);
                    }
                }
            }
            else
            {
                // Non-transitive mode takes only the neighbours of the focused elements in the old
                // graph.
                for (NamedElement namedElement : elementsToFocus)
                {
                    final RepresentationNode node = representationToFocus.getNode(namedElement);
                    assert node != null : "'node' of method 'focus' must not be null";

                    if (node.hasEdges())
                    {
                        getConnectedNodes(additionalNodes, node, mode, onlyInternal);
                    }
                }
            }
            // Cycle groups among the collected neighbours are also replaced by their members,
            // matching how the main nodes were expanded.
            processCollectionWithOndemandCycles(additionalNodes);
        }
        else
        {
            switch (endpointType)
            {
                case PARSER_DEPENDENCY:
                    // Outside NO_ADDITIONAL, neighbours are computed from the model for the new
                    // main nodes, just as in createRepresentation.
                    if (mode != FocusMode.NO_ADDITIONAL)
                    {
                        additionalNodes = calculatePotentialAdditionals(graphRepresentation, mainNodes, domain, presentationMode, onlyInternal,
                        /*                                    */properties.contains(RepresentationProperty.TYPE_BASED_GRAPH));
                    }
                    else
                    {
                        // An immutable empty set; the removeAll calls below have nothing to remove
                        // from it.
                        additionalNodes = Collections.<NamedElement> emptySet();
                    }
                    break;

                case WORKSPACE_DEPENDENCY:
                    // Every relevant workspace element that is not a main node becomes an
                    // additional node, except external ones when ONLY_INTERNAL is set.
                    additionalNodes = new LinkedHashSet<>();
                    for (IWorkspaceDependencyElement element : getSoftwareSystem().getExtension(IWorkspaceExtension.class).getRelevantWorkspaceDependencyElements())
                    {
                        assert element instanceof NamedElement : "Unexpected class in method 'focus': " + element;
                        final NamedElement namedElement = (NamedElement) element;
                        if (!mainNodes.contains(namedElement))
                        {
                            if (!(onlyInternal && namedElement.isExternal()))
                            {
                                additionalNodes.add(namedElement);
                            }
                        }
                    }
                    break;

                default:
                    // Any other endpoint type makes focus return null; the old graph has already
                    // been removed at this point.
                    assert false : "Unexpected value for endpointType" + endpointType;
                    return null;
            }
        }
        // Removing elementsToFocus as well drops focused cycle groups, which were taken out of
        // mainNodes by the expansion and must not come back as additional nodes.
        additionalNodes.removeAll(mainNodes);
        additionalNodes.removeAll(elementsToFocus);
        final ExtendableEndpointCollectorFactory collectorFactory;
        // Four factory variants. Transitive with ONLY_VISIBLE reuses the old graph's programming
        // elements and proxy map. Transitive without it collects afresh and ignores focus mode and
        // cycle nodes. Non-transitive with ONLY_VISIBLE reuses the programming elements only.
        // Otherwise it collects afresh with the cycle nodes. The two ONLY_VISIBLE variants pass
        // true as the parser-dependency flag whatever the endpoint type.
        if (includeTransitive)
        {
            if (useOnlyVisible)
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, cycleNodes,
                /*                                                     */representationToFocus.getProgrammingElementsForMainNodes(),
                /*                                                     */representationToFocus.getProgrammingElementsForAdditionalNodes(),
                /*                                                     */representationToFocus.getProgrammingElementToProxy(), dependencyTypes, domain, mode, presentationMode, true,
                /*                                                     */properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
            }
            else
            {
                collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, dependencyTypes, domain, presentationMode,
                /*                                                     */endpointType == EndpointType.PARSER_DEPENDENCY, properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
            }
        }
        else if (useOnlyVisible)
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, cycleNodes,
            /*                                                     */representationToFocus.getProgrammingElementsForMainNodes(),
            /*                                                     */representationToFocus.getProgrammingElementsForAdditionalNodes(), dependencyTypes, domain, mode, presentationMode,
            /*                                                     */true, properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
        }
        else
        {
            collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, cycleNodes, dependencyTypes, domain, mode, presentationMode,
            /*                                                     */(endpointType == EndpointType.PARSER_DEPENDENCY), properties.contains(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
        }

        // As in createRepresentation, the build runs with DefaultWorkerContext.INSTANCE rather
        // than the caller's context.
        createGraphRepresentationFromMainAndAdditionalElements(DefaultWorkerContext.INSTANCE, graphRepresentation, collectorFactory, mode, domain, endpointType, levelized);
        removeSlaveRepresentations(graphRepresentation);
        return graphRepresentation;
    }

    /**
     * Rebuilds a graph in flat presentation; any other target mode fails the assertion. The main
     * nodes, additional nodes and original input of the previous graph are adjusted to the new
     * mode, and its programming-element collections, dependency types and properties are reused.
     * As in the other rebuilds, the previous graph is removed and its slaves are moved.
     */
    @Override
    public GraphRepresentation createRepresentationForPresentationModeChange(IWorkerContext workerContext, GraphRepresentation previousRepresentation, PresentationMode presentationMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createGraphForFlatHierarchicalModeChange' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'createGraphForFlatHierarchicalModeChange' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createGraphForFlatHierarchicalModeChange' must not be null";
        assert presentationMode == PresentationMode.FLAT : "Only flat mode supported";

        removeRepresentation(previousRepresentation, false, false);

        final boolean transitive = previousRepresentation.allowsTransitiveDependencies();

        // Transitive graphs get one more step. The setup below ends one step, and the build runs
        // as a sub-task.
        workerContext.setNumberOfSteps(transitive ? 3 : 2);
        workerContext.working("Processing", true);

        final Set<NamedElement> mainNodes = new LinkedHashSet<>(previousRepresentation.getMainNodes());
        final Set<NamedElement> additionalNodes = new LinkedHashSet<>(previousRepresentation.getAdditionalNodes());

        final Domain domain = previousRepresentation.getDomain();
        final FocusMode mode = previousRepresentation.getFocusMode();
        final EndpointType endpointType = previousRepresentation.getEndpointType();
        final boolean levelized = previousRepresentation.isLevelized();
        final GraphRepresentation graph = new GraphRepresentation(getSoftwareSystem(), getNamedElementResolver(),
        /*                                                     */previousRepresentation.getCycleForRepresentationFqName(), previousRepresentation.getOriginalNodes(),
        /*                                                     */previousRepresentation.getParserDependencyTypesForEdges(), previousRepresentation.getDependencyFilter(), domain,
        /*                                                     */previousRepresentation.getProgrammingElementDeltaManager(), mode, presentationMode,
        /*                                                     */previousRepresentation.getRepresentationProperties(), endpointType, levelized, previousRepresentation.getId());

        //Update the slave representations from the current one
        updateSlaveRepresentations(previousRepresentation, graph);

        // Main nodes are adjusted against an empty set; additional nodes are adjusted against the
        // already adjusted main nodes, so this order matters.
        adjustNodesForPresentationMode(mainNodes, Collections.<NamedElement> emptySet(), domain, presentationMode, false, true);
        adjustNodesForPresentationMode(additionalNodes, mainNodes, domain, presentationMode, false, true);

        final Set<NamedElement> originalInput = new LinkedHashSet<>(graph.getOriginalNodes());
        // The original input is adjusted the same way and stored back, so later rebuilds start
        // from flat elements.
        adjustNodesForPresentationMode(originalInput, Collections.<NamedElement> emptySet(), domain, presentationMode, false, true);
        graph.setOriginalNodes(originalInput);

        // Flattening can map an additional node onto an element that is now a main node, so the
        // sets are made disjoint again.
        additionalNodes.removeAll(mainNodes);

        // The factory is built from the previous graph's data, not from the new graph, because the
        // new graph has no programming elements yet.
        final ExtendableEndpointCollectorFactory collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes,
        /*                                                             */previousRepresentation.getProgrammingElementsForMainNodes(),
        /*                                                             */previousRepresentation.getProgrammingElementsForAdditionalNodes(),
        /*                                                             */previousRepresentation.getParserDependencyTypesForEdges(), domain,
        /*                                                             */previousRepresentation.allowsTransitiveDependencies(), presentationMode, true, previousRepresentation.getRepresentationProperties().contains(
        /*                                                                                                                         */RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));
        workerContext.endStep();

        workerContext.beginSubTask("Creating tree...");
        createGraphRepresentationFromMainAndAdditionalElements(workerContext, graph, collectorFactory, mode, domain, endpointType, levelized);
        removeSlaveRepresentations(graph);
        workerContext.endSubTask();

        return graph;
    }

    /**
     * Replaces, in place, each CycleGroup in the collection by its cyclic named elements. Members
     * are gathered separately and appended only after iteration, because adding while iterating
     * would break the iterator. The collection must support Iterator.remove. Only one pass is
     * made, so a member that is itself a cycle group stays as it is. Example: for a LinkedHashSet
     * {G(A, B), C} the result is {C, A, B}.
     */
    private void processCollectionWithOndemandCycles(Collection<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'processCollectionWithOndemandCycles' must not be null";

        final Iterator<NamedElement> it = namedElements.iterator();
        final Set<NamedElement> elementsToAdd = new LinkedHashSet<>();
        while (it.hasNext())
        {
            final NamedElement next = it.next();
            if (next instanceof CycleGroup)
            {
                elementsToAdd.addAll(((CycleGroup) next).getCyclicNamedElements());
                it.remove();
            }
        }
        namedElements.addAll(elementsToAdd);
    }

    /**
     * Shared build pipeline. It creates main and additional nodes, builds a node adapter set for
     * the endpoint type, stores node contents and registers the graph, replacing any graph with
     * the same name. It then prunes transitively unconnected nodes if allowed, analyses cycles for
     * levelized graphs, adds edges and finishes the modification. The graph is visible under
     * Representations before its edges exist.
     */
    @SuppressWarnings("unchecked")
    private <T extends NodeAdapter> void createGraphRepresentationFromMainAndAdditionalElements(IWorkerContext workerContext,
    /*                                                                                       */GraphRepresentation graphRepresentation, ExtendableEndpointCollectorFactory collectorFactory, FocusMode mode,
    /*                                                                                       */Domain domain, EndpointType endpointType, boolean levelized)
    {
        assert graphRepresentation != null : "Parameter 'graphRepresentation' of method 'createGraphRepresentationFromMainAndAdditionalElements' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'createGraphRepresentationFromMainAndAdditionalElements' must not be null";
        assert collectorFactory != null : "Parameter 'collectorFactory' of method 'createGraphRepresentationFromMainAndAdditionalElements' must not be null";
        assert domain != null : "Parameter 'domain' of method 'createGraphRepresentationFromMainAndAdditionalElements' must not be null";
        assert mode != null : "Parameter 'mode' of method 'createGraphRepresentationFromMainAndAdditionalElements' must not be null";

        // Declares the three sub-tasks that follow: creating nodes, analysing cycles and
        // calculating edges.
        workerContext.setNumberOfSteps(3, 10, 10, 80);
        workerContext.beginSubTask("Creating nodes");
        // The node sets are read from the factory, because the factory variants hold the final,
        // already adjusted sets.
        final Set<NamedElement> mainNodes = collectorFactory.getMainNodes();
        final Set<NamedElement> additionalNodes = collectorFactory.getAdditionalNodes();

        final boolean includeTransitive = graphRepresentation.allowsTransitiveDependencies();

        if (LOGGER.isDebugEnabled())
        {
            for (NamedElement namedElement : mainNodes)
            {
                LOGGER.debug("Main element: " + namedElement.getPresentationName(false));
            }

            for (NamedElement namedElement : additionalNodes)
            {
                LOGGER.debug("Additional element: " + namedElement.getPresentationName(false));
            }

            LOGGER.debug("Main elements: " + mainNodes.size());
            LOGGER.debug("Additional elements: " + additionalNodes.size());
        }

        RepresentationNode mainNode = null;
        for (NamedElement namedElement : mainNodes)
        {
            mainNode = graphRepresentation.createNode(namedElement, NodeType.MAIN);
            // Every main node is flagged as related to the original input, while additional nodes
            // are not.
            mainNode.setIsOriginalInputRelated(true);
        }

        for (NamedElement namedElement : additionalNodes)
        {
            graphRepresentation.createNode(namedElement, NodeType.ADDITIONAL);
        }
        // The graph's proxy map is handed to the factory after all nodes exist and before the
        // collector is made from the factory.
        collectorFactory.setNamedElementToProxy(graphRepresentation.getProgrammingElementToProxy());
        final Set<NamedElement> mainPathAndAdditionalElements = new LinkedHashSet<>(mainNodes);
        // The adapter set and the cycle analysis work on main and additional elements together;
        // the cycle analysis may swap members of this set for cycle groups.
        mainPathAndAdditionalElements.addAll(additionalNodes);

        final ExtendableEndpointCollector collector = collectorFactory.createExtendableEndpointCollector(endpointType);

        // Chooses the adapter set for the endpoint type. All three are built with
        // DefaultWorkerContext.INSTANCE. Any other type leaves nodeAdapterSet null.
        NodeAdapterSet<T> nodeAdapterSet = null;
        switch (endpointType)
        {
            case INCLUDE_DEPENDENCY:
                nodeAdapterSet = (NodeAdapterSet<T>) new IncludeDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, mainPathAndAdditionalElements, collector);
                break;

            case PARSER_DEPENDENCY:

                final Predicate<ParserDependency> dependencyFilter = graphRepresentation.getDependencyFilter();
                // Without a dependency filter on the graph, RepresentationUtility.PD is used
                // instead.
                nodeAdapterSet = (NodeAdapterSet<T>) new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, mainPathAndAdditionalElements, collector,
                /*                            */RepresentationUtility.PE, dependencyFilter == null ? RepresentationUtility.PD : dependencyFilter);
                break;

            case WORKSPACE_DEPENDENCY:
                nodeAdapterSet = (NodeAdapterSet<T>) new WorkspaceDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, mainPathAndAdditionalElements, collector);
                break;

            default:
                assert false : "Unhandled: " + endpointType;
                break;
        }
        graphRepresentation.setNodeAdapterSet(nodeAdapterSet);
        // The collector's programming-element maps become the node contents, with their keys
        // mapped to original elements first.
        graphRepresentation.setNodes(updateKeysToOriginalElements(collector.getProgrammingElementsOfMainNodes()), updateKeysToOriginalElements(collector.getProgrammingElementsOfAdditionalNodes()));

        // Any graph already registered under this name is removed first, so the new graph replaces
        // it rather than sitting beside it.
        final GraphRepresentation currentGraphRepresentation = getSoftwareSystem().getUniqueExistingChild(Representations.class)
        /*                                                                     */.getUniqueChild(new NameFilter(graphRepresentation.getName()), GraphRepresentation.class);

        if (currentGraphRepresentation != null)
        {
            removeRepresentation(currentGraphRepresentation, false, false);
        }
        getSoftwareSystem().getUniqueExistingChild(Representations.class).addChild(graphRepresentation);

        // Pruning runs before cycle analysis, so removed nodes cannot end up inside a cycle group.
        if (includeTransitive)
        {
            removeTransitivelyUnconnected(DefaultWorkerContext.INSTANCE, collector, nodeAdapterSet, graphRepresentation, mainPathAndAdditionalElements, additionalNodes, mode,
            /*                   */collector.getAllowedDependencyTypes(), graphRepresentation.getRepresentationProperties());
        }
        workerContext.endSubTask();

        workerContext.beginSubTask("Analyzing cycles");
        // Only parser-dependency graphs get cycle group nodes. For workspace graphs the cycle
        // analyzer runs over the adapters but creates no groups, and include-dependency graphs are
        // not analysed at all.
        if (levelized)
        {
            if (endpointType == EndpointType.PARSER_DEPENDENCY)
            {
                analyzeCycleGroupsInRepresentation(workerContext, nodeAdapterSet, graphRepresentation, mainPathAndAdditionalElements);
            }
            else if (endpointType == EndpointType.WORKSPACE_DEPENDENCY)
            {
                final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
                CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);
            }
        }
        workerContext.endSubTask();

        workerContext.beginSubTask("Calculating edges");
        // Edges are added last, so for parser graphs they connect the cycle group nodes instead of
        // their members.
        addEdges(nodeAdapterSet, graphRepresentation);

        if (graphRepresentation.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            // Only parser-dependency graphs carry underlying dependencies that need updating.
            updateUnderlyingDependencies(graphRepresentation);
        }

        graphRepresentation.finishModification();

        if (LOGGER.isDebugEnabled())
        {
            final OperationResult checkTreeConsistencyResult = NodeAndEdgeRepresentationExtension.checkRepresentationConsistency(graphRepresentation);
            assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
        }

        workerContext.endSubTask();
    }

    /**
     * Folds each cycle found by CycleAnalyzer into one OnDemandCycleGroup, created as a child of
     * the graph. In a first pass, every cyclic adapter is assigned to its group, and the
     * programming elements of its outgoing dependencies are recorded for the source and target
     * nodes. In a second pass, the adapters of each group are merged into one adapter, their nodes
     * are redirected to the group, and a group node is created. The caller's element set is
     * updated in place. Example: A (main) and B (additional) in one cycle give group G with a MAIN
     * node at A's level.
     */
    @Override
    protected void analyzeCycleGroupsInRepresentation(IWorkerContext workerContext, NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet, GraphRepresentation graphRepresentation,
    /*                                             */Collection<NamedElement> mainPathAndAdditionalElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'analyzeCycleGroupsInRepresentation' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'analyzeCycleGroupsInRepresentation' must not be null";
        assert graphRepresentation != null : "Parameter 'graphRepresentation' of method 'analyzeCycleGroupsInRepresentation' must not be null";
        assert mainPathAndAdditionalElements != null : "Parameter 'mainPathAndAdditionalElements' of method 'analyzeCycleGroupsInRepresentation' must not be null";

        final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
        CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);

        final Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new THashMap<>();
        final Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new THashMap<>();

        final Map<Integer, OnDemandCycleGroup> cycleGroupIndexToCycleGroup = new THashMap<>();
        final Map<Integer, Set<? extends NodeAdapter>> cycleGroupIndexToNodeAdaptersToBeCombined = new THashMap<>();
        // The group index from the analyzer is the key for both maps, so adapters with the same
        // index end up in the same OnDemandCycleGroup.
        for (NodeAdapter nextCyclic : cycleAnalyzerAdapter.getCyclicNodes())
        {
            final Integer nextCycleGroupIndex = cycleAnalyzerAdapter.getGroup(nextCyclic);

            @SuppressWarnings("unchecked")
            Set<NodeAdapter> nodeAdaptersToBeCombined = (Set<NodeAdapter>) cycleGroupIndexToNodeAdaptersToBeCombined.get(nextCycleGroupIndex);

            OnDemandCycleGroup nextCycleGroup = cycleGroupIndexToCycleGroup.get(nextCycleGroupIndex);

            // The first adapter of a group creates both the group and its adapter set; the
            // assertions check that the two maps stay in step.
            if (nextCycleGroup == null)
            {
                nextCycleGroup = new OnDemandCycleGroup(graphRepresentation, graphRepresentation.getDomain());
                graphRepresentation.addChild(nextCycleGroup);
                cycleGroupIndexToCycleGroup.put(nextCycleGroupIndex, nextCycleGroup);

                assert nodeAdaptersToBeCombined == null : "'nodeAdaptersToBeCombined' of method 'createGraphRepresentation' must  be null";

                nodeAdaptersToBeCombined = new LinkedHashSet<>();
                cycleGroupIndexToNodeAdaptersToBeCombined.put(nextCycleGroupIndex, nodeAdaptersToBeCombined);
            }
            else
            {
                assert nodeAdaptersToBeCombined != null : "'nodeAdaptersToBeCombined' of method 'createGraphRepresentation' must not be null";
            }

            final NamedElement underlyingObject = nextCyclic.getUnderlyingObject();
            // Nodes are keyed by original elements, so the lookup goes through getOriginal.
            final RepresentationNode cyclicNode = graphRepresentation.getNode(underlyingObject.getOriginal());
            assert cyclicNode != null : "'cyclycNode' of method 'analyzeCycleGroupsInRepresentation' must not be null";

            final boolean cyclicIsMainNode = cyclicNode.isMainNode();
            // The group records the underlying element as found on the adapter, not its original.
            nextCycleGroup.addCyclicElement(underlyingObject);

            nodeAdaptersToBeCombined.add(nextCyclic);

            for (EdgeAdapter<? extends NodeAdapter> nextOutgoing : nextCyclic.getOutgoingEdges())
            {
                final RepresentationNode nextToNode = graphRepresentation.getNode(nextOutgoing.getTo().getUnderlyingObject());
                assert nextToNode != null : "'nextToNode' of method 'analyzeCycleGroupsInRepresentation' must not be null";

                for (Dependency dependency : nextOutgoing.getDependencies())
                {
                    assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addEdges': " + dependency;

                    final ParserDependency parserDependency = (ParserDependency) dependency;
                    final ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
                    final ProgrammingElement toProgrammingElement = parserDependency.getTo();

                    // The source element goes into the main or additional map according to the
                    // cyclic node's type; the target goes by its own node type. Both maps are
                    // applied to the graph by updateNodes at the end.
                    addProgrammingElementForNode(underlyingObject, fromProgrammingElement, cyclicIsMainNode ? mainNodeToProgrammingElement : additionalNodeToProgrammingElement);

                    final boolean toIsMainNode = nextToNode.isMainNode();
                    addProgrammingElementForNode(nextToNode.getUnderlyingObject(), toProgrammingElement, toIsMainNode ? mainNodeToProgrammingElement : additionalNodeToProgrammingElement);
                }
            }
        }

        // The second pass runs only after every cyclic adapter has been assigned, so each group's
        // adapter set is complete before it is merged.
        for (Map.Entry<Integer, OnDemandCycleGroup> nextEntry : cycleGroupIndexToCycleGroup.entrySet())
        {
            final Integer nextCycleGroupIndex = nextEntry.getKey();
            final OnDemandCycleGroup nextCycleGroup = nextEntry.getValue();

            final Set<? extends NodeAdapter> nextNodeAdaptersToBeCombined = cycleGroupIndexToNodeAdaptersToBeCombined.get(nextCycleGroupIndex);
            assert nextNodeAdaptersToBeCombined != null && !nextNodeAdaptersToBeCombined.isEmpty() : "'nextNodeAdaptersToBeCombined' of method 'createGraphRepresentation' must not be empty";

            for (NodeAdapter nodeAdapter : nextNodeAdaptersToBeCombined)
            {
                // The members' real incoming and outgoing edges are recorded on the group before
                // their adapters are merged.
                nextCycleGroup.addIncomingRealEdges(nodeAdapter.getIncomingEdges());
                nextCycleGroup.addOutgoingRealEdges(nodeAdapter.getOutgoingEdges());
            }

            @SuppressWarnings("unchecked")
            final NodeAdapter combinedNodeAdapter = ((NodeAdapterSet<NodeAdapter>) nodeAdapterSet).combine(nextCycleGroup, (Set<NodeAdapter>) nextNodeAdaptersToBeCombined);

            // -1 marks that no level has been read yet; the first member sets the level, and every
            // further member must have the same one.
            int level = -1;
            boolean containsMainNode = false;
            for (NodeAdapter nextOfCombined : nextNodeAdaptersToBeCombined)
            {
                final NamedElement underlyingObject = nextOfCombined.getUnderlyingObject();
                final RepresentationNode node = graphRepresentation.getNode(underlyingObject);

                assert node != null : "'node' of method 'analyzeCycleGroupsInRepresentation' must not be null";

                final boolean fromIsMainNode = node.isMainNode();

                // The member is removed from the shared element set here and replaced by the group
                // after the loop, so later steps see the group instead of its members.
                mainPathAndAdditionalElements.remove(underlyingObject);

                // A group is a main node as soon as one member is; each member node is redirected
                // to the group according to its own type.
                if (fromIsMainNode)
                {
                    containsMainNode = true;
                    graphRepresentation.updateMainPathNode(underlyingObject, nextCycleGroup);
                }
                else
                {
                    graphRepresentation.updateAdditionalNode(underlyingObject, nextCycleGroup);
                }

                if (level == -1)
                {
                    level = nextOfCombined.getLevel();
                }
                else
                {
                    assert level == nextOfCombined.getLevel() : "Level does not match";
                }
            }
            // The group node is created only after all members have been redirected.
            mainPathAndAdditionalElements.add(nextCycleGroup);
            graphRepresentation.createNode(nextCycleGroup, containsMainNode ? NodeType.MAIN : NodeType.ADDITIONAL);
            // The merged adapter takes its members' common level.
            combinedNodeAdapter.setLevel(level);
        }

        // Applies the programming elements collected in the first pass.
        graphRepresentation.updateNodes(mainNodeToProgrammingElement, additionalNodeToProgrammingElement, true);
    }

    /**
     * Adds a programming element to the set stored for the original of elementForNode, creating
     * the set on first use. A null programmingElement still creates an empty set; createEdges
     * relies on this to give every non-cycle node an entry even when it has no dependencies.
     */
    private void addProgrammingElementForNode(NamedElement elementForNode, ProgrammingElement programmingElement, Map<NamedElement, Set<ProgrammingElement>> collector)
    {
        assert elementForNode != null : "Parameter 'elementForNode' of method 'addProgrammingElementForNode' must not be null";
        assert collector != null : "Parameter 'collector' of method 'addProgrammingElementForNode' must not be null";

        final NamedElement original = elementForNode.getOriginal();

        Set<ProgrammingElement> programmingElements = collector.get(original);
        if (programmingElements == null)
        {
            programmingElements = new LinkedHashSet<>();
            collector.put(original, programmingElements);
        }
        if (programmingElement != null)
        {
            programmingElements.add(programmingElement);
        }
    }

    /**
     * Drops unused nodes, creates all edges while collecting programming elements per node, and,
     * for parser graphs only, stores those elements on the graph as main (true) or additional
     * (false) node contents.
     */
    private void addEdges(NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet, GraphRepresentation graph)
    {
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'addEdges' must not be null";
        assert graph != null : "Parameter 'graph' of method 'addEdges' must not be null";

        // Pruning must come first, because createEdges asserts that every adapter still has a
        // node.
        removeUnusedNodes(graph, nodeAdapterSet);

        final Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement = new THashMap<>();
        final Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement = new THashMap<>();

        createEdges(graph, nodeAdapterSet, mainNodeToProgrammingElement, additionalNodeToProgrammingElement);

        if (graph.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodeToProgrammingElement.entrySet())
            {
                graph.addProgrammingElementsForNamedElement(entry.getKey().getOriginal(), entry.getValue(), true);
            }

            for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodeToProgrammingElement.entrySet())
            {
                graph.addProgrammingElementsForNamedElement(entry.getKey().getOriginal(), entry.getValue(), false);
            }
        }
    }

    /**
     * Turns each outgoing adapter edge into a RepresentationEdge that carries its dependencies and
     * endpoint type. For parser graphs, it also records the from and to programming elements of
     * every dependency in the main or additional map, according to the node's type. Cycle group
     * nodes get edges but no programming elements, whether they are source or target.
     */
    @Override
    protected <U extends NodeAdapter> void createEdges(GraphRepresentation graph, NodeAdapterSet<U> nodeAdapterSet, Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElement,
    /*                                              */Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElement)
    {
        assert graph != null : "Parameter 'graph' of method 'createEdges' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'createEdges' must not be null";
        assert mainNodeToProgrammingElement != null : "Parameter 'mainNodeToProgrammingElement' of method 'createEdges' must not be null";
        assert additionalNodeToProgrammingElement != null : "Parameter 'additionalNodeToProgrammingElement' of method 'createEdges' must not be null";

        for (NodeAdapter nodeAdapter : nodeAdapterSet.getNodes())
        {
            final NamedElement originalUnderlyingObject = nodeAdapter.getUnderlyingObject().getOriginal();

            final RepresentationNode nextFromNode = graph.getNode(originalUnderlyingObject);
            assert nextFromNode != null : "'node' of method 'addEdges' must not be null";

            final boolean fromIsMainNode = nextFromNode.isMainNode();
            final boolean isParserDependencyBased = graph.getEndpointType() == EndpointType.PARSER_DEPENDENCY;

            // Registers the source node even without outgoing edges, by adding an empty set.
            if (isParserDependencyBased && (originalUnderlyingObject instanceof CycleGroup) == false)
            {
                addProgrammingElementForNode(originalUnderlyingObject, null, fromIsMainNode ? mainNodeToProgrammingElement : additionalNodeToProgrammingElement);
            }

            for (EdgeAdapter<? extends NodeAdapter> nextEdge : nodeAdapter.getOutgoingEdges())
            {
                final RepresentationNode nextToNode = graph.getNode(nextEdge.getTo().getUnderlyingObject().getOriginal());
                assert nextToNode != null : "Parameter 'nextToNode' of method 'addEdges' must not be null";

                // Edges are added on the source node only; edges from a node to itself are kept.
                nextFromNode.addEdge(new RepresentationEdge<RepresentationNode>(nextFromNode, nextToNode, nextEdge.getDependencies(), nextEdge.getEndpointType()));

                if (isParserDependencyBased && (originalUnderlyingObject instanceof CycleGroup) == false)
                {
                    for (Dependency dependency : nextEdge.getDependencies())
                    {
                        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addEdges': " + dependency;

                        final ParserDependency parserDependency = (ParserDependency) dependency;
                        final ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
                        final ProgrammingElement toProgrammingElement = parserDependency.getTo();

                        addProgrammingElementForNode(originalUnderlyingObject, fromProgrammingElement, fromIsMainNode ? mainNodeToProgrammingElement : additionalNodeToProgrammingElement);

                        // A cycle group target receives no programming elements; its members'
                        // elements were recorded by analyzeCycleGroupsInRepresentation.
                        if (nextToNode.getUnderlyingObject() instanceof CycleGroup == false)
                        {
                            final boolean toIsMainNode = nextToNode.isMainNode();
                            addProgrammingElementForNode(nextToNode.getUnderlyingObject(), toProgrammingElement, toIsMainNode ? mainNodeToProgrammingElement : additionalNodeToProgrammingElement);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes an adapter and its node if the adapter has no dependencies and the node is not a
     * main node, or, in parser graphs, if the element is not valid for a representation. A removed
     * on-demand cycle group is also removed as a child of the graph. Afterwards a parser graph
     * must still contain at least one main node.
     */
    private void removeUnusedNodes(GraphRepresentation graph, NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet)
    {
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'removeUnusedNodes' must not be null";
        assert graph != null : "Parameter 'graph' of method 'removeUnusedNodes' must not be null";

        final boolean isParserDependencyBased = graph.getEndpointType() == EndpointType.PARSER_DEPENDENCY;

        for (final Iterator<? extends NodeAdapter> it = nodeAdapterSet.iterator(); it.hasNext();)
        {
            final NodeAdapter nextNodeAdapter = it.next();
            final NamedElement underlyingObject = nextNodeAdapter.getUnderlyingObject().getOriginal();
            final RepresentationNode node = graph.getNode(underlyingObject);
            assert node != null : "'node' of method 'addEdges' must not be null";

            // && binds tighter than ||, so the validity test only applies to parser graphs and is
            // checked for main nodes as well.
            if ((!nextNodeAdapter.hasDependencies() && !node.isMainNode()) ||
            /* remove nodes whose element is not valid for the representation */
            (graph.getEndpointType() == EndpointType.PARSER_DEPENDENCY) && !RepresentationUtility.isValidElementForRepresentation(underlyingObject))
            {
                it.remove();
                graph.removeNode(underlyingObject, NodeType.ADDITIONAL, true);
                if (underlyingObject instanceof OnDemandCycleGroup)
                {
                    graph.removeChild(nextNodeAdapter.getUnderlyingObject());
                }
            }
        }
        assert !isParserDependencyBased || graph.getMainNodes().isEmpty() == false : " 'graph.getMainNodes()' of method 'addEdges' must not be empty";
    }

    /**
     * Rebuilds the previous graph's main and additional nodes under a new set of dependency types.
     * It reuses the previous programming-element collections, delta manager, filter and
     * properties, and passes no cycle nodes.
     */
    private GraphRepresentation createGraphForSpecifiedDependencyTypes(IWorkerContext workerContext, GraphRepresentation previousRepresentation,
    /*                                                              */Set<CoreParserDependencyType> dependencyTypes, boolean levelized)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createGraphForSpecifiedDependencyTypes' must not be null";
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'createGraphForSpecifiedDependencyTypes' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'createGraphForSpecifiedDependencyTypes' must not be null";

        final Set<NamedElement> mainNodes = new LinkedHashSet<>(previousRepresentation.getMainNodes());
        final Set<NamedElement> additionalNodes = new LinkedHashSet<>(previousRepresentation.getAdditionalNodes());

        final EndpointType endpointType = previousRepresentation.getEndpointType();
        final FocusMode mode = previousRepresentation.getFocusMode();
        final Domain domain = previousRepresentation.getDomain();

        // The factory works on copies of the previous node sets, so the previous graph's own sets
        // stay unchanged.
        final ExtendableEndpointCollectorFactory collectorFactory = new ExtendableEndpointCollectorFactory(getSoftwareSystem(), mainNodes, additionalNodes, null,
        /*                                                             */previousRepresentation.getProgrammingElementsForMainNodes(), previousRepresentation.getProgrammingElementsForAdditionalNodes(),
        /*                                                             */dependencyTypes, domain, mode, previousRepresentation.getPresentationMode(), true, previousRepresentation.getRepresentationProperties().contains(
        /*                                                                                                                         */RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY));

        final GraphRepresentation representation = new GraphRepresentation(getSoftwareSystem(), getNamedElementResolver(),
        /*                                                               */previousRepresentation.getCycleForRepresentationFqName(), mainNodes, dependencyTypes,
        /*                                                               */previousRepresentation.getDependencyFilter(), domain, previousRepresentation.getProgrammingElementDeltaManager(),
        /*                                                               */mode, previousRepresentation.getPresentationMode(), previousRepresentation.getRepresentationProperties(),
        /*                                                               */endpointType, previousRepresentation.isLevelized(), previousRepresentation.getId());

        //Update the slave representations from the current one
        updateSlaveRepresentations(previousRepresentation, representation);

        createGraphRepresentationFromMainAndAdditionalElements(workerContext, representation, collectorFactory, mode, domain, endpointType, levelized);
        removeSlaveRepresentations(representation);
        return representation;
    }

    /**
     * Elements without a language are never suitable; otherwise the language provider for that
     * language decides.
     */
    @Override
    public boolean isSuitableForIncludeDependenciesView(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isSuitableForIncludeDependenciesView' must not be null";

        final Language language = namedElement.getLanguage();
        if (language != null)
        {
            final LanguageProvider languageProvider = getLanguageProviderAccessor().getLanguageProvider(language);
            return languageProvider.isSuitableForIncludeDependenciesGraph(namedElement);
        }
        return false;
    }

    /**
     * True only for workspace-dependency endpoints and elements that are workspace dependency
     * elements.
     */
    @Override
    public boolean isSuitableForWorkspaceDependenciesView(NamedElement namedElement, EndpointType endpointType)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isSuitableForWorkspaceDependenciesView' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'isSuitableForWorkspaceDependenciesView' must not be null";

        if (endpointType == EndpointType.WORKSPACE_DEPENDENCY && namedElement instanceof IWorkspaceDependencyElement)
        {
            return true;
        }
        return false;
    }

    /**
     * All-or-nothing filter for showing a selection in the workspace-dependency view. Each element
     * is unwrapped in turn: a diff element to its current element, an issue to its affected
     * element, a graph node to its underlying object, and a root component container to its
     * element. If any element ends up as no workspace dependency element, or as an external one,
     * the whole result is empty. Example: [internal module M, external module E] gives an empty
     * list. An empty input gives an empty list.
     */
    @Override
    public List<Element> getElementsForWorkspaceDependenciesViewShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        final List<Element> relevantElements = new ArrayList<>();
        if (!elements.isEmpty())
        {
            Element nextElementToConsider;
            for (Element nextElement : elements)
            {
                nextElementToConsider = nextElement;
                if (nextElementToConsider instanceof IDiffElement)
                {
                    nextElementToConsider = ((IDiffElement) nextElementToConsider).getCurrentElement();

                    // A diff element with no current element makes the whole result empty.
                    if (nextElementToConsider == null)
                    {
                        return Collections.emptyList();
                    }
                }

                if (nextElementToConsider instanceof Issue)
                {
                    nextElementToConsider = ((Issue) nextElementToConsider).getAffectedElement();
                }

                if (nextElementToConsider instanceof RepresentationNode)
                {
                    nextElementToConsider = ((RepresentationNode) nextElementToConsider).getUnderlyingObject();
                }

                if (nextElementToConsider instanceof WorkspaceRootComponentContainer)
                {
                    nextElementToConsider = ((WorkspaceRootComponentContainer) nextElementToConsider).getElement();
                }

                if (nextElementToConsider instanceof IWorkspaceDependencyElement == false || ((IWorkspaceDependencyElement) nextElementToConsider).isExternal())
                {
                    return Collections.emptyList();
                }
                relevantElements.add(nextElementToConsider);
            }
        }
        return relevantElements;
    }

    /**
     * Per-element filter for the type-based graph. Unlike the workspace variant, unsuitable
     * elements are skipped one by one instead of emptying the result. A diff element with no
     * current element is skipped, a node is replaced by its underlying object, and a logical
     * element by its primary programming element. Only named types that are valid for a
     * representation are kept. Example: [type T, method m] gives [T].
     */
    @Override
    public List<Element> getElementsForTypeBasedGraphShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isSuitableForTypeBasedGraph' must not be null";

        final List<Element> suitableElements = new ArrayList<>();
        Element element;
        for (Element nextElement : elements)
        {
            element = nextElement;

            if (element instanceof IDiffElement)
            {
                element = ((IDiffElement) element).getCurrentElement();

                if (element == null)
                {
                    continue;
                }
            }

            if (element instanceof RepresentationNode)
            {
                element = ((RepresentationNode) element).getUnderlyingObject();
            }

            if (element instanceof LogicalProgrammingElement)
            {
                element = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
            }

            if (element instanceof IType && element instanceof NamedElement && RepresentationUtility.isValidElementForRepresentation((NamedElement) element))
            {
                suitableElements.add(element);
            }
        }
        return suitableElements;
    }

    /**
     * Collects every dependency on the edges between different nodes, together with the topmost
     * ancestor of the given class for each endpoint. The sets remove duplicates, so a dependency
     * carried by several edges, or two endpoints with the same ancestor, appear once.
     */
    @Override
    public <T extends IElement> Pair<Set<T>, Set<Dependency>> aggregateEndpointsFromRepresentation(NodeAndEdgeRepresentation representation, Class<T> aggregationClass)
    {
        assert representation != null : "Parameter 'representation' of method 'aggregateEndpointsFromRepresentation' must not be null";
        assert aggregationClass != null : "Parameter 'aggregationClass' of method 'aggregateEndpointsFromRepresentation' must not be null";

        final Set<T> endpoints = new THashSet<>();
        final Set<Dependency> dependencies = new THashSet<>();

        for (RepresentationNode nextNode : representation.getNodes())
        {
            for (RepresentationEdge<RepresentationNode> nextEdge : nextNode.getOutgoingEdges())
            {
                // Edges from a node to itself are left out, so dependencies inside one node add
                // neither dependencies nor endpoints.
                if (nextEdge.getTo() == nextEdge.getFrom())
                {
                    continue;
                }

                for (Dependency nextDependency : nextEdge.getDependencies())
                {
                    dependencies.add(nextDependency);
                    endpoints.add(getParentOfEndpoint(nextDependency.getFrom(), aggregationClass));
                    endpoints.add(getParentOfEndpoint(nextDependency.getTo(), aggregationClass));
                }
            }
        }
        return new Pair<>(endpoints, dependencies);
    }

    /**
     * Returns the topmost parent of the given class, or the endpoint itself if it matches; only
     * programming element endpoints are supported. Other endpoints fail the assertion and give
     * null.
     */
    private <T extends IElement> T getParentOfEndpoint(IDependencyEndpoint endpoint, Class<T> aggregationClass)
    {
        assert endpoint != null : "Parameter 'endpoint' of method 'getParentOfEndpoint' must not be null";
        assert aggregationClass != null : "Parameter 'aggregationClass' of method 'getParentOfEndpoint' must not be null";

        T parent = null;
        if (endpoint instanceof ProgrammingElement)
        {
            final ProgrammingElement element = (ProgrammingElement) endpoint;
            parent = element.getParent(aggregationClass, ParentMode.TOPMOST_PARENT_OR_SELF);
            assert parent != null : "No parent found for element '" + element + "' matching class '" + aggregationClass.getCanonicalName() + "'";
        }
        else
        {
            assert false : "Unsupported endpoint type: " + endpoint.getClass().getCanonicalName();
        }
        return parent;
    }
}

/*
 * Provides the shared focus, update and removal logic for node-and-edge representations, while
 * subclasses supply edge creation, cycle-group analysis and the rebuilding of workspace-dependency
 * representations. extendFocus and removeFromFocus move selected nodes between the main and
 * additional roles in place. They then build a node adapter set over the affected elements, run
 * cycle analysis if the representation is levelized, and let createEdges fill per-element
 * programming-element maps. Those maps are fed through a collector back into the representation
 * before finishModification. updateRepresentation recomputes a representation from a navigation
 * state or from a descriptor calculator, then replaces, removes or regenerates it, queueing events
 * into the caller's list. Removal cascades through slave representations and detaches the
 * representation from its master.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.representation.ArchitectureNodeAndEdgeRepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controller.system.representation.FocusModeCollector;
import com.landavex.sonargraph.core.controller.system.representation.PhysicalNodeAndEdgeRepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controller.system.representation.RemoveFromFocusCollector;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controllerinterface.system.INodeAndEdgeRepresentationExtension;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationRemovedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNavigationStateWrapper;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic over the concrete representation type, so every hook and removal method works on T.
 * Subclasses must implement createEdges, analyzeCycleGroupsInRepresentation and
 * createWorkspaceDependencyRepresentation, which the final template methods call at fixed points.
 */
public abstract class NodeAndEdgeRepresentationExtension<T extends NodeAndEdgeRepresentation> extends RepresentationExtension<T>
        implements INodeAndEdgeRepresentationExtension<T>
{
    /**
     * Only consulted through isDebugEnabled, as the switch that turns on the consistency check
     * after extendFocus and removeFromFocus; nothing is logged through it here.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeAndEdgeRepresentationExtension.class);

    /**
     * Passes all collaborators unchanged to RepresentationExtension; this class keeps no state of
     * its own.
     */
    public NodeAndEdgeRepresentationExtension(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        super(languageProviderAccessor, softwareSystem, namedElementResolver, structureItemRegistry);
    }

    /**
     * Adds the underlying elements of a node's neighbours to the collector. IN takes only the
     * sources of incoming edges, OUT takes only the targets of outgoing edges, and any other mode
     * takes both. Because the collector is a set, a neighbour reached over several edges is added
     * once. For example, with edges A->node and node->B, IN yields {A} and any mode other than IN
     * or OUT yields {A, B}.
     */
    protected final void getConnectedNodes(Set<NamedElement> collector, RepresentationNode node, FocusMode mode, boolean onlyInternals)
    {
        assert collector != null : "Parameter 'collector' of method 'getConnectedNodes' must not be null";
        assert mode != null : "Parameter 'mode' of method 'getConnectedNodes' must not be null";
        assert node != null : "Parameter 'node' of method 'getConnectedNodes' must not be null";

        // Incoming edges are skipped only for OUT.
        if (mode != FocusMode.OUT)
        {
            for (RepresentationEdge<RepresentationNode> incoming : node.getIncomingEdges())
            {
                NamedElement from = incoming.getFrom().getUnderlyingObject();
                // With onlyInternals set, external neighbours are dropped and only internal ones
                // are collected.
                if (onlyInternals && from.isExternal())
                {
                    continue;
                }
                collector.add(from);
            }
        }
        // Outgoing edges are skipped only for IN.
        if (mode != FocusMode.IN)
        {
            for (RepresentationEdge<RepresentationNode> outgoing : node.getOutgoingEdges())
            {
                NamedElement to = outgoing.getTo().getUnderlyingObject();
                if (onlyInternals && to.isExternal())
                {
                    continue;
                }
                collector.add(to);
            }
        }

    }

    /**
     * Default widening step shared by isExtendFocusPossible and isRemoveFromFocusPossible. It
     * returns a new set holding the given nodes, so duplicates in the selection collapse.
     * Subclasses may override it to add related nodes before the main/additional filter is
     * applied.
     */
    @SuppressWarnings("unused") // variable can be used at sub classes
    protected Set<RepresentationNode> collectNodesForFocus(Collection<RepresentationNode> elementsToFocus)
    {
        return new HashSet<>(elementsToFocus);
    }

    /**
     * Promotes selected additional nodes to main nodes. With onlyVisible false, the whole
     * representation is recomputed through focus with the enlarged main-node set. Otherwise the
     * existing representation is changed in place: nodes are converted, edges are recreated for
     * the promoted and remaining additional elements, and node contents are refreshed. The same
     * representation object is returned on the in-place path.
     */
    @Override
    public final T extendFocus(IWorkerContext workerContext, final T representationToFocus, List<Element> selection, boolean onlyVisible)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'extendFocusWithDependencies' must not be null";
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'extendFocusWithDependencies' must not be null";
        assert selection != null && !selection.isEmpty() : "Parameter 'selection' of method 'extendFocusWithDependencies' must not be empty";

        // Settings are read once up front because both branches reuse them for the collector and
        // the cycle analysis.
        final FocusMode mode = representationToFocus.getFocusMode();
        final Set<CoreParserDependencyType> dependencyTypes = representationToFocus.getParserDependencyTypesForEdges();
        final boolean levelized = representationToFocus.isLevelized();
        EndpointType endpointType = representationToFocus.getEndpointType();

        // Keeps only the additional nodes of the selection, after collectNodesForFocus. The
        // assertion requires callers to have checked isExtendFocusPossible first. With assertions
        // disabled, an empty result simply promotes nothing.
        final List<RepresentationNode> elementsToExtendFocus = isExtendFocusPossible(selection);
        assert elementsToExtendFocus != null && !elementsToExtendFocus.isEmpty() : "Parameter 'elementsToExtendFocus' of method 'extendFocus' must not be empty";

        if (!onlyVisible)
        {
            // The set mixes the newly promoted nodes with the RepresentationNode of each current
            // main element, found through getNode. A node that is both selected and already main
            // appears once.
            final Set<RepresentationNode> mainNodes = new HashSet<>(elementsToExtendFocus);
            mainNodes.addAll(representationToFocus.getMainNodes().stream().map(mainNode -> representationToFocus.getNode(mainNode))
                    .collect(Collectors.toSet()));
            EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties = representationToFocus
                    .getRepresentationProperties();
            // ONLY_VISIBLE is dropped from the properties handed to focus, so the recomputed
            // representation is built from the full element set rather than restricted to what is
            // visible.
            representationProperties.remove(NodeAndEdgeRepresentation.RepresentationProperty.ONLY_VISIBLE);
            return focus(workerContext, representationToFocus, mainNodes, dependencyTypes, mode, representationProperties);
        }
        else
        {
            // Every selected element must be a RepresentationNode, because of the cast. All of
            // them are marked as original input, including selected nodes that were already main
            // and therefore are not promoted below.
            for (Element element : selection)
            {
                assert element instanceof RepresentationNode : "Unexpected class in method 'extendFocus': " + element;
                RepresentationNode node = (RepresentationNode) element;
                node.setIsOriginalInputRelated(true);
                representationToFocus.addToOriginalInput(node.getUnderlyingObject());
            }

            // Each eligible node changes role both in the representation's bookkeeping
            // (convertNode) and in its own flags. Both must agree, otherwise
            // checkRepresentationConsistency reports the node as flagged but missing from its
            // collection.
            for (RepresentationNode node : elementsToExtendFocus)
            {
                representationToFocus.convertNode(node.getUnderlyingObject(), NodeType.ADDITIONAL, NodeType.MAIN);
                node.setIsAdditionalNode(false);
                node.setIsMainPathNode(true);
            }
            // The remaining additional elements are mapped to their representatives. The newly
            // promoted elements are then removed so that no element is handed to the collector as
            // both main and additional.
            final Set<NamedElement> additionalNodes = new HashSet<>(representationToFocus.getAdditionalNodes().stream()
                    .map(NamedElement::getRepresentative).collect(Collectors.toSet()));
            // Only the promoted elements are treated as main for the collector. Elements that were
            // main before are in neither set, so they are not part of the node adapter input.
            Set<NamedElement> newMainNodes = elementsToExtendFocus.stream().map(RepresentationNode::getUnderlyingObject)
                    .collect(Collectors.toSet());
            additionalNodes.removeAll(newMainNodes);

            // The collector receives an empty set of on-demand cycle groups plus the
            // representation's proxy map, dependency types, domain, focus mode and presentation
            // mode, so edges are found with the same settings the representation was built with.
            FocusModeCollector collector = new FocusModeCollector(getSoftwareSystem(), newMainNodes, // when extending the focus with all node that are involved are considered to be main
                    additionalNodes, Collections.<OnDemandCycleGroup> emptySet(), representationToFocus.getProgrammingElementToProxy(),
                    dependencyTypes, representationToFocus.getDomain(), mode, representationToFocus.getPresentationMode(), true, /* truncatedByExclusion */
                    false, endpointType);

            // Main elements come first in the input list. The two sets are disjoint after
            // removeAll, so the list holds no duplicates.
            List<NamedElement> inputForNodeAdapterSet = new ArrayList<>();
            inputForNodeAdapterSet.addAll(newMainNodes);
            inputForNodeAdapterSet.addAll(additionalNodes);
            // The adapter set covers exactly the promoted and remaining additional elements, and
            // uses the collector to decide which dependencies between them are gathered.
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext,
                    inputForNodeAdapterSet, collector, RepresentationUtility.PE, RepresentationUtility.PD);

            // Filled by createEdges with the programming elements found for each main or
            // additional element. They are empty until then.
            Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElementCollector = new HashMap<>();
            Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElementCollector = new HashMap<>();

            // Cycle analysis runs only for levelized representations. Parser-dependency
            // representations use the subclass hook, seeded with the promoted elements.
            // Workspace-dependency representations run the generic CycleAnalyzer over the adapter
            // set. Any other endpoint type skips cycle analysis.
            if (levelized)
            {
                if (endpointType == EndpointType.PARSER_DEPENDENCY)
                {
                    analyzeCycleGroupsInRepresentation(workerContext, nodeAdapterSet, representationToFocus, newMainNodes);
                }
                else if (endpointType == EndpointType.WORKSPACE_DEPENDENCY)
                {
                    CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
                    CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);
                }
            }

            // Runs after any cycle analysis on the same adapter set, and fills the two maps
            // declared above.
            createEdges(representationToFocus, nodeAdapterSet, mainNodeToProgrammingElementCollector,
                    additionalNodeToProgrammingElementCollector);

            // Hands the gathered programming elements to the collector, which then exposes the
            // per-node results read back below.
            for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodeToProgrammingElementCollector.entrySet())
            {
                collector.updateProgrammingElementsForMainNode(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodeToProgrammingElementCollector.entrySet())
            {
                collector.updateProgrammingElementsForAdditionalNode(entry.getKey(), entry.getValue());
            }

            // Keys are mapped to their original elements before updateNodes, because the collector
            // works on the elements given to the adapter set, which may differ from their
            // originals.
            representationToFocus.updateNodes(updateKeysToOriginalElements(collector.getProgrammingElementsOfMainNodes()),
                    updateKeysToOriginalElements(collector.getProgrammingElementsOfAdditionalNodes()), false);

            // Only parser-dependency representations refresh their edges' underlying dependencies
            // here.
            if (representationToFocus.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
            {
                updateUnderlyingDependencies(representationToFocus);
            }

            // Called once, after all node and edge changes, to close the modification.
            representationToFocus.finishModification();

            // The check is computed only when debug logging is on, and a failure stops execution
            // only when assertions are enabled.
            if (LOGGER.isDebugEnabled())
            {
                OperationResult checkTreeConsistencyResult = checkRepresentationConsistency(representationToFocus);
                assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
            }
            return representationToFocus;

        }

    }

    /**
     * Hook used by removeFromFocus for every additional node left without edges. By default the
     * node is removed in its ADDITIONAL role, with the third flag set to true; subclasses may
     * override it to remove related content as well.
     */
    protected void removeNodeForRemoveFromFocus(T representation, NamedElement elementForRemovedNode)
    {
        assert representation != null : "Parameter 'representation' of method 'removeNodeForRemoveFromFocus' must not be null";
        assert elementForRemovedNode != null : "Parameter 'elementForRemovedNode' of method 'removeNodeForRemoveFromFocus' must not be null";
        representation.removeNode(elementForRemovedNode, NodeType.ADDITIONAL, true);
    }

    /**
     * Empty hook, called at the very end of removeFromFocus after finishModification. Overrides
     * can rely on the representation being fully rebuilt by then.
     */
    protected void finishRemoveFromFocus(T representationToFocus)
    {
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'finishRemoveFromFocus' must not be null";
    }

    /**
     * Demotes selected main nodes to additional ones in place, recreates edges among the remaining
     * main and newly demoted elements, and drops additional nodes that end up without any edge. At
     * least one main node must remain, which isRemoveFromFocusPossible enforces.
     */
    @Override
    public final T removeFromFocus(IWorkerContext workerContext, final T representationToFocus, List<Element> selection)
    {
        assert representationToFocus != null : "Parameter 'representationToFocus' of method 'removeFromFocus' must not be null";
        assert selection != null && !selection.isEmpty() : "Parameter 'selection' of method 'removeFromFocus' must not be empty";

        final FocusMode mode = representationToFocus.getFocusMode();
        final Set<CoreParserDependencyType> dependencyTypes = representationToFocus.getParserDependencyTypesForEdges();
        final boolean levelized = representationToFocus.isLevelized();
        EndpointType endpointType = representationToFocus.getEndpointType();

        // Representatives of the current main elements. This set is mutable and shrinks as nodes
        // are demoted, leaving the main elements for the collector.
        final Set<NamedElement> mainNodes = new HashSet<>(representationToFocus.getMainNodes().stream().map(NamedElement::getRepresentative)
                .collect(Collectors.toSet()));

        // Returns only main nodes, and an empty list if every main node would be removed. For
        // example, with 3 main nodes, selecting 2 of them returns those 2, while selecting all 3
        // returns an empty list.
        final List<RepresentationNode> elementsToRemoveFromFocus = isRemoveFromFocusPossible(mainNodes, selection);
        assert elementsToRemoveFromFocus != null && !elementsToRemoveFromFocus.isEmpty() : "Parameter 'elementsToRemoveFromFocus' of method 'removeFromFocus' must not be empty";

        // Every selected node loses its original-input status, even one that is not main and
        // therefore not demoted below.
        for (Element element : selection)
        {
            assert element instanceof RepresentationNode : "Unexpected class in method 'removeFromFocus': " + element;
            RepresentationNode node = (RepresentationNode) element;
            node.setIsOriginalInputRelated(false);
            representationToFocus.removeFromOriginalInput(node.getUnderlyingObject());
        }

        // Each demoted node switches role in both the representation and its own flags. It also
        // drops all its edges, so only the edges recreated below by createEdges remain.
        for (RepresentationNode node : elementsToRemoveFromFocus)
        {
            NamedElement underlyingObject = node.getUnderlyingObject();
            representationToFocus.convertNode(underlyingObject, NodeType.MAIN, NodeType.ADDITIONAL);
            node.setIsAdditionalNode(true);
            node.setIsMainPathNode(false);
            node.setIsOriginalInputRelated(false);
            representationToFocus.removeFromOriginalInput(underlyingObject);
            node.removeEdges();
            mainNodes.remove(underlyingObject);
        }

        // Holds as long as the size check in isRemoveFromFocusPossible left at least one main
        // node.
        assert mainNodes != null && !mainNodes.isEmpty() : "Parameter 'mainNodes' of method 'removeFromFocus' must not be empty";
        // Only the newly demoted elements are passed as additional. Additional nodes that already
        // existed are not part of the adapter input, so their edges are not recreated.
        Set<NamedElement> newAdditionalNodes = elementsToRemoveFromFocus.stream().map(RepresentationNode::getUnderlyingObject)
                .collect(Collectors.toSet());

        // Configured the same way as the FocusModeCollector in extendFocus, but with the reduced
        // main set and the demoted elements.
        RemoveFromFocusCollector collector = new RemoveFromFocusCollector(getSoftwareSystem(), mainNodes, newAdditionalNodes,
                Collections.<OnDemandCycleGroup> emptySet(), representationToFocus.getProgrammingElementToProxy(), dependencyTypes,
                representationToFocus.getDomain(), mode, representationToFocus.getPresentationMode(), true, /* truncatedByExclusion */
                false, endpointType);

        List<NamedElement> inputForNodeAdapterSet = new ArrayList<>();
        inputForNodeAdapterSet.addAll(mainNodes);
        inputForNodeAdapterSet.addAll(newAdditionalNodes);
        NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(workerContext,
                inputForNodeAdapterSet, collector, RepresentationUtility.PE, RepresentationUtility.PD);

        Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElementCollector = new HashMap<>();
        Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElementCollector = new HashMap<>();

        // Same cycle branch as in extendFocus, seeded with the remaining main elements.
        if (levelized)
        {
            if (endpointType == EndpointType.PARSER_DEPENDENCY)
            {
                analyzeCycleGroupsInRepresentation(workerContext, nodeAdapterSet, representationToFocus, mainNodes);
            }
            else if (endpointType == EndpointType.WORKSPACE_DEPENDENCY)
            {
                CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
                CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);
            }
        }

        // Runs after any cycle analysis, filling the maps that are passed to the collector below.
        createEdges(representationToFocus, nodeAdapterSet, mainNodeToProgrammingElementCollector,
                additionalNodeToProgrammingElementCollector);

        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodeToProgrammingElementCollector.entrySet())
        {
            collector.updateProgrammingElementsForMainNode(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodeToProgrammingElementCollector.entrySet())
        {
            collector.updateProgrammingElementsForAdditionalNode(entry.getKey(), entry.getValue());
        }

        // Keys go back to their original elements before updateNodes, as in extendFocus.
        representationToFocus.updateNodes(updateKeysToOriginalElements(collector.getProgrammingElementsOfMainNodes()),
                updateKeysToOriginalElements(collector.getProgrammingElementsOfAdditionalNodes()), false);

        // Candidates are gathered into a separate list first, so that removeNodeForRemoveFromFocus
        // does not change getAdditionalNodes while it is being iterated.
        List<NamedElement> nodesToRemove = new ArrayList<>();
        for (NamedElement additionalElement : representationToFocus.getAdditionalNodes())
        {
            RepresentationNode additionalNode = representationToFocus.getNode(additionalElement);
            // An additional node with no edge after the rebuild is no longer connected to anything
            // in the representation, so it is removed.
            if (!additionalNode.hasEdges())
                nodesToRemove.add(additionalElement);
        }

        // Goes through the overridable hook so subclasses control how such a node is removed.
        for (NamedElement namedElement : nodesToRemove)
            removeNodeForRemoveFromFocus(representationToFocus, namedElement);

        if (representationToFocus.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            updateUnderlyingDependencies(representationToFocus);
        }

        representationToFocus.finishModification();

        finishRemoveFromFocus(representationToFocus);

        if (LOGGER.isDebugEnabled())
        {
            OperationResult checkTreeConsistencyResult = checkRepresentationConsistency(representationToFocus);
            assert checkTreeConsistencyResult.isSuccess() : checkTreeConsistencyResult.getErrorMessages();
        }
        return representationToFocus;
    }

    /**
     * Rebuilds a representation after the model changed, or restores it from a navigation state.
     * The caller's event list receives modified or removed events instead of having them
     * dispatched immediately. Slave representations are removed along with their master when the
     * master disappears, and removed individually when they report shouldRemoveRepresentation.
     */
    @Override
    public final void updateRepresentation(IWorkerContext workerContext, T representationToUpdate, INavigationState navigationState,
            List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateRepresentation' must not be null";
        assert representationToUpdate != null : "Parameter 'representationToUpdate' of method 'updateRepresentation' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'updateRepresentation' must not be null";

        final boolean fromUndoRedo;

        final Set<NamedElement> originalInput;
        final Set<NamedElement> mainNodes;
        final Set<NamedElement> additionalNodes;

        final Set<CoreParserDependencyType> parserDependencyTypesForEdges;
        final FocusMode focusMode;
        final PresentationMode presentationMode;
        final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> representationProperties;

        final CreateRepresentationMode createRepresentationMode;
        // A non-null navigation state means a navigation step is being restored. All element sets
        // and settings come from the stored state, resolved through the named element resolver,
        // and the resulting event is flagged as coming from undo/redo.
        if (navigationState != null)
        {
            createRepresentationMode = CreateRepresentationMode.NAVIGATION;
            fromUndoRedo = true;

            RepresentationNavigationStateWrapper stateWrapper = new RepresentationNavigationStateWrapper(navigationState,
                    getNamedElementResolver());
            originalInput = new HashSet<>(stateWrapper.getOriginalInput());
            mainNodes = new HashSet<>(stateWrapper.getMainNodes());
            additionalNodes = new HashSet<>(stateWrapper.getAdditionalElements());
            parserDependencyTypesForEdges = stateWrapper.getDependencyTypesForEdges();
            focusMode = stateWrapper.getFocusMode();
            presentationMode = stateWrapper.getPresentationMode();
            representationProperties = stateWrapper.getProperties();
        }
        else
        {
            // Without a navigation state, the element sets are recomputed against the current
            // software system, and the settings are taken from the representation itself.
            createRepresentationMode = CreateRepresentationMode.UPDATE;
            fromUndoRedo = false;

            // A calculator registered under the representation's name takes precedence. Otherwise
            // a new one is chosen by domain.
            RepresentationDescriptorCalculator<T> representationDescriptorCalculator = getRepresentationDescriptorCalculator(representationToUpdate
                    .getName());
            if (representationDescriptorCalculator == null)
            {
                representationDescriptorCalculator = createRepresentationDescriptorCalculator(representationToUpdate);
            }
            originalInput = getElementsForUpdate(getSoftwareSystem(), representationToUpdate, representationDescriptorCalculator,
                    NodeType.ORIGINAL);
            mainNodes = getElementsForUpdate(getSoftwareSystem(), representationToUpdate, representationDescriptorCalculator,
                    NodeType.MAIN);
            additionalNodes = getElementsForUpdate(getSoftwareSystem(), representationToUpdate, representationDescriptorCalculator,
                    NodeType.ADDITIONAL);

            parserDependencyTypesForEdges = representationToUpdate.getParserDependencyTypesForEdges();
            focusMode = representationToUpdate.getFocusMode();
            presentationMode = representationToUpdate.getPresentationMode();
            representationProperties = representationToUpdate.getRepresentationProperties();
        }

        // Rebuilding needs both original input and main elements. If either is empty, the
        // representation is regenerated for workspace dependencies or removed.
        if (!originalInput.isEmpty() && !mainNodes.isEmpty())
        {
            // Always runs with DefaultWorkerContext.INSTANCE rather than the given worker context.
            // The navigation state's id is passed when present, else 0.
            T updatedRepresentation = createRepresentation(DefaultWorkerContext.INSTANCE, representationToUpdate, originalInput, mainNodes,
                    additionalNodes, parserDependencyTypesForEdges, representationToUpdate.getDependencyFilter(), focusMode,
                    presentationMode, representationProperties, createRepresentationMode, navigationState != null ? navigationState.getId()
                            : 0);

            // A null result means nothing could be built. The slaves are removed first and then
            // the representation itself, each adding a removed event.
            if (updatedRepresentation == null)
            {
                // no representation created, code below removes it
                for (NodeAndEdgeRepresentation dependantRepresentation : new ArrayList<>(representationToUpdate.getSlaveRepresentations()))
                {
                    @SuppressWarnings("unchecked")
                    T dependantGenericRepresentation = (T) dependantRepresentation;
                    removeRepresentation(dependantGenericRepresentation, true, false, eventsToDispatch);
                }
                removeRepresentation(representationToUpdate, true, false, eventsToDispatch);
            }
            else
            {
                // The rebuilt representation may still report that it should go away. In that case
                // it is removed instead of reported as modified.
                if (updatedRepresentation.shouldRemoveRepresentation())
                {
                    removeRepresentation(updatedRepresentation, true, false, eventsToDispatch);
                }
                else
                {
                    eventsToDispatch.add(new RepresentationModifiedEvent(
                            getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), updatedRepresentation, true, fromUndoRedo));
                    // After the master is reported, only those slaves that report
                    // shouldRemoveRepresentation are removed. The others stay attached. The list
                    // is copied for the same reason as above.
                    for (NodeAndEdgeRepresentation dependantRepresentation : new ArrayList<>(updatedRepresentation.getSlaveRepresentations()))
                    {
                        if (dependantRepresentation.shouldRemoveRepresentation())
                        {
                            @SuppressWarnings("unchecked")
                            T dependantGenericRepresentation = (T) dependantRepresentation;
                            removeRepresentation(dependantGenericRepresentation, true, false, eventsToDispatch);
                        }
                    }

                }

            }
        }
        else
        {
            // Workspace-dependency representations are regenerated by the subclass even without
            // input elements. Any other kind is removed.
            if (representationToUpdate.getEndpointType() == EndpointType.WORKSPACE_DEPENDENCY)
            {
                T workspaceDependencyRepresentation = createWorkspaceDependencyRepresentation(workerContext, representationToUpdate);
                eventsToDispatch.add(new RepresentationModifiedEvent(
                        getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), workspaceDependencyRepresentation, true,
                        fromUndoRedo));
            }
            else
            {
                removeRepresentation(representationToUpdate, true, false, eventsToDispatch);
            }
        }
    }

    /**
     * Picks the calculator implementation by the representation's domain: one for physical, one
     * for both logical scopes, and one for both architecture domains. An unknown domain fails the
     * assertion, or yields null when assertions are disabled. The unchecked cast relies on each
     * calculator being built from the same representation of type T.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final RepresentationDescriptorCalculator<T> createRepresentationDescriptorCalculator(T representationToUpdate)
    {
        assert representationToUpdate != null : "Parameter 'representationToUpdate' of method 'createRepresentationDescriptorCalculator' must not be null";

        final RepresentationDescriptorCalculator<? extends NodeAndEdgeRepresentation> representationDescriptorCalculator;

        IDomainRoot.Domain domain = representationToUpdate.getDomain();
        switch (domain)
        {
            case PHYSICAL:
                representationDescriptorCalculator = new PhysicalNodeAndEdgeRepresentationDescriptorCalculator(representationToUpdate);
                break;
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
                representationDescriptorCalculator = new LogicalNodeAndEdgeRepresentationDescriptorCalculator(representationToUpdate);
                break;
            case ARCHITECTURE_PHYSICAL:
            case ARCHITECTURE_LOGICAL:
                representationDescriptorCalculator = new ArchitectureNodeAndEdgeRepresentationDescriptorCalculator(representationToUpdate);
                break;
            default:
                assert false : "Unexpected domain: " + domain;
                representationDescriptorCalculator = null;
                break;
        }

        return (RepresentationDescriptorCalculator<T>) representationDescriptorCalculator;
    }

    /**
     * Removes only those slaves that report shouldRemoveRepresentation. The iterator's remove
     * takes a slave out of the master's list safely during iteration. No event list is passed, so
     * each RepresentationRemovedEvent is dispatched immediately through the EventManager.
     */
    protected final void removeSlaveRepresentations(T masterRepresentation)
    {
        assert masterRepresentation != null : "Parameter 'masterRepresentation' of method 'removeSlaveRepresentation' must not be null";

        for (Iterator<NodeAndEdgeRepresentation> it = masterRepresentation.getSlaveRepresentations().iterator(); it.hasNext();)
        {
            @SuppressWarnings("unchecked")
            T slaveRepresentation = (T) it.next();
            if (slaveRepresentation.shouldRemoveRepresentation())
            {
                it.remove();
                removeRepresentation(slaveRepresentation, true, false);
            }
        }
    }

    /**
     * Removes a representation in a fixed order: its slaves recursively if requested, then its
     * link from its master, then the representation itself, then the removed event. The event is
     * queued when a list is given and dispatched immediately otherwise. inSlaveRemoval marks
     * recursive calls.
     */
    private final void removeRepresentation(T representation, boolean fireRepresentationRemovedEvent, boolean removeSlaveRepresentations,
            boolean inSlaveRemoval, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert representation != null : "Parameter 'representation' of method 'removeRepresentation' must not be null";

        if (removeSlaveRepresentations)
        {
            // Each slave is removed with its own slaves and fires its own event. inSlaveRemoval is
            // true, so a slave does not detach itself from this master while the master's list is
            // being iterated; cleanUpSlaveRepresentations clears the list afterwards.
            for (Iterator<NodeAndEdgeRepresentation> it = representation.getSlaveRepresentations().iterator(); it.hasNext();)
            {
                @SuppressWarnings("unchecked")
                T slaveRepresentation = (T) it.next();
                removeRepresentation(slaveRepresentation, true, true, true, eventsToDispatch);
            }

            /*
             * remove all elements from slave collection
             */
            representation.cleanUpSlaveRepresentations();
        }
        // Only the top-level call detaches the representation from its master. Nested calls leave
        // that to the parent's cleanup.
        if (!inSlaveRemoval)
        {
            NodeAndEdgeRepresentation masterRepresentation = representation.getMasterRepresentation();
            if (masterRepresentation != null)
            {
                masterRepresentation.removeSlaveRepresentation(representation);
            }
        }

        representation.remove();

        if (fireRepresentationRemovedEvent)
        {
            // A null list means immediate dispatch. This is how the public three-argument
            // removeRepresentation and removeSlaveRepresentations fire their events.
            if (eventsToDispatch != null)
            {
                eventsToDispatch.add(new RepresentationRemovedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                        representation));
            }
            else
            {
                EventManager.getInstance().dispatch(this,
                        new RepresentationRemovedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), representation));
            }
        }
    }

    /**
     * Public entry point, which casts the given representation to T. It passes no event list, so
     * any removed events are dispatched immediately rather than queued.
     */
    @Override
    public void removeRepresentation(Representation representation, boolean fireRepresentationRemovedEvent,
            boolean removeSlaveRepresentations)
    {
        @SuppressWarnings("unchecked")
        T nodeAndEdgeRepresentation = (T) representation;
        removeRepresentation(nodeAndEdgeRepresentation, fireRepresentationRemovedEvent, removeSlaveRepresentations, false, null);
    }

    /**
     * Queued variant. Callers must provide the list that collects the removed events.
     */
    @Override
    protected final void removeRepresentation(T representation, boolean fireRepresentationRemovedEvent, boolean removeSlaveRepresentations,
            List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'removeRepresentation' must not be null";
        removeRepresentation(representation, fireRepresentationRemovedEvent, removeSlaveRepresentations, false, eventsToDispatch);
    }

    /**
     * Builds a new map whose keys are the originals of the given keys, with the same value sets.
     * If two keys share one original, the later put replaces the earlier value. Since HashMap
     * order is unspecified, which set survives is not defined.
     */
    protected final Map<NamedElement, Set<ProgrammingElement>> updateKeysToOriginalElements(Map<NamedElement, Set<ProgrammingElement>> map)
    {
        assert map != null : "Parameter 'map' of method 'updateKeysToOriginalElements' must not be null";

        Map<NamedElement, Set<ProgrammingElement>> updated = new HashMap<>();
        for (Map.Entry<NamedElement, Set<ProgrammingElement>> entry : map.entrySet())
        {
            updated.put(entry.getKey().getOriginal(), entry.getValue());
        }
        return updated;
    }

    /**
     * Maps each element to its original. Elements that share an original collapse into one set
     * entry.
     */
    protected final Set<NamedElement> updateElementsToOriginalElements(Collection<NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'updateElementsToOriginalElements' must not be null";
        return elements.stream().map(namedElement -> namedElement.getOriginal()).collect(Collectors.toSet());
    }

    /**
     * Moves every slave of the current representation onto the new one. For each slave, each old
     * on-demand cycle group is matched to a new one with an equal fully qualified name part, and
     * the slave is given that new cycle's full name. For example, an old cycle with name part X
     * whose new counterpart also has part X causes the slave to be updated with the new cycle's
     * full name. The first match wins.
     */
    protected final void updateSlaveRepresentations(NodeAndEdgeRepresentation currentRepresentation,
            NodeAndEdgeRepresentation newRepresentation)
    {
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'updateCycleFqNamesForSlaveRepresentations' must not be null";
        assert newRepresentation != null : "Parameter 'newRepresentation' of method 'updateCycleFqNamesForSlaveRepresentations' must not be null";

        currentRepresentation.getSlaveRepresentations().forEach((dependentRepresentation) -> {
            newRepresentation.addSlaveRepresentation(dependentRepresentation);
            for (OnDemandCycleGroup oldCycle : currentRepresentation.getChildren(OnDemandCycleGroup.class))
            {
                final String oldFqNamePart = oldCycle.getFullyQualifiedNamePart();
                for (OnDemandCycleGroup newCycle : newRepresentation.getChildren(OnDemandCycleGroup.class))
                {
                    final String newFqNamePart = newCycle.getFullyQualifiedNamePart();
                    if (oldFqNamePart.equals(newFqNamePart))
                    {
                        dependentRepresentation.updateCycleForRepresentationFqName(newCycle.getFullyQualifiedName());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns null for an empty set, so callers can add an error only when there is something to
     * report. Otherwise the result starts with a line separator and puts each presentation name on
     * its own line.
     */
    private static String getSetOfElementsAsMessage(Set<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'getSetOfElementsAsMessage' must not be null";
        if (!namedElements.isEmpty())
        {
            StringBuilder msg = new StringBuilder(StringUtility.LINE_SEPARATOR);
            for (NamedElement namedElement : namedElements)
            {
                msg.append(namedElement.getPresentationName(false));
                msg.append(StringUtility.LINE_SEPARATOR);
            }
            return msg.toString();
        }
        return null;
    }

    /**
     * Cross-checks node flags against the representation's main, additional and original-input
     * collections. Matched entries are removed from working copies, so elements left in a copy are
     * in a collection but no node is flagged for them. Elements flagged on a node but not found
     * are recorded as missing from their collection. Each non-empty difference becomes one error.
     */
    public static OperationResult checkRepresentationConsistency(NodeAndEdgeRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkTreeConsistency' must not be null";

        Set<NamedElement> mainNodes = new HashSet<NamedElement>(representation.getMainNodes());
        Set<NamedElement> additionalNodes = new HashSet<NamedElement>(representation.getAdditionalNodes());
        Set<NamedElement> originalInputNodes = new HashSet<NamedElement>(representation.getOriginalNodes());

        Set<NamedElement> mainNodesNotInCollection = new HashSet<>();
        Set<NamedElement> additionalNodesNotInCollection = new HashSet<>();
        Set<NamedElement> originalInputNodesNotInCollection = new HashSet<>();

        OperationResult result = new OperationResult("Representation consistency check");

        for (RepresentationNode node : representation.getNodes())
        {
            if (node.isMainNode() || node.isAdditionalNode())
            {
                // Element validity is checked only for main or additional nodes of
                // parser-dependency representations.
                if (representation.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
                {
                    if (!RepresentationUtility.isValidElementForRepresentation(node.getUnderlyingObject()))
                    {
                        result.addError(RepresentationMessageCause.NOT_VALID_ELEMENT_FOR_REPRESENTATION, "'"
                                + node.getUnderlyingObject() + "' in not valid");
                    }
                }
            }

            // Comparisons use the original element, because the collections hold originals.
            NamedElement originalUnderlyingObject = node.getUnderlyingObject().getOriginal();

            // A node showing an on-demand cycle group stands for its cyclic members, so each
            // member is checked instead of the group element.
            if (originalUnderlyingObject instanceof OnDemandCycleGroup)
            {
                for (NamedElement cyclicNamedElement : ((OnDemandCycleGroup) originalUnderlyingObject).getCyclicNamedElements())
                {
                    // A member may be listed as either main or additional, so both collections are
                    // tried before it is counted as missing. When it is missing, the node's own
                    // flag decides which missing set it goes into.
                    boolean removed = mainNodes.remove(cyclicNamedElement);
                    if (!removed)
                    {
                        removed = additionalNodes.remove(cyclicNamedElement);
                    }

                    if (!removed)
                    {
                        if (node.isMainNode())
                        {
                            mainNodesNotInCollection.add(cyclicNamedElement);
                        }
                        else if (node.isAdditionalNode())
                        {
                            additionalNodesNotInCollection.add(cyclicNamedElement);
                        }
                    }
                    // A cycle member missing from the original-input collection is reported only
                    // if the cycle node itself is original-input related.
                    if (!originalInputNodes.remove(cyclicNamedElement))
                    {
                        if (node.isOriginalInputRelated())
                        {
                            originalInputNodesNotInCollection.add(cyclicNamedElement);
                        }
                    }

                }
            }
            else
            {
                // A regular node is checked against exactly one of the main or additional
                // collections, according to its flag.
                if (node.isMainNode())
                {
                    boolean removed = mainNodes.remove(originalUnderlyingObject);
                    if (!removed)
                        mainNodesNotInCollection.add(originalUnderlyingObject);
                }
                else if (node.isAdditionalNode())
                {
                    boolean removed = additionalNodes.remove(originalUnderlyingObject);
                    if (!removed)
                        additionalNodesNotInCollection.add(originalUnderlyingObject);
                }
                // The original-input check is independent of the main/additional check, since a
                // node can be both main and original-input related.
                if (node.isOriginalInputRelated())
                {
                    boolean removed = originalInputNodes.remove(originalUnderlyingObject);
                    if (!removed)
                        originalInputNodesNotInCollection.add(originalUnderlyingObject);
                }
            }
        }

        // Whatever is left in the working copies was never matched by a flagged node.
        String mainNodesMsg = getSetOfElementsAsMessage(mainNodes);
        String additionalNodesMsg = getSetOfElementsAsMessage(additionalNodes);
        String originalNodesMsg = getSetOfElementsAsMessage(originalInputNodes);

        String mainNodesNotInCollectionMsg = getSetOfElementsAsMessage(mainNodesNotInCollection);
        String additionalNodesNotInCollectionMsg = getSetOfElementsAsMessage(additionalNodesNotInCollection);
        String originalInputNodesNotInCollectionMSg = getSetOfElementsAsMessage(originalInputNodesNotInCollection);

        // Each cause is added as its own error, so the result lists every kind of inconsistency
        // found, not just the first.
        if (mainNodesMsg != null)
        {
            result.addError(RepresentationMessageCause.NODES_IN_MAIN_NODES_COLLECTION_NOT_MARKED_AS_MAIN_NODES, mainNodesMsg);
        }
        if (additionalNodesMsg != null)
        {
            result.addError(RepresentationMessageCause.NODES_IN_ADDITIONAL_NODES_COLLECTION_NOT_MARKED_AS_ADDITIONAL_NODES,
                    additionalNodesMsg);
        }
        if (mainNodesNotInCollectionMsg != null)
        {
            result.addError(RepresentationMessageCause.NODES_MARK_AS_MAIN_NODES_NOT_IN_MAIN_NODES_COLLECTION, mainNodesNotInCollectionMsg);
        }
        if (additionalNodesNotInCollectionMsg != null)
        {
            result.addError(RepresentationMessageCause.NODES_MARK_AS_ADDITIONAL_NODES_NOT_IN_ADDITIONAL_NODES_COLLECTION,
                    additionalNodesNotInCollectionMsg);
        }
        if (originalNodesMsg != null)
        {
            result.addError(RepresentationMessageCause.NODES_IN_ORIGIANAL_NODES_COLLECTION_NOT_MARKED_AS_ORIGINAL_NODES, originalNodesMsg);
        }
        if (originalInputNodesNotInCollectionMSg != null)
        {
            result.addError(RepresentationMessageCause.NODES_MARK_AS_ORIGINAL_NODES_NOT_IN_ORIGINAL_NODES_COLLECTION,
                    originalInputNodesNotInCollectionMSg);
        }

        return result;
    }

    /**
     * Refreshes the dependency data of each node's outgoing edges. When the root element is an
     * ArchitectureFile its issue provider id is passed to every edge; otherwise null is passed.
     */
    @Override
    public final void updateUnderlyingDependencies(T representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateUnderlyingDependencies' must not be null";

        IProviderId issueProviderId = null;
        NamedElement rootElement = representation.getRootElement();
        if (rootElement instanceof ArchitectureFile)
        {
            issueProviderId = ((ArchitectureFile) rootElement).getIssueProviderId();
        }

        for (RepresentationNode node : representation.getNodes())
        {
            for (RepresentationEdge<RepresentationNode> edge : node.getOutgoingEdges())
            {
                edge.update(issueProviderId);
            }
        }
    }

    /**
     * Returns an empty list as soon as any element is not a RepresentationNode. Otherwise it
     * returns the additional nodes among the widened selection. The order follows the HashSet
     * returned by collectNodesForFocus and is unspecified. Main nodes in the selection are
     * silently ignored.
     */
    @Override
    public List<RepresentationNode> isExtendFocusPossible(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isExtendFocusWithDependenciesPossible' must not be null";

        List<RepresentationNode> nodes = new ArrayList<>();
        for (Element element : elements)
        {
            if (element instanceof RepresentationNode)
            {
                nodes.add((RepresentationNode) element);
            }
            else
            {
                return Collections.emptyList();
            }

        }

        Set<RepresentationNode> adjustedElementsToRemoveFromFocus = collectNodesForFocus(nodes);

        List<RepresentationNode> mainNodesToRemoveFromFocus = adjustedElementsToRemoveFromFocus.stream()
                .filter(RepresentationNode::isAdditionalNode).collect(Collectors.toList());

        return mainNodesToRemoveFromFocus;
    }

    /**
     * Returns an empty list if any element is not a RepresentationNode, or if the main nodes to
     * remove are not fewer than the current main nodes. currentMainNodes must not be null, since
     * its size is read. Non-main nodes in the selection are ignored.
     */
    @Override
    public final List<RepresentationNode> isRemoveFromFocusPossible(Set<NamedElement> currentMainNodes,
            List<Element> elementsToRemoveFromFocus)
    {
        assert elementsToRemoveFromFocus != null : "Parameter 'elements' of method 'isRemoveFromFocusPossible' must not be null";

        List<RepresentationNode> nodes = new ArrayList<>();
        for (Element element : elementsToRemoveFromFocus)
        {
            if (element instanceof RepresentationNode)
            {
                nodes.add((RepresentationNode) element);
            }
            else
            {
                return Collections.emptyList();
            }
        }

        Set<RepresentationNode> adjustedElementsToRemoveFromFocus = collectNodesForFocus(nodes);

        List<RepresentationNode> mainNodesToRemoveFromFocus = adjustedElementsToRemoveFromFocus.stream()
                .filter(RepresentationNode::isMainNode).collect(Collectors.toList());

        // The strict comparison keeps at least one main node. For example, removing 2 of 2 main
        // nodes is refused, while removing 1 of 2 is allowed.
        if (mainNodesToRemoveFromFocus.size() < currentMainNodes.size())
        {
            return mainNodesToRemoveFromFocus;
        }
        return Collections.emptyList();
    }

    /**
     * Called by updateRepresentation when a workspace-dependency representation has no original
     * input or no main elements. The result is reported through a RepresentationModifiedEvent.
     */
    protected abstract T createWorkspaceDependencyRepresentation(IWorkerContext workerContext, T representationToFocus);

    /**
     * Causes for the errors added by checkRepresentationConsistency. Their standard and
     * presentation names are derived from the constant name by StringUtility.
     */
    private enum RepresentationMessageCause implements OperationResult.IMessageCause
    {
        NODES_IN_MAIN_NODES_COLLECTION_NOT_MARKED_AS_MAIN_NODES, NODES_IN_ADDITIONAL_NODES_COLLECTION_NOT_MARKED_AS_ADDITIONAL_NODES, NODES_MARK_AS_MAIN_NODES_NOT_IN_MAIN_NODES_COLLECTION, NODES_MARK_AS_ADDITIONAL_NODES_NOT_IN_ADDITIONAL_NODES_COLLECTION, NOT_VALID_ELEMENT_FOR_REPRESENTATION, NODES_IN_ORIGIANAL_NODES_COLLECTION_NOT_MARKED_AS_ORIGINAL_NODES, NODES_MARK_AS_ORIGINAL_NODES_NOT_IN_ORIGINAL_NODES_COLLECTION, NOT_VISIBLE_NODE_IS_EXPANDED, NOT_VISIBLE_NODE_HAS_EDGES;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Must create the representation's edges from the adapter set and record, per main or
     * additional element, the programming elements involved. extendFocus and removeFromFocus pass
     * those maps to the collector afterwards.
     */
    protected abstract <U extends NodeAdapter> void createEdges(T representation, NodeAdapterSet<U> edgeFinder,
            Map<NamedElement, Set<ProgrammingElement>> mainNodeToProgrammingElementCollector,
            Map<NamedElement, Set<ProgrammingElement>> additionalNodeToProgrammingElementCollector);

    /**
     * Called only for levelized parser-dependency representations, before createEdges, with the
     * elements whose cycles should form cycle groups.
     */
    protected abstract void analyzeCycleGroupsInRepresentation(IWorkerContext workerContext, NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet,
            T representation, Collection<NamedElement> namedElementForCycleGroupCreation);
}

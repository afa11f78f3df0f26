/*
 * Builds and maintains balanced-dependency representations for one selected element. Each
 * representation holds incoming, internal and outgoing dependencies, taken either straight from
 * parser dependencies between programming elements or from node-adapter graphs over
 * structure-level elements. createBalancedDependencyRepresentation picks one of these paths by
 * element kind, fills the three sets, replaces any same-named representation under the system's
 * Representations child and refreshes the underlying dependencies. addBalancedDependency expands
 * one dependency into children through calculateInternalOrDependenciesForExpand, which walks the
 * structure levels and balances endpoints that sit on different levels. updateRepresentation
 * rebuilds a representation from a navigation state or from its descriptors, then replays the
 * earlier expansions shallowest first.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.representation.BalancedDependencyExpandCollector;
import com.landavex.sonargraph.core.controller.system.representation.DescriptorCollector;
import com.landavex.sonargraph.core.controller.system.representation.IncludeParentFlatCollector;
import com.landavex.sonargraph.core.controller.system.representation.LogicalDependencyCollector;
import com.landavex.sonargraph.core.controller.system.representation.LogicalProgrammingElementCollectorForBalancedDependencies;
import com.landavex.sonargraph.core.controller.system.representation.PotentialDependencyCollector;
import com.landavex.sonargraph.core.controller.system.representation.PotentialDependencyCollector.MatchingType;
import com.landavex.sonargraph.core.controller.system.representation.ProgrammingElementCollector2;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptorContainer;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptors;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationEndpointCollector;
import com.landavex.sonargraph.core.controller.system.representation.SymmetricDependencyInternalOrExpandCollector;
import com.landavex.sonargraph.core.controller.system.representation.SymmetricDependencyProgrammingElementCollector;
import com.landavex.sonargraph.core.controllerinterface.system.BalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreStructureItem;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElement.IFilter;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationRemovedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependency.BalanceMode;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyWithEdgeAdapter;
import com.landavex.sonargraph.core.model.representation.ElementGroupForDependencies;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This extension (and the abstract base class) provides the ability to handle representations.
 * It provides the implementation of the {@link BalancedDependencyRepresentationProvider} interface.
 */
@SuppressWarnings("unchecked")
public final class BalancedDependencyRepresentationManager extends AbstractBalancedDependencyProvider
        implements BalancedDependencyRepresentationProvider
{
    /**
     * Used only for the warnings raised when an outgoing parser dependency has an endpoint with no
     * logical element in the representation's cache.
     */
    private final Logger logger = LoggerFactory.getLogger(BalancedDependencyRepresentationManager.class);

    /**
     * Read once in the constructor from the controller's feature provider. It is then handed to
     * every BalancedDependency this class creates, so one manager never mixes dependencies built
     * with and without architecture support.
     */
    private final boolean architectureEnabled;

    /**
     * The controller must be non-null: its feature provider is queried before this instance
     * registers itself on it as an extension.
     */
    BalancedDependencyRepresentationManager(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem, SoftwareSystemController finishModelProcessor,
            INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        super(languageProviderAccessor, softwareSystem, namedElementResolver, structureItemRegistry);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'BalancedDependencyRepresentationExtension' must not be null";
        this.architectureEnabled = finishModelProcessor.getFeatureProvider().hasFeature(SonargraphFeature.ARCHITECTURE);
        finishModelProcessor.addExtension(this);
    }

    /**
     * Returns the descriptor container that fits the representation's domain. Physical uses
     * RepresentationDescriptors, both logical scopes use LogicalDescriptorCalculator, and both
     * architecture domains use DescriptorCollector. updateRepresentation calls this only when no
     * container is already registered under the representation's name.
     */
    @Override
    protected RepresentationDescriptorContainer<BalancedDependencyRepresentation> createDescriptorCalculator(
            BalancedDependencyRepresentation representationToUpdate)
    {
        assert representationToUpdate != null : "Parameter 'representationToUpdate' of method 'createRepresentationDescriptorCalculator' must not be null";

        final Domain domain = representationToUpdate.getDomain();

        final RepresentationDescriptorContainer<BalancedDependencyRepresentation> representationDescriptorCalculator;
        switch (domain) {
            case PHYSICAL:
                representationDescriptorCalculator = new RepresentationDescriptors<>(representationToUpdate);
                break;
            case LOGICAL_MODULE_SCOPE:
            case LOGICAL_SYSTEM_SCOPE:
                representationDescriptorCalculator = new LogicalDescriptorCalculator<>(representationToUpdate);
                break;
            case ARCHITECTURE_PHYSICAL:
            case ARCHITECTURE_LOGICAL:
                representationDescriptorCalculator = new DescriptorCollector<>(representationToUpdate);
                break;
            default:
                // With assertions disabled, an unexpected domain falls through to a null
                // container.
                assert false : "Unexpected domain: " + domain;
                representationDescriptorCalculator = null;
                break;
        }
        return representationDescriptorCalculator;
    }

    /**
     * Rebuilds a representation after a model change or an undo/redo step. It first gets the
     * single original input element and the endpoint pairs of the incoming, internal and outgoing
     * expansions. If no input element is left, the representation is removed. Otherwise a fresh
     * representation is built and the expansions are replayed on it. Events are only appended to
     * eventsToBeDispatched and are never dispatched here.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void updateRepresentation(IWorkerContext workerContext, BalancedDependencyRepresentation representationToUpdate, INavigationState navigationState,
            List<SoftwareSystemEvent> eventsToBeDispatched)
    {
        assert representationToUpdate != null : "Parameter 'representation' of method 'updateRepresentation' must not be null";
        assert eventsToBeDispatched != null : "Parameter 'eventsToBeDispatched' of method 'updateRepresentation' must not be null";

        Set<NamedElement> input;
        Set<Pair<NamedElement, NamedElement>> incomingExpandedDependenciesAsEndpoints;
        Set<Pair<NamedElement, NamedElement>> internalExpandedDependenciesAsEndpoints;
        Set<Pair<NamedElement, NamedElement>> outgoingExpandedDependenciesAsEndpoints;
        boolean fromUndoRedo = false;

        // A navigation state comes from undo/redo. Both the input and the expansions are resolved
        // from it, and the flag set below is passed on to the modified event.
        if (navigationState != null) {
            input = new THashSet(navigationState.getElements(RepresentationElementGroup.ORIGINAL_INPUT, NamedElement.class, getNamedElementResolver()));
            incomingExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.INCOMING_EXPANSION,
                    getNamedElementResolver());
            internalExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.INTERNAL_EXPANSION,
                    getNamedElementResolver());
            outgoingExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.OUTGOING_EXPANSION,
                    getNamedElementResolver());
            fromUndoRedo = true;
        }
        else {
            // Reuses the descriptor container registered under the representation's name, or
            // creates one for its domain when there is none, so that the original input element
            // can be recomputed.
            RepresentationDescriptorContainer<BalancedDependencyRepresentation> representationDescriptorCalculator = getRepresentationDescriptorCalculator(
                    representationToUpdate.getName());
            if (representationDescriptorCalculator == null) {
                representationDescriptorCalculator = createDescriptorCalculator(representationToUpdate);
            }
            input = getElementsForUpdate(getSoftwareSystem(), representationToUpdate, representationDescriptorCalculator, NodeType.ORIGINAL);
            incomingExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.INCOMING);
            internalExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.INTERNAL);
            outgoingExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.OUTGOING);
        }

        // An empty input means the element no longer exists. The representation is removed, and
        // because the event list is non-null, the removed event is queued rather than dispatched
        // at once.
        if (input.isEmpty()) {
            removeRepresentation(representationToUpdate, true, false, eventsToBeDispatched);
        }
        else {
            // A balanced-dependency representation always has exactly one focus element, so more
            // than one input element breaks this method's contract.
            assert input.size() == 1 : "Only one element expected for BalancedDependencyRepresentation in 'componentModelModified'";
            final NamedElement elementForRepresentation = input.iterator().next();
            // The recreated representation reuses the previous representation's id as its name
            // suffix. It therefore replaces the old one under the same name inside
            // createBalancedDependencyRepresentation.
            BalancedDependencyRepresentation updatedRepresentation = recreateRepresentationWithExpansions(DefaultWorkerContext.INSTANCE, representationToUpdate,
                    elementForRepresentation, incomingExpandedDependenciesAsEndpoints, internalExpandedDependenciesAsEndpoints, outgoingExpandedDependenciesAsEndpoints);
            // The modified event carries the new representation object, because the old one has
            // been detached by the replacement.
            eventsToBeDispatched.add(new RepresentationModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), updatedRepresentation, true,
                    fromUndoRedo));
        }
    }

    /**
     * Here the event list is null, so a requested removed event is dispatched immediately through
     * EventManager. The cast assumes only BalancedDependencyRepresentation instances reach this
     * manager.
     */
    @Override
    public void refreshRepresentation(Representation representation, boolean fireRepresentationRemovedEvent, boolean removeSlaveRepresentations)
    {
        removeRepresentation((BalancedDependencyRepresentation) representation, fireRepresentationRemovedEvent, removeSlaveRepresentations, null);
    }

    /**
     * Detaches the representation first and then, if asked, builds the removed event. A non-null
     * list receives the event for later dispatch; a null list causes immediate dispatch with this
     * manager as sender.
     */
    @Override
    protected final void removeRepresentation(BalancedDependencyRepresentation representation, boolean fireRepresentationRemovedEvent,
            boolean removeSlaveRepresentations, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert representation != null : "Parameter 'representation' of method 'removeRepresentation' must not be null";
        representation.remove();
        if (fireRepresentationRemovedEvent) {
            final RepresentationRemovedEvent representationRemovedEvent = new RepresentationRemovedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                    representation);

            if (eventsToDispatch != null) {
                eventsToDispatch.add(representationRemovedEvent);
            }
            else {
                EventManager.getInstance().dispatch(this, representationRemovedEvent);
            }
        }
    }

    /**
     * Builds a complete representation for one element. Programming elements and logical
     * programming elements get their three sets straight from parser dependencies. Every other
     * element gets incoming and outgoing sets from two node-adapter graphs and an internal set
     * from the structure walk. The result is attached to the system's Representations, replacing
     * any representation with the same name, and its dependencies are updated.
     */
    @Override
    public BalancedDependencyRepresentation createBalancedDependencyRepresentation(IWorkerContext workerContext, NamedElement element, int nameSuffix)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDependencyRepresentation' must not be null";
        assert element != null : "Parameter 'element' of method 'createDependencyRepresentation' must not be null";

        workerContext.working("Processing", true);
        final Set<NamedElement> incomingOutgoingReferenceElements = new THashSet<>();
        final Set<BalancedDependency> incomingDependencies = new THashSet<>();
        final Set<BalancedDependency> internalDependencies = new THashSet<>();
        final Set<BalancedDependency> outgoingDependencies = new THashSet<>();

        // The domain is derived from a one-element list holding the selected element, and it
        // decides the collectors and structure handling used below.
        final Domain domain = RepresentationUtility.defineDomain(Arrays.asList(element));
        final BalancedDependencyRepresentation representation = new BalancedDependencyRepresentation(getSoftwareSystem(), element, domain, nameSuffix);

        final IStructureItem itemForIncomingOutgoing = element.getStructureItem();

        // For each reference element, this maps the collected nodes that are not themselves
        // reference elements to their matching type. getDependenciesFromNodeAdapterSet later uses
        // it to decide whether an edge counts and how it is balanced.
        final Map<NamedElement, Map<NamedElement, MatchingType>> incomingOutgoingElementToAdditionals = new THashMap<>();
        final Set<NamedElement> inputForIncomingOutgoingNodeAdapterSet = new THashSet<>();

        // Element kind chooses the path. The check is instanceof, so any subclass of
        // ProgrammingElement takes the first branch even if it also matches a later type.
        if (element instanceof ProgrammingElement) {
            createDependenciesForProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies);
        }
        else if (element instanceof LogicalProgrammingElement) {
            createDependenciesForLogicalProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies, domain);
        }
        else {
            // An artifact stands for itself plus every descendant artifact with at least one
            // assigned element. For example, artifact A with children B (3 assigned) and C (0
            // assigned) yields the reference set {A, B}.
            if (element instanceof Artifact) {
                incomingOutgoingReferenceElements.add(element);
                element.getChildrenRecursively(Artifact.class).stream().filter(a -> a.getNumberOfAssignedElements() > 0)
                        .forEach(a -> incomingOutgoingReferenceElements.add(a));
            }
            else {
                // If the structure item allows flat presentation, the references are the recursive
                // elements gathered by IncludeParentFlatCollector, with the parent checked for
                // inclusion. Otherwise only the element itself is a reference.
                if (itemForIncomingOutgoing.allowsFlat()) {
                    incomingOutgoingReferenceElements.addAll(getNonPartRecursiveElements(itemForIncomingOutgoing, element, true));
                }
                else {
                    incomingOutgoingReferenceElements.add(element);
                }
            }

            // Calculate input for NodeAdapterSet
            for (NamedElement nextElement : incomingOutgoingReferenceElements) {
                // For each reference element, a LogicalDependencyCollector walk yields nodes with
                // matching types. Every key joins the shared node-adapter input, and keys outside
                // the reference set are recorded as that element's additionals. For example, if
                // the map for B is {B, X} and the reference set is {A, B}, then X is an additional
                // of B.
                StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(nextElement);
                final Map<NamedElement, MatchingType> nodeMatchingMap = prepareIncomingOutgoingDependenciesInput(getSoftwareSystem(), structureInfo, representation,
                        nextElement, domain);
                nodeMatchingMap.forEach((key, value) -> inputForIncomingOutgoingNodeAdapterSet.add(key));
                Collection<NamedElement> additionalKeys = nodeMatchingMap.keySet().stream().filter(k -> !incomingOutgoingReferenceElements.contains(k))
                        .collect(Collectors.toList());

                Map<NamedElement, PotentialDependencyCollector.MatchingType> additionalsForElement = new THashMap<>();

                for (NamedElement key : additionalKeys) {
                    additionalsForElement.put(key, nodeMatchingMap.get(key));
                }
                incomingOutgoingElementToAdditionals.put(nextElement, additionalsForElement);
            }

            // The incoming and outgoing collectors share the same input, additionals and element
            // cache. They differ only in the dependency type they gather for.
            RepresentationEndpointCollector incomingCollector = new SymmetricDependencyProgrammingElementCollector(getSoftwareSystem(), inputForIncomingOutgoingNodeAdapterSet,
                    incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain, DependencyType.INCOMING);

            RepresentationEndpointCollector outgoingCollector = new SymmetricDependencyProgrammingElementCollector(getSoftwareSystem(), inputForIncomingOutgoingNodeAdapterSet,
                    incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain, DependencyType.OUTGOING);

            // Two node-adapter sets are built over the same input. RepresentationUtility.PE and
            // RepresentationUtility.PD restrict which elements and parser dependencies form nodes
            // and edges.
            final NodeAdapterSet<ParserDependencyNodeAdapter> incomingNodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, incomingCollector, RepresentationUtility.PE, RepresentationUtility.PD);

            final NodeAdapterSet<ParserDependencyNodeAdapter> outgoingNodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, outgoingCollector, RepresentationUtility.PE, RepresentationUtility.PD);

            // For each reference element, the incoming edges of its node adapter become incoming
            // dependencies and the outgoing edges become outgoing ones. The parent is null, so no
            // wrong-parent filtering applies at this top level.
            for (NamedElement nextElement : incomingOutgoingReferenceElements) {
                final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(nextElement);
                incomingDependencies.addAll(getDependenciesFromNodeAdapterSet(structureInfo, incomingNodeAdapterSet, null,
                        incomingOutgoingElementToAdditionals.get(nextElement), element, nextElement, DependencyType.INCOMING));
                outgoingDependencies.addAll(getDependenciesFromNodeAdapterSet(structureInfo, outgoingNodeAdapterSet, null,
                        incomingOutgoingElementToAdditionals.get(nextElement), element, nextElement, DependencyType.OUTGOING));
            }

            // Structure info is looked up for the selected element itself, not for the reference
            // elements.
            final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(element);

            // Internal dependencies are computed unless the element sits on the last structure
            // level and that level is included in the architecture.
            if (!structureInfo.isLastElementInStructure(itemForIncomingOutgoing) || !itemForIncomingOutgoing.includedInArchitecture()) {
                internalDependencies.addAll(
                        calculateInternalOrDependenciesForExpand(representation, null, element, element, domain, DependencyType.INTERNAL, false));
            }
        }

        // The sets are filled before the representation is attached, so listeners never see a
        // half-built representation.
        representation.setIncomingDependencies(incomingDependencies);
        representation.setInternalDependencies(internalDependencies);
        representation.setOutgoingDependencies(outgoingDependencies);

        // Any existing representation with the same name is removed before the new one is added.
        // This keeps names unique under Representations, which getUniqueChild relies on.
        final BalancedDependencyRepresentation currentRepresentation = getSoftwareSystem().getUniqueExistingChild(Representations.class)
                .getUniqueChild(new NameFilter(representation.getName()), BalancedDependencyRepresentation.class);
        if (currentRepresentation != null) {
            currentRepresentation.remove();
        }
        getSoftwareSystem().getUniqueExistingChild(Representations.class).addChild(representation);
        // Runs only after the representation is attached, because the update reads its root
        // element to find an issue provider id.
        updateUnderlyingDependencies(representation);
        return representation;
    }

    /**
     * Computes dependencies for a logical element from the parser dependencies of its underlying
     * programming elements. Each endpoint is mapped to its logical element through the
     * representation's cache. Null incoming or outgoing collectors skip those kinds, which is how
     * the internal-only call during the structure walk uses this method. Each BalancedDependency
     * created here wraps exactly one parser dependency.
     */
    private void createDependenciesForLogicalProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement,
            Set<BalancedDependency> incomingCollector, Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector, Domain domain)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert internalCollector != null : "Parameter 'collector' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert domain != null : "Parameter 'domain' of method 'createDependenciesForLogicalProgrammingElement' must not be null";

        final List<LogicalProgrammingElement> logicalProgrammingElementsToCalculateDependencies = new ArrayList<>();
        final List<ProgrammingElement> involvedUnderlyingProgrammingElements = new ArrayList<>();

        // This cache maps programming elements to the logical elements that stand for them. It is
        // filled outside this method and must hold every endpoint reached here.
        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        // Only a selected logical element contributes its own logical group of programming
        // elements. For any other element, the list of programming elements starts empty.
        if (selectedElement instanceof LogicalProgrammingElement) {
            final LogicalProgrammingElement selectedLogicalProgrammingElement = (LogicalProgrammingElement) selectedElement;
            logicalProgrammingElementsToCalculateDependencies.add(selectedLogicalProgrammingElement);

            involvedUnderlyingProgrammingElements.addAll(selectedLogicalProgrammingElement.getLogicalGroup());
        }

        final IFilter filter = new IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                return namedElement instanceof LogicalProgrammingElement;
            }
        };

        // Each logical child is visited by a collector built on the shared list of underlying
        // programming elements.
        for (final NamedElement child : selectedElement.getAllChildren(filter)) {
            assert (child != null) && (child instanceof LogicalProgrammingElement) : "Unexpected class in method 'createDependenciesForLogicalProgrammingElement': " + child;
            final LogicalProgrammingElementCollectorForBalancedDependencies parserElementCollector = new LogicalProgrammingElementCollectorForBalancedDependencies(
                    involvedUnderlyingProgrammingElements);
            child.accept(parserElementCollector);
            logicalProgrammingElementsToCalculateDependencies.addAll(parserElementCollector.getLogicalElements());
        }

        // Incoming pass: only dependencies whose source lies outside the selected subtree and is
        // not the selected element count. Sources inside are left out because the outgoing pass
        // below records those edges as internal.
        if (incomingCollector != null) {
            for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements) {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies()) {
                    if (RepresentationUtility.PD.test(nextParserDependency)) {
                        final ProgrammingElement fromProgrammingElement = nextParserDependency.getFrom();
                        final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(fromProgrammingElement);
                        // Every incoming source is expected to have a logical counterpart in the
                        // cache. The target is looked up the same way but without an assertion.
                        assert (from != null) : "'from' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: "
                                + fromProgrammingElement + " of class " + fromProgrammingElement.getClass();

                        if (!from.hasAsParent(selectedElement, false) && !from.equals(selectedElement)) {
                            final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);
                            final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                    DependencyType.INCOMING, architectureEnabled);
                            balancedDependency.addDependency(nextParserDependency);
                            incomingCollector.add(balancedDependency);
                        }
                    }
                }
            }
        }
        // Outgoing pass: a target inside the selected subtree, or the selected element itself,
        // gives an internal dependency; any other target gives an outgoing one. Outgoing ones are
        // kept only when that collector is non-null.
        for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements) {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies()) {
                if (RepresentationUtility.PD.test(nextParserDependency)) {
                    final ProgrammingElement toProgrammingElement = nextParserDependency.getTo();
                    final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(toProgrammingElement);
                    // Unlike the incoming pass, a missing mapping here only logs a warning and
                    // skips that parser dependency.
                    if (to != null) {
                        final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);
                        if (from != null) {
                            if (to.hasAsParent(selectedElement, false) || to.equals(selectedElement)) {
                                final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                        DependencyType.INTERNAL, architectureEnabled);
                                balancedDependency.addDependency(nextParserDependency);
                                internalCollector.add(balancedDependency);
                            }
                            else if (outgoingCollector != null) {
                                final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                        DependencyType.OUTGOING, architectureEnabled);
                                balancedDependency.addDependency(nextParserDependency);
                                outgoingCollector.add(balancedDependency);
                            }
                        }
                        else {
                            logger.warn("'from' is null for programming element: " + nextProgrammingElement + " of class " + nextProgrammingElement.getClass());
                        }
                    }
                    else {
                        logger.warn("'to' is null for programming element: " + toProgrammingElement + " of class " + toProgrammingElement.getClass());
                    }
                }
            }
        }
    }

    /**
     * The physical counterpart of the logical method. It works on the selected element if that is
     * a programming element, plus everything ProgrammingElementCollector2 gathers from each direct
     * programming-element child. Endpoints are compared by identity, and each dependency wraps one
     * parser dependency.
     */
    private void createDependenciesForProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement, Set<BalancedDependency> incomingCollector,
            Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'calculateDependenciesBetweenProgrammingElements' must not be null";
        assert internalCollector != null : "Parameter 'internalCollector' of method 'createDependenciesForProgrammingElement' must not be null";

        final List<ProgrammingElement> programmingElementsToCalculateDependencies = new ArrayList<>();

        if (selectedElement instanceof ProgrammingElement) {
            programmingElementsToCalculateDependencies.add((ProgrammingElement) selectedElement);
        }
        for (final ProgrammingElement child : selectedElement.getChildren(ProgrammingElement.class)) {
            final ProgrammingElementCollector2 parserElementCollector = new ProgrammingElementCollector2();
            child.accept(parserElementCollector);
            programmingElementsToCalculateDependencies.addAll(parserElementCollector.getElements());
        }

        if (incomingCollector != null) {
            for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies) {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies()) {
                    final ProgrammingElement from = nextParserDependency.getFrom();
                    // The cheap parent checks run before the PD predicate. Sources inside the
                    // selected subtree are left to the outgoing pass, which records them as
                    // internal.
                    if (!from.hasAsParent(selectedElement, false) && from != selectedElement && RepresentationUtility.PD.test(nextParserDependency)) {
                        final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from,
                                nextProgrammingElement, DependencyType.INCOMING, architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        incomingCollector.add(balancedDependency);
                    }
                }
            }
        }
        for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies) {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies()) {
                if (RepresentationUtility.PD.test(nextParserDependency)) {
                    final ProgrammingElement to = nextParserDependency.getTo();
                    // A target that is the selected element or one of its descendants makes the
                    // dependency internal. Any other target makes it outgoing, and it is kept only
                    // if outgoingCollector is non-null.
                    if (to.hasAsParent(selectedElement, false) || to == selectedElement) {
                        final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(nextProgrammingElement), null,
                                nextProgrammingElement, to, DependencyType.INTERNAL, architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        internalCollector.add(balancedDependency);
                    }
                    else if (outgoingCollector != null) {
                        final BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(nextProgrammingElement), null,
                                nextProgrammingElement, to, DependencyType.OUTGOING, architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        outgoingCollector.add(balancedDependency);
                    }
                }
            }
        }
    }

    /**
     * Expands a dependency at programming-element level. Each parser dependency of the parent
     * becomes one child with the raw programming elements as endpoints, and the child keeps the
     * parent's structure info and dependency type.
     */
    private void createProgrammingElementDependenciesForExpand(BalancedDependency parent, Set<BalancedDependency> childrenCollector)
    {
        assert parent != null : "Parameter 'parent' of method 'createProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createProgrammingElementDependenciesForExpand' must not be null";

        for (ParserDependency parserDependency : parent.getDependencies()) {
            // The parent's parser dependencies must already have passed the PD predicate when the
            // parent was built, so nothing is filtered again here.
            assert RepresentationUtility.PD.test(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;
            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, parserDependency.getFrom(), parserDependency.getTo(),
                    parent.getDependencyType(), architectureEnabled);
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Like the physical expansion, but both endpoints of each parser dependency are mapped to
     * logical elements through the cache. Both must be present, which the assertions require.
     */
    private void createLogicalProgrammingElementDependenciesForExpand(BalancedDependencyRepresentation representation, BalancedDependency parent,
            Set<BalancedDependency> childrenCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";

        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        for (ParserDependency parserDependency : parent.getDependencies()) {
            assert RepresentationUtility.PD.test(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;

            final ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
            final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(fromProgrammingElement);
            assert (from != null) : "'from' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: " + fromProgrammingElement
                    + " of class " + fromProgrammingElement.getClass();

            final ProgrammingElement toProgrammingElement = parserDependency.getTo();
            final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(toProgrammingElement);
            assert (to != null) : "'to' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: " + toProgrammingElement
                    + " of class " + toProgrammingElement.getClass();

            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, from, to, parent.getDependencyType(), architectureEnabled);
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Appends parser dependencies to the list kept for a balanced dependency, creating the list on
     * first use. Balanced dependencies that are equal as map keys share one list. For example, two
     * edges that both balance to (M, N) with 2 and 3 parser dependencies end up as one list of 5.
     */
    private void addParserDependencyToBalancedDependencies(Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependency, BalancedDependency dependency,
            List<ParserDependency> dependenciesToAdd)
    {
        assert dependencyToParserDependency != null : "Parameter 'dependencyToParserDependency' of method 'addParserDependencyToBalancedDependencies' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addParserDependencyToBalancedDependencies' must not be null";
        assert dependenciesToAdd != null : "Parameter 'dependenciesToAdd' of method 'addParserDependencyToBalancedDependencies' must not be null";

        List<ParserDependency> currentDependencies = dependencyToParserDependency.get(dependency);
        if (currentDependencies == null) {
            currentDependencies = new ArrayList<>();
            dependencyToParserDependency.put(dependency, currentDependencies);
        }
        currentDependencies.addAll(dependenciesToAdd);
    }

    /**
     * Computes structure-level dependencies between children of from and to through a node-adapter
     * graph. With no parent dependency, it computes internal dependencies among the children of
     * from; otherwise it expands the parent. An edge whose endpoints share a structure item is
     * kept as is. Otherwise the deeper endpoint is replaced by its ancestor at the other
     * endpoint's level, and the dependency is marked unbalanced on that side. Results are added to
     * the given set.
     */
    private void calculateInternalOrExpandDependencies(BalancedDependencyRepresentation representation, BalancedDependency parentDependency, NamedElement from, NamedElement to,
            Set<BalancedDependency> dependencies, DependencyType dependencyType)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalOrExpandDependencies' must not be null";

        final Domain domain = representation.getDomain();

        // A null parent means the internal dependencies of from are being computed; a non-null
        // parent means that parent dependency is being expanded.
        final boolean internalDependencies = parentDependency == null;

        final Set<NamedElement> inputForNodeAdapterSet = new THashSet<>();
        // Children are collected in FLAT presentation mode, and the boolean tells the helper
        // whether this is an internal computation.
        final Set<NamedElement> fromChildren = getChildrenFromPresentationMode(from, domain, PresentationMode.FLAT, internalDependencies);

        final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(from);

        // When expanding, the structure item of to must belong to from's structure, because
        // positions from that structure are compared below.
        assert (internalDependencies || (structureInfo.isInStructure(to.getStructureItem()))) : to.getStructureItem() + " not in " + structureInfo;

        // internal dependencies: include the selected element itself if its structure item allows flat presentation
        if (internalDependencies && from.getStructureItem().allowsFlat()) {
            fromChildren.add(from);
        }

        // special balancing when expanding architecture dependencies
        boolean specialBalancing = false;
        if (parentDependency != null) {
            if ((domain == Domain.ARCHITECTURE_PHYSICAL) || (domain == Domain.ARCHITECTURE_LOGICAL)) {
                // Special balancing applies when the parent is a non-leaf dependency, unbalanced
                // in to, whose from is an internal component and whose to is not on the last
                // structure level. It also applies when the parent is itself specially balanced.
                // In that case from itself becomes a node as well.
                if ((!parentDependency.isLeaf() && (parentDependency.getBalanceMode() == BalancedDependency.BalanceMode.UNBALANCED_IN_TO)
                        && from.isOfStructureItem(CoreStructureItem.INTERNAL_COMPONENT) && !structureInfo.isLastElementInStructure(to.getStructureItem())) || parentDependency.isSpecialBalance()) {
                    specialBalancing = true;
                    fromChildren.add(from);
                }
            }
        }

        final Predicate<NamedElement> isProgrammingElement = namedElement -> {
            return (namedElement instanceof ProgrammingElement) || (namedElement instanceof LogicalProgrammingElement);
        };
        // Programming elements and logical programming elements are removed, so the graph holds
        // only structure-level nodes. Element-level dependencies come from the create methods
        // instead.
        fromChildren.removeIf(isProgrammingElement);

        final Set<NamedElement> toChildren;
        // Only an expansion needs the children of to. Internal dependencies use an empty set here
        // because the collector receives the children of from for both ends.
        if (!internalDependencies) {
            toChildren = getChildrenFromPresentationMode(to, domain, PresentationMode.FLAT, false);
            toChildren.removeIf(isProgrammingElement);
        }
        else {
            toChildren = Collections.emptySet();
        }

        inputForNodeAdapterSet.addAll(fromChildren);
        inputForNodeAdapterSet.addAll(toChildren);

        // internal dependencies use the 'from' children on both ends, an expansion is restricted to the parent's parser dependencies
        final SymmetricDependencyInternalOrExpandCollector collector;
        if (parentDependency == null) {
            collector = new SymmetricDependencyInternalOrExpandCollector(getSoftwareSystem(), inputForNodeAdapterSet, from, to, fromChildren, fromChildren,
                    representation.getPeToLpeCache(), domain, dependencyType, true);
        }
        else {
            // The expansion collector is also given the parent's parser dependencies. Being
            // assignable to the symmetric collector type, it can be used through the same
            // variable.
            collector = new BalancedDependencyExpandCollector(getSoftwareSystem(), inputForNodeAdapterSet, from, to, fromChildren, toChildren,
                    representation.getPeToLpeCache(), parentDependency.getDependencies(), domain, dependencyType, true);
        }

        final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, inputForNodeAdapterSet, collector,
                RepresentationUtility.PE, RepresentationUtility.PD);

        // Parser dependencies are gathered per balanced dependency and attached only after all
        // edges are seen. Edges that balance to the same endpoints therefore merge into one
        // dependency.
        final Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependencies = new THashMap<>();

        for (Iterator<ParserDependencyNodeAdapter> iterator = nodeAdapterSet.iterator(); iterator.hasNext();) {
            final ParserDependencyNodeAdapter nodeAdapter = iterator.next();
            final Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> edges = nodeAdapter.getOutgoingEdges();
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : edges) {
                // Nodes without dependencies are skipped. The check is on the node and sits inside
                // the edge loop, so it skips every edge of such a node.
                if (!nodeAdapter.hasDependencies()) {
                    continue;
                }

                final NamedElement fromEndpoint = edge.getFrom().getUnderlyingObject();
                final NamedElement toEndpoint = edge.getTo().getUnderlyingObject();

                // Endpoints on the same structure item are already balanced and become a plain
                // dependency.
                if (fromEndpoint.isOfStructureItem(toEndpoint.getStructureItem())) {
                    final BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency, fromEndpoint,
                            toEndpoint, dependencyType, architectureEnabled);
                    addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                    dependencies.add(dependency);
                }
                else if (specialBalancing) {
                    assert parentDependency != null : "Parameter 'parentDependency' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
                    final BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency, fromEndpoint,
                            toEndpoint, dependencyType, architectureEnabled);
                    dependency.setSpecialBalance(true);
                    addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                    dependency.setBalanceMode(BalancedDependency.BalanceMode.UNBALANCED_IN_FROM);
                    dependencies.add(dependency);
                    continue;
                }
                else {
                    int fromPositionInStructure = structureInfo.getPositionInStructure(fromEndpoint.getStructureItem());
                    int toPositionInStructure = structureInfo.getPositionInStructure(toEndpoint.getStructureItem());

                    // A positive compare means from lies deeper. The walk climbs from's parents
                    // while their position exceeds to's. For example, with from at position 3 and
                    // to at position 1, the parent at position 2 is passed and the grandparent at
                    // 1 becomes the new from.
                    if (structureInfo.compare(fromEndpoint.getStructureItem(), toEndpoint.getStructureItem()) > 0) {
                        // balance on the 'from' side: move up to the position of the 'to' endpoint
                        NamedElement parent = fromEndpoint.getParent();
                        while (structureInfo.getPositionInStructure(parent.getStructureItem()) > toPositionInStructure) {
                            parent = parent.getParent();
                        }

                        final BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(parent), parentDependency, parent,
                                toEndpoint, dependencyType, architectureEnabled);
                        dependency.setBalanceMode(BalancedDependency.BalanceMode.UNBALANCED_IN_FROM);
                        addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                        dependencies.add(dependency);
                    }
                    else {
                        // fromEndpoint.getStructureItem() < toEndpoint.getStructureItem()
                        assert structureInfo.compare(fromEndpoint.getStructureItem(), toEndpoint.getStructureItem()) < 0 : "Expected " + toEndpoint + " to be upper in the structure";
                        // balance on the 'to' side: move up to the position of the 'from' endpoint
                        NamedElement parent = toEndpoint.getParent();
                        // Mirror case: the parents of to are climbed until they reach from's
                        // position, and the dependency is marked unbalanced in to. With from at
                        // position 1 and to at position 3, to's grandparent becomes the endpoint.
                        while (structureInfo.getPositionInStructure(parent.getStructureItem()) > fromPositionInStructure) {
                            parent = parent.getParent();
                        }

                        final BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency,
                                fromEndpoint, parent, dependencyType, architectureEnabled);
                        dependency.setBalanceMode(BalancedDependency.BalanceMode.UNBALANCED_IN_TO);
                        addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                        dependencies.add(dependency);
                    }
                }
            }
        }

        // Attaches each merged list to its dependency in one call.
        for (Map.Entry<BalancedDependency, List<ParserDependency>> entry : dependencyToParserDependencies.entrySet()) {
            entry.getKey().addDependencies(entry.getValue());
        }
    }

    /**
     * Wraps the structure walk. For an expansion, the result must be non-empty, because a
     * dependency is only expanded if it has children.
     */
    private Collection<BalancedDependency> calculateInternalOrDependenciesForExpand(BalancedDependencyRepresentation representation, BalancedDependency parentDependency,
            NamedElement fromEndpoint, NamedElement toEndpoint, Domain domain, DependencyType dependencyType, boolean isExpand)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrDependenciesForExpand' must not be null";
        assert fromEndpoint != null : "Parameter 'fromEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert toEndpoint != null : "Parameter 'toEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependencies' must not be null";

        final Collection<BalancedDependency> internalDependencies = calculateInternalDependenciesFromLanguageStructureItem(representation, parentDependency, domain, dependencyType,
                fromEndpoint, toEndpoint, isExpand);

        if (isExpand) {
            assert (internalDependencies != null) && !internalDependencies.isEmpty() : "Parameter 'internalDependencies' of method 'calculateInternalDependencies' must not be empty";
        }

        return internalDependencies;
    }

    /**
     * Starts at the structure item after from's. On the last level outside the architecture
     * domains, element-level dependencies come from the create or expand methods, plus
     * structure-level ones if from allows flat. On any other level, only the node-adapter
     * computation runs. The walk advances only while the next item is optional, not last, and
     * nothing has been found; the calls themselves always use the original from and to.
     */
    private Collection<BalancedDependency> calculateInternalDependenciesFromLanguageStructureItem(BalancedDependencyRepresentation representation, BalancedDependency parentDependency,
            Domain domain, DependencyType dependencyType, NamedElement from, NamedElement to, boolean isExpand)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";

        final Set<BalancedDependency> internalDependencies = new THashSet<>();
        final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(from);
        IStructureItem nextStructureItem = structureInfo.getNext(from.getStructureItem());

        boolean calculateDependencies = true;
        while (calculateDependencies) {
            // Architecture domains never take the element-level path, even on the last structure
            // level.
            if (structureInfo.isLastElementInStructure(nextStructureItem) && domain != Domain.ARCHITECTURE_PHYSICAL && domain != Domain.ARCHITECTURE_LOGICAL) {
                if (domain == Domain.PHYSICAL) {
                    if (isExpand) {
                        createProgrammingElementDependenciesForExpand(parentDependency, internalDependencies);
                    }
                    else {
                        // Null incoming and outgoing collectors restrict the physical creation to
                        // internal dependencies.
                        createDependenciesForProgrammingElement(representation, from, null, internalDependencies, null);
                    }
                }
                else {
                    assert domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE : "Unexpeced domain: " + domain;
                    if (isExpand) {
                        createLogicalProgrammingElementDependenciesForExpand(representation, parentDependency, internalDependencies);
                    }
                    else {
                        createDependenciesForLogicalProgrammingElement(representation, from, null, internalDependencies, null, domain);
                    }
                }
                // A from that allows flat presentation also contributes structure-level
                // dependencies among its flat children, on top of the element-level ones.
                if (from.getStructureItem().allowsFlat()) {
                    calculateInternalOrExpandDependencies(representation, parentDependency, from, to, internalDependencies, dependencyType);
                }
            }
            else {
                calculateInternalOrExpandDependencies(representation, parentDependency, from, to, internalDependencies, dependencyType);
            }

            // go deeper in the structure if no internal dependencies are found
            if (nextStructureItem.isOptional() && !structureInfo.isLastElementInStructure(nextStructureItem) && internalDependencies.isEmpty()) {
                nextStructureItem = structureInfo.getNext(nextStructureItem);
            }
            else {
                calculateDependencies = false;
            }
        }

        return internalDependencies;
    }

    /**
     * Turns the edges of the reference element's node adapter into balanced dependencies, using
     * incoming edges for INCOMING and outgoing edges for OUTGOING or INTERNAL. The far endpoint's
     * matching type decides whether the edge counts and how it is balanced. If the reference
     * element has no node adapter, the result is empty.
     */
    private Collection<BalancedDependency> getDependenciesFromNodeAdapterSet(StructureInfo structureInfo, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
            BalancedDependency parent, Map<NamedElement, MatchingType> inputForDependencies, NamedElement selected, NamedElement referenceElement, DependencyType dependencyType)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'getDependenciesFromNodeAdapterSet' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'getDependenciesForNodeAdapter' must not be null";
        assert inputForDependencies != null : "Parameter 'inputForDependencies' of method 'getDependenciesForNodeAdapter' must not be null";
        assert referenceElement != null : "Parameter 'selected' of method 'getDependenciesForNodeAdapter' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getDependenciesForNodeAdapter' must not be null";
        Set<BalancedDependency> dependencies = new THashSet<>();
        ParserDependencyNodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(referenceElement);
        if (nodeAdapter != null) {
            Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> edgeAdapters = null;
            switch (dependencyType) {
                case INCOMING:
                    edgeAdapters = nodeAdapter.getIncomingEdges();
                    break;
                case OUTGOING:
                case INTERNAL:
                    edgeAdapters = nodeAdapter.getOutgoingEdges();
                    break;
                default:
                    assert false : "Unexpected Dependency type" + dependencyType.name();
                    return null;
            }

            // For a recursive selected element, incoming and outgoing edges that lie wholly inside
            // it are dropped, because they are internal to the selection. INTERNAL edges are never
            // dropped here.
            final boolean shouldFlattenSelected = (selected instanceof IRecursiveElement);

            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : edgeAdapters) {
                if ((dependencyType == DependencyType.INCOMING && (!shouldFlattenSelected || !isInternalDependency(selected, edge)))
                        || (dependencyType == DependencyType.OUTGOING && (!shouldFlattenSelected || !isInternalDependency(selected, edge)))
                        || (dependencyType == DependencyType.INTERNAL)) {
                    final BalancedDependencyWithEdgeAdapter dependency = new BalancedDependencyWithEdgeAdapter(
                            getStructureItemRegistry().getStructureForElement(edge.getFrom().getUnderlyingObject()), null, edge, dependencyType, architectureEnabled);
                    dependency.addDependencies(edge.getDependencies());

                    // The endpoint on the far side of the reference element is the edge's source
                    // for incoming dependencies and its target otherwise.
                    final NamedElement endPoint = (dependencyType == DependencyType.INCOMING) ? edge.getFrom().getUnderlyingObject() : edge.getTo().getUnderlyingObject();

                    final MatchingType matchingType = inputForDependencies.get(endPoint);
                    // An endpoint absent from the matching map is skipped, which the assertion
                    // permits only for internal dependencies.
                    if (matchingType == null) {
                        assert dependencyType == DependencyType.INTERNAL : "Null matching type not allowed for '" + dependencyType + "' ";
                        continue;
                    }
                    switch (matchingType) {
                        // An UNMATCHED endpoint marks the dependency unbalanced on the far side:
                        // in from for incoming, in to for outgoing and internal.
                        case UNMATCHED:
                            final BalanceMode balanceMode = dependencyType == DependencyType.INCOMING ? BalanceMode.UNBALANCED_IN_FROM : BalanceMode.UNBALANCED_IN_TO;
                            dependency.setBalanceMode(balanceMode);
                            break;
                        default:
                            break;
                    }
                    // With a null parent, as in the top-level calls, this check never rejects
                    // anything.
                    if (!dependencyHasWrongParent(structureInfo, parent, dependency)) {
                        dependencies.add(dependency);
                    }
                }
            }
        }
        return dependencies;
    }

    /**
     * Rejects a child whose outer endpoint does not lie under the parent's outer endpoint. The
     * outer endpoint is from for incoming and to otherwise. The check runs only when the parent's
     * inner endpoint is recursive. For example, an incoming parent P to S with child Q to S is
     * rejected unless Q is P or below it.
     */
    private boolean dependencyHasWrongParent(StructureInfo registry, BalancedDependency parent, BalancedDependency child)
    {
        assert registry != null : "Parameter 'registry' of method 'dependencyHasWrongParent' must not be null";
        assert child != null : "Parameter 'child' of method 'dedendencyHasWrongParent' must not be null";
        boolean hasWrongParent = false;
        if (parent != null) {
            final DependencyType type = parent.getDependencyType();
            final NamedElement fromParent = parent.getFromEndPoint();
            final NamedElement toParent = parent.getToEndPoint();

            final NamedElement fromChild = child.getFromEndPoint();
            final NamedElement toChild = child.getToEndPoint();

            final NamedElement referenceParent = (type == DependencyType.INCOMING) ? fromParent : toParent;
            final NamedElement referenceChild = (type == DependencyType.INCOMING) ? fromChild : toChild;
            final NamedElement element = (type == DependencyType.INCOMING) ? toParent : fromParent;
            if (element instanceof IRecursiveElement) {
                // Passing true to hasAsParent presumably widens the ancestor check; the explicit
                // identity test also accepts the parent's own endpoint.
                if (!referenceChild.hasAsParent(referenceParent, true) && (referenceChild != referenceParent)) {
                    hasWrongParent = true;
                }
            }
        }

        return hasWrongParent;
    }

    /**
     * An edge is internal when both endpoints are the selected element or lie below it. Either
     * endpoint outside makes it external.
     */
    private boolean isInternalDependency(NamedElement selectedElement, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> dependency)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'isInternalDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isInternalDependency' must not be null";
        if (!dependency.getFrom().getUnderlyingObject().hasAsParent(selectedElement, false) && (dependency.getFrom().getUnderlyingObject() != selectedElement)) {
            return false;
        }
        if (!dependency.getTo().getUnderlyingObject().hasAsParent(selectedElement, false) && (dependency.getTo().getUnderlyingObject() != selectedElement)) {
            return false;
        }
        return true;
    }

    /**
     * Expands one dependency: its children are computed, attached and registered as an expanded
     * dependency, and then the underlying dependencies are updated. All of this happens while
     * locked on the representation, so concurrent expansions of the same representation run one
     * after another.
     */
    @Override
    public void addBalancedDependency(IWorkerContext workerContext, BalancedDependencyRepresentation representation, BalancedDependency dependencyToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandDependencyRepresentation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expandDependencyRepresentation' must not be null";
        assert dependencyToExpand != null : "Parameter 'parentDependency' of method 'expandDependencyRepresentation' must not be null";
        workerContext.working("Processing", true);
        synchronized (representation) {
            final Collection<BalancedDependency> allDependencies = calculateInternalOrDependenciesForExpand(representation, dependencyToExpand,
                    dependencyToExpand.getFromEndPoint(), dependencyToExpand.getToEndPoint(), representation.getDomain(), dependencyToExpand.getDependencyType(), true);

            dependencyToExpand.addAllChildren(allDependencies);
            representation.addExpandedDependency(dependencyToExpand);

            updateUnderlyingDependencies(representation);
        }
    }

    /**
     * Builds a fresh representation under the previous id and maps endpoint pairs to its
     * dependencies. The expansions are then replayed in the order incoming, internal, outgoing,
     * and all three share one map, so children found in one pass are visible in the next.
     */
    private BalancedDependencyRepresentation recreateRepresentationWithExpansions(IWorkerContext workerContext, BalancedDependencyRepresentation previousRepresentation,
            NamedElement element, Collection<Pair<NamedElement, NamedElement>> expandedIncoming, Collection<Pair<NamedElement, NamedElement>> expandedInternal,
            Collection<Pair<NamedElement, NamedElement>> expandedOutgoing)
    {

        BalancedDependencyRepresentation representation = createBalancedDependencyRepresentation(workerContext, element, previousRepresentation.getId());
        Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = getEndpointsForAllDependencies(representation);

        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedIncoming);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedInternal);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedOutgoing);
        return representation;
    }

    /**
     * Replays expansions by endpoint pair. Pairs are sorted by the depth of their from endpoint so
     * parents expand before children. After each expansion, the new children are put into the map
     * so that deeper pairs can find them. Pairs with no match are skipped. Collections.sort is
     * stable, so pairs of equal depth keep their input order.
     */
    private void applyExpand(IWorkerContext workerContext, BalancedDependencyRepresentation representation,
            Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency, Collection<Pair<NamedElement, NamedElement>> dependenciesToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyExpand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyExpand' must not be null";
        assert endpointsToSymmetricDependency != null : "Parameter 'endpointsToSymmetricDependency' of method 'applyExpand' must not be null";
        assert dependenciesToExpand != null : "Parameter 'dependenciesToExpand' of method 'applyExpand' must not be null";
        if (dependenciesToExpand.isEmpty()) {
            return;
        }

        final List<Pair<NamedElement, NamedElement>> sorted = new ArrayList<>(dependenciesToExpand);

        Collections.sort(sorted, new Comparator<Pair<NamedElement, NamedElement>>()
        {
            @Override
            public int compare(Pair<NamedElement, NamedElement> p1, Pair<NamedElement, NamedElement> p2)
            {
                final NamedElement from1 = p1.getFirst();
                final NamedElement from2 = p2.getFirst();
                final int depth1 = NamedElementUtility.getDepth(from1);
                final int depth2 = NamedElementUtility.getDepth(from2);
                return Integer.compare(depth1, depth2);
            }
        });

        for (Pair<NamedElement, NamedElement> endpoints : sorted) {
            final BalancedDependency dependency = endpointsToSymmetricDependency.get(endpoints);
            if (dependency != null) {
                addBalancedDependency(workerContext, representation, dependency);
                for (BalancedDependency child : dependency.getChildren()) {
                    // For example, expanding (a, x) can add the child (a.b, x), which lets a later
                    // pair (a.b, x) of greater depth be found and expanded in turn.
                    endpointsToSymmetricDependency.put(new Pair<>(child.getFromEndPoint(), child.getToEndPoint()), child);
                }
            }
        }
    }

    /**
     * Finds the root element for the selected element in this domain and walks it with a
     * LogicalDependencyCollector. The collector's map of input nodes to matching types is returned
     * as it is.
     */
    private Map<NamedElement, MatchingType> prepareIncomingOutgoingDependenciesInput(SoftwareSystem softwareSystem, StructureInfo structureInfo,
            BalancedDependencyRepresentation representation, NamedElement selected, Domain domain)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert representation != null : "Parameter 'representation' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert selected != null : "Parameter 'selected' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert domain != null : "Parameter 'domain' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";

        final NamedElement rootElement = RepresentationUtility.getRootElementForRepresentation(getSoftwareSystem(),
                Collections.<NamedElement> singletonList(selected), domain);
        final LogicalDependencyCollector collector = new LogicalDependencyCollector(this, structureInfo, representation, selected, rootElement, domain);
        rootElement.accept(collector);
        final Map<NamedElement, MatchingType> input = collector.getInput();
        return input;
    }

    /**
     * Returns an empty set when the parent's structure item does not allow flat presentation.
     * Otherwise the flag tells IncludeParentFlatCollector whether the parent may be included among
     * the collected recursive elements.
     */
    public static Collection<NamedElement> getNonPartRecursiveElements(IStructureItem parentItem, NamedElement parent, boolean checkAndIncludeParent)
    {
        assert parentItem != null : "Parameter 'item' of method 'getNonPartRecursiveElements' must not be null";
        final Set<NamedElement> nonPartRecursiveElements = new THashSet<>();

        if (parentItem.allowsFlat()) {
            final IncludeParentFlatCollector collector = new IncludeParentFlatCollector(parent, nonPartRecursiveElements, checkAndIncludeParent, false);
            parent.accept(collector);
        }
        return nonPartRecursiveElements;
    }

    /**
     * The issue provider id comes from the root element when that is an architecture file and is
     * null otherwise. Every dependency of the representation, expanded children included as far as
     * getAllDependencies returns them, is updated with it.
     */
    @Override
    public final void updateUnderlyingDependencies(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateUnderlyingDependencies' must not be null";
        IProviderId issueProviderId = null;
        final NamedElement rootElement = representation.getRootElement();
        if (rootElement instanceof ArchitectureFile) {
            issueProviderId = ((ArchitectureFile) rootElement).getIssueProviderId();
        }

        for (final BalancedDependency balancedDependency : representation.getAllDependencies()) {
            balancedDependency.update(issueProviderId);
        }
    }

    /**
     * Identifies the representation type this manager handles, for the shared logic in the base
     * class.
     */
    @Override
    protected Class<BalancedDependencyRepresentation> getRepresentationClass()
    {
        return BalancedDependencyRepresentation.class;
    }
}

/*
 * Builds and keeps up to date the balanced dependency representations of one selected element.
 * Each representation holds incoming, internal and outgoing BalancedDependency sets.
 * createDependencyRepresentation fills these sets, stores the representation under the system's
 * Representations child, replacing any representation of the same name, and then refreshes every
 * dependency in it. Programming elements and logical programming elements read parser dependencies
 * directly. Other elements go through node adapter sets built by collectors, where endpoints at
 * different structure levels are lifted to a common level and marked unbalanced. Expanding a
 * dependency computes its children one structure level down, and model or undo/redo updates
 * rebuild the representation and replay the saved expansions, shallowest first.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.representation.ArchitectureRepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controller.system.representation.BalancedDependencyExpandCollector;
import com.landavex.sonargraph.core.controller.system.representation.BalancedDependencyIncomingOutgoingCollector;
import com.landavex.sonargraph.core.controller.system.representation.BalancedDependencyInternalCollector;
import com.landavex.sonargraph.core.controller.system.representation.DependencyAdditionalsCollector;
import com.landavex.sonargraph.core.controller.system.representation.ExtendableEndpointCollector;
import com.landavex.sonargraph.core.controller.system.representation.LogicalProgrammingElementCollectorForBalancedDependencies;
import com.landavex.sonargraph.core.controller.system.representation.NonPartChildrenCollector;
import com.landavex.sonargraph.core.controller.system.representation.PhysicalRepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controller.system.representation.PotentialDependencyCollector.MatchingType;
import com.landavex.sonargraph.core.controller.system.representation.ProgrammingElementCollectorForBalancedDependencies;
import com.landavex.sonargraph.core.controller.system.representation.RepresentationDescriptorCalculator;
import com.landavex.sonargraph.core.controllerinterface.system.IBalancedDependencyRepresentationExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.StructureItem;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.Pair;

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
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles creation, expansion, update and removal of BalancedDependencyRepresentation instances on
 * top of the inherited provider. The license flag is read at construction, and the instance
 * registers itself as a listener of the finish-model processor it is given.
 */
public final class BalancedDependencyRepresentationExtension extends BalancedDependencyRepresentationProvider implements IBalancedDependencyRepresentationExtension
{
    /**
     * Used only to log a warning when an outgoing parser dependency has an endpoint with no entry
     * in the representation's pe-to-lpe cache; that parser dependency is then skipped.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(BalancedDependencyRepresentationExtension.class);

    /**
     * Taken from the license provider once, at construction. Every BalancedDependency built here
     * receives it as its last constructor argument, so a later license change is not seen by this
     * instance.
     */
    private final boolean m_architectureEnabled;

    /**
     * Package-private constructor. finishModelProcessor must not be null; it supplies the license
     * provider and gets this instance as a listener.
     */
    BalancedDependencyRepresentationExtension(LanguageProviderAccessor languageAccessor, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor, INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        super(languageAccessor, softwareSystem, namedElementResolver, structureItemRegistry);

        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'BalancedDependencyRepresentationExtension' must not be null";

        // The flag is set before the listener registration below, so it is assigned by the time
        // this instance is handed to the processor.
        m_architectureEnabled = finishModelProcessor.getLicenseProvider().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);

        finishModelProcessor.addListener(this);
    }

    /**
     * Picks the descriptor calculator from the representation's domain. PHYSICAL gets the physical
     * calculator, both logical scopes share the logical one, and both architecture domains share
     * the architecture one.
     */
    @Override
    protected RepresentationDescriptorCalculator<BalancedDependencyRepresentation> createRepresentationDescriptorCalculator(
            BalancedDependencyRepresentation representationToUpdate)
    {
        assert representationToUpdate != null : "Parameter 'representationToUpdate' of method 'createRepresentationDescriptorCalculator' must not be null";

        RepresentationDescriptorCalculator<BalancedDependencyRepresentation> representationDescriptorCalculator;
        final Domain domain = representationToUpdate.getDomain();
        switch (domain)
        {
            case PHYSICAL:
                representationDescriptorCalculator = new PhysicalRepresentationDescriptorCalculator<>(representationToUpdate);
                break;
            case LOGICAL_MODULE_SCOPE:
            case LOGICAL_SYSTEM_SCOPE:
                representationDescriptorCalculator = new LogicalRepresentationDescriptorCalculator<>(representationToUpdate);
                break;
            case ARCHITECTURE_LOGICAL:
            case ARCHITECTURE_PHYSICAL:
                representationDescriptorCalculator = new ArchitectureRepresentationDescriptorCalculator<>(representationToUpdate);
                break;
            default:
                // With assertions disabled, an unexpected domain makes the method return null, and
                // updateRepresentation would then pass that null calculator on to
                // getElementsForUpdate.
                assert false : "Unexpected domain: " + domain;
                representationDescriptorCalculator = null;
        }
        return representationDescriptorCalculator;
    }

    /**
     * Rebuilds a representation after navigation or a model change. The selected element and the
     * saved expansions come either from the navigation state (undo/redo) or from the
     * representation itself. An empty input removes the representation and queues a removal event.
     * Otherwise the single element is rebuilt and a modified event is queued. Events are only
     * added to eventsToBeDispatched, never dispatched here.
     */
    @Override
    public final void updateRepresentation(IWorkerContext workerContext, BalancedDependencyRepresentation representationToUpdate,
            INavigationState navigationState, List<SoftwareSystemEvent> eventsToBeDispatched)
    {
        assert representationToUpdate != null : "Parameter 'representation' of method 'updateRepresentation' must not be null";
        assert eventsToBeDispatched != null : "Parameter 'eventsToBeDispatched' of method 'updateRepresentation' must not be null";
        final Set<NamedElement> input;
        // Each of these final sets is assigned in exactly one of the two branches below, so both
        // paths must provide all four values.
        final Set<Pair<NamedElement, NamedElement>> incomingExpandedDependenciesAsEndpoints;
        final Set<Pair<NamedElement, NamedElement>> internalExpandedDependenciesAsEndpoints;
        final Set<Pair<NamedElement, NamedElement>> outgoingExpandedDependenciesAsEndpoints;
        boolean fromUndoRedo = false;
        // A non-null navigation state marks an undo/redo replay. Elements and expansion endpoints
        // are resolved through the named element resolver, and fromUndoRedo is set to true so that
        // the modified event carries that information.
        if (navigationState != null)
        {
            // The resolved elements are copied into a new hash set, so the isEmpty and size checks
            // below work on this copy.
            input = new THashSet<>(navigationState.getElements(RepresentationElementGroup.ORIGINAL_INPUT, NamedElement.class, getNamedElementResolver()));
            incomingExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.INCOMING_EXPANSION,
                    getNamedElementResolver());
            internalExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.INTERNAL_EXPANSION,
                    getNamedElementResolver());
            outgoingExpandedDependenciesAsEndpoints = navigationState.getDependenciesEndpoints(ElementGroupForDependencies.OUTGOING_EXPANSION,
                    getNamedElementResolver());
            fromUndoRedo = true;
        }
        else
        {
            // Reuses the calculator registered under the representation's name. If none is
            // registered, a new one is created for the representation's domain, and it is used
            // only for this call.
            RepresentationDescriptorCalculator<BalancedDependencyRepresentation> representationDescriptorCalculator = getRepresentationDescriptorCalculator(
                    representationToUpdate.getName());
            if (representationDescriptorCalculator == null)
            {
                representationDescriptorCalculator = createRepresentationDescriptorCalculator(representationToUpdate);
            }
            // The original input elements come from the inherited getElementsForUpdate with
            // NodeType.ORIGINAL. The expansions to replay are the representation's own expanded
            // dependencies, read per DependencyType.
            input = getElementsForUpdate(getSoftwareSystem(), representationToUpdate, representationDescriptorCalculator, NodeType.ORIGINAL);
            incomingExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.INCOMING);
            internalExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.INTERNAL);
            outgoingExpandedDependenciesAsEndpoints = representationToUpdate.getExpandedDependenciesAsEndpoints(DependencyType.OUTGOING);
        }

        // An empty input means the selected element could no longer be found. The representation
        // is removed, the removal event is added to the caller's list instead of being dispatched,
        // and slave representations are not requested for removal.
        if (input.isEmpty())
        {
            removeRepresentation(representationToUpdate, true, false, eventsToBeDispatched);
        }
        else
        {
            // Only the first element from the iterator is used. With assertions disabled, any
            // further elements are ignored.
            assert input.size() == 1 : "Only one element expected for BalancedDependencyRepresentation in 'componentModelModified'";
            final NamedElement elementForRepresentation = input.iterator().next();
            // The rebuild runs with DefaultWorkerContext.INSTANCE rather than the workerContext
            // parameter. It reuses the previous representation's id as the name suffix, so the new
            // representation gets the same name and replaces the old one.
            final BalancedDependencyRepresentation updatedRepresentation = createDependencyRepresentationForNavigationOrModelUpdate(
                    DefaultWorkerContext.INSTANCE, representationToUpdate, elementForRepresentation, incomingExpandedDependenciesAsEndpoints,
                    internalExpandedDependenciesAsEndpoints, outgoingExpandedDependenciesAsEndpoints);

            eventsToBeDispatched
                    .add(new RepresentationModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), updatedRepresentation, true, fromUndoRedo));
        }
    }

    /**
     * Public entry that casts to BalancedDependencyRepresentation, so any other Representation
     * subtype throws ClassCastException. It passes a null event list, so a removal event is
     * dispatched right away.
     */
    @Override
    public void removeRepresentation(Representation representation, boolean fireRepresentationRemovedEvent, boolean removeSlaveRepresentations)
    {
        removeRepresentation((BalancedDependencyRepresentation) representation, fireRepresentationRemovedEvent, removeSlaveRepresentations, null);
    }

    /**
     * Detaches the representation first and then, if asked, creates the removal event. The event
     * is added to eventsToDispatch when a list is given; otherwise it is dispatched immediately
     * through the EventManager singleton with this extension as the source.
     */
    @Override
    protected final void removeRepresentation(BalancedDependencyRepresentation representation, boolean fireRepresentationRemovedEvent,
            boolean removeSlaveRepresentations, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert representation != null : "Parameter 'representation' of method 'removeRepresentation' must not be null";
        representation.remove();
        if (fireRepresentationRemovedEvent)
        {
            final RepresentationRemovedEvent representationRemovedEvent = new RepresentationRemovedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                    representation);
            if (eventsToDispatch != null)
            {
                eventsToDispatch.add(representationRemovedEvent);
            }
            else
            {
                EventManager.getInstance().dispatch(this, representationRemovedEvent);
            }
        }
    }

    /**
     * Builds a new representation for one element. The three dependency sets are filled by one of
     * three branches: programming element, logical programming element, or any other element
     * through node adapter sets. The sets are attached, the representation replaces any same-named
     * one under Representations, and all its dependencies are refreshed. nameSuffix decides the
     * name, and so which existing representation gets replaced.
     */
    @Override
    public BalancedDependencyRepresentation createDependencyRepresentation(IWorkerContext workerContext, NamedElement element, int nameSuffix)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDependencyRepresentation' must not be null";
        assert element != null : "Parameter 'element' of method 'createDependencyRepresentation' must not be null";
        workerContext.working("Processing", true);

        final Set<NamedElement> incomingOutgoingReferenceElements = new THashSet<>();

        final Set<BalancedDependency> incomingDependencies = new THashSet<>();
        final Set<BalancedDependency> internalDependencies = new THashSet<>();
        final Set<BalancedDependency> outgoingDependencies = new THashSet<>();

        // The domain is derived from a one-element list that holds only the selected element, and
        // it is reused by every step below.
        final Domain domain = RepresentationUtility.defineDomain(Arrays.asList(element));
        final BalancedDependencyRepresentation representation = new BalancedDependencyRepresentation(getSoftwareSystem(), element, domain, nameSuffix);

        // The element's structure item decides which reference elements feed the incoming/outgoing
        // calculation, and whether internal dependencies are computed at all.
        final StructureItem itemForIncomingOutgoing = element.getStructureItem();
        final Map<NamedElement, Map<NamedElement, MatchingType>> incomingOutgoingElementToAdditionals = new THashMap<>();
        Set<NamedElement> inputForIncomingOutgoingNodeAdapterSet = new THashSet<>();
        // Programming elements get all three sets straight from their parser dependencies. No
        // reference elements or additionals are prepared on this branch.
        if (element instanceof ProgrammingElement) // may produce dependencies
        {
            createDependenciesForProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies);
        }
        else if (element instanceof LogicalProgrammingElement)
        {
            // Logical programming elements are handled the same way, but parser dependency
            // endpoints are mapped to logical elements through the representation's pe-to-lpe
            // cache.
            createDependenciesForLogicalProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies, domain);
        }
        else
        {
            // For an artifact, the reference elements are the artifact itself plus every
            // descendant artifact with at least one assigned element. Example: artifact A whose
            // children are B with 3 assigned elements and C with 0 gives {A, B}.
            if (element instanceof Artifact)
            {
                incomingOutgoingReferenceElements.add(element);

                //In order to create balanced incoming and outgoing dependencies
                //we always consider assigned artifacts from children.

                element.getChildrenRecursively(Artifact.class).stream().filter(a -> a.getNumberOfAssignedElements() > 0)
                        .forEach(a -> incomingOutgoingReferenceElements.add(a));
            }
            else if (itemForIncomingOutgoing.allowsFlat())
            {
                // For a structure item that allows flat presentation, the reference elements are
                // the element's non-part recursive children, collected with checkAndIncludeParent
                // set to true.
                incomingOutgoingReferenceElements.addAll(getNonPartRecursiveChildren(itemForIncomingOutgoing, element, true));
            }
            else
            {
                // Any other element is its own single reference element.
                incomingOutgoingReferenceElements.add(element);
            }

            /*
             * Map additionals to reference elements since for each reference
             * element additionals may differ.
             */
            for (NamedElement nextElement : incomingOutgoingReferenceElements)
            {
                StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(nextElement);

                Map<NamedElement, MatchingType> nodeMatchingMap = prepareIncomingOutgoingDependenciesInput(getSoftwareSystem(), structureInfo, representation, nextElement,
                        domain);

                nodeMatchingMap.forEach((k, v) -> {
                    inputForIncomingOutgoingNodeAdapterSet.add(k);
                });

                /*
                 * collect only additionals to include in dependencies, because
                 * the reference elements are anyway included.
                 */
                Collection<NamedElement> additionalKeys = nodeMatchingMap.keySet().stream().filter(k -> !incomingOutgoingReferenceElements.contains(k))
                        .collect(Collectors.toList());

                Map<NamedElement, MatchingType> additionalsForElement = new THashMap<>();
                for (NamedElement key : additionalKeys)
                {
                    additionalsForElement.put(key, nodeMatchingMap.get(key));
                }
                incomingOutgoingElementToAdditionals.put(nextElement, additionalsForElement);
            }

            // Both collectors share the same input, additionals map, pe-to-lpe cache and domain;
            // they differ only in DependencyType. Each one feeds its own node adapter set below.
            ExtendableEndpointCollector incomingCollector = new BalancedDependencyIncomingOutgoingCollector(getSoftwareSystem(), inputForIncomingOutgoingNodeAdapterSet,
                    incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain, DependencyType.INCOMING);

            ExtendableEndpointCollector outgoingCollector = new BalancedDependencyIncomingOutgoingCollector(getSoftwareSystem(), inputForIncomingOutgoingNodeAdapterSet,
                    incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain, DependencyType.OUTGOING);

            // The node adapter sets are built from the combined input of all reference elements.
            // Later lookups ask each set for one reference element's adapter.
            NodeAdapterSet<ParserDependencyNodeAdapter> incomingNodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, incomingCollector, RepresentationUtility.PE, RepresentationUtility.PD);

            NodeAdapterSet<ParserDependencyNodeAdapter> outgoingNodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, outgoingCollector, RepresentationUtility.PE, RepresentationUtility.PD);

            // Each reference element contributes the edges of its own node adapter, filtered by
            // its own additionals. The parent is null, so the wrong-parent check never rejects
            // anything here. The sets merge entries that are equal by BalancedDependency's equals.
            for (NamedElement nextElement : incomingOutgoingReferenceElements)
            {
                StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(nextElement);

                incomingDependencies.addAll(
                        getDependenciesFromNodeAdapterSet(structureInfo, incomingNodeAdapterSet, null, incomingOutgoingElementToAdditionals.get(nextElement), element,
                                nextElement, DependencyType.INCOMING));

                outgoingDependencies.addAll(
                        getDependenciesFromNodeAdapterSet(structureInfo, outgoingNodeAdapterSet, null, incomingOutgoingElementToAdditionals.get(nextElement), element,
                                nextElement, DependencyType.OUTGOING));
            }

            /* Calculate internal dependencies */
            StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(element);
            // Internal dependencies are skipped only when the element's structure item is both the
            // last one in its structure and included in the architecture. All other elements get
            // them.
            if (!(structureInfo.isLastElementInStructure(itemForIncomingOutgoing) && itemForIncomingOutgoing.includedInArchitecture()))
            {
                /*
                 * Last element can only be chosen if it is direct child from the
                 * component and is additionally used as input_element.
                 */
                internalDependencies.addAll(calculateInternalOrDependenciesForExpand(representation, null, element, element, domain, DependencyType.INTERNAL, false));
            }
        }
        // The dependency sets must be attached before the representation is added and before
        // updateUnderlyingDependencies, which walks all of its dependencies.
        representation.setIncomingDependencies(incomingDependencies);
        representation.setInternalDependencies(internalDependencies);
        representation.setOutgoingDependencies(outgoingDependencies);

        // The lookup is by exact name. A rebuild that uses the previous id as suffix finds the old
        // representation here and removes it, so at most one representation with this name stays
        // under Representations.
        final BalancedDependencyRepresentation currentRepresentation = getSoftwareSystem().getUniqueExistingChild(Representations.class).getUniqueChild(
                new NameFilter(representation.getName()), BalancedDependencyRepresentation.class);
        if (currentRepresentation != null)
        {
            currentRepresentation.remove();
        }
        getSoftwareSystem().getUniqueExistingChild(Representations.class).addChild(representation);

        // Refreshing happens last, after the representation is registered, so every dependency is
        // updated with the issue provider id of its final root element.
        updateUnderlyingDependencies(representation);
        return representation;
    }

    /**
     * Computes dependencies of a logical programming element from the parser dependencies of its
     * underlying programming elements. These come from the element itself (if it is logical) and
     * from every logical descendant. Each parser dependency endpoint is mapped through the
     * pe-to-lpe cache. The incoming and outgoing collectors may be null, which gives the
     * internal-only mode used by the structure walk. Each resulting BalancedDependency wraps
     * exactly one parser dependency.
     */
    private void createDependenciesForLogicalProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement,
            Set<BalancedDependency> incomingCollector, Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector, Domain domain)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert internalCollector != null : "Parameter 'collector' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert domain != null : "Parameter 'domain' of method 'createDependenciesForLogicalProgrammingElement' must not be null";

        List<LogicalProgrammingElement> logicalProgrammingElementsToCalculateDependencies = new ArrayList<>();
        List<ProgrammingElement> involvedUnderlyingProgrammingElements = new ArrayList<>();
        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        // The selected element's own programming elements are added only when it is itself
        // logical. Otherwise only the descendants found below add programming elements.
        if (selectedElement instanceof LogicalProgrammingElement)
        {
            final LogicalProgrammingElement selectedLogicalProgrammingElement = (LogicalProgrammingElement) selectedElement;
            logicalProgrammingElementsToCalculateDependencies.add(selectedLogicalProgrammingElement);
            involvedUnderlyingProgrammingElements.addAll(selectedLogicalProgrammingElement.getProgrammingElements());
        }

        NamedElement.IFilter filter = new NamedElement.IFilter() //
        {
            @Override
            public boolean accept(NamedElement element)
            {
                return (element instanceof LogicalProgrammingElement);
            }
        };

        // The same involvedUnderlyingProgrammingElements list is handed to each collector, so
        // whatever the collectors add to it is scanned by the loops below. Their collected logical
        // elements go to a separate list.
        for (NamedElement child : selectedElement.getAllChildren(filter))
        {
            assert child != null && child instanceof LogicalProgrammingElement : "Unexpected class in method 'createDependenciesForLogicalProgrammingElement': " + child;
            LogicalProgrammingElementCollectorForBalancedDependencies parserElementCollector = new LogicalProgrammingElementCollectorForBalancedDependencies(
                    involvedUnderlyingProgrammingElements);
            child.accept(parserElementCollector);
            logicalProgrammingElementsToCalculateDependencies.addAll(parserElementCollector.getCollectedElements());
        }

        // A parser dependency becomes INCOMING only if it passes the PD predicate and its mapped
        // source is neither the selected element nor below it. Example: a parser dependency from a
        // programming element whose logical element lies outside the subtree becomes one incoming
        // dependency, from that logical element to the target's logical element.
        if (incomingCollector != null)
        {
            for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements)
            {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    if (!RepresentationUtility.PD.test(nextParserDependency))
                    {
                        continue;
                    }
                    final ProgrammingElement fromProgrammingElement = nextParserDependency.getFrom();
                    LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(fromProgrammingElement);
                    // On the incoming side a missing cache entry is treated as an error by the
                    // assertion. With assertions disabled, the null source fails at the
                    // hasAsParent call below.
                    assert from != null : "'from' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: "
                            + fromProgrammingElement + " of class " + fromProgrammingElement.getClass();

                    if (!from.hasAsParent(selectedElement, false) && !from.equals(selectedElement))
                    {
                        LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);
                        BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                DependencyType.INCOMING, m_architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        incomingCollector.add(balancedDependency);
                    }
                }
            }
        }

        // Outgoing parser dependencies that pass the PD predicate are split by target. A target
        // equal to or below the selected element gives INTERNAL; any other target gives OUTGOING,
        // or nothing when the outgoing collector is null. If either endpoint has no cache entry, a
        // warning is logged and that parser dependency is dropped.
        for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements)
        {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies())
            {
                if (!RepresentationUtility.PD.test(nextParserDependency))
                {
                    continue;
                }

                final ProgrammingElement toProgrammingElement = nextParserDependency.getTo();
                LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(toProgrammingElement);
                if (to != null)
                {
                    LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);
                    if (from != null)
                    {
                        if (to.hasAsParent(selectedElement, false) || to.equals(selectedElement))
                        {
                            BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                    DependencyType.INTERNAL, m_architectureEnabled);
                            balancedDependency.addDependency(nextParserDependency);
                            internalCollector.add(balancedDependency);
                        }
                        else if (outgoingCollector != null)
                        {
                            BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from, to,
                                    DependencyType.OUTGOING, m_architectureEnabled);
                            balancedDependency.addDependency(nextParserDependency);
                            outgoingCollector.add(balancedDependency);
                        }
                    }
                    else
                    {
                        LOGGER.warn("'from' is null for programming element: " + nextProgrammingElement + " of class " + nextProgrammingElement.getClass());
                    }
                }
                else
                {
                    LOGGER.warn("'to' is null for programming element: " + toProgrammingElement + " of class " + toProgrammingElement.getClass());
                }
            }
        }
    }

    /**
     * Same split as the logical variant, but on raw programming elements and without cache
     * mapping. Inputs are the selected element (when it is a programming element) plus whatever
     * the collector gathers from each direct programming-element child. The incoming and outgoing
     * collectors may be null for internal-only use. Subtree tests use hasAsParent or identity with
     * the selected element.
     */
    private void createDependenciesForProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement,
            Set<BalancedDependency> incomingCollector, Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'calculateDependenciesBetweenProgrammingElements' must not be null";
        assert internalCollector != null : "Parameter 'internalCollector' of method 'createDependenciesForProgrammingElement' must not be null";

        List<ProgrammingElement> programmingElementsToCalculateDependencies = new ArrayList<>();
        if (selectedElement instanceof ProgrammingElement)
        {
            programmingElementsToCalculateDependencies.add((ProgrammingElement) selectedElement);
        }

        for (ProgrammingElement child : selectedElement.getChildren(ProgrammingElement.class))
        {
            ProgrammingElementCollectorForBalancedDependencies parserElementCollector = new ProgrammingElementCollectorForBalancedDependencies();
            child.accept(parserElementCollector);
            programmingElementsToCalculateDependencies.addAll(parserElementCollector.getCollectedElements());
        }

        if (incomingCollector != null)
        {
            for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies)
            {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    ProgrammingElement from = nextParserDependency.getFrom();
                    // An incoming parser dependency whose source is the selected element or lies
                    // below it is internal. Those are skipped here, because the outgoing pass
                    // below records them as INTERNAL.
                    if (!(from.hasAsParent(selectedElement, false) || from == selectedElement))
                    {
                        if (RepresentationUtility.PD.test(nextParserDependency))
                        {
                            BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(from), null, from,
                                    nextProgrammingElement, DependencyType.INCOMING, m_architectureEnabled);
                            balancedDependency.addDependency(nextParserDependency);
                            incomingCollector.add(balancedDependency);
                        }
                    }
                }
            }
        }

        for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies)
        {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies())
            {
                if (RepresentationUtility.PD.test(nextParserDependency))
                {
                    ProgrammingElement to = nextParserDependency.getTo();
                    // Every outgoing parser dependency that passes PD ends up either INTERNAL
                    // (target in the subtree) or OUTGOING. When outgoingCollector is null,
                    // dependencies that leave the subtree are dropped.
                    if (to.hasAsParent(selectedElement, false) || to == selectedElement)
                    {
                        BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(nextProgrammingElement), null,
                                nextProgrammingElement, to, DependencyType.INTERNAL, m_architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        internalCollector.add(balancedDependency);
                    }
                    else if (outgoingCollector != null)
                    {
                        BalancedDependency balancedDependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(nextProgrammingElement), null,
                                nextProgrammingElement, to, DependencyType.OUTGOING, m_architectureEnabled);
                        balancedDependency.addDependency(nextParserDependency);
                        outgoingCollector.add(balancedDependency);
                    }
                }
            }
        }
    }

    /**
     * Expands at programming-element level. Each parser dependency of the parent becomes one child
     * with the parser dependency's own endpoints, and the parent's structure info and dependency
     * type.
     */
    private void createProgrammingElementDependenciesForExpand(BalancedDependency parent, Set<BalancedDependency> childrenCollector)
    {
        assert parent != null : "Parameter 'parent' of method 'createProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createProgrammingElementDependenciesForExpand' must not be null";

        for (ParserDependency parserDependency : parent.getDependencies())
        {
            // The parent's parser dependencies already passed the PD predicate when the parent was
            // built, so none should fail it here.
            assert RepresentationUtility.PD.test(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;
            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, parserDependency.getFrom(), parserDependency.getTo(),
                    parent.getDependencyType(), m_architectureEnabled);
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Logical counterpart of the expansion above. Each parser dependency endpoint is mapped
     * through the pe-to-lpe cache, and both ends are required to have an entry.
     */
    private void createLogicalProgrammingElementDependenciesForExpand(BalancedDependencyRepresentation representation, BalancedDependency parent,
            Set<BalancedDependency> childrenCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        for (ParserDependency parserDependency : parent.getDependencies())
        {
            assert RepresentationUtility.PD.test(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;

            final ProgrammingElement fromProgrammingElement = parserDependency.getFrom();
            final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(fromProgrammingElement);
            assert from != null : "'from' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: "
                    + fromProgrammingElement + " of class " + fromProgrammingElement.getClass();
            final ProgrammingElement toProgrammingElement = parserDependency.getTo();
            final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(toProgrammingElement);
            assert to != null : "'to' of method 'createDependenciesForLogicalProgrammingElement' must not be null for programming element: " + toProgrammingElement
                    + " of class " + toProgrammingElement.getClass();

            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, from, to, parent.getDependencyType(),
                    m_architectureEnabled);
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Collects parser dependencies per balanced dependency in a map, so they can be attached in
     * one call after all edges are processed. Dependencies that are equal by equals and hashCode
     * share one list, and later additions are appended to it.
     */
    private void addParserDependencyToBalancedDependencies(Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependency, BalancedDependency dependency,
            List<ParserDependency> dependenciesToAdd)
    {
        assert dependencyToParserDependency != null : "Parameter 'dependencyToParserDependency' of method 'addParserDependencyToBalancedDependencies' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addParserDependencyToBalancedDependencies' must not be null";
        assert dependenciesToAdd != null : "Parameter 'dependenciesToAdd' of method 'addParserDependencyToBalancedDependencies' must not be null";

        List<ParserDependency> currentDependencies = dependencyToParserDependency.get(dependency);
        if (currentDependencies == null)
        {
            currentDependencies = new ArrayList<>();
            dependencyToParserDependency.put(dependency, currentDependencies);
        }
        currentDependencies.addAll(dependenciesToAdd);
    }

    /**
     * Computes internal dependencies (parentDependency null) or the children of an expanded
     * dependency, above programming-element level. Flat children of from (and of to, when
     * expanding) become node adapter inputs. Programming and logical elements are removed from
     * them. Each outgoing edge of the resulting graph becomes a dependency. Edges between
     * endpoints of the same structure item stay balanced. Other edges either get special
     * balancing, or the deeper endpoint is lifted to the shallower endpoint's level and marked
     * unbalanced on that side.
     */
    private void calculateInternalOrExpandDependenciesForNonProgrammingElements(BalancedDependencyRepresentation representation, BalancedDependency parentDependency,
            NamedElement from, NamedElement to, Set<BalancedDependency> dependencies, DependencyType dependencyType)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalOrExpandDependencies' must not be null";
        final Domain domain = representation.getDomain();
        // A null parentDependency selects internal mode. In that mode from and to are the same
        // element when called from createDependencyRepresentation.
        final boolean internalDependencies = parentDependency == null;
        /* get all elements of 'from' that may source 'to' as dependency */
        Set<NamedElement> inputForNodeAdapterSet = new THashSet<>();
        Set<NamedElement> fromChildren = getChildrenFromPresentationMode(from, domain, PresentationMode.FLAT, internalDependencies);

        final StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(from);
        // In expand mode, the to endpoint's structure item must belong to the structure of from.
        assert internalDependencies || structureInfo.isInStructure(to.getStructureItem()) : to.getStructureItem() + " not in " + structureInfo;

        // In internal mode, from itself joins the nodes when its item allows flat presentation, so
        // its own dependencies to its children are also found.
        if (internalDependencies && from.getStructureItem().allowsFlat())
        {
            fromChildren.add(from);
        }

        boolean specialBalancing = false;

        // Special balancing applies only in the architecture domains and only while expanding. It
        // holds when the parent is a non-leaf UNBALANCED_IN_TO dependency from a component toward
        // an item that is not last in the structure, or when the parent was already
        // special-balanced. In both cases from itself joins the nodes.
        if (parentDependency != null && (domain == Domain.ARCHITECTURE_PHYSICAL || domain == Domain.ARCHITECTURE_LOGICAL))
        {
            if (!parentDependency.isLeaf() // parent is unbalanced
                    && parentDependency.getBalanceMode() == BalanceMode.UNBALANCED_IN_TO //
                    && from.isOfStructureItem(StructureItem.COMPONENT) //
                    && !structureInfo.isLastElementInStructure(to.getStructureItem())) //
            {
                specialBalancing = true;
                fromChildren.add(from);
            }
            else if (parentDependency.isSpecialBalance())
            {
                specialBalancing = true;
                fromChildren.add(from);
            }
        }

        final Predicate<NamedElement> isProgrammingElement = n -> n instanceof ProgrammingElement || n instanceof LogicalProgrammingElement;

        // Programming and logical elements are removed because those levels are handled by the
        // programming-element methods in calculateInternalDependenciesForAllElements.
        fromChildren.removeIf(isProgrammingElement);

        Set<NamedElement> toChildren;
        if (!internalDependencies)
        {
            toChildren = getChildrenFromPresentationMode(to, domain, PresentationMode.FLAT, false);
            toChildren.removeIf(isProgrammingElement);
        }
        else
        {
            // Internal mode has no separate to-side nodes, and the internal collector below
            // receives fromChildren for both sides.
            toChildren = Collections.emptySet();
        }

        inputForNodeAdapterSet.addAll(fromChildren);
        inputForNodeAdapterSet.addAll(toChildren);

        BalancedDependencyInternalCollector collector;
        if (parentDependency == null)
        {
            collector = new BalancedDependencyInternalCollector(getSoftwareSystem(), inputForNodeAdapterSet, from, to, fromChildren, fromChildren,
                    representation.getPeToLpeCache(), domain, dependencyType, true);
        }
        else
        {
            // The expand collector also gets the parent's parser dependencies, and it works with
            // distinct from-side and to-side node sets.
            collector = new BalancedDependencyExpandCollector(getSoftwareSystem(), inputForNodeAdapterSet, from, to, fromChildren, toChildren, representation.getPeToLpeCache(),
                    parentDependency.getDependencies(), domain, dependencyType, true);
        }
        NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new ParserDependencyNodeAdapterSet(DefaultWorkerContext.INSTANCE, inputForNodeAdapterSet, collector,
                RepresentationUtility.PE, RepresentationUtility.PD);

        /* push dependencies from edges toParser dependencies */
        Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependencies = new THashMap<>();
        // Dependencies are created only while walking outgoing edges.
        for (Iterator<ParserDependencyNodeAdapter> iterator = nodeAdapterSet.iterator(); iterator.hasNext();)
        {
            ParserDependencyNodeAdapter nodeAdapter = iterator.next();
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : nodeAdapter.getOutgoingEdges())
            {
                // The check depends on the node adapter, not on the edge, so an adapter without
                // dependencies skips all of its outgoing edges.
                if (!nodeAdapter.hasDependencies())
                {
                    continue;
                }
                final NamedElement fromEndpoint = edge.getFrom().getUnderlyingObject();
                final NamedElement toEndpoint = edge.getTo().getUnderlyingObject();
                // Endpoints of the same structure item give a dependency with no balance mode set.
                // Its structure info comes from the from endpoint.
                if (fromEndpoint.isOfStructureItem(toEndpoint.getStructureItem()))
                {
                    BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency, fromEndpoint,
                            toEndpoint, dependencyType, m_architectureEnabled);
                    addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                    dependencies.add(dependency);
                }
                else
                {
                    // Under special balancing, the endpoints are kept as they are and the
                    // dependency is marked special and UNBALANCED_IN_FROM. Because of the special
                    // flag, expanding it later takes the special-balancing path again.
                    if (specialBalancing)
                    {
                        assert parentDependency != null : "Parameter 'parentDependency' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
                        BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency, fromEndpoint,
                                toEndpoint, dependencyType, m_architectureEnabled);
                        dependency.setSpecialBalance(true);
                        addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                        dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_FROM);
                        dependencies.add(dependency);
                    }
                    else
                    {
                        int fromPositionInStructure = structureInfo.getPositionInStructure(fromEndpoint.getStructureItem());
                        int toPositionInStructure = structureInfo.getPositionInStructure(toEndpoint.getStructureItem());

                        // Levels are compared within the structure of the outer from element.
                        // Example: fromEndpoint at position 3 and toEndpoint at position 1; the
                        // parent at 2 is still greater than 1, so the walk moves to the
                        // grandparent at 1 and stops. The result is grandparent -> toEndpoint,
                        // marked UNBALANCED_IN_FROM. The walk relies on an ancestor reaching a
                        // position not greater than the other side's.
                        if (structureInfo.compare(fromEndpoint.getStructureItem(), toEndpoint.getStructureItem()) > 0)
                        {
                            // Expand 'from' unbalanced
                            NamedElement parent = fromEndpoint.getParent();
                            while (structureInfo.getPositionInStructure(parent.getStructureItem()) > toPositionInStructure)
                            {
                                parent = parent.getParent();
                            }
                            BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(parent), parentDependency, parent,
                                    toEndpoint, dependencyType, m_architectureEnabled);
                            dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_FROM);
                            addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                            dependencies.add(dependency);
                        }
                        else
                        {
                            // Mirror case: the target is deeper. Its ancestors are climbed until
                            // their position is not greater than the source's, and the dependency
                            // is marked UNBALANCED_IN_TO.
                            assert structureInfo.compare(fromEndpoint.getStructureItem(),
                                    toEndpoint.getStructureItem()) < 0 : "Expected " + toEndpoint + " to be upper in the structure";
                            NamedElement parent = toEndpoint.getParent();
                            while (structureInfo.getPositionInStructure(parent.getStructureItem()) > fromPositionInStructure)
                            {
                                parent = parent.getParent();
                            }
                            BalancedDependency dependency = new BalancedDependency(getStructureItemRegistry().getStructureForElement(fromEndpoint), parentDependency,
                                    fromEndpoint, parent, dependencyType, m_architectureEnabled);
                            dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_TO);
                            addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                            dependencies.add(dependency);
                        }
                    }
                }
            }
        }

        // push parser dependencies to balanced dependencies
        for (Entry<BalancedDependency, List<ParserDependency>> entry : dependencyToParserDependencies.entrySet())
        {
            entry.getKey().addDependencies(entry.getValue());
        }
    }

    /**
     * Thin wrapper around calculateInternalDependenciesForAllElements. When isExpand is true, it
     * asserts that the expansion produced at least one dependency.
     */
    private Collection<BalancedDependency> calculateInternalOrDependenciesForExpand(BalancedDependencyRepresentation representation,
            BalancedDependency parentDependency, NamedElement fromEndpoint, NamedElement toEndpoint, Domain domain, DependencyType dependencyType, boolean isExpand)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrDependenciesForExpand' must not be null";
        assert fromEndpoint != null : "Parameter 'fromEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert toEndpoint != null : "Parameter 'toEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependencies' must not be null";

        Collection<BalancedDependency> internalDependencies = calculateInternalDependenciesForAllElements(representation, parentDependency, domain, dependencyType,
                fromEndpoint, toEndpoint, isExpand);

        assert !isExpand || (internalDependencies != null && !internalDependencies.isEmpty()) : "Parameter 'internalDependencies' of method 'calculateInternalDependencies' must not be empty";

        return internalDependencies;
    }

    /**
     * Walks down the structure starting from the item after from's item. If that next item is the
     * last one and the domain is not an architecture domain, the programming-element level is
     * used: physical or logical, expand or not. Flat-capable items also get the non-programming
     * pass there. Any other case uses only the non-programming pass. The walk advances while the
     * current next item is optional, not last, and nothing has been found.
     */
    private Collection<BalancedDependency> calculateInternalDependenciesForAllElements(BalancedDependencyRepresentation representation,
            BalancedDependency parentDependency, Domain domain, DependencyType dependencyType, NamedElement from, NamedElement to, boolean isExpand)
    {
        assert representation != null : "Parameter 'representation' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";

        Set<BalancedDependency> internalDependencies = new THashSet<>();

        StructureInfo structureInfo = getStructureItemRegistry().getStructureForElement(from);
        StructureItem nextStructureItem = structureInfo.getNext(from.getStructureItem());

        boolean calculateDependencies = true;

        while (calculateDependencies)
        {
            // Architecture domains never take the programming-element path, even when the next
            // item is the last one.
            if (structureInfo.isLastElementInStructure(nextStructureItem) && domain != Domain.ARCHITECTURE_PHYSICAL && domain != Domain.ARCHITECTURE_LOGICAL)
            {
                if (domain == Domain.PHYSICAL)
                {
                    if (isExpand)
                    {
                        createProgrammingElementDependenciesForExpand(parentDependency, internalDependencies);
                    }
                    else
                    {
                        createDependenciesForProgrammingElement(representation, from, null, internalDependencies, null);
                    }
                }
                else
                {
                    assert domain == Domain.LOGICAL_MODULE_SCOPE || domain == Domain.LOGICAL_SYSTEM_SCOPE : "Unexpeced domain: " + domain;
                    if (isExpand)
                    {
                        createLogicalProgrammingElementDependenciesForExpand(representation, parentDependency, internalDependencies);
                    }
                    else
                    {
                        createDependenciesForLogicalProgrammingElement(representation, from, null, internalDependencies, null, domain);
                    }

                }
                // An item that allows flat presentation also gets the non-programming-element
                // pass. Its results are added to the same set as the programming-element results.
                if (from.getStructureItem().allowsFlat())
                {
                    calculateInternalOrExpandDependenciesForNonProgrammingElements(representation, parentDependency, from, to, internalDependencies, dependencyType);
                }
            }
            else
            {
                calculateInternalOrExpandDependenciesForNonProgrammingElements(representation, parentDependency, from, to, internalDependencies, dependencyType);
            }

            // Only the isLastElementInStructure check reads nextStructureItem, so advancing it
            // lets an empty optional level give way to a deeper one. Example: next items O
            // (optional) then L (last). The first pass is non-programming; if it finds nothing,
            // the second pass sees L and takes the programming-element path, and the loop then
            // stops because L is last.
            if (nextStructureItem.isOptional() && !structureInfo.isLastElementInStructure(nextStructureItem) && internalDependencies.isEmpty())
            {
                nextStructureItem = structureInfo.getNext(nextStructureItem);
            }
            else
            {
                calculateDependencies = false;
            }
        }

        return internalDependencies;
    }

    /**
     * Turns the edges of one reference element's node adapter into dependencies. INCOMING reads
     * incoming edges; OUTGOING and INTERNAL read outgoing edges. The far endpoint of each edge is
     * looked up in that reference element's additionals. Absent endpoints are skipped, and
     * UNMATCHED ones are marked unbalanced on the far side. A reference element without an adapter
     * yields an empty set.
     */
    private Collection<BalancedDependency> getDependenciesFromNodeAdapterSet(StructureInfo structureInfo, NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
            BalancedDependency parent, Map<NamedElement, MatchingType> inputForDependencies, NamedElement selected, NamedElement referenceElement,
            DependencyType dependencyType)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'getDependenciesFromNodeAdapterSet' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'getDependenciesForNodeAdapter' must not be null";
        assert inputForDependencies != null : "Parameter 'inputForDependencies' of method 'getDependenciesForNodeAdapter' must not be null";
        assert referenceElement != null : "Parameter 'selected' of method 'getDependenciesForNodeAdapter' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getDependenciesForNodeAdapter' must not be null";
        final Set<BalancedDependency> dependencies = new THashSet<>();

        final ParserDependencyNodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(referenceElement);

        if (nodeAdapter != null)
        {
            Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> edgeAdapters = null;
            switch (dependencyType)
            {
                case INTERNAL: // for rare cases
                case OUTGOING:
                    edgeAdapters = nodeAdapter.getOutgoingEdges();
                    break;
                case INCOMING:
                    edgeAdapters = nodeAdapter.getIncomingEdges();
                    break;
                default:
                    assert false : "Unexpected Dependency type" + dependencyType.name();
                    return null;
            }

            // For a recursive selected element, edges whose both ends are the selected element or
            // below it are dropped from incoming and outgoing results.
            boolean shouldFlattenSelected = selected instanceof IRecursiveElement;
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : edgeAdapters)
            {
                if ((dependencyType == DependencyType.INCOMING && shouldFlattenSelected && isInternalDependency(selected, edge)) //
                        || (dependencyType == DependencyType.OUTGOING && shouldFlattenSelected && isInternalDependency(selected, edge)))
                {
                    /* skip internal dependencies for flattened representations */
                    continue;
                }

                if (!(dependencyType == DependencyType.INCOMING) && !(dependencyType == DependencyType.OUTGOING) && !(dependencyType == DependencyType.INTERNAL))
                {
                    continue;
                }

                // Unlike the other builders, each dependency keeps its edge adapter and all of the
                // edge's parser dependencies. Its structure info comes from the edge's source
                // element.
                final BalancedDependencyWithEdgeAdapter dependency = new BalancedDependencyWithEdgeAdapter(
                        getStructureItemRegistry().getStructureForElement(edge.getFrom().getUnderlyingObject()), null, edge, dependencyType, m_architectureEnabled);
                dependency.addDependencies(edge.getDependencies());

                // The far endpoint is the source for incoming edges and the target otherwise,
                // matching the side the additionals describe.
                final NamedElement endPoint = dependencyType == DependencyType.INCOMING ? edge.getFrom().getUnderlyingObject() : edge.getTo().getUnderlyingObject();
                MatchingType matchingType = inputForDependencies.get(endPoint);
                if (matchingType == null)
                {
                    if (dependencyType == DependencyType.INTERNAL)
                    {
                        /*
                         * Skipped, cause internal dependencies are already
                         * created before.
                         */
                        continue;
                    }
                    assert false : "Null matching type not allowed for '" + dependencyType + "' ";
                    continue;
                }

                // Only UNMATCHED changes the balance mode. Example: an incoming edge X -> A with X
                // UNMATCHED becomes UNBALANCED_IN_FROM. Other matching types keep the default
                // mode.
                switch (matchingType)
                {
                    case UNMATCHED:
                        BalanceMode balanceMode = dependencyType == DependencyType.INCOMING ? BalanceMode.UNBALANCED_IN_FROM : BalanceMode.UNBALANCED_IN_TO;
                        dependency.setBalanceMode(balanceMode);
                        break;
                }
                if (!dependencyHasWrongParent(structureInfo, parent, dependency))
                {
                    dependencies.add(dependency);
                }
            }
        }
        return dependencies;
    }

    /**
     * Rejects a child whose far endpoint lies outside the parent's far endpoint, but only when the
     * parent's near endpoint is recursive. The far side is the source for an INCOMING parent and
     * the target otherwise. A null parent never rejects anything.
     */
    private boolean dependencyHasWrongParent(StructureInfo registry, BalancedDependency parent, BalancedDependency child)
    {
        assert registry != null : "Parameter 'registry' of method 'dependencyHasWrongParent' must not be null";
        assert child != null : "Parameter 'child' of method 'dedendencyHasWrongParent' must not be null";

        boolean hasWrongParent = false;
        if (parent != null)
        {
            DependencyType type = parent.getDependencyType();
            NamedElement fromParent = parent.getFromEndPoint();
            NamedElement toParent = parent.getToEndPoint();
            NamedElement fromChild = child.getFromEndPoint();
            NamedElement toChild = child.getToEndPoint();

            NamedElement referenceParent = type == DependencyType.INCOMING ? fromParent : toParent;
            NamedElement referenceChild = type == DependencyType.INCOMING ? fromChild : toChild;

            NamedElement element = type == DependencyType.INCOMING ? toParent : fromParent;
            if (element instanceof IRecursiveElement && !referenceChild.hasAsParent(referenceParent, true) && (referenceChild != referenceParent))
            {
                hasWrongParent = true;
            }
        }
        return hasWrongParent;
    }

    /**
     * True when both ends of the edge are the selected element or below it, using hasAsParent with
     * false or identity.
     */
    private boolean isInternalDependency(NamedElement selectedElement, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> dependency)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'isInternalDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isInternalDependency' must not be null";

        if ((dependency.getFrom().getUnderlyingObject().hasAsParent(selectedElement, false) || dependency.getFrom().getUnderlyingObject() == selectedElement)
                && (dependency.getTo().getUnderlyingObject().hasAsParent(selectedElement, false) || dependency.getTo().getUnderlyingObject() == selectedElement))
        {
            return true;
        }
        return false;
    }

    /**
     * Computes the children of one dependency, attaches them, and records the dependency as
     * expanded. It then refreshes every dependency of the representation, not only the new ones.
     * The whole step is synchronized on the representation, so it is serialized with any other
     * code that locks the same representation.
     */
    @Override
    public void expandDependencyRepresentation(IWorkerContext workerContext, BalancedDependencyRepresentation representation, BalancedDependency dependencyToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandDependencyRepresentation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expandDependencyRepresentation' must not be null";
        assert dependencyToExpand != null : "Parameter 'parentDependency' of method 'expandDependencyRepresentation' must not be null";

        workerContext.working("Processing", true);

        synchronized (representation)
        {
            final Collection<BalancedDependency> allDependencies = calculateInternalOrDependenciesForExpand(representation, dependencyToExpand,
                    dependencyToExpand.getFromEndPoint(), dependencyToExpand.getToEndPoint(), representation.getDomain(), dependencyToExpand.getDependencyType(), true);
            dependencyToExpand.addAllChildren(allDependencies);
            representation.addExpandedDependency(dependencyToExpand);
            updateUnderlyingDependencies(representation);
        }
    }

    /**
     * Rebuilds the representation under the previous id and replays the saved expansions. The same
     * endpoint map is shared by all three applyExpand calls, so children created while replaying
     * incoming expansions can be found by the internal and outgoing replays. The order is
     * incoming, internal, outgoing.
     */
    private BalancedDependencyRepresentation createDependencyRepresentationForNavigationOrModelUpdate(IWorkerContext workerContext,
            BalancedDependencyRepresentation previousRepresentation, NamedElement element, Collection<Pair<NamedElement, NamedElement>> expandedIncoming,
            Collection<Pair<NamedElement, NamedElement>> expandedInternal, Collection<Pair<NamedElement, NamedElement>> expandedOutgoing)
    {
        final BalancedDependencyRepresentation representation = createDependencyRepresentation(workerContext, element, previousRepresentation.getId());
        Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = getEndpointsForAllDependencies(representation);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedIncoming);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedInternal);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedOutgoing);
        return representation;
    }

    /**
     * Replays saved expansions ordered by the depth of their from endpoint, shallowest first. Each
     * expansion's children are added to the endpoint map so deeper saved pairs can find them.
     * Example: saved (A.b, Y) at depth 2 and (A, Y) at depth 1; (A, Y) expands first, and (A.b, Y)
     * is found only if one of its children has those endpoints. Pairs with no match are skipped.
     */
    private void applyExpand(IWorkerContext workerContext, BalancedDependencyRepresentation representation,
            Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency,
            Collection<Pair<NamedElement, NamedElement>> dependenciesToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyExpand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyExpand' must not be null";
        assert endpointsToSymmetricDependency != null : "Parameter 'endpointsToSymmetricDependency' of method 'applyExpand' must not be null";
        assert dependenciesToExpand != null : "Parameter 'dependenciesToExpand' of method 'applyExpand' must not be null";
        if (!dependenciesToExpand.isEmpty())
        {
            List<Pair<NamedElement, NamedElement>> sorted = new ArrayList<>(dependenciesToExpand);
            // Collections.sort is stable, so pairs with equal depth keep their saved order.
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
            for (Pair<NamedElement, NamedElement> endpoints : sorted)
            {
                BalancedDependency dependency = endpointsToSymmetricDependency.get(endpoints);
                if (dependency != null)
                {
                    expandDependencyRepresentation(workerContext, representation, dependency);

                    for (BalancedDependency child : dependency.getChildren())
                    {
                        // put replaces an earlier entry with the same endpoint pair, so later
                        // lookups get the most recently created child.
                        endpointsToSymmetricDependency.put(new Pair<>(child.getFromEndPoint(), child.getToEndPoint()), child);
                    }
                }
            }
        }
    }

    /**
     * Computes the additionals for one reference element. The root element of a one-element
     * representation for selected in this domain is visited by a DependencyAdditionalsCollector
     * that receives this extension. The collector's calculated map is returned as-is.
     */
    private Map<NamedElement, MatchingType> prepareIncomingOutgoingDependenciesInput(SoftwareSystem softwareSystem, StructureInfo structureInfo,
            BalancedDependencyRepresentation representation, NamedElement selected, Domain domain)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert representation != null : "Parameter 'representation' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert selected != null : "Parameter 'selected' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert domain != null : "Parameter 'domain' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";

        NamedElement rootElement = RepresentationUtility.getRootElementForRepresentation(getSoftwareSystem(), Collections.singletonList(selected), domain);
        DependencyAdditionalsCollector collector = new DependencyAdditionalsCollector(this, structureInfo, representation, selected, rootElement, domain);
        rootElement.accept(collector);
        Map<NamedElement, MatchingType> input = collector.getCalculatedAdditionals();
        return input;
    }

    /**
     * Public helper that fills a fresh set through a NonPartChildrenCollector visited from parent.
     * It returns an empty set when the structure item does not allow flat presentation.
     */
    public static Collection<NamedElement> getNonPartRecursiveChildren(StructureItem parentItem, NamedElement parent, boolean checkAndIncludeParent)
    {
        assert parentItem != null : "Parameter 'item' of method 'getNonPartRecursiveElements' must not be null";
        Set<NamedElement> nonPartRecursiveElements = new THashSet<>();

        if (parentItem.allowsFlat())
        {
            NonPartChildrenCollector collector = new NonPartChildrenCollector(parent, nonPartRecursiveElements, checkAndIncludeParent, false);
            parent.accept(collector);
        }
        return nonPartRecursiveElements;
    }

    /**
     * Refreshes every dependency of the representation. When the root element is an
     * ArchitectureFile, its issue provider id is passed to each update; for any other root, null
     * is passed. Both createDependencyRepresentation and expandDependencyRepresentation call it
     * last.
     */
    @Override
    public final void updateUnderlyingDependencies(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateUnderlyingDependencies' must not be null";

        IProviderId issueProviderId = null;
        final NamedElement rootElement = representation.getRootElement();
        if (rootElement instanceof ArchitectureFile)
        {
            issueProviderId = ((ArchitectureFile) rootElement).getIssueProviderId();
        }

        for (BalancedDependency balancedDependency : representation.getAllDependencies())
        {
            balancedDependency.update(issueProviderId);
        }
    }

    /**
     * Reports BalancedDependencyRepresentation as the representation class handled by this
     * extension.
     */
    @Override
    protected Class<BalancedDependencyRepresentation> getClassForExtension()
    {
        return BalancedDependencyRepresentation.class;
    }
}

/*
 * Builds and expands balanced dependency representations around one selected element of the
 * software system. createDependencyRepresentation dispatches on the element kind: for programming
 * and logical programming elements it walks their parser dependencies directly, and for any other
 * element it derives incoming and outgoing dependencies from node adapter sets fed by matching
 * collectors, then computes internal dependencies level by level down the element's structure. The
 * finished representation replaces any representation of the same name under the system's
 * Representations child. Expansion reuses the internal calculation with a parent dependency, so
 * children are derived only from the parent's endpoints and parser dependencies.
 * createExpandedRepresentation rebuilds a representation and replays earlier expansions in order
 * of endpoint depth, sharing one endpoint map so that children created by an earlier expansion can
 * be found by later ones.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.PotentialDependencyCollector.MatchingType;
import com.landavex.sonargraph.core.controllerinterface.system.BalancedDependencyController;
import com.landavex.sonargraph.core.model.element.CoreStructureItem;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElement.IFilter;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependency.BalanceMode;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyWithEdgeAdapter;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureInfo;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Final controller implementation; it keeps the software system, its structure item registry and
 * one element cache that every collector built in calculateInternalOrExpandDependencies receives,
 * so that cache lives as long as this extension and is shared across all representations it builds
 * or expands.
 */
public final class SymmetricDependencyRepresentationExtension extends BalancedDependencyProviderExtension implements BalancedDependencyController
{
    private final SoftwareSystem softwareSystem;
    private final StructureItemRegistry structureItemRegistry;
    /**
     * Never read or cleared in this class; it is only passed to the internal and expand
     * collectors, so whatever they store in it carries over from one calculation to the next.
     */
    private final Map<NamedElement, NamedElement> elementCache = new HashMap<NamedElement, NamedElement>();

    /**
     * Package-private, so instances come only from this package; the null checks are assertions
     * and therefore only run when assertions are enabled.
     */
    SymmetricDependencyRepresentationExtension(SoftwareSystem softwareSystem, StructureItemRegistry structureItemRegistry)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SymmetricDependencyRepresentationExtension' must not be null";
        assert structureItemRegistry != null : "Parameter 'structureItemRegistry' of method 'SymmetricDependencyRepresentationExtension' must not be null";
        this.softwareSystem = softwareSystem;
        this.structureItemRegistry = structureItemRegistry;
    }

    /**
     * Computes all three dependency sets for the element, stores them in a new representation,
     * lets the representation update itself, and registers it in place of any same-named
     * representation. Programming and logical programming elements take dedicated paths; every
     * other element goes through node adapter sets and the structure-driven internal calculation.
     */
    @Override
    public BalancedDependencyRepresentation createDependencyRepresentation(IWorkerContext workerContext, NamedElement element, int nameSuffix)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDependencyRepresentation' must not be null";
        assert element != null : "Parameter 'element' of method 'createDependencyRepresentation' must not be null";

        // Progress is reported on the caller's worker context, although the node adapter sets in
        // the general branch below run on DefaultWorkerContext.INSTANCE instead.
        workerContext.working("Processing", true);
        // The dependency sets are HashSets, so a dependency that compares equal to one already
        // present is not added a second time unless it is merged through addOrMergeDependency.
        final Set<NamedElement> incomingOutgoingReferenceElements = new HashSet<>();
        final Set<BalancedDependency> incomingDependencies = new HashSet<>();
        final Set<BalancedDependency> internalDependencies = new HashSet<>();
        final Set<BalancedDependency> outgoingDependencies = new HashSet<>();

        // The domain is derived from the selected element alone and governs the root element, the
        // collectors and the later internal calculation.
        final Domain domain = RepresentationUtility.defineDomain(Arrays.asList(element));
        final BalancedDependencyRepresentation representation = new BalancedDependencyRepresentation(softwareSystem, element, domain,
                nameSuffix);

        // The selected element's structure item decides both whether its flat children act as
        // reference elements and whether internal dependencies are computed at the end.
        IStructureItem itemForIncomingOutgoing = element.getStructureItem();
        // For each reference element, the elements its matching collector found and how each
        // matched; getDependenciesFromNodeAdapterSet later uses the match type of an edge's far
        // endpoint to set balance modes.
        Map<NamedElement, Map<NamedElement, MatchingType>> incomingOutgoingElementToAdditionals = new HashMap<>();
        // Union of the keys of all per-element matching maps; both node adapter sets are built
        // from this one input, so incoming and outgoing edges cover the same elements.
        Set<NamedElement> inputForIncomingOutgoingNodeAdapterSet = new HashSet<>();
        // ProgrammingElement is checked first, so an element that is a programming element always
        // takes that path; both dedicated paths get non-null incoming and outgoing sets here,
        // unlike the internal calculation, which passes null for them.
        if (element instanceof ProgrammingElement)
        {
            createDependenciesForProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies);
        }
        else if (element instanceof LogicalProgrammingElement)
        {
            createDependenciesForLogicalProgrammingElement(representation, element, incomingDependencies, internalDependencies, outgoingDependencies,
                    domain);
        }
        else
        {
            //prepare input for deps to and from.
            if (itemForIncomingOutgoing.allowsFlat())
            {
                // With a flat structure item the reference elements are the collected
                // non-part-recursive elements, with true passed for checkAndIncludeParent;
                // otherwise only the selected element itself is a reference element.
                incomingOutgoingReferenceElements.addAll(getNonPartRecursiveElements(itemForIncomingOutgoing, element, true));
            }
            else
            {
                incomingOutgoingReferenceElements.add(element);
            }
            // Each reference element gets its own matching map computed from its own structure;
            // the maps are kept per element so the edges of each reference element are judged
            // against its own matches.
            for (NamedElement nextElement : incomingOutgoingReferenceElements)
            {
                StructureInfo structureInfo = structureItemRegistry.getStructureForElement(nextElement);
                Map<NamedElement, PotentialDependencyCollector.MatchingType> additionalsForElement = prepareIncomingOutgoingDependenciesInput(
                        softwareSystem, structureInfo, representation, nextElement, domain);
                additionalsForElement.forEach((key, value) -> inputForIncomingOutgoingNodeAdapterSet.add(key));
                incomingOutgoingElementToAdditionals.put(nextElement, additionalsForElement);
            }

            // The incoming and outgoing collectors are identical except for the dependency type;
            // both share the input set, the per-element matching maps, the representation's
            // programming-to-logical cache and the domain.
            ExtendableProgrammingElementCollector incomingCollector = new SymmetricDependencyProgrammingElementCollector(softwareSystem,
                    inputForIncomingOutgoingNodeAdapterSet, incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain,
                    DependencyType.INCOMING);
            ExtendableProgrammingElementCollector outgoingCollector = new SymmetricDependencyProgrammingElementCollector(softwareSystem,
                    inputForIncomingOutgoingNodeAdapterSet, incomingOutgoingElementToAdditionals, representation.getPeToLpeCache(), domain,
                    DependencyType.OUTGOING);

            // Two separate node adapter sets are built over the same input, one per direction,
            // each driven by its own collector.
            NodeAdapterSet<ParserDependencyNodeAdapter> incomingNodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, incomingCollector, EndpointType.PARSER_DEPENDENCY);
            NodeAdapterSet<ParserDependencyNodeAdapter> outgoingNodeAdapterSet = new NodeAdapterSet<>(DefaultWorkerContext.INSTANCE,
                    inputForIncomingOutgoingNodeAdapterSet, outgoingCollector, EndpointType.PARSER_DEPENDENCY);

            // Passing null as parent means dependencyHasWrongParent never rejects anything here;
            // the selected element is passed separately so that edges lying fully inside a
            // container selection are dropped.
            for (NamedElement nextElement : incomingOutgoingReferenceElements)
            {
                StructureInfo structureInfo = structureItemRegistry.getStructureForElement(nextElement);
                incomingDependencies.addAll(getDependenciesFromNodeAdapterSet(structureInfo, incomingNodeAdapterSet, null,
                        incomingOutgoingElementToAdditionals.get(nextElement), element, nextElement, DependencyType.INCOMING));
                outgoingDependencies.addAll(getDependenciesFromNodeAdapterSet(structureInfo, outgoingNodeAdapterSet, null,
                        incomingOutgoingElementToAdditionals.get(nextElement), element, nextElement, DependencyType.OUTGOING));
            }

            StructureInfo structureInfo = structureItemRegistry.getStructureForElement(element);
            // Internal dependencies are skipped only when the selected item is the last element of
            // its structure and is included in the architecture; in every other case they are
            // computed as non-expand with no parent dependency.
            if (!structureInfo.isLastElementInStructure(itemForIncomingOutgoing) || !itemForIncomingOutgoing.includedInArchitecture())
            {
                internalDependencies.addAll(calculateInternalDependencies(workerContext, representation, null, element, element, domain,
                        DependencyType.INTERNAL, false));
            }
        }
        // All three sets must be stored before updateDependencies is called, since that call runs
        // on the stored dependencies.
        representation.setIncomingDependencies(incomingDependencies);
        representation.setInternalDependencies(internalDependencies);
        representation.setOutgoingDependencies(outgoingDependencies);

        representation.updateDependencies();

        // An existing representation with the new one's name is removed before the new one is
        // added, so the Representations child never holds two representations under one name.
        final BalancedDependencyRepresentation currentRepresentation = softwareSystem.getUniqueExistingChild(Representations.class).getUniqueChild(
                new NameFilter(representation.getName()), BalancedDependencyRepresentation.class);
        if (currentRepresentation != null)
        {
            currentRepresentation.remove();
        }
        softwareSystem.getUniqueExistingChild(Representations.class).addChild(representation);

        return representation;
    }

    /**
     * Collects the underlying programming elements of the selected logical element, then walks
     * their parser dependencies and maps each endpoint to its logical element through the
     * representation's peToLpeCache. Sources outside the selected subtree give incoming
     * dependencies; targets outside it give outgoing ones; targets inside it give internal ones. A
     * null incoming or outgoing collector turns that kind off, while internal dependencies are
     * always collected.
     */
    private void createDependenciesForLogicalProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement,
            Set<BalancedDependency> incomingCollector, Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector,
            Domain domain)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert internalCollector != null : "Parameter 'collector' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
        assert domain != null : "Parameter 'domain' of method 'createDependenciesForLogicalProgrammingElement' must not be null";

        final List<LogicalProgrammingElement> logicalProgrammingElementsToCalculateDependencies = new ArrayList<>();
        final List<ProgrammingElement> involvedUnderlyingProgrammingElements = new ArrayList<>();
        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        // Only the selected element contributes its own logical group directly; logical
        // descendants are handled by the collectors in the loop below.
        if (selectedElement instanceof LogicalProgrammingElement)
        {
            final LogicalProgrammingElement selectedLogicalProgrammingElement = (LogicalProgrammingElement) selectedElement;
            logicalProgrammingElementsToCalculateDependencies.add(selectedLogicalProgrammingElement);
            involvedUnderlyingProgrammingElements.addAll(selectedLogicalProgrammingElement.getLogicalGroup());
        }

        // Accepts only logical programming elements, so the loop below visits no other kinds of
        // children.
        IFilter filter = new IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                return namedElement instanceof LogicalProgrammingElement;
            }
        };

        for (var child : selectedElement.getAllChildren(filter))
        {
            assert child != null && child instanceof LogicalProgrammingElement : "Unexpected class in method 'createDependenciesForLogicalProgrammingElement': "
                    + child;
            // A fresh collector is created for each child but shares the involved-elements list,
            // so every child's visit works on the same list.
            final LogicalGroupCollector parserElementCollector = new LogicalGroupCollector(representation, involvedUnderlyingProgrammingElements);
            child.accept(parserElementCollector);
            logicalProgrammingElementsToCalculateDependencies.addAll(parserElementCollector.getElements());
        }

        //now we have a collection of logical elements to calculate the dependencies
        if (incomingCollector != null)
        {
            // Runs only when an incoming collector is given; the internal calculation passes null,
            // which skips this loop entirely.
            for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements)
            {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    // Parser dependencies that NodeAdapterSet marks as skipped never enter any
                    // set, which is why the expand methods assert that none of them reach a parent
                    // dependency.
                    if (NodeAdapterSet.skipParserDependency(nextParserDependency))
                    {
                        continue;
                    }

                    final ProgrammingElement fromProgrammingElement = nextParserDependency.getFrom();
                    // Every source programming element must already have a logical element in the
                    // cache; the assertion catches a missing mapping before the cast result is
                    // used.
                    final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(fromProgrammingElement);
                    assert from != null : "'from' of method 'createDependenciesForLogicalProgrammingElement' must not be null";

                    // A source that is the selected element or lies below it is not incoming; such
                    // a dependency is counted by the outgoing loop as internal when its source is
                    // among the involved elements.
                    if (!from.hasAsParent(selectedElement, false) && !from.equals(selectedElement))
                    {
                        final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);
                        final BalancedDependency balancedDependency = new BalancedDependency(structureItemRegistry.getStructureForElement(from),
                                (BalancedDependency) null, from, to, DependencyType.INCOMING);
                        balancedDependency.addDependency(nextParserDependency);
                        // A plain add is used here, so when an equal dependency is already present
                        // this instance and its parser dependency are not kept, unlike the
                        // outgoing and internal cases, which merge.
                        incomingCollector.add(balancedDependency);
                    }
                }
            }
        }

        // The outgoing loop always runs because it also produces the internal dependencies; only
        // the outgoing result depends on a non-null collector.
        for (ProgrammingElement nextProgrammingElement : involvedUnderlyingProgrammingElements)
        {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies())
            {
                if (NodeAdapterSet.skipParserDependency(nextParserDependency))
                {
                    continue;
                }
                final ProgrammingElement toProgrammingElement = nextParserDependency.getTo();
                final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(toProgrammingElement);
                assert to != null : "'to' of method 'createDependenciesForLogicalProgrammingElement' must not be null";
                final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(nextProgrammingElement);

                // A target outside the selected subtree makes the dependency outgoing; a target
                // that is the selected element or below it makes it internal.
                if (!to.hasAsParent(selectedElement, false) && !to.equals(selectedElement))
                {
                    if (outgoingCollector != null)
                    {

                        final BalancedDependency balancedDependency = new BalancedDependency(structureItemRegistry.getStructureForElement(from),
                                (BalancedDependency) null, from, to, DependencyType.OUTGOING);
                        balancedDependency.addDependency(nextParserDependency);
                        // Merging means several parser dependencies between the same pair of
                        // logical elements end up in one balanced dependency instead of being
                        // dropped.
                        addOrMergeDependency(outgoingCollector, balancedDependency, nextParserDependency);
                    }
                }
                else
                {
                    final BalancedDependency balancedDependency = new BalancedDependency(structureItemRegistry.getStructureForElement(from),
                            (BalancedDependency) null, from, to, DependencyType.INTERNAL);
                    balancedDependency.addDependency(nextParserDependency);
                    addOrMergeDependency(internalCollector, balancedDependency, nextParserDependency);
                }
            }
        }
    }

    /**
     * Tries to add the dependency; if an equal one is already in the set, it scans for that
     * instance and appends the parser dependency to it, discarding the new instance. For example,
     * two parser dependencies whose balanced dependencies compare equal end up as one entry
     * holding both. The scan is linear in the set size.
     */
    private static void addOrMergeDependency(Set<BalancedDependency> collector, BalancedDependency dependency, ParserDependency parserDependency)
    {
        if (!collector.add(dependency))
        {
            for (BalancedDependency existing : collector)
            {
                if (existing.equals(dependency))
                {
                    existing.addDependency(parserDependency);
                    return;
                }
            }
        }
    }

    /**
     * Physical counterpart of the logical variant: endpoints are the programming elements
     * themselves, gathered from the selected element and from visiting each programming-element
     * child with a PhysicalElementCollector. Incoming and outgoing sets are optional, and the
     * internal set is always filled.
     */
    private void createDependenciesForProgrammingElement(BalancedDependencyRepresentation representation, NamedElement selectedElement,
            Set<BalancedDependency> incomingCollector, Set<BalancedDependency> internalCollector, Set<BalancedDependency> outgoingCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createDependenciesForProgrammingElement' must not be null";
        assert selectedElement != null : "Parameter 'selectedElement' of method 'calculateDependenciesBetweenProgrammingElements' must not be null";
        assert internalCollector != null : "Parameter 'internalCollector' of method 'createDependenciesForProgrammingElement' must not be null";

        final List<ProgrammingElement> programmingElementsToCalculateDependencies = new ArrayList<>();

        if (selectedElement instanceof ProgrammingElement)
        {
            // The selected element is included only when it is itself a programming element; for
            // any other element only the collected children supply dependencies.
            programmingElementsToCalculateDependencies.add((ProgrammingElement) selectedElement);
        }
        for (ProgrammingElement child : selectedElement.getChildren(ProgrammingElement.class))
        {
            final PhysicalElementCollector parserElementCollector = new PhysicalElementCollector(representation);
            child.accept(parserElementCollector);
            programmingElementsToCalculateDependencies.addAll(parserElementCollector.getElements());
        }

        //now we have a collection of programming elements to calculate the dependencies
        if (incomingCollector != null)
        {
            // Runs only when an incoming collector is given; the internal calculation passes null,
            // which disables it.
            for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies)
            {
                for (ParserDependency nextParserDependency : nextProgrammingElement.getIncomingDependencies())
                {
                    final ProgrammingElement from = nextParserDependency.getFrom();

                    // A source is incoming only when it is neither the selected element nor below
                    // it and the parser dependency is not skipped; the skip test comes last, so it
                    // is evaluated only for external sources.
                    if (!from.hasAsParent(selectedElement, false) && from != selectedElement && !NodeAdapterSet.skipParserDependency(nextParserDependency))
                    {
                        final BalancedDependency balancedDependency = new BalancedDependency(structureItemRegistry.getStructureForElement(from),
                                (BalancedDependency) null, from, nextProgrammingElement, DependencyType.INCOMING);
                        balancedDependency.addDependency(nextParserDependency);
                        incomingCollector.add(balancedDependency);
                    }
                }
            }
        }

        for (ProgrammingElement nextProgrammingElement : programmingElementsToCalculateDependencies)
        {
            for (ParserDependency nextParserDependency : nextProgrammingElement.getOutgoingDependencies())
            {
                if (NodeAdapterSet.skipParserDependency(nextParserDependency))
                {
                    continue;
                }
                final ProgrammingElement to = nextParserDependency.getTo();

                // Identity is compared here with != rather than equals, so a target counts as the
                // selected element only if it is the very same object.
                if (!to.hasAsParent(selectedElement, false) && to != selectedElement)
                {
                    if (outgoingCollector != null)
                    {
                        final BalancedDependency balancedDependency = new BalancedDependency(
                                structureItemRegistry.getStructureForElement(nextProgrammingElement), (BalancedDependency) null, nextProgrammingElement,
                                to, DependencyType.OUTGOING);
                        balancedDependency.addDependency(nextParserDependency);
                        // Outgoing and internal dependencies use a plain add here, so a dependency
                        // equal to one already present keeps only the first parser dependency that
                        // produced it.
                        outgoingCollector.add(balancedDependency);
                    }
                }
                else
                {
                    final BalancedDependency balancedDependency = new BalancedDependency(
                            structureItemRegistry.getStructureForElement(nextProgrammingElement), (BalancedDependency) null, nextProgrammingElement, to,
                            DependencyType.INTERNAL);
                    balancedDependency.addDependency(nextParserDependency);
                    internalCollector.add(balancedDependency);
                }
            }
        }
    }

    /**
     * Expands a programming-level dependency into one child per parser dependency of the parent,
     * using that parser dependency's own endpoints. The children inherit the parent's structure
     * info and dependency type, and each child holds exactly one parser dependency.
     */
    private void createProgrammingElementDependenciesForExpand(final BalancedDependency parent, final Set<BalancedDependency> childrenCollector)
    {
        assert parent != null : "Parameter 'parent' of method 'createProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createProgrammingElementDependenciesForExpand' must not be null";

        for (ParserDependency parserDependency : parent.getDependencies())
        {
            assert !NodeAdapterSet.skipParserDependency(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;
            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, parserDependency.getFrom(),
                    parserDependency.getTo(), parent.getDependencyType());
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Logical-level expansion: like the physical one, but each parser dependency's endpoints are
     * mapped to logical elements through the representation's cache, and both mappings must exist.
     * Children that compare equal are added once and keep only the first parser dependency.
     */
    private void createLogicalProgrammingElementDependenciesForExpand(final BalancedDependencyRepresentation representation, final BalancedDependency parent,
            final Set<BalancedDependency> childrenCollector)
    {
        assert representation != null : "Parameter 'representation' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
        assert childrenCollector != null : "Parameter 'childrenCollector' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";

        final Map<NamedElement, NamedElement> peToLpeCache = representation.getPeToLpeCache();

        for (ParserDependency parserDependency : parent.getDependencies())
        {
            assert !NodeAdapterSet.skipParserDependency(parserDependency) : "'parserDependency' must have been skipped " + parserDependency;
            final LogicalProgrammingElement from = (LogicalProgrammingElement) peToLpeCache.get(parserDependency.getFrom());
            assert from != null : " 'from' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";
            final LogicalProgrammingElement to = (LogicalProgrammingElement) peToLpeCache.get(parserDependency.getTo());
            assert to != null : " 'to' of method 'createLogicalProgrammingElementDependenciesForExpand' must not be null";

            final BalancedDependency balancedDependency = new BalancedDependency(parent.getStructureInfo(), parent, from, to, parent.getDependencyType());
            balancedDependency.addDependency(parserDependency);
            childrenCollector.add(balancedDependency);
        }
    }

    /**
     * Multimap helper: appends the parser dependencies to the list kept for the dependency,
     * creating the list on first use. Lookup uses the dependency's equals and hashCode, so equal
     * dependencies share one list.
     */
    private void addParserDependencyToBalancedDependencies(Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependency,
            BalancedDependency dependency, List<ParserDependency> dependenciesToAdd)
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
     * Derives internal dependencies (no parent) or expand children (with parent) for
     * non-programming elements. It builds node adapter sets over the flat children of the
     * endpoints, turns each edge into a balanced dependency, and lifts an edge whose endpoints lie
     * on different structure levels to a common level, marking the side that was lifted as
     * unbalanced. Parser dependencies are attached only after all edges have been processed.
     */
    private void calculateInternalOrExpandDependencies(IWorkerContext workerContext, BalancedDependencyRepresentation representation,
            BalancedDependency parentDependency, NamedElement from, NamedElement to, Set<BalancedDependency> dependencies, DependencyType dependencyType)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalOrExpandDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalOrExpandDependencies' must not be null";

        final Set<NamedElement> inputForNodeAdapterSet = new HashSet<>();
        final Domain domain = representation.getDomain();
        // A null parent dependency is the only signal for internal mode; everything below branches
        // on this flag.
        final boolean internalDependencies = parentDependency == null;

        final Set<NamedElement> fromChildren = FocusedRepresentationUtility.getChildrenForExpand(from, domain, PresentationMode.FLAT,
                internalDependencies);
        final StructureInfo structureInfo = structureItemRegistry.getStructureForElement(from);

        // In expand mode the to-endpoint's structure item must belong to the from-endpoint's
        // structure, because the from-structure is used to place both endpoints later.
        assert internalDependencies || structureInfo.isInStructure(to.getStructureItem()) : to.getStructureItem() + " not in " + structureInfo;

        // In internal mode a flat from-element is added to its own children, so edges that start
        // or end directly at it are also seen.
        if (internalDependencies && from.getStructureItem().allowsFlat())
        {
            fromChildren.add(from);
        }

        boolean specialBalancing = false;
        // Special balancing applies only when expanding in the architecture domain and either the
        // parent is already special, or the parent is a non-leaf, unbalanced on the to-side,
        // starts at an internal component, and its to-item is not the last in the structure. Then
        // the from-endpoint itself joins the from-side input.
        if (!internalDependencies && domain == Domain.ARCHITECTURE && //main domain is architecture and no leaf
                (!parentDependency.isLeaf() && parentDependency.getBalanceMode() == BalanceMode.UNBALANCED_IN_TO && from
                        .isOfStructureItem(CoreStructureItem.INTERNAL_COMPONENT)
                        && !structureInfo.isLastElementInStructure(to.getStructureItem()) || parentDependency.isSpecialBalance()))
        {
            specialBalancing = true;
            fromChildren.add(from);
        }
        Predicate<NamedElement> isProgrammingElement = namedElement -> namedElement instanceof ProgrammingElement
                || namedElement instanceof LogicalProgrammingElement;

        // Programming and logical programming elements are removed from both sides, because those
        // levels are handled by the dedicated methods.
        fromChildren.removeIf(isProgrammingElement);

        final Set<NamedElement> toChildren;
        if (!internalDependencies)
        {
            toChildren = FocusedRepresentationUtility.getChildrenForExpand(to, domain, PresentationMode.FLAT, false);
            toChildren.removeIf(isProgrammingElement);
        }
        else
        {
            // Internal mode has no separate to-side: the internal collector receives fromChildren
            // for both its from and to sets.
            toChildren = Collections.emptySet();
        }
        inputForNodeAdapterSet.addAll(fromChildren);
        inputForNodeAdapterSet.addAll(toChildren);

        SymmetricDependencyInternalOrExpandCollector collector;
        if (internalDependencies)
        {
            collector = new SymmetricDependencyInternalOrExpandCollector(softwareSystem, inputForNodeAdapterSet, from, to, fromChildren, fromChildren,
                    elementCache, domain, dependencyType, true);
        }
        else
        {
            // The expand collector also receives the parent's parser dependencies, which the
            // internal collector does not.
            collector = new BalancedDependencyExpandCollector(softwareSystem, inputForNodeAdapterSet, from, to, fromChildren, toChildren, elementCache,
                    parentDependency.getDependencies(), domain, dependencyType, true);
        }

        // Unlike the node adapter sets in createDependencyRepresentation, this one reports on the
        // caller's worker context.
        final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = new NodeAdapterSet<>(workerContext, inputForNodeAdapterSet, collector,
                EndpointType.PARSER_DEPENDENCY);

        // When an equal dependency is built for a later edge, the result set's add drops it, but
        // its edge's parser dependencies still reach, through this map, the first instance, which
        // is the one kept both as map key and in the result set.
        Map<BalancedDependency, List<ParserDependency>> dependencyToParserDependencies = new HashMap<BalancedDependency, List<ParserDependency>>();

        for (Iterator<ParserDependencyNodeAdapter> iterator = nodeAdapterSet.iterator(); iterator.hasNext();)
        {
            ParserDependencyNodeAdapter nodeAdapter = iterator.next();
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : nodeAdapter.getOutgoingEdges())
            {
                // The check depends only on the node adapter, not on the edge, so a node adapter
                // without dependencies has all of its outgoing edges skipped.
                if (!nodeAdapter.hasDependencies())
                {
                    continue;
                }

                final NamedElement fromEndpoint = edge.getFrom().getUnderlyingObject();
                final NamedElement toEndpoint = edge.getTo().getUnderlyingObject();

                // Endpoints of the same structure item produce a balanced dependency between
                // exactly these two elements.
                if (fromEndpoint.isOfStructureItem(toEndpoint.getStructureItem()))
                {
                    BalancedDependency dependency = new BalancedDependency(structureItemRegistry.getStructureForElement(fromEndpoint), parentDependency,
                            fromEndpoint, toEndpoint, dependencyType);
                    addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                    dependencies.add(dependency);
                }
                else
                {
                    // Under special balancing the endpoints are kept as they are, even across
                    // levels, and the dependency is marked special and unbalanced on the
                    // from-side, so expanding it again stays in special mode.
                    if (specialBalancing)
                    {
                        //This dependency will be unbalanced on the from-side.
                        assert parentDependency != null : "Parameter 'parentDependency' of method 'calculateInternalOrExpandDependenciesForNonProgrammingElements' must not be null";
                        BalancedDependency dependency = new BalancedDependency(structureItemRegistry.getStructureForElement(fromEndpoint), parentDependency,
                                fromEndpoint, toEndpoint, dependencyType);
                        dependency.setSpecialBalance(true);
                        addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                        dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_FROM);
                        dependencies.add(dependency);
                    }
                    else
                    {
                        int fromPositionInStructure = structureInfo.getPositionInStructure(fromEndpoint.getStructureItem());
                        int toPositionInStructure = structureInfo.getPositionInStructure(toEndpoint.getStructureItem());

                        // A positive comparison means the from-endpoint sits deeper than the
                        // to-endpoint. For example, with the from-item at position 3 and the
                        // to-item at position 1, the loop climbs the from-endpoint's ancestors
                        // until one's position is no greater than 1, and that ancestor becomes the
                        // from side, marked unbalanced in from.
                        if (structureInfo.compare(fromEndpoint.getStructureItem(), toEndpoint.getStructureItem()) > 0)
                        {
                            //move up from the from-endpoint to the structure level of the to-endpoint
                            NamedElement parent = fromEndpoint.getParent();
                            // Stops at the first ancestor whose position is not greater than the
                            // target position; this assumes such an ancestor exists on the parent
                            // chain.
                            while (structureInfo.getPositionInStructure(parent.getStructureItem()) > toPositionInStructure)
                            {
                                parent = parent.getParent();
                            }
                            BalancedDependency dependency = new BalancedDependency(structureItemRegistry.getStructureForElement(parent), parentDependency,
                                    parent, toEndpoint, dependencyType);
                            dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_FROM);
                            addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                            dependencies.add(dependency);
                        }
                        else
                        {
                            assert structureInfo.compare(fromEndpoint.getStructureItem(),
                                    toEndpoint.getStructureItem()) < 0 : "Expected " + toEndpoint + " to be upper in the structure";
                            // The mirror case lifts the to-endpoint to the from-endpoint's level.
                            // For example, with from at position 1 and to at position 3, the to
                            // side climbs until it reaches position 1 or above, and the dependency
                            // is marked unbalanced in to.
                            NamedElement parent = toEndpoint.getParent();
                            while (structureInfo.getPositionInStructure(parent.getStructureItem()) > fromPositionInStructure)
                            {
                                parent = parent.getParent();
                            }
                            BalancedDependency dependency = new BalancedDependency(structureItemRegistry.getStructureForElement(fromEndpoint),
                                    parentDependency, fromEndpoint, parent, dependencyType);
                            dependency.setBalanceMode(BalanceMode.UNBALANCED_IN_TO);
                            addParserDependencyToBalancedDependencies(dependencyToParserDependencies, dependency, edge.getDependencies());
                            dependencies.add(dependency);
                        }
                    }
                }
            }
        }

        // Parser dependencies are attached only now, once every edge has been processed, so each
        // kept dependency gets the parser dependencies of all edges that mapped to it.
        for (Entry<BalancedDependency, List<ParserDependency>> entry : dependencyToParserDependencies.entrySet())
        {
            entry.getKey().addDependencies(entry.getValue());

        }
    }

    /**
     * Calculates the internal or expand (if 'isExpand' is true) dependencies
     * 
     * @param workerContext  the worker context
     * @param representation  the representation the dependencies belong to
     * @param parentDependency the parent dependency, internal dependencies don't have any
     * @param fromEndpoint the source from where the calculation starts
     * @param toEndpoint the target up to which the calculation is done
     * @param domain  the domain
     * @param dependencyType the type of the dependency to be calculated
     * @param isExpand true if this call is for expanding a dependency, false for calculating the internal dependencies
     * @return the collection of dependencies that have been calculated
     */
    private Collection<BalancedDependency> calculateInternalDependencies(IWorkerContext workerContext,
            BalancedDependencyRepresentation representation, BalancedDependency parentDependency, NamedElement fromEndpoint, NamedElement toEndpoint,
            Domain domain, DependencyType dependencyType, boolean isExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateInternalDependencies' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateInternalOrDependenciesForExpand' must not be null";
        assert fromEndpoint != null : "Parameter 'fromEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert toEndpoint != null : "Parameter 'toEndpoint' of method 'calculateInternalDependencies' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependencies' must not be null";

        // The whole calculation is delegated; the domain passed in here picks the branch there,
        // while calculateInternalOrExpandDependencies reads the representation's own domain.
        Collection<BalancedDependency> internalDependencies = calculateInternalDependenciesFromLanguageStructureItem(workerContext, representation,
                parentDependency, domain, dependencyType, fromEndpoint, toEndpoint, isExpand);

        // An expand call that yields no children breaks this assertion, because a dependency
        // offered for expansion must have at least one child.
        assert (!isExpand || (internalDependencies != null && !internalDependencies.isEmpty())) : "Parameter 'internalDependencies' of method 'calculateInternalDependencies' must not be empty";
        return internalDependencies;
    }

    /**
     * Walks down from the structure item below from's item. When that item is the last one in a
     * non-architecture domain, it uses the programming or logical element methods, plus the
     * non-programming calculation if from's item allows flat; otherwise it uses the
     * non-programming calculation. Optional items may be passed over while nothing has been found.
     */
    private Collection<BalancedDependency> calculateInternalDependenciesFromLanguageStructureItem(IWorkerContext workerContext,
            BalancedDependencyRepresentation representation, BalancedDependency parentDependency, Domain domain, DependencyType dependencyType,
            NamedElement from, NamedElement to, boolean isExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert from != null : "Parameter 'from' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";
        assert to != null : "Parameter 'to' of method 'calculateInternalDependenciesFromLanguageStructureItem' must not be null";

        final Set<BalancedDependency> internalDependencies = new HashSet<>();
        final StructureInfo structureInfo = structureItemRegistry.getStructureForElement(from);
        // The item after the from-endpoint's own item; the loop moves further down only across
        // optional items.
        IStructureItem nextStructureItem = structureInfo.getNext(from.getStructureItem());

        boolean calculateDependencies = true;

        // Ends after one pass unless the next item is optional, is not the last, and nothing has
        // been found. For example, with an optional next item and no results, the next item is
        // advanced, and if it is now the last one in the physical domain, the programming-element
        // branch runs on the next pass.
        while (calculateDependencies)
        {
            // special case programming element and beyond
            if (structureInfo.isLastElementInStructure(nextStructureItem) && domain != Domain.ARCHITECTURE)
            {
                // Physical domain: expansion splits the parent by its parser dependencies, while
                // the internal case passes null incoming and outgoing collectors so that only
                // internal dependencies are gathered.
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
                    // Logical domains mirror the physical case, but endpoints are mapped to
                    // logical elements.
                    if (isExpand)
                    {
                        createLogicalProgrammingElementDependenciesForExpand(representation, parentDependency, internalDependencies);
                    }
                    else
                    {
                        createDependenciesForLogicalProgrammingElement(representation, from, null, internalDependencies, null, domain);
                    }
                }

                // A flat structure item also has non-programming children, so their dependencies
                // are added to the same set on top of the programming-level ones.
                if (from.getStructureItem().allowsFlat())
                {
                    calculateInternalOrExpandDependencies(workerContext, representation, parentDependency, from, to, internalDependencies, dependencyType);
                }

            }
            else
            {
                // Above the last structure item, and in the architecture domain at every level,
                // only the non-programming calculation runs.
                calculateInternalOrExpandDependencies(workerContext, representation, parentDependency, from, to, internalDependencies, dependencyType);
            }

            // check if we have to calculate the next optional element or if we have all internal dependencies already
            if (!nextStructureItem.isOptional() || structureInfo.isLastElementInStructure(nextStructureItem) || !internalDependencies.isEmpty())
            {
                // Stopping when results exist means a lower optional level is never used once a
                // higher one has produced dependencies.
                calculateDependencies = false;
            }
            else
            {
                //take next optional element
                nextStructureItem = structureInfo.getNext(nextStructureItem);
            }
        }
        return internalDependencies;
    }

    /**
     * Looks up the node adapter of the reference element and turns its incoming edges (for
     * INCOMING) or outgoing edges (for OUTGOING and INTERNAL) into balanced dependencies that
     * carry the edge. The matching type of each edge's far endpoint sets the balance mode, and an
     * optional parent filters out children that leave its subtree. A reference element without a
     * node adapter gives an empty set.
     */
    private Collection<BalancedDependency> getDependenciesFromNodeAdapterSet(StructureInfo structureInfo,
            NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, BalancedDependency parent,
            Map<NamedElement, PotentialDependencyCollector.MatchingType> inputForDependencies, NamedElement selected, NamedElement referenceElement,
            DependencyType dependencyType)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'getDependenciesFromNodeAdapterSet' must not be null";
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'getDependenciesForNodeAdapter' must not be null";
        assert inputForDependencies != null : "Parameter 'inputForDependencies' of method 'getDependenciesForNodeAdapter' must not be null";
        assert referenceElement != null : "Parameter 'selected' of method 'getDependenciesForNodeAdapter' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getDependenciesForNodeAdapter' must not be null";

        final Set<BalancedDependency> dependencies = new HashSet<>();

        final ParserDependencyNodeAdapter nodeAdapter = nodeAdapterSet.getNodeAdapterFor(referenceElement);
        if (nodeAdapter != null)
        {
            Collection<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> edgeAdapters = null;
            // Any other dependency type breaks the assertion; with assertions disabled the method
            // returns null instead of a set.
            switch (dependencyType)
            {
            case INCOMING:
                edgeAdapters = nodeAdapter.getIncomingEdges();
                break;
            case OUTGOING:
            case INTERNAL:
                //fall through: internal dependencies use the outgoing edges as well
                edgeAdapters = nodeAdapter.getOutgoingEdges();
                break;
            default:
                assert false : "Unexpected Dependency type" + dependencyType.name();
                return null;
            }

            // Only a container selection needs the internal-edge test; for a non-container every
            // incoming or outgoing edge is accepted.
            final boolean shouldFlattenSelected = FlatteningUtility.isContainer(selected);
            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge : edgeAdapters)
            {
                // Incoming and outgoing edges whose endpoints both lie within a container
                // selection are dropped, since they are internal to it. For example, an edge from
                // child A to child B of the selected container is skipped. INTERNAL accepts every
                // edge.
                if ((dependencyType == DependencyType.INCOMING && (!shouldFlattenSelected || !isInternalDependency(selected, edge)))
                        || (dependencyType == DependencyType.OUTGOING && (!shouldFlattenSelected || !isInternalDependency(selected, edge)))
                        || dependencyType == DependencyType.INTERNAL)
                {
                    // Parent is null at construction; any parent check happens only afterwards
                    // through dependencyHasWrongParent.
                    BalancedDependencyWithEdgeAdapter dependency = new BalancedDependencyWithEdgeAdapter(
                            structureItemRegistry.getStructureForElement(edge.getFrom().getUnderlyingObject()), null, edge, dependencyType);
                    dependency.addDependencies(edge.getDependencies());

                    //for incoming and outgoing we need to look into the input map 
                    final NamedElement endPoint = (dependencyType == DependencyType.INCOMING) ? edge.getFrom().getUnderlyingObject()
                            : edge.getTo().getUnderlyingObject();

                    // The far endpoint is the source for incoming edges and the target otherwise;
                    // its match type comes from the reference element's map. A null match type is
                    // allowed only for INTERNAL, and in that case the dependency is not added to
                    // the result.
                    MatchingType matchingType = inputForDependencies.get(endPoint);
                    if (matchingType == null)
                    {
                        assert dependencyType == DependencyType.INTERNAL : "Null matching type not allowed for '" + dependencyType + "' ";
                    }
                    else
                    {
                        switch (matchingType)
                        {

                        // An unmatched far endpoint leaves that side unbalanced: the from-side for
                        // incoming and the to-side for outgoing and internal dependencies. Other
                        // match types keep the default mode.
                        case UNMATCHED:
                            BalanceMode balanceMode = (dependencyType == DependencyType.INCOMING) ? BalanceMode.UNBALANCED_IN_FROM
                                    : BalanceMode.UNBALANCED_IN_TO;
                            dependency.setBalanceMode(balanceMode);
                            break;
                        default:
                            break;
                        }
                        // With a null parent this never filters anything, which is always the case
                        // for the calls from createDependencyRepresentation.
                        if (!dependencyHasWrongParent(structureInfo, parent, dependency))
                        {
                            dependencies.add(dependency);
                        }
                    }
                }
            }
        }
        return dependencies;
    }

    /**
     * Tests whether a child dependency leaves its parent's scope. The far side of the parent (from
     * for incoming, to otherwise) is the reference, and the near side decides whether the test
     * applies at all. Only when the near side is a container must the child's far endpoint be the
     * parent's far endpoint or lie below it. A null parent never yields a wrong parent.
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

            // For an incoming parent A→B the reference is A and the checked element is B; for an
            // outgoing parent A→B the reference is B and the checked element is A.
            NamedElement referenceParent = ((type == DependencyType.INCOMING) ? fromParent : toParent);
            NamedElement referenceChild = ((type == DependencyType.INCOMING) ? fromChild : toChild);
            NamedElement element = ((type == DependencyType.INCOMING) ? toParent : fromParent);

            if (FlatteningUtility.isContainer(element))
            {
                //check whether child is in referenceParent
                if (!referenceChild.hasAsParent(referenceParent, true) && referenceChild != referenceParent)
                {
                    // A child whose far endpoint is neither the reference nor below it is
                    // rejected; for example, a child ending at a sibling of the parent's target.
                    hasWrongParent = true;
                }
            }
        }
        return hasWrongParent;
    }

    private boolean isInternalDependency(NamedElement selectedElement, ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> dependency)
    {
        assert selectedElement != null : "Parameter 'selectedElement' of method 'isInternalDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isInternalDependency' must not be null";

        //both endpoints must be the selected element or lie within it
        if ((dependency.getFrom().getUnderlyingObject().hasAsParent(selectedElement, false) || dependency.getFrom()
                .getUnderlyingObject() == selectedElement)
                && (dependency.getTo().getUnderlyingObject().hasAsParent(selectedElement, false)
                        || dependency.getTo().getUnderlyingObject() == selectedElement))
        {
            // An edge is internal only when both endpoints are the selected element or lie below
            // it; an edge with just one endpoint inside is external.
            return true;
        }
        return false;
    }

    /**
     * Computes the children of one dependency by running the internal calculation in expand mode
     * between its endpoints, using the representation's domain and the dependency's own type. It
     * then attaches the children and updates the representation. The expand-mode assertion
     * requires at least one child.
     */
    @Override
    public void expandDependencyRepresentation(IWorkerContext workerContext, BalancedDependencyRepresentation representation,
            BalancedDependency dependencyToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'expandDependencyRepresentation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expandDependencyRepresentation' must not be null";
        assert dependencyToExpand != null : "Parameter 'parentDependency' of method 'expandDependencyRepresentation' must not be null";

        workerContext.working("Processing", true);

        final Collection<BalancedDependency> allDependencies = calculateInternalDependencies(workerContext, representation, dependencyToExpand,
                dependencyToExpand.getFromEndPoint(), dependencyToExpand.getToEndPoint(), representation.getDomain(),
                dependencyToExpand.getDependencyType(), true);

        dependencyToExpand.addAllChildren(allDependencies);
        representation.updateDependencies();
    }

    /**
     * Rebuilds the representation for the element with the previous name suffix, which registers
     * the new one in place of any same-named representation. It then replays the incoming,
     * internal and outgoing expansions in that order, all against one shared endpoint map.
     */
    @Override
    public BalancedDependencyRepresentation createExpandedRepresentation(final IWorkerContext workerContext,
            BalancedDependencyRepresentation previousRepresentation, NamedElement element, Collection<Pair<NamedElement, NamedElement>> expandedIncoming,
            Collection<Pair<NamedElement, NamedElement>> expandedInternal, Collection<Pair<NamedElement, NamedElement>> expandedOutgoing)
    {
        final BalancedDependencyRepresentation representation = createDependencyRepresentation(workerContext, element,
                previousRepresentation.getNameSuffix());

        // The map is filled once from the fresh representation and then grows as applyExpand adds
        // children, so later expansion lists can reach children created by earlier ones.
        final Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = getEndpointsForAllDependencies(representation);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedIncoming);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedInternal);
        applyExpand(workerContext, representation, endpointsToSymmetricDependency, expandedOutgoing);

        return representation;
    }

    /**
     * Expands each listed endpoint pair that has a dependency in the map and registers the
     * resulting children under their endpoint pairs. Pairs without a dependency are skipped
     * without notice. Sorting by depth lets a shallow pair create the child that a deeper pair
     * refers to.
     */
    private void applyExpand(IWorkerContext workerContext, BalancedDependencyRepresentation representation,
            final Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency,
            Collection<Pair<NamedElement, NamedElement>> dependenciesToExpand)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'applyExpand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyExpand' must not be null";
        assert endpointsToSymmetricDependency != null : "Parameter 'endpointsToSymmetricDependency' of method 'applyExpand' must not be null";
        assert dependenciesToExpand != null : "Parameter 'dependenciesToExpand' of method 'applyExpand' must not be null";

        // An empty list returns early, before any copy or sort.
        if (dependenciesToExpand.isEmpty())
        {
            return;
        }

        List<Pair<NamedElement, NamedElement>> sorted = new ArrayList<>(dependenciesToExpand);
        // The sort is ascending by the depth of the from-endpoint only, and it is stable, so pairs
        // of equal depth keep their input order. For example, a pair starting at depth 2 is
        // expanded before one starting at depth 3.
        Collections.sort(sorted, new Comparator<Pair<NamedElement, NamedElement>>()
        {
            public int compareByDepth(Pair<NamedElement, NamedElement> p1, Pair<NamedElement, NamedElement> p2)
            {
                NamedElement from1 = p1.getFirst();
                NamedElement from2 = p2.getFirst();

                int depth1 = NamedElementUtility.getDepth(from1);
                int depth2 = NamedElementUtility.getDepth(from2);
                return Integer.compare(depth1, depth2);
            };

            @Override
            public int compare(Pair<NamedElement, NamedElement> o, Pair<NamedElement, NamedElement> o1)
            {
                return compareByDepth(o, o1);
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
                    // Each child is registered under its own endpoint pair, replacing any earlier
                    // entry for that pair, so deeper pairs processed later can find and expand it.
                    endpointsToSymmetricDependency.put(new Pair<NamedElement, NamedElement>(child.getFromEndPoint(), child.getToEndPoint()), child);
                }
            }
        }
    }

    /**
     * Finds the root element for the selected element in the given domain, visits that root with a
     * matching collector built for the selected element, and returns the collector's map of
     * elements to match types. The root is resolved against this extension's own system field, not
     * the softwareSystem parameter.
     */
    private Map<NamedElement, MatchingType> prepareIncomingOutgoingDependenciesInput(SoftwareSystem softwareSystem, StructureInfo structureInfo,
            BalancedDependencyRepresentation representation, NamedElement selected, Domain domain)
    {
        assert structureInfo != null : "Parameter 'structureInfo' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert representation != null : "Parameter 'representation' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert selected != null : "Parameter 'selected' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";
        assert domain != null : "Parameter 'domain' of method 'prepareIncomingOutgoingDependenciesInput' must not be null";

        final NamedElement rooteElement = RepresentationUtility.getRootElementForRepresentation(this.softwareSystem, Collections.singletonList(selected),
                domain);

        final ProgrammingElementMatchingCollector collector = new ProgrammingElementMatchingCollector(structureInfo, representation, selected,
                rooteElement, domain);
        rooteElement.accept(collector);

        final Map<NamedElement, MatchingType> input = collector.getCalculatedElements();
        return input;
    }

    /**
     * Returns a new set each call: empty when the item does not allow flat, otherwise filled by
     * visiting the parent with a ParentAwareChildCollector that receives the checkAndIncludeParent
     * flag. Only the parent's item is checked, not the items of the collected elements.
     */
    public static Collection<NamedElement> getNonPartRecursiveElements(final IStructureItem parentItem, NamedElement parent,
            final boolean checkAndIncludeParent)
    {
        assert parentItem != null : "Parameter 'item' of method 'getNonPartRecursiveElements' must not be null";

        final Set<NamedElement> nonPartRecursiveElements = new HashSet<>();

        if (parentItem.allowsFlat())
        {
            final ParentAwareChildCollector collector = new ParentAwareChildCollector(parent, nonPartRecursiveElements, checkAndIncludeParent);
            parent.accept(collector);
        }
        return nonPartRecursiveElements;
    }

    /**
     * The representation must still be valid when removed, as the assertion checks; removal itself
     * is left entirely to the representation.
     */
    @Override
    public void removeRepresentation(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'removeRepresentation' must not be null";
        assert representation.isValid() : "Representation must be valid";
        representation.remove();

    }

}

/*
 * Computes and applies the exploration view focus, which decides the programming elements and
 * parser dependencies that stay visible in a representation. The public entry points first check
 * whether a focus action fits the selected nodes, dependencies or findings. They then build the
 * properties a caller can offer and apply the resulting request while holding the representation's
 * monitor. Each focus change is bracketed by removing and recreating aggregated dependencies and
 * by structure-change notifications. Node inclusion modes spread out from the selected elements'
 * parser dependencies, either one step or transitively through a collector that is drained until
 * empty, and dependency filters drop violating or non-violating edges. Other methods keep the
 * focus across model modifications by caching descriptors, resolving elements again and reapplying
 * the focus once an operation ends.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.DescriptorCache;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus.Mode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.NodeInclusionMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyState;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the logger: every method is static and works only on the focus held by the
 * representation or request it receives, so callers coordinate through that shared object and its
 * monitor.
 */
public final class FocusHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FocusHandler.class);

    /**
     * Decides whether one parser dependency passes the focus dependency filter. The violation
     * check runs first, and the dependency's generic type must then be among the selected parser
     * dependency types. Example: with VIOLATING_DEPENDENCIES_ONLY, a dependency whose violation is
     * ignored returns false even when its type is selected.
     */
    private static boolean includedByProperties(ParserDependency parserDependency, ExplorationViewFocusProperties properties,
            ExplorationViewRepresentation representation)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includedByProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'includedByProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'includedByProperties' must not be null";

        // When all dependencies are included, neither the violation mode nor the type set is
        // consulted.
        if (properties.includesAllDependencies())
        {
            return true;
        }
        switch (properties.getDependencyInclusionMode())
        {
            // No violation condition applies, so only the type check at the end decides.
            case ALL_DEPENDENCIES:
                break;
            case VIOLATING_DEPENDENCIES_ONLY:
            {
                // A null info means the dependency is no violation, and an ignored violation is
                // treated the same, so both are rejected in this mode.
                final ViolationInfo info = representation.isViolation(parserDependency);
                if (info == null || info.isIgnored())
                {
                    return false;
                }
                break;
            }
            case NON_VIOLATING_DEPENDENCIES_ONLY:
            {
                // This is the mirror case: only a live, non-ignored violation rejects the
                // dependency, so ignored violations stay visible here.
                final ViolationInfo info = representation.isViolation(parserDependency);
                if (info != null && !info.isIgnored())
                {
                    return false;
                }
                break;
            }
            default:
                assert false : "Unhandled dependency inclusion mode: " + properties.getDependencyInclusionMode();
        }
        // Reached by every mode that did not reject. The type set is therefore always applied on
        // top of the violation condition.
        return properties.getParserDependencyTypes().contains(parserDependency.getGenericDependencyType());
    }

    /**
     * Expands the focus breadth-first from the elements already queued in the collector. Each
     * round drains the incoming queue and then the outgoing one, and every included dependency
     * found queues its far end in the same direction. An incoming walk therefore follows only
     * incoming edges, and an outgoing walk only outgoing edges. The loop ends only when isEmpty
     * reports true after both queues were drained, so how repeated ends in cyclic graphs are
     * handled is left to the collector.
     */
    private static void processTransitively(FocusTransitivelyCollector transitivelyCollector, ExplorationViewFocusProperties properties,
            ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert transitivelyCollector != null : "Parameter 'transitivelyCollector' of method 'processTransitively' must not be null";
        assert properties != null : "Parameter 'properties' of method 'processTransitively' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processTransitively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processTransitively' must not be null";

        // A single end-point holder is reused for every dependency. The include calls supply the
        // ends read below, and the reset after each dependency keeps one dependency's ends from
        // leaking into the next.
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        // The two branches run the same walk. This one skips includedByProperties because every
        // dependency would pass it anyway.
        if (properties.includesAllDependencies())
        {
            while (!transitivelyCollector.isEmpty())
            {
                // consumeIn hands out the elements queued for incoming exploration. Ends queued
                // while this batch is processed wait for the next round of the outer loop.
                for (final ProgrammingElement nextProgrammingElement : transitivelyCollector.consumeIn())
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        // Only dependencies the representation counts as incoming to this element
                        // are followed. Their source is queued so that its own incoming
                        // dependencies are visited in a later round.
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                .isIncluded())
                        {
                            focus.addParserDependency(nextParserDependency);
                            transitivelyCollector.addIn(endPoints.getFrom());
                        }
                        endPoints.reset();
                    }
                }
                // Outgoing pass of the same round: included dependencies queue their target end,
                // so the walk continues downstream from it.
                for (final ProgrammingElement nextProgrammingElement : transitivelyCollector.consumeOut())
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                .isIncluded())
                        {
                            focus.addParserDependency(nextParserDependency);
                            transitivelyCollector.addOut(endPoints.getTo());
                        }
                        endPoints.reset();
                    }
                }
            }
        }
        else
        {
            // Filtered variant: an included dependency must also pass the focus dependency filter
            // before it is added and followed.
            while (!transitivelyCollector.isEmpty())
            {
                for (final ProgrammingElement nextProgrammingElement : transitivelyCollector.consumeIn())
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                .isIncluded())
                        {
                            // A dependency that fails the filter is explicitly removed from the
                            // focus, and its source is not queued, so the transitive walk never
                            // continues past a filtered edge.
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addIn(endPoints.getFrom());
                            }
                            else
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        endPoints.reset();
                    }
                }
                for (final ProgrammingElement nextProgrammingElement : transitivelyCollector.consumeOut())
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                .isIncluded())
                        {
                            // Same rule as the incoming pass: a rejected outgoing edge is removed,
                            // and its target is not explored further.
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addOut(endPoints.getTo());
                            }
                            else
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        endPoints.reset();
                    }
                }
            }
        }
    }

    /**
     * Adds the given elements to the focus under the given mode and examines each of their
     * dependencies once. With a collector, the far ends of included dependencies that pass the
     * filter are queued for processTransitively and the dependencies are added. Without one,
     * nothing is added or queued, and only dependencies that fail the filter are removed, so the
     * mode recorded by addProgrammingElements is the only record of the direction.
     */
    private static void processNodesForFocus(ExplorationViewFocusProperties properties, Collection<ProgrammingElement> programmingElements,
            ExplorationViewFocus focus, Mode mode, ExplorationViewRepresentation representation,
            FocusTransitivelyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocus' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processNodesForFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocus' must not be null";
        assert mode != null : "Parameter 'mode' of method 'processNodesForFocus' must not be null";
        // Callers handle NO_ADDITONAL_NODES themselves by adding elements directly, so this method
        // is only entered with a directional mode.
        assert !mode.equals(Mode.NO_ADDITIONAL) : "'mode' not supported: " + mode;
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocus' must not be null";

        // A single holder is reused for all dependencies and reset after each one, as in
        // processTransitively.
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
        focus.addProgrammingElements(programmingElements, mode);
        // With all dependencies included and no collector, adding the elements in the given mode
        // is the whole effect of this call.
        if (properties.includesAllDependencies())
        {
            if (transitivelyCollector != null)
            {
                for (final ProgrammingElement nextProgrammingElement : programmingElements)
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        // Because of the else-if, a dependency accepted as incoming is never
                        // checked as outgoing. Example: with IN_OUT and a dependency the
                        // representation reports as incoming to the element, only its source is
                        // queued, and its outgoing check is never evaluated.
                        if (mode.includeIn() && representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency,
                                false, endPoints).isIncluded())
                        {
                            transitivelyCollector.addIn(endPoints.getFrom());
                        }
                        else if (mode.includeOut() && representation.includeOutgoingParserDependency(nextProgrammingElement,
                                nextParserDependency, false, endPoints).isIncluded())
                        {
                            transitivelyCollector.addOut(endPoints.getTo());
                        }
                        endPoints.reset();
                    }
                }
            }
        }
        else
        {
            for (final ProgrammingElement nextProgrammingElement : programmingElements)
            {
                final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    // mode.includeIn is checked first, so with IN the outgoing branch is reached
                    // only through includeIncomingParserDependency rejecting the dependency, and
                    // mode.includeOut then decides.
                    if (mode.includeIn() && representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false,
                            endPoints).isIncluded())
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            // Without a collector, a dependency that passes the filter is neither
                            // added nor queued here; only the removal branch has an effect.
                            if (transitivelyCollector != null)
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addIn(endPoints.getFrom());
                            }
                        }
                        else
                        {
                            // Removal happens with or without a collector, so even one-step modes
                            // drop filtered edges at the selected elements.
                            focus.removeParserDependency(nextParserDependency);
                        }
                    }
                    else if (mode.includeOut() && representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency,
                            false, endPoints).isIncluded())
                    {
                        // Outgoing counterpart of the branch above: the target is queued only when
                        // a collector exists and the filter accepts the edge.
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            if (transitivelyCollector != null)
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addOut(endPoints.getTo());
                            }
                        }
                        else
                        {
                            focus.removeParserDependency(nextParserDependency);
                        }
                    }
                    endPoints.reset();
                }
            }
        }
    }

    /**
     * Applies the request's nodes and parser dependencies to the representation's current focus
     * according to the node inclusion mode. Nodes are handled first, per mode; explicitly
     * requested parser dependencies are added afterwards and filtered unless all dependencies are
     * included. Each transitive mode shares one collector across all nodes, so the walk starts
     * from the union of their elements.
     */
    private static void addToFocus(ExplorationViewFocusProperties properties, ExplorationViewFocusRequest add,
            ExplorationViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'addToFocus' must not be null";
        assert add != null : "Parameter 'add' of method 'addToFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addToFocus' must not be null";

        final ExplorationViewFocus focus = representation.getFocus();
        final List<ArchitecturalViewNode> nodes = add.getNodes();
        // With no nodes, every mode is skipped and only the requested parser dependencies below
        // can change the focus.
        if (!nodes.isEmpty())
        {
            switch (properties.getNodeInclusionMode())
            {
                case NO_ADDITONAL_NODES:
                {
                    if (properties.includesAllDependencies())
                    {
                        // Every node's elements are added without any direction, and no dependency
                        // needs checking because all of them pass.
                        nodes.forEach(n -> focus.addProgrammingElements(n.getRelevantProgrammingElements(), Mode.NO_ADDITIONAL));
                    }
                    else
                    {
                        // The elements of all nodes are gathered into one set, so edges between
                        // two different selected nodes are recognised as internal to the
                        // selection.
                        final Set<ProgrammingElement> allRelevantProgrammingElements = new THashSet<>();
                        for (final ArchitecturalViewNode nextNode : nodes)
                        {
                            final Collection<ProgrammingElement> nextRelevantProgrammingElements = nextNode.getRelevantProgrammingElements();
                            focus.addProgrammingElements(nextRelevantProgrammingElements, Mode.NO_ADDITIONAL);
                            allRelevantProgrammingElements.addAll(nextRelevantProgrammingElements);
                        }
                        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
                        // Only dependencies with both ends inside the selection are checked. Those
                        // failing the filter are removed, and edges to outside elements are left
                        // untouched because NO_ADDITONAL_NODES does not bring their ends in.
                        for (final ProgrammingElement nextProgrammingElement : allRelevantProgrammingElements)
                        {
                            final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                            while (depIter.hasNext())
                            {
                                final ParserDependency nextParserDependency = depIter.next();
                                final ParserDependencyState includeOutgoing = representation.includeOutgoingParserDependency(nextProgrammingElement,
                                        nextParserDependency, false, endPoints);
                                if (includeOutgoing.isIncluded())
                                {
                                    // getTo is the other end of an edge leaving this element; the
                                    // edge is judged only when that end also lies in the
                                    // selection.
                                    if (allRelevantProgrammingElements.contains(endPoints.getTo()) && !includedByProperties(nextParserDependency,
                                            properties, representation))
                                    {
                                        focus.removeParserDependency(nextParserDependency);
                                    }
                                }
                                else if (includeOutgoing == ParserDependencyState.EXCLUDED_BY_DIRECTION)
                                {
                                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                            .isIncluded()
                                            && allRelevantProgrammingElements.contains(endPoints.getFrom()) && !includedByProperties(
                                                    nextParserDependency, properties, representation))
                                    {
                                        focus.removeParserDependency(nextParserDependency);
                                    }
                                }
                                endPoints.reset();
                            }
                        }
                    }
                    break;
                }
                case NODES_IN:
                    // One-step modes pass no collector: each node's elements are recorded with the
                    // mode, and failing edges are removed.
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation, null));
                    break;
                case NODES_OUT:
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation, null));
                    break;
                case NODES_IN_AND_OUT:
                    nodes.forEach(
                            n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation, null));
                    break;
                case NODES_IN_TRANSITIVELY:
                {
                    // The three transitive modes here differ only in the mode passed, which
                    // decides whether the seeding queues sources, targets or both.
                    final FocusTransitivelyCollector inCollector = new FocusTransitivelyCollectorLeafBased(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation,
                            inCollector));
                    // The walk starts only after every node has seeded the shared collector.
                    processTransitively(inCollector, properties, focus, representation);
                    break;
                }
                case NODES_OUT_TRANSITIVELY:
                {
                    final FocusTransitivelyCollector outCollector = new FocusTransitivelyCollectorLeafBased(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation,
                            outCollector));
                    processTransitively(outCollector, properties, focus, representation);
                    break;
                }
                case NODES_IN_AND_OUT_TRANSITIVELY:
                {
                    final FocusTransitivelyCollector transitivelyCollector = new FocusTransitivelyCollectorLeafBased(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation,
                            transitivelyCollector));
                    processTransitively(transitivelyCollector, properties, focus, representation);
                    break;
                }
                // The _PEB modes run the same flow with
                // FocusTransitivelyCollectorProgrammingElementBased, which is built without the
                // representation.
                case NODES_IN_TRANSITIVELY_PEB:
                {
                    final FocusTransitivelyCollector inCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation,
                            inCollectorPeb));
                    processTransitively(inCollectorPeb, properties, focus, representation);
                    break;
                }
                case NODES_OUT_TRANSITIVELY_PEB:
                {
                    final FocusTransitivelyCollector outCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation,
                            outCollectorPeb));
                    processTransitively(outCollectorPeb, properties, focus, representation);
                    break;
                }
                case NODES_IN_AND_OUT_TRANSITIVELY_PEB:
                {
                    final FocusTransitivelyCollector transitivelyCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation,
                            transitivelyCollectorPeb));
                    processTransitively(transitivelyCollectorPeb, properties, focus, representation);
                    break;
                }

                default:
                    assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
            }
        }
        // Requested parser dependencies are handled after the nodes in every mode, so they can
        // re-add an edge that the node pass removed.
        final Set<ParserDependency> parserDependencies = add.getParserDependencies();
        if (!parserDependencies.isEmpty())
        {
            if (properties.includesAllDependencies())
            {
                parserDependencies.forEach(d -> focus.addParserDependency(d));
            }
            else
            {
                for (final ParserDependency nextParserDependency : parserDependencies)
                {
                    // Requested dependencies that fail the filter are skipped rather than removed.
                    if (includedByProperties(nextParserDependency, properties, representation))
                    {
                        focus.addParserDependency(nextParserDependency);
                    }
                }
            }
        }
    }

    /**
     * Removes the request's node elements and requested dependencies from the current focus. The
     * assertions require NODES_IN_AND_OUT together with all dependencies included, so with
     * assertions enabled only the first branch can be reached.
     */
    private static void removeFromFocus(ExplorationViewFocusProperties properties, ExplorationViewFocusRequest remove,
            ExplorationViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'removeFromFocus' must not be null";
        assert remove != null : "Parameter 'remove' of method 'removeFromFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeFromFocus' must not be null";

        final NodeInclusionMode nodeInclusionMode = properties.getNodeInclusionMode();
        assert nodeInclusionMode == NodeInclusionMode.NODES_IN_AND_OUT : "Unexpected 'nodeInclusionMode' in 'removeFromFocus': " + nodeInclusionMode;

        final boolean includeAllDependencies = properties.includesAllDependencies();
        assert includeAllDependencies : "Unexpected 'includeAllDependencies' in 'removeFromFocus': " + includeAllDependencies;

        final ExplorationViewFocus focus = representation.getFocus();
        if (properties.includesAllDependencies())
        {
            for (final ArchitecturalViewNode nextNode : remove.getNodes())
            {
                final Collection<ProgrammingElement> nextRelevantProgrammingElements = nextNode.getRelevantProgrammingElements();

                // With all dependencies included, removing the elements and the listed
                // dependencies is the whole operation.
                focus.removeProgrammingElements(nextRelevantProgrammingElements);
            }
            remove.getParserDependencies().forEach(d -> focus.removeParserDependency(d));
        }
        else
        {
            for (final ArchitecturalViewNode nextNode : remove.getNodes())
            {
                final Collection<ProgrammingElement> nextRelevantProgrammingElements = nextNode.getRelevantProgrammingElements();

                // Elements are removed first. Their dependencies are then visited so that edges
                // accepted by the filter disappear along with the element.
                focus.removeProgrammingElements(nextRelevantProgrammingElements);

                for (final ProgrammingElement nextProgrammingElement : nextRelevantProgrammingElements)
                {
                    final Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        // No end-point holder is passed, because neither end is used in this
                        // branch.
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, null)
                                .isIncluded())
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                // Dependencies of a removed element are removed only when the
                                // filter accepts them.
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, null)
                                .isIncluded())
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                    }
                }
            }
            // Explicitly requested dependencies follow the opposite rule: they are removed only
            // when they fail the filter.
            for (final ParserDependency nextParserDependency : remove.getParserDependencies())
            {
                if (!includedByProperties(nextParserDependency, properties, representation))
                {
                    focus.removeParserDependency(nextParserDependency);
                }
            }
        }
    }

    /**
     * Finds the single representation that all selected items belong to, or null. Nodes and
     * dependencies decide through RepresentationHandler. Each finding contributes the
     * representation under its parent file, and a finding without a file or representation, or one
     * belonging to a different representation than earlier items, yields null. Representations are
     * compared by identity.
     */
    private static ExplorationViewRepresentation getRepresentation(List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewFinding> findings)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";
        assert findings != null : "Parameter 'findings' of method 'getRepresentation' must not be null";
        assert !nodes.isEmpty() || !dependencies.isEmpty() || !findings.isEmpty() : "All is empty";

        // Without findings, the answer comes from the nodes and dependencies alone.
        if (findings.isEmpty())
        {
            return RepresentationHandler.getRepresentation(nodes, dependencies);
        }

        ExplorationViewRepresentation common = RepresentationHandler.getRepresentation(nodes, dependencies);
        for (final ArchitecturalViewFinding next : findings)
        {
            final ArchitecturalViewFile nextFile = next.getParent(ArchitecturalViewFile.class);
            if (nextFile == null)
            {
                return null;
            }
            final ExplorationViewRepresentation nextRepresentation = nextFile.getUniqueChild(ExplorationViewRepresentation.class);
            if (nextRepresentation == null)
            {
                return null;
            }
            // When nodes and dependencies gave no representation, for example when only findings
            // are selected, the first finding's representation becomes the reference for the
            // remaining findings.
            if (common == null)
            {
                common = nextRepresentation;
            }
            else if (common != nextRepresentation)
            {
                return null;
            }
        }
        return common;

    }

    /**
     * Returns the request that a focus action of the given type would apply, or null when the
     * action is not possible. Null results come from an empty selection, items spread over several
     * representations, or findings that give no parser dependencies while no nodes or dependencies
     * are selected. Nodes are normalized by NodeHandler before being stored in the request.
     */
    public static ExplorationViewFocusRequest isApplyFocusPossible(FocusType focusType, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewFinding> findings)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";

        if (nodes.isEmpty() && dependencies.isEmpty() && findings.isEmpty())
        {
            return null;
        }
        final ExplorationViewRepresentation representation = getRepresentation(nodes, dependencies, findings);
        if (representation != null)
        {
            // Findings are turned into the parser dependencies they refer to within the chosen
            // representation.
            final Set<ParserDependency> parserDependencies = FindingHandler.getParserDependencies(findings, representation);
            // Selected findings alone are not enough; at least one of them must yield a parser
            // dependency.
            if (!nodes.isEmpty() || !dependencies.isEmpty() || !parserDependencies.isEmpty())
            {
                final ExplorationViewFocus focus = representation.getFocus();
                switch (focusType)
                {
                    case SET_FOCUS:
                    {
                        return new ExplorationViewFocusRequest(representation, NodeHandler.getNormalizedNodes(nodes), dependencies,
                                parserDependencies);
                    }
                    case ADD_TO_FOCUS:
                    {
                        // Adding requires an existing focus and at least one node. The selected
                        // dependencies are replaced by an empty list here, which applyFocus relies
                        // on through its assertion for ADD_TO_FOCUS.
                        if (focus.isEmpty() || nodes.isEmpty())
                        {
                            return null;
                        }
                        return new ExplorationViewFocusRequest(representation, NodeHandler.getNormalizedNodes(nodes), Collections.emptyList(),
                                parserDependencies);
                    }
                    case REMOVE_FROM_FOCUS:
                    {
                        return new ExplorationViewFocusRequest(representation, NodeHandler.getNormalizedNodes(nodes), dependencies,
                                parserDependencies);
                    }

                    default:
                        assert false : "Unhandled focus operation: " + focusType;
                }
            }
        }
        return null;
    }

    /**
     * Returns partial-alternative info for the nodes, or null when the list is empty or the nodes
     * info reports no nodes. The first node's presentation mode is used for the whole list.
     */
    private static PartialAlternativeInfo calculatePartialAlternative(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'calculatePartialAlternative' must not be null";

        if (!nodes.isEmpty())
        {
            final ArchitecturalViewNodesInfo info = NodeHandler.createArchitecturalViewNodesInfo(nodes.get(0).getPresentationMode(), nodes, true);
            if (info.getNumberOfNodes() > 0)
            {
                return RepresentationHandler.calculatePartialAlternativeInfo(nodes, Collections.emptyList());
            }
        }
        return null;
    }

    /**
     * Builds the note shown with the focus properties. Example: 3 nodes with 1 hidden gives the
     * plural text, 1 node with 1 hidden gives the singular text, and 0 hidden gives an empty
     * string whatever the node count.
     */
    private static String getFocusPropertiesInfo(int allNodes, int nodesRemovedByFocus)
    {
        if (nodesRemovedByFocus > 0)
        {
            if (allNodes == 1)
            {
                return "The specified node is hidden due to the current focus.\nYou can modify your focus!";
            }
            return "The specified nodes contain hidden nodes due to the current focus.\nYou can modify your focus!";
        }
        return "";
    }

    /**
     * Builds the properties offered for a focus request, with the requested focus type as the only
     * available type. Node inclusion modes are offered whenever nodes are present. Dependency
     * inclusion modes are offered when a node has a violation or an incoming violation, or when a
     * requested parser dependency is a non-ignored violation. The selectable types are all core
     * types, narrowed to the types actually present only when the request holds dependencies but
     * no nodes.
     */
    public static ExplorationViewFocusProperties createFocusProperties(FocusType focusType, ExplorationViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'createFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'createFocusProperties' must not be null";

        final List<ArchitecturalViewNode> nodes = request.getNodes();
        boolean offerNodeInclusionModes = !nodes.isEmpty();
        boolean offerDependencyInclusionModes = false;
        // Counts nodes hidden by the current focus; getFocusPropertiesInfo only tests it for being
        // greater than zero and picks the wording.
        int removedNodesByFocus = 0;
        for (final ArchitecturalViewNode next : nodes)
        {
            if (next.isRemovedByFocus())
            {
                ++removedNodesByFocus;
            }
            if (next.hasViolation() || next.hasIncomingViolation())
            {
                offerDependencyInclusionModes = true;
            }
            // offerNodeInclusionModes is fixed before the loop. With nodes present, the loop stops
            // once a node with a violation and a hidden node have been seen.
            if (offerNodeInclusionModes && offerDependencyInclusionModes && removedNodesByFocus > 0)
            {
                // Nothing more can change once both flags are set and a hidden node is counted; the
                // count is only tested for being non-zero.
                break;
            }
        }
        final Set<ParserDependency> parserDependencies = request.getParserDependencies();

        // The dependencies are scanned only when the nodes did not already settle the flag, and
        // the scan stops at the first non-ignored violation.
        if (!offerDependencyInclusionModes)
        {
            final ExplorationViewRepresentation representation = request.getRepresentation();
            for (final ParserDependency nextParserDependency : parserDependencies)
            {
                final ViolationInfo info = representation.isViolation(nextParserDependency);
                if (info != null && !info.isIgnored())
                {
                    offerDependencyInclusionModes = true;
                    break;
                }
            }
        }
        Set<IParserDependencyType> availableParserDependencyTypes = null;
        // Types are narrowed only when no nodes are present, because nodes can bring in
        // dependencies of any type.
        if (nodes.isEmpty() && !parserDependencies.isEmpty())
        {
            availableParserDependencyTypes = new THashSet<>();
            // all holds the core types not yet seen. The scan stops once every core type has
            // appeared, since the result cannot grow any further.
            final Set<IParserDependencyType> all = new THashSet<>(Arrays.asList(CoreParserDependencyType.values()));
            for (final ParserDependency nextParserDependency : parserDependencies)
            {
                final IParserDependencyType nextParserDependencyType = nextParserDependency.getGenericDependencyType();
                availableParserDependencyTypes.add(nextParserDependencyType);
                all.remove(nextParserDependencyType);
                if (all.isEmpty())
                {
                    break;
                }
            }
        }
        else
        {
            availableParserDependencyTypes = new THashSet<>(Arrays.asList(CoreParserDependencyType.values()));
        }
        // The available focus types are limited to the requested one, so the properties cannot
        // switch to another action.
        return new ExplorationViewFocusProperties(focusType, EnumSet.of(focusType), offerNodeInclusionModes, offerDependencyInclusionModes,
                availableParserDependencyTypes, getFocusPropertiesInfo(nodes.size(), removedNodesByFocus), calculatePartialAlternative(nodes));
    }

    /**
     * Package-level wrapper that returns the focus produced by FocusResetVisitor.reset;
     * startOperation keeps that returned focus.
     */
    static ExplorationViewFocus resetFocus(boolean resetExistingFocus, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetFocus' must not be null";

        return FocusResetVisitor.reset(resetExistingFocus, representation);
    }

    /**
     * Drops the focus entirely, holding the representation's monitor as applyFocus and reveal do.
     * Aggregated dependencies are removed before the reset and recreated after it, so they are
     * rebuilt for the unfocused structure before structureChanged is sent. The assertion requires
     * an existing focus.
     */
    public static void clearFocus(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";
        assert !representation.getFocus().isEmpty() : "Representation has no focus";

        synchronized (representation)
        {
            LOGGER.debug("Clear focus");
            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);
            FocusResetVisitor.reset(true, representation);
            RepresentationHandler.createAggregatedDependencies(false, representation);
            RepresentationHandler.structureChanged(false, false, representation);
            LOGGER.debug("Clear focus - done");
        }
    }

    /**
     * Seeds an empty focus with the elements of every visible child node of the representation,
     * without any direction. REMOVE_FROM_FOCUS uses it so that removal has something to subtract
     * from.
     */
    private static void createInitialFullFocus(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createInitialFullFocus' must not be null";
        assert representation.getFocus().isEmpty() : "Focus not empty";

        LOGGER.debug("Create initial full focus");
        final ExplorationViewFocus focus = representation.getFocus();
        for (final ArchitecturalViewNode nextNode : representation.getVisibleNodeChildren())
        {
            focus.addProgrammingElements(nextNode.getRelevantProgrammingElements(), Mode.NO_ADDITIONAL);
        }
        LOGGER.debug("Create initial full focus");
    }

    /**
     * Main entry point for a user focus. The steps run in a fixed order: notify and remove
     * aggregated dependencies, reset the shown focus state, capture the selected dependencies,
     * change the stored focus by type, apply it, recreate and reselect aggregated dependencies,
     * notify, and optionally expand. All of this runs under the representation's monitor, so no
     * other focus change can interleave.
     */
    public static void applyFocus(ExplorationViewFocusProperties focusProperties, ExplorationViewFocusRequest focusRequest)
    {
        assert focusProperties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert focusProperties.isValid() : "'focusProperties' not valid: " + focusProperties;
        assert focusRequest != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        final ExplorationViewRepresentation representation = focusRequest.getRepresentation();
        synchronized (representation)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Apply focus with properties '" + focusProperties + "'");
            }
            // The returned message is handed to logDone at the end, pairing the start and finish
            // of the logged interaction.
            final String msg = ExplorationViewLogger.logInteraction("Apply User Focus", focusProperties.toString(), representation);

            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);

            // Called with resetExistingFocus false. SET_FOCUS clears the stored focus itself
            // through representation.resetFocus below, while the other types build on the focus as
            // it stands.
            resetFocus(false, representation);

            // The partial alternative is attached only for the duration of this call and cleared
            // again before it returns.
            focusRequest.setPartialAlternative(focusProperties.getPartialAlternative());
            // The selected dependencies are captured as string pairs before the aggregated
            // dependencies are rebuilt, so selectDependencies can find their counterparts in the
            // new structure.
            final List<StrictPair<String, String>> dependenciesInfo = RepresentationHandler.getDependencyInfo(focusRequest.getDependencies());

            switch (focusProperties.getFocusType())
            {
                case SET_FOCUS:
                    representation.resetFocus();
                    addToFocus(focusProperties, focusRequest, representation);
                    break;
                case ADD_TO_FOCUS:
                    assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                    addToFocus(focusProperties, focusRequest, representation);
                    break;
                case REMOVE_FROM_FOCUS:
                    // An empty focus is first filled with all visible child nodes, so removing
                    // some of them leaves the rest in focus.
                    if (representation.getFocus().isEmpty())
                    {
                        createInitialFullFocus(representation);
                    }
                    removeFromFocus(focusProperties, focusRequest, representation);
                    break;
                default:
                    assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
            }

            // The visitor turns the changed focus into visibility on the representation; it must
            // run before aggregated dependencies are recreated from the visible structure.
            FocusApplyVisitor.apply(representation);

            RepresentationHandler.createAggregatedDependencies(false, representation);
            final List<ArchitecturalViewDependency> selectedDependencies = RepresentationHandler.selectDependencies(dependenciesInfo,
                    representation);

            RepresentationHandler.structureChanged(false, false, representation);

            // Expansion runs after structureChanged and uses the dependencies reselected above; it
            // is skipped when no expansion request can be built.
            if (focusProperties.expandToAssignableToArtifactLevel())
            {
                final ExpandCollapseRequest request = RepresentationHandler
                        .isExpandToAssignableToArtifactsPossible(focusRequest.getNodes(), selectedDependencies, false);
                if (request != null)
                {
                    RepresentationHandler.processExpandCollapseRequest(request);
                }
            }
            focusRequest.setPartialAlternative(null);

            ExplorationViewLogger.logDone(msg, null);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Apply focus with properties '" + focusProperties + "' - done");
            }
        }
    }

    /**
     * Maps an element held by a focus to its current counterpart, or returns null. A still-valid
     * element is returned as it is unless its refactoring state says it was deleted. An invalid
     * element is looked up by the descriptor stored in the cache, and the result must be of the
     * requested class. Without a cache, or with a null or empty descriptor, an invalid element
     * resolves to null.
     */
    @SuppressWarnings("unchecked")
    private static final <T extends Element> T resolve(IElementResolver resolver, Element element, Class<T> clazz,
            ExplorationViewRepresentation representation, DescriptorCache cache)
    {
        assert resolver != null : "Parameter 'resolver' of method 'resolve' must not be null";
        assert element != null : "Parameter 'element' of method 'resolve' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert clazz.isAssignableFrom(element.getClass()) : "Parameter 'element' of method 'resolve' must be of class: " + clazz.getName();
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        if (element.isValid())
        {
            // A valid element is returned itself, since it needs no lookup; only elements marked
            // deleted are dropped.
            return element.getRefactoringState().hasBeenDeleted() ? null : (T) element;
        }
        if (cache != null)
        {
            final String descriptor = cache.getDescriptor(element);
            if (descriptor == null || descriptor.isEmpty())
            {
                LOGGER.warn("No descriptor found for: " + element);
            }
            else
            {
                // An EmptyNodeProgrammingElement is found through the node that its descriptor
                // resolves to, not through the element resolver used for other elements.
                if (element instanceof EmptyNodeProgrammingElement)
                {
                    final ArchitecturalViewNode resolvedNode = ArchitecturalViewElementResolver.resolve(descriptor, ArchitecturalViewNode.class,
                            representation, true);
                    if (resolvedNode != null)
                    {
                        final EmptyNodeProgrammingElement resolvedEmptyNodeProgrammingElement = resolvedNode.getEmptyNodeProgrammingElement();
                        if (resolvedEmptyNodeProgrammingElement != null
                                && clazz.isAssignableFrom(resolvedEmptyNodeProgrammingElement.getClass()))
                        {
                            return (T) resolvedEmptyNodeProgrammingElement;
                        }
                        LOGGER.warn("ENPE not of class: " + descriptor);
                    }
                    else
                    {
                        LOGGER.warn("ENPE not found: " + descriptor);
                    }
                }
                else
                {
                    // Other elements go through the resolver. A result of the wrong class counts
                    // as not found, with no warning.
                    final Element resolvedElement = resolver.resolve(descriptor);
                    if (resolvedElement != null && clazz.isAssignableFrom(resolvedElement.getClass()))
                    {
                        return (T) resolvedElement;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Records descriptors for every element the focus refers to, in all modes, plus removed
     * elements and added and removed dependencies, and then for elements collected by visiting the
     * whole representation. The cache is stored on the representation, where resolve reads it
     * through getDescriptorCache when elements have become invalid. resetDescriptorCache drops it
     * again.
     */
    public static void createDescriptorCache(IElementResolver resolver, ExplorationViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'aboutToModifyParserModel' must not be null";
        assert representation != null : "Parameter 'representation' of method 'aboutToModifyParserModel' must not be null";
        LOGGER.debug("Create descriptor cache");

        final DescriptorCache descriptorCache = new DescriptorCache();
        final ExplorationViewFocus focus = representation.getFocus();
        if (!representation.getFocus().isEmpty())
        {
            // Each Mode is visited, so elements recorded under NO_ADDITIONAL, IN, OUT or IN_OUT
            // all receive descriptors.
            for (final Mode nextMode : Mode.values())
            {
                focus.getProgrammingElements(nextMode)
                        .forEach(p -> EmptyNodeProgrammingElementDescriptorCollector.addDescriptor(p, descriptorCache, resolver));

            }
            focus.getRemovedProgrammingElements()
                    .forEach(p -> EmptyNodeProgrammingElementDescriptorCollector.addDescriptor(p, descriptorCache, resolver));

            focus.getAddedParserDependencies()
                    .forEach(p -> EmptyNodeProgrammingElementDescriptorCollector.addDescriptor(p, descriptorCache, resolver));
            focus.getRemovedParserDependencies()
                    .forEach(p -> EmptyNodeProgrammingElementDescriptorCollector.addDescriptor(p, descriptorCache, resolver));
        }

        // The visitor runs even when the focus is empty, so the representation's own elements are
        // always recorded.
        representation.accept(new EmptyNodeProgrammingElementDescriptorCollector(descriptorCache));
        representation.setDescriptorCache(descriptorCache);
        LOGGER.debug("Create descriptor cache - done");
    }

    /**
     * Removing the cache makes resolve return null for any element that is no longer valid.
     */
    public static void resetDescriptorCache(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'modifyParserModelFinished' must not be null";

        LOGGER.debug("Reset descriptor cache");
        representation.setDescriptorCache(null);
    }

    /**
     * Reapplies a stored focus after the model changed. The representation is reset with
     * resetExistingFocus true, each part of the focus is resolved, and unresolvable entries are
     * dropped. The result is merged into the representation's focus and applied only when
     * something survived.
     */
    static void applyFocus(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        resetFocus(true, representation);

        if (!focus.isEmpty())
        {
            final IElementResolver resolver = representation.getResolver();
            final DescriptorCache descriptorCache = representation.getDescriptorCache();

            final ExplorationViewFocus newFocus = new ExplorationViewFocus();
            for (final Mode nextMode : Mode.values())
            {
                for (final ProgrammingElement next : focus.getProgrammingElements(nextMode))
                {
                    final ProgrammingElement nextResolved = resolve(resolver, next, ProgrammingElement.class, representation, descriptorCache);
                    if (nextResolved != null)
                    {
                        // Each element is added as a singleton under its original mode, so the
                        // rebuilt focus keeps the direction every element was recorded with.
                        newFocus.addProgrammingElements(Collections.singleton(nextResolved), nextMode);
                    }
                }
            }

            for (final ProgrammingElement next : focus.getRemovedProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(resolver, next, ProgrammingElement.class, representation, descriptorCache);
                if (nextResolved != null)
                {
                    // Removals are resolved as well, so elements removed before the change stay
                    // removed after it.
                    newFocus.removeProgrammingElements(Collections.singleton(nextResolved));
                }
            }

            for (final ParserDependency nextAdded : focus.getAddedParserDependencies())
            {
                final ParserDependency nextResolved = resolve(resolver, nextAdded, ParserDependency.class, representation, descriptorCache);
                if (nextResolved != null)
                {
                    newFocus.addParserDependency(nextResolved);
                }
            }

            for (final ParserDependency nextRemoved : focus.getRemovedParserDependencies())
            {
                final ParserDependency nextResolved = resolve(resolver, nextRemoved, ParserDependency.class, representation, descriptorCache);
                if (nextResolved != null)
                {
                    newFocus.removeParserDependency(nextResolved);
                }
            }

            // When nothing resolved, the representation keeps the state left by the reset and the
            // visitor is not run.
            if (!newFocus.isEmpty())
            {
                LOGGER.debug("Apply focus " + (descriptorCache == null ? "without" : "with") + " descriptor cache");
                representation.getFocus().addFrom(newFocus);
                FocusApplyVisitor.apply(representation);
            }
        }
    }

    /**
     * Copies the resolved counterpart of each element from one set into another and drops those
     * that resolve to null. The sets must differ, since adding to the set being iterated would
     * disturb the iteration.
     */
    private static <T extends Element> void update(IElementResolver resolver, Set<T> from, Set<T> to, Class<T> clazz,
            ExplorationViewRepresentation representation, DescriptorCache descriptorCache)
    {
        assert resolver != null : "Parameter 'resolver' of method 'update' must not be null";
        assert from != null : "Parameter 'from' of method 'update' must not be null";
        assert to != null : "Parameter 'to' of method 'update' must not be null";
        assert from != to : "Same instances";
        assert clazz != null : "Parameter 'clazz' of method 'update' must not be null";
        assert representation != null : "Parameter 'representation' of method 'update' must not be null";

        for (final T next : from)
        {
            final T nextResolved = resolve(resolver, next, clazz, representation, descriptorCache);
            if (nextResolved != null)
            {
                to.add(nextResolved);
            }
        }
    }

    /**
     * Returns a focus whose every part is resolved against the current model through the given
     * resolver and the representation's descriptor cache. An empty focus is returned as the same
     * instance; otherwise a new focus is built from freshly filled sets and the argument is left
     * unchanged.
     */
    public static ExplorationViewFocus updateFocus(IElementResolver resolver, ExplorationViewFocus focus,
            ExplorationViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'updateFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'updateFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFocus' must not be null";
        LOGGER.debug("Update focus");

        final ExplorationViewFocus updatedFocus;
        if (focus.isEmpty())
        {
            updatedFocus = focus;
        }
        else
        {
            final DescriptorCache descriptorCache = representation.getDescriptorCache();

            final Set<ProgrammingElement> noAdditionalProgrammingElements = new THashSet<>();
            update(resolver, focus.getProgrammingElements(Mode.NO_ADDITIONAL), noAdditionalProgrammingElements, ProgrammingElement.class,
                    representation, descriptorCache);

            final Set<ProgrammingElement> inProgrammingElements = new THashSet<>();
            update(resolver, focus.getProgrammingElements(Mode.IN), inProgrammingElements, ProgrammingElement.class, representation, descriptorCache);

            final Set<ProgrammingElement> outProgrammingElements = new THashSet<>();
            update(resolver, focus.getProgrammingElements(Mode.OUT), outProgrammingElements, ProgrammingElement.class, representation,
                    descriptorCache);

            final Set<ProgrammingElement> inOutProgrammingElements = new THashSet<>();
            update(resolver, focus.getProgrammingElements(Mode.IN_OUT), inOutProgrammingElements, ProgrammingElement.class, representation,
                    descriptorCache);

            final Set<ProgrammingElement> removedProgrammingElements = new THashSet<>();
            update(resolver, focus.getRemovedProgrammingElements(), removedProgrammingElements, ProgrammingElement.class, representation,
                    descriptorCache);

            final Set<ParserDependency> removedParserDependencies = new THashSet<>();
            update(resolver, focus.getRemovedParserDependencies(), removedParserDependencies, ParserDependency.class, representation, descriptorCache);

            final Set<ParserDependency> addedParserDependencies = new THashSet<>();
            update(resolver, focus.getAddedParserDependencies(), addedParserDependencies, ParserDependency.class, representation, descriptorCache);

            // The constructor arguments follow the order of the seven sets built above, one for
            // each focus part.
            updatedFocus = new ExplorationViewFocus(noAdditionalProgrammingElements, inProgrammingElements, outProgrammingElements,
                    inOutProgrammingElements, removedProgrammingElements, removedParserDependencies, addedParserDependencies);
        }
        LOGGER.debug("Update focus - done");
        return updatedFocus;
    }

    /**
     * Begins an operation that may change the model. While the representation is already being
     * modified this returns null; otherwise the focus is reset with resetExistingFocus true and
     * the returned focus is stored as the operation focus. The caller passes that focus back to
     * finishOperation.
     */
    static ExplorationViewFocus startOperation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startOperation' must not be null";

        if (representation.inModification())
        {
            return null;
        }
        final ExplorationViewFocus focus = resetFocus(true, representation);
        representation.setOperationFocus(focus);
        return focus;
    }

    /**
     * Ends an operation started by startOperation. During a modification nothing happens, which
     * matches the null that startOperation returns in the same state. Otherwise the operation
     * focus is cleared, entries deleted by the operation are dropped, and whatever remains is
     * merged back and applied.
     */
    static void finishOperation(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishOperation' must not be null";

        if (!representation.inModification())
        {
            assert focus != null : "Parameter 'focus' of method 'finishOperation' must not be null";
            // The representation's focus must still be empty here, as left by the reset in
            // startOperation, because the saved focus is merged into it below.
            assert representation.getFocus().isEmpty() : "Representation already has a focus";

            representation.setOperationFocus(null);
            focus.deleted(representation.getDeletedProgrammingElements(), representation.getDeletedParserDependencies());
            if (!focus.isEmpty())
            {
                representation.getFocus().addFrom(focus);
                FocusApplyVisitor.apply(representation);
            }
        }
    }

    /**
     * Newly created element nodes receive the current focus only when one exists and no
     * modification is running; applyFocus on the visitor works on the created nodes alone.
     */
    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishProgrammingElementNodeCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishProgrammingElementNodeCreation' must not be null";

        if (!created.isEmpty() && !representation.inModification() && !representation.getFocus().isEmpty())
        {
            FocusApplyVisitor.applyFocus(representation.getFocus(), created, representation);
        }
    }

    /**
     * New nodes are added in IN_OUT mode to the operation focus when an operation is running,
     * otherwise to the current focus. The focus that finishOperation later restores therefore
     * includes them. Nothing is added when that focus is empty.
     */
    static void finishElementCreation(List<? extends ArchitecturalViewNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishElementCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishElementCreation' must not be null";

        if (!created.isEmpty() && !representation.inModification())
        {
            final ExplorationViewFocus operationFocus = representation.getOperationFocus();
            final ExplorationViewFocus focus = operationFocus != null ? operationFocus : representation.getFocus();
            if (!focus.isEmpty())
            {
                for (final ArchitecturalViewNode next : created)
                {
                    focus.addProgrammingElements(next.getRelevantProgrammingElements(), Mode.IN_OUT);
                }
            }
        }
    }

    /**
     * Builds a request to reveal nodes that share one representation, or returns null when they do
     * not. Focus properties are created only when a focus is forced or some node is hidden by the
     * current focus. They default to SET_FOCUS, offer ADD_TO_FOCUS only when a focus exists, offer
     * node modes but not dependency modes, and allow all core types.
     */
    public static RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean forceFocus)
    {
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";

        final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(nodesToReveal);
        if (representation != null)
        {
            final List<ArchitecturalViewNode> nodesRemovedByFocus = new ArrayList<>();

            for (final ArchitecturalViewNode nextNode : nodesToReveal)
            {
                // Deleted nodes must not be revealed; only hidden ones are collected for the focus
                // decision.
                assert !nextNode.isDeleted() : "Node deleted: " + nextNode;
                if (nextNode.isRemovedByFocus())
                {
                    nodesRemovedByFocus.add(nextNode);
                }
            }
            ExplorationViewFocusProperties properties = null;
            if (forceFocus || !nodesRemovedByFocus.isEmpty())
            {
                final EnumSet<FocusType> availableFocusTypes = representation.getFocus().isEmpty() ? EnumSet.of(FocusType.SET_FOCUS)
                        : EnumSet.of(FocusType.SET_FOCUS, FocusType.ADD_TO_FOCUS);

                properties = new ExplorationViewFocusProperties(FocusType.SET_FOCUS, availableFocusTypes, true, false,
                        new THashSet<>(Arrays.asList(CoreParserDependencyType.values())),
                        getFocusPropertiesInfo(nodesToReveal.size(), nodesRemovedByFocus.size()), calculatePartialAlternative(nodesToReveal));
            }
            return new RevealRequest(representation, nodesToReveal, properties);
        }
        return null;
    }

    /**
     * Reveals the request's nodes under the representation's monitor. When focus properties are
     * present, the focus is first changed as in applyFocus but with no dependencies; the parent
     * chains of the nodes are then expanded. The returned trigger tells the caller whether the
     * focus changed.
     */
    public static Trigger reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        final ExplorationViewRepresentation representation = request.getRepresentation();

        synchronized (representation)
        {
            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);

            final ExplorationViewFocusProperties focusProperties = request.getFocusProperties();
            if (focusProperties != null)
            {
                resetFocus(false, representation);

                // The request carries only the nodes and an empty dependency list, so addToFocus
                // sees no requested dependencies.
                final ExplorationViewFocusRequest focusRequest = new ExplorationViewFocusRequest(representation, request.getNodes(),
                        Collections.emptyList());

                switch (focusProperties.getFocusType())
                {
                    case SET_FOCUS:
                        representation.resetFocus();
                        addToFocus(focusProperties, focusRequest, representation);
                        break;
                    case ADD_TO_FOCUS:
                        assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                        addToFocus(focusProperties, focusRequest, representation);
                        break;
                    case REMOVE_FROM_FOCUS:
                        assert false : "Unexpected focus type: " + focusProperties.getFocusType();
                        break;
                    default:
                        assert false : "Unhandled focus type: " + focusProperties.getFocusType();
                }

                FocusApplyVisitor.apply(representation);
            }

            // Parent chains are expanded after any focus change and before aggregated dependencies
            // are recreated, so the rebuilt structure already includes the expanded nodes.
            NodeHandler.expandParentChainOf(request.getNodes(), true, representation, false);

            RepresentationHandler.createAggregatedDependencies(false, representation);
            RepresentationHandler.structureChanged(false, false, representation);

            return (focusProperties != null) ? Trigger.FOCUS : Trigger.REVEAL;
        }
    }

    /**
     * Properties for an on-demand focus: SET_FOCUS only, node modes offered, no dependency modes,
     * all core types, no note and no partial alternative, matching the assertions in
     * createOnDemandFocus.
     */
    public static ExplorationViewFocusProperties createOnDemandFocusProperties()
    {
        return new ExplorationViewFocusProperties(FocusType.SET_FOCUS, EnumSet.of(FocusType.SET_FOCUS), true, false,
                new THashSet<>(Arrays.asList(CoreParserDependencyType.values())), "", null);
    }

    /**
     * Builds a new focus for a set of programming elements without touching the representation's
     * focus; the representation is used only to judge dependencies. The mode dispatch matches
     * addToFocus but works on one element set. Here NO_ADDITONAL_NODES only adds the elements and
     * skips the internal-edge filtering that addToFocus performs.
     */
    public static ExplorationViewFocus createOnDemandFocus(Set<ProgrammingElement> programmingElements, ExplorationViewFocusProperties properties,
            ExplorationViewRepresentation representation)
    {
        assert programmingElements != null
                && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createOnDemandFocus' must not be empty";
        assert properties != null : "Parameter 'focusProperties' of method 'createFocus' must not be null";
        assert properties.isValid() : "'focusProperties' not valid: " + properties;
        assert properties.getFocusType() == FocusType.SET_FOCUS : "Unexpected 'onDemand' focus type:" + properties.getFocusType();
        assert properties.getPartialAlternative() == null : "No partial alternative expected";
        assert representation != null : "Parameter 'representation' of method 'createOnDemandFocus' must not be null";

        final ExplorationViewFocus focus = new ExplorationViewFocus();

        switch (properties.getNodeInclusionMode())
        {
            case NO_ADDITONAL_NODES:
                focus.addProgrammingElements(programmingElements, Mode.NO_ADDITIONAL);
                break;
            case NODES_IN:
                processNodesForFocus(properties, programmingElements, focus, Mode.IN, representation, null);
                break;
            case NODES_OUT:
                processNodesForFocus(properties, programmingElements, focus, Mode.OUT, representation, null);
                break;
            case NODES_IN_AND_OUT:
                processNodesForFocus(properties, programmingElements, focus, Mode.IN_OUT, representation, null);
                break;
            case NODES_IN_TRANSITIVELY:
            {
                // Each transitive case seeds its own collector from the given elements and then
                // walks it to completion, filling only the new focus.
                final FocusTransitivelyCollector inCollector = new FocusTransitivelyCollectorLeafBased(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.IN, representation, inCollector);
                processTransitively(inCollector, properties, focus, representation);
                break;
            }
            case NODES_OUT_TRANSITIVELY:
            {
                final FocusTransitivelyCollector outCollector = new FocusTransitivelyCollectorLeafBased(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.OUT, representation, outCollector);
                processTransitively(outCollector, properties, focus, representation);
                break;
            }
            case NODES_IN_AND_OUT_TRANSITIVELY:
            {
                final FocusTransitivelyCollector transitivelyCollector = new FocusTransitivelyCollectorLeafBased(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.IN_OUT, representation, transitivelyCollector);
                processTransitively(transitivelyCollector, properties, focus, representation);
                break;
            }
            case NODES_IN_TRANSITIVELY_PEB:
            {
                final FocusTransitivelyCollector inCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                processNodesForFocus(properties, programmingElements, focus, Mode.IN, representation, inCollectorPeb);
                processTransitively(inCollectorPeb, properties, focus, representation);
                break;
            }
            case NODES_OUT_TRANSITIVELY_PEB:
            {
                final FocusTransitivelyCollector outCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                processNodesForFocus(properties, programmingElements, focus, Mode.OUT, representation, outCollectorPeb);
                processTransitively(outCollectorPeb, properties, focus, representation);
                break;
            }
            case NODES_IN_AND_OUT_TRANSITIVELY_PEB:
            {
                final FocusTransitivelyCollector transitivelyCollectorPeb = new FocusTransitivelyCollectorProgrammingElementBased();
                processNodesForFocus(properties, programmingElements, focus, Mode.IN_OUT, representation, transitivelyCollectorPeb);
                processTransitively(transitivelyCollectorPeb, properties, focus, representation);
                break;
            }
            default:
                assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
        }
        // The focus is returned unapplied; the caller decides whether and where to use it.
        return focus;
    }
}

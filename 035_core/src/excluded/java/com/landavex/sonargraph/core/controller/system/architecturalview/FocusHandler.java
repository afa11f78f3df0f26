/*
 * Maintains the focus of an architectural view representation: the programming elements and parser
 * dependencies the view is narrowed to, and the per-node flags that mark nodes as partial or
 * removed by it. The public entry points turn a selection into a focus request and its properties.
 * applyFocus then turns the request into ADD or REMOVE edits on the representation's focus,
 * optionally widening node selections along incoming or outgoing parser dependencies, directly or
 * transitively, before it rebuilds composites, leaves and dependency matrices. A second group of
 * package-level methods keeps the focus across model changes: aboutToModifyParserModel caches
 * descriptors, updateFocusAfterModification and createFocus rebuild a focus, and startOperation
 * clears the focus for finishOperation to add back. Reveal requests reuse the same add and remove
 * paths to bring nodes hidden by the focus back into view.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.api.model.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocusRequest;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.DescriptorCache;
import com.landavex.sonargraph.core.model.architecturalview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.architecturalview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.architecturalview.IEmptyNodeProgrammingElementProvider;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.architecturalview.RevealRequest;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent.RepresentationModification.Trigger;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static; the only state is the logger the methods share.
 */
public final class FocusHandler implements ArchitecturalViewRepresentationSupport
{
    private static final Logger logger = LoggerFactory.getLogger(FocusHandler.class);

    /**
     * Decides whether one parser dependency passes the dependency filter of the focus properties.
     * When the properties include all dependencies the answer is true with no further check.
     * Otherwise the violation mode is applied first, and the dependency's generic type must also
     * be one of the selected parser dependency types.
     */
    private static boolean isIncludedByProperties(ParserDependency parserDependency, ArchitecturalViewFocusProperties properties,
            ArchitecturalViewRepresentation representation)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includedByProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'includedByProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'includedByProperties' must not be null";

        if (!properties.includesAllDependencies())
        {
            // A null result from isArchitectureViolation means the dependency is not a violation,
            // so VIOLATING_ONLY rejects those and NON_VIOLATING_ONLY rejects the rest.
            switch (properties.getDependencyInclusionMode())
            {
            case ALL:
                break;
            case VIOLATING_ONLY:
                if (representation.isArchitectureViolation(parserDependency) == null)
                {
                    return false;
                }
                break;
            case NON_VIOLATING_ONLY:
                if (representation.isArchitectureViolation(parserDependency) != null)
                {
                    return false;
                }
                break;
            default:
                assert false : "Unhandled dependency inclusion mode: " + properties.getDependencyInclusionMode();
                break;
            }
            // Reached for ALL and for any dependency that passed its violation mode; e.g. a
            // non-violating dependency under NON_VIOLATING_ONLY still fails here if its generic
            // type is not selected.
            return properties.getParserDependencyTypes().contains(parserDependency.getGenericDependencyType());
        }
        return true;
    }

    /**
     * Applies one ADD or REMOVE edit to the focus, so each traversal below serves both adding to
     * and removing from the focus.
     */
    private static void modifyFocus(ParserDependency parserDependency, ArchitecturalViewFocus focus, FocusModification focusModification)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'modifyFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'modifyFocus' must not be null";
        assert focusModification != null : "Parameter 'focusModification' of method 'modifyFocus' must not be null";

        switch (focusModification)
        {
        case ADD:
            focus.addParserDependency(parserDependency);
            break;
        case REMOVE:
            focus.removeParserDependency(parserDependency);
            break;
        default:
            assert false : "Unhandled modification: " + focusModification;
            break;
        }
    }

    /**
     * Drains the collector as a worklist until no pending elements remain. Each round takes the
     * whole pending-in and pending-out sets, edits every qualifying dependency of those elements
     * and queues the dependency's far end, so the walk moves one dependency step further per
     * round. The collector queues an element only the first time it sees it, so no element it
     * reached is expanded twice and the loop ends on cyclic graphs too.
     */
    private static void processTransitively(TransitivelyCollector transitivelyCollector, FocusModification focusModification,
            ArchitecturalViewFocusProperties properties, ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert transitivelyCollector != null : "Parameter 'transitivelyCollector' of method 'processTransitively' must not be null";
        assert focusModification != null : "Parameter 'focusModification' of method 'processTransitively' must not be null";
        assert properties != null : "Parameter 'properties' of method 'processTransitively' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processTransitively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processTransitively' must not be null";

        while (!transitivelyCollector.isDone())
        {
            // Incoming side: dependencies the representation accepts as incoming to each element
            // are edited, and their source element is queued for the next round.
            Set<ProgrammingElement> nextIn = transitivelyCollector.takePendingIn();
            for (ProgrammingElement nextProgrammingElement : nextIn)
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    ParserDependency nextParserDependency = depIter.next();

                    // Both the representation's direction test and the property filter must pass
                    // before a dependency is edited and followed.
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false)
                            && isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);
                        // Only queued here; addIn ignores elements already visited in either
                        // direction.
                        transitivelyCollector.addIn(nextParserDependency.getFrom());
                    }
                }
            }

            // The outgoing side mirrors the incoming one and follows each accepted dependency to
            // its target.
            Set<ProgrammingElement> nextOut = transitivelyCollector.takePendingOut();
            for (ProgrammingElement nextProgrammingElement : nextOut)
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false)
                            && isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);
                        transitivelyCollector.addOut(nextParserDependency.getTo());
                    }
                }
            }
        }
    }

    /**
     * Edits the dependencies of the selected nodes in both directions. For each dependency the
     * incoming test is tried first and the outgoing test only when the incoming one fails, so a
     * dependency accepted as incoming but rejected by the properties is not tried again as
     * outgoing. A non-null collector also queues the far ends for a later transitive walk; with
     * null only the direct dependencies are touched.
     */
    private static void processNodesForFocusInAndOut(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewNode> nodes,
            ArchitecturalViewFocus focus, FocusModification focusModification, ArchitecturalViewRepresentation representation,
            TransitivelyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusInAndOut' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusInAndOut' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusInAndOut' must not be null";
        assert focusModification != null : "Parameter 'focusModification' of method 'processNodesForFocusInAndOut' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusInAndOut' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    ParserDependency nextParserDependency = depIter.next();
                    // An accepted incoming dependency is queued only when a collector exists; the
                    // direct modes pass null.
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (isIncludedByProperties(nextParserDependency, properties, representation))
                        {
                            modifyFocus(nextParserDependency, focus, focusModification);

                            if (transitivelyCollector != null)
                            {
                                transitivelyCollector.addIn(nextParserDependency.getFrom());
                            }
                        }
                    }
                    else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false)
                            && isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);

                        if (transitivelyCollector != null)
                        {
                            transitivelyCollector.addOut(nextParserDependency.getTo());
                        }
                    }
                }
            }
        }
    }

    /**
     * Incoming-only variant: edits the dependencies the representation accepts as incoming to the
     * selected nodes and, with a collector, queues their sources.
     */
    private static void processNodesForFocusIn(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewNode> nodes,
            ArchitecturalViewFocus focus, FocusModification focusModification, ArchitecturalViewRepresentation representation,
            TransitivelyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusIn' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusIn' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusIn' must not be null";
        assert focusModification != null : "Parameter 'focusModification' of method 'processNodesForFocusIn' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusIn' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false)
                            && isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);

                        if (transitivelyCollector != null)
                        {
                            transitivelyCollector.addIn(nextParserDependency.getFrom());
                        }
                    }
                }
            }
        }
    }

    /**
     * Outgoing-only variant of the same traversal, queueing dependency targets instead of sources.
     */
    private static void processNodesForFocusOut(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewNode> nodes,
            ArchitecturalViewFocus focus, FocusModification focusModification, ArchitecturalViewRepresentation representation,
            TransitivelyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusOut' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusOut' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusOut' must not be null";
        assert focusModification != null : "Parameter 'focusModification' of method 'processNodesForFocusOut' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusOut' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false)
                            && isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);

                        if (transitivelyCollector != null)
                        {
                            transitivelyCollector.addOut(nextParserDependency.getTo());
                        }
                    }
                }
            }
        }
    }

    /**
     * Edits the parser dependencies behind explicitly selected view dependencies. These skip the
     * representation's incoming and outgoing tests and go only through the property filter, and
     * even that filter is skipped when the properties include all dependencies.
     */
    private static void processDependenciesForFocus(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewDependency> dependencies,
            ArchitecturalViewFocus focus, FocusModification focusModification, ArchitecturalViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'processDependenciesForFocus' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'processDependenciesForFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processDependenciesForFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processDependenciesForFocus' must not be null";

        // Requests built for ADD_TO carry an empty dependency list, so they stop here.
        if (dependencies.isEmpty())
        {
            return;
        }

        // The split avoids calling the filter for each dependency when it would return true
        // anyway.
        if (properties.includesAllDependencies())
        {
            for (ArchitecturalViewDependency nextDependency : dependencies)
            {
                for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                {
                    modifyFocus(nextParserDependency, focus, focusModification);
                }
            }
        }
        else
        {
            for (ArchitecturalViewDependency nextDependency : dependencies)
            {
                for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                {
                    if (isIncludedByProperties(nextParserDependency, properties, representation))
                    {
                        modifyFocus(nextParserDependency, focus, focusModification);
                    }
                }
            }
        }
    }

    /**
     * Adds the request's nodes and dependencies to the representation's focus. The node elements
     * go in first, then the node inclusion mode picks which of their parser dependencies join
     * them, and last the explicitly selected dependencies are added whatever the mode.
     */
    private static void addToFocus(ArchitecturalViewFocusProperties properties, ArchitecturalViewFocusRequest add,
            ArchitecturalViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'addToFocus' must not be null";
        assert add != null : "Parameter 'add' of method 'addToFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addToFocus' must not be null";

        final ArchitecturalViewFocus focus = representation.getFocus();
        final List<ArchitecturalViewNode> nodes = add.getNodes();
        final List<ArchitecturalViewDependency> dependencies = add.getDependencies();

        // Without nodes the inclusion mode plays no part, and only the explicit dependencies at
        // the end are processed.
        if (!nodes.isEmpty())
        {
            // All node elements are added before any dependency is checked, so NO_ADDITONAL keeps
            // a dependency between two nodes of the same request: both ends are already in the
            // focus when it is tested.
            nodes.forEach(n -> focus.addProgrammingElements(n.getProgrammingElements()));

            switch (properties.getNodeInclusionMode())
            {
            // Only dependencies whose other end is already in the focus are added, so no further
            // elements are pulled in; e.g. with A and B requested and A depending on B and C, only
            // A to B is added unless C was already focused.
            case NO_ADDITONAL:
                for (ArchitecturalViewNode nextNode : nodes)
                {
                    for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
                    {
                        for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                        {
                            ParserDependency nextParserDependency = depIter.next();
                            // Incoming and outgoing are tried as alternatives, as in
                            // processNodesForFocusInAndOut.
                            if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                            {
                                if (focus.containsProgrammingElement(nextParserDependency.getFrom())
                                        && isIncludedByProperties(nextParserDependency, properties, representation))
                                {
                                    focus.addParserDependency(nextParserDependency);
                                }
                            }
                            else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false)
                                    && (focus.containsProgrammingElement(nextParserDependency.getTo())
                                            && isIncludedByProperties(nextParserDependency, properties, representation)))
                            {
                                {
                                    focus.addParserDependency(nextParserDependency);
                                }
                            }
                        }
                    }
                }
                break;
            // The direct modes pass no collector. Only the dependencies are added to the focus;
            // their far-end elements are not added as programming elements here.
            case IN:
                processNodesForFocusIn(properties, nodes, focus, FocusModification.ADD, representation, null);
                break;
            case OUT:
                processNodesForFocusOut(properties, nodes, focus, FocusModification.ADD, representation, null);
                break;
            case IN_AND_OUT:
                processNodesForFocusInAndOut(properties, nodes, focus, FocusModification.ADD, representation, null);
                break;
            // Transitive modes seed a new collector with the direct neighbours, then
            // processTransitively keeps following the same direction until nothing new is reached.
            case IN_TRANSITIVELY:
            {
                TransitivelyCollector inCollector = new TransitivelyCollector(representation);
                processNodesForFocusIn(properties, nodes, focus, FocusModification.ADD, representation, inCollector);
                processTransitively(inCollector, FocusModification.ADD, properties, focus, representation);
                break;
            }
            case OUT_TRANSITIVELY:
            {
                TransitivelyCollector outCollector = new TransitivelyCollector(representation);
                processNodesForFocusOut(properties, nodes, focus, FocusModification.ADD, representation, outCollector);
                processTransitively(outCollector, FocusModification.ADD, properties, focus, representation);
                break;
            }
            // Both directions share one collector, so an element first reached as a source is not
            // walked again as a target.
            case IN_AND_OUT_TRANSITIVELY:
            {
                TransitivelyCollector transitivelyCollector = new TransitivelyCollector(representation);
                processNodesForFocusInAndOut(properties, nodes, focus, FocusModification.ADD, representation, transitivelyCollector);
                processTransitively(transitivelyCollector, FocusModification.ADD, properties, focus, representation);
                break;
            }
            default:
                assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
                break;
            }
        }
        // Runs even when the node list is empty, so a SET request holding only dependencies adds
        // just those.
        processDependenciesForFocus(properties, dependencies, focus, FocusModification.ADD, representation);
    }

    /**
     * Counterpart of addToFocus: removes the nodes' elements from the focus, then the dependencies
     * that the node inclusion mode selects, then the explicitly selected dependencies.
     */
    private static void removeFromFocus(ArchitecturalViewFocusProperties properties, ArchitecturalViewFocusRequest remove,
            ArchitecturalViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'removeFromFocus' must not be null";
        assert remove != null : "Parameter 'remove' of method 'removeFromFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeFromFocus' must not be null";

        final ArchitecturalViewFocus focus = representation.getFocus();
        final List<ArchitecturalViewNode> nodes = remove.getNodes();
        final List<ArchitecturalViewDependency> dependencies = remove.getDependencies();

        if (!nodes.isEmpty())
        {
            // Elements are removed first so the containment checks below see the focus as it is
            // after removal.
            nodes.forEach(n -> focus.removeProgrammingElements(n.getProgrammingElements()));

            switch (properties.getNodeInclusionMode())
            {
            // A dependency is removed only when its other end is not in the focus; e.g. removing A
            // while B stays focused keeps A to B, while A to C is removed when C is not focused.
            case NO_ADDITONAL:
                for (ArchitecturalViewNode nextNode : nodes)
                {
                    for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
                    {
                        for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                        {
                            ParserDependency nextParserDependency = depIter.next();
                            if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                            {
                                if (!focus.containsProgrammingElement(nextParserDependency.getFrom())
                                        && isIncludedByProperties(nextParserDependency, properties, representation))
                                {
                                    focus.removeParserDependency(nextParserDependency);
                                }
                            }
                            else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false)
                                    && isIncludedByProperties(nextParserDependency, properties, representation)
                                    && !focus.containsProgrammingElement(nextParserDependency.getTo()))
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                    }
                }
                break;
            case IN:
                processNodesForFocusIn(properties, nodes, focus, FocusModification.REMOVE, representation, null);
                break;
            case OUT:
                processNodesForFocusOut(properties, nodes, focus, FocusModification.REMOVE, representation, null);
                break;
            case IN_AND_OUT:
                processNodesForFocusInAndOut(properties, nodes, focus, FocusModification.REMOVE, representation, null);
                break;
            // Transitive removal walks the graph the same way transitive adding does and removes
            // each qualifying dependency it reaches.
            case IN_TRANSITIVELY:
            {
                TransitivelyCollector inCollector = new TransitivelyCollector(representation);
                processNodesForFocusIn(properties, nodes, focus, FocusModification.REMOVE, representation, inCollector);
                processTransitively(inCollector, FocusModification.REMOVE, properties, focus, representation);
                break;
            }
            case OUT_TRANSITIVELY:
            {
                TransitivelyCollector outCollector = new TransitivelyCollector(representation);
                processNodesForFocusOut(properties, nodes, focus, FocusModification.REMOVE, representation, outCollector);
                processTransitively(outCollector, FocusModification.REMOVE, properties, focus, representation);
                break;
            }
            case IN_AND_OUT_TRANSITIVELY:
            {
                TransitivelyCollector transitivelyCollector = new TransitivelyCollector(representation);
                processNodesForFocusInAndOut(properties, nodes, focus, FocusModification.REMOVE, representation, transitivelyCollector);
                processTransitively(transitivelyCollector, FocusModification.REMOVE, properties, focus, representation);
                break;
            }
            default:
                assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
                break;
            }
        }
        // Explicit dependencies are removed whatever the node inclusion mode.
        processDependenciesForFocus(properties, dependencies, focus, FocusModification.REMOVE, representation);
    }

    /**
     * Reduces a node selection before it is stored in a request. The presentation mode is read
     * from the first node only. Outside FLAT mode the whole list goes through
     * NamedElementUtility.normalize; in FLAT mode recursive nodes are kept apart and only the
     * non-recursive ones are normalized.
     */
    private final static List<ArchitecturalViewNode> normalizeNodes(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getNodes' must not be null";
        if (nodes.isEmpty())
        {
            // An immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
        if (nodes.get(0).getPresentationMode() != PresentationMode.FLAT)
        {
            // Copied into an ArrayList because normalize yields a set, as the assignment further
            // down shows.
            return new ArrayList<>(NamedElementUtility.normalize(nodes, true));
        }
        List<ArchitecturalViewNode> recursiveNodes = new ArrayList<>();
        List<ArchitecturalViewNode> nonRecursiveNodes = new ArrayList<>();

        for (ArchitecturalViewNode next : nodes)
        {
            if (next instanceof RecursiveNode)
            {
                recursiveNodes.add(next);
            }
            else
            {
                nonRecursiveNodes.add(next);
            }
        }
        // Only recursive nodes: returned as collected, without normalization.
        if (nonRecursiveNodes.isEmpty())
        {
            return recursiveNodes;
        }
        List<ArchitecturalViewNode> normalized = new ArrayList<>();
        Set<ArchitecturalViewNode> normalizedNonRecursiveNodes = NamedElementUtility.normalize(nonRecursiveNodes, true);
        normalized.addAll(normalizedNonRecursiveNodes);
        // Example: with non-recursive A and recursive R and S, where R has A as a parent, the
        // result is the normalized A followed by S.
        for (ArchitecturalViewNode nextRecursiveNode : recursiveNodes)
        {
            //Only keep recursive nodes that are not already covered by one of the normalized nodes
            boolean hasNormalizedParent = false;
            for (ArchitecturalViewNode nextNormalizedNonRecursiveNode : normalizedNonRecursiveNodes)
            {
                if (nextRecursiveNode.hasAsParent(nextNormalizedNonRecursiveNode, false))
                {
                    hasNormalizedParent = true;
                    break;
                }
            }
            if (!hasNormalizedParent)
            {
                normalized.add(nextRecursiveNode);
            }
        }
        return normalized;
    }

    /**
     * Turns a selection into a focus request, or returns null when there is nothing to do: an
     * empty selection, no representation found, or an operation that would leave the focus
     * unchanged.
     */
    public static ArchitecturalViewFocusRequest createFocusRequest(FocusType focusType, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";

        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            return null;
        }

        final ArchitecturalViewRepresentation representation = RepresentationHandler.getRepresentation(nodes, dependencies);

        if (representation == null)
        {
            return null;
        }

        switch (focusType)
        {
        // SET compares the selection with the existing focus. When the elements of the normalized
        // nodes and the parser dependencies of the selected dependencies match it exactly, the
        // case falls through to the break and null is returned.
        case SET:
        {
            // Normalized once and used both for the comparison and for the request.
            final List<ArchitecturalViewNode> normalizedNodes = normalizeNodes(nodes);

            if (representation.hasFocus())
            {
                final Set<ProgrammingElement> programmingElements = new HashSet<>();
                final Set<ParserDependency> parserDependencies = new HashSet<>();
                for (ArchitecturalViewNode nextNode : normalizedNodes)
                {
                    final List<ProgrammingElement> nextProgrammingElements = nextNode.getProgrammingElements();
                    if (!nextProgrammingElements.isEmpty())
                    {
                        programmingElements.addAll(nextProgrammingElements);
                    }
                }
                // Dependencies are used as given; they are not normalized.
                dependencies.forEach(d -> parserDependencies.addAll(d.getParserDependencies()));
                if (!representation.getFocus().matches(programmingElements, parserDependencies))
                {
                    return new ArchitecturalViewFocusRequest(representation, normalizedNodes, dependencies);
                }
            }
            else
            {
                // With no focus yet, any non-empty selection sets one.
                return new ArchitecturalViewFocusRequest(representation, normalizedNodes, dependencies);
            }
        }
            break;
        // ADD_TO needs an existing focus and at least one node. Selected dependencies are dropped
        // from the request, which applyFocus asserts.
        case ADD_TO:
            if (representation.hasFocus() && !nodes.isEmpty())
            {
                return new ArchitecturalViewFocusRequest(representation, normalizeNodes(nodes), Collections.emptyList());
            }
            break;
        // REMOVE_FROM needs only an existing focus and keeps both the nodes and the dependencies.
        case REMOVE_FROM:
            if (representation.hasFocus())
            {
                return new ArchitecturalViewFocusRequest(representation, normalizeNodes(nodes), dependencies);
            }
            break;
        default:
            assert false : "Unhandled focus operation: " + focusType;
            break;
        }
        return null;
    }

    /**
     * Builds the properties offered for a request. Node inclusion modes are offered when some node
     * has programming elements or is created. Dependency inclusion modes are offered when some
     * node has a violation or some dependency has violating parser dependencies.
     */
    public static ArchitecturalViewFocusProperties createFocusProperties(FocusType focusType, ArchitecturalViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'createFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'createFocusProperties' must not be null";

        boolean offerNodeInclusionModes = false;
        boolean offerDependencyInclusionModes = false;
        final List<ArchitecturalViewNode> nodes = request.getNodes();
        final List<ArchitecturalViewDependency> dependencies = request.getDependencies();
        for (ArchitecturalViewNode next : nodes)
        {
            if (next.getNumberOfProgrammingElements() > 0 || next.isCreated())
            {
                offerNodeInclusionModes = true;
            }

            if (next.hasViolation())
            {
                offerDependencyInclusionModes = true;
            }

            // Both flags are set, so the remaining nodes cannot change the result.
            if (offerNodeInclusionModes && offerDependencyInclusionModes)
            {
                break;
            }
        }

        // Dependencies are scanned only when the nodes did not already turn on the dependency
        // modes.
        if (!offerDependencyInclusionModes)
        {
            for (ArchitecturalViewDependency next : dependencies)
            {
                if (next.getNumberOfParserDependenciesViolating() > 0)
                {
                    offerDependencyInclusionModes = true;
                    break;
                }
            }
        }

        // Stays null unless the request holds dependencies and no nodes; in that case it collects
        // the generic types of the selected parser dependencies.
        Set<IParserDependencyType> available = null;
        if (nodes.isEmpty() && !dependencies.isEmpty())
        {
            available = new HashSet<>();
            // Tracks the core types not yet seen. Once it is empty every CoreParserDependencyType
            // value has been found and the scan stops early. Types outside that enum are still
            // added to available but never shrink this set.
            final Set<IParserDependencyType> all = new HashSet<>(Arrays.asList(CoreParserDependencyType.values()));

            collectTypes: for (ArchitecturalViewDependency next : dependencies)
            {
                for (ParserDependency nextParserDependency : next.getParserDependencies())
                {
                    final IParserDependencyType nextParserDependencyType = nextParserDependency.getGenericDependencyType();
                    available.add(nextParserDependencyType);
                    all.remove(nextParserDependencyType);
                    if (all.isEmpty())
                    {
                        break collectTypes;
                    }
                }
            }
        }

        // The last boolean flag is true for SET and ADD_TO and false for REMOVE_FROM. The
        // collected types are passed only when they were gathered.
        return available == null
                ? new ArchitecturalViewFocusProperties(focusType, EnumSet.noneOf(FocusType.class),
                        offerNodeInclusionModes, offerDependencyInclusionModes, focusType != FocusType.REMOVE_FROM)
                : new ArchitecturalViewFocusProperties(focusType, EnumSet.noneOf(FocusType.class),
                        offerNodeInclusionModes, offerDependencyInclusionModes, focusType != FocusType.REMOVE_FROM, available);
    }

    /**
     * Clears the per-node focus flags on the whole representation and, when asked, also empties
     * the focus and rebuilds the structure. The returned object is the focus read before any
     * clearing, which startOperation hands to finishOperation.
     */
    static ArchitecturalViewFocus resetFocus(boolean clearExistingFocus, boolean updateStructure,
            ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetFocus' must not be null";

        final ArchitecturalViewFocus focus = representation.getFocus();
        // An empty focus leaves structure and flags untouched, even when updateStructure is true.
        if (!focus.isEmpty())
        {
            logger.debug("Clear focus");
            if (updateStructure)
            {
                // Composites are flattened and expanded before the flags are cleared; leaves and
                // dependency matrices are updated only after the visitor has run.
                RepresentationHandler.flattenComposites(false, representation);
                RepresentationHandler.expandComposites(false, representation);
            }
            // applyFocus and reveal pass false, so ADD_TO and REMOVE_FROM work on the existing
            // focus contents.
            if (clearExistingFocus)
            {
                representation.clearFocus();
            }
            // Runs whether or not the focus was cleared, so every node loses its partial and
            // removed marks.
            representation.accept(new FocusResetVisitor());
            if (updateStructure)
            {
                RepresentationHandler.updateLeaves(false, representation);
                RepresentationHandler.updateDependencyMatrices(false, representation);
            }
            logger.debug("Clear focus - done");
        }
        return focus;
    }

    /**
     * Applies the stored focus to the nodes. The focus first drops its invalid empty-node
     * elements, then the visitor marks the nodes, and RepresentationHandler finishes the pass.
     * Without a focus nothing happens.
     */
    private static void applyCurrentFocus(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        if (representation.hasFocus())
        {
            logger.debug("Apply focus '" + representation.getFocus() + "'");
            representation.getFocus().removeInvalidEmptyNodeProgrammingElements();
            representation.accept(new FocusApplyingVisitor(representation));
            RepresentationHandler.finishApplyingFocus(representation);
            logger.debug("Apply focus " + representation.getFocus() + " - done");
        }
    }

    /**
     * Runs a focus request end to end. The order matters: node flags are cleared and the focus
     * contents edited. Then composites are rebuilt and the focus applied, leaves updated and the
     * selected dependencies found again in the new structure. Only after that are dependency
     * matrices updated and, if requested, the view expanded.
     */
    public static void applyFocus(ArchitecturalViewFocusProperties focusProperties, ArchitecturalViewFocusRequest focusRequest)
    {
        assert focusProperties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert focusProperties.isValid() : "'focusProperties' not valid: " + focusProperties;
        assert focusRequest != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        logger.debug("Apply focus with properties '" + focusProperties + "'");

        final ArchitecturalViewRepresentation representation = focusRequest.getRepresentation();

        //reset existing focus
        FocusHandler.resetFocus(false, false, representation);

        //forward info about dependencies to find selected required dependencies afterwards
        final List<StrictPair<String, String>> dependenciesInfo = RepresentationHandler.getDependenciesInfo(focusRequest.getDependencies());

        // SET empties the focus before adding. ADD_TO and REMOVE_FROM edit the contents that
        // resetFocus left in place.
        switch (focusProperties.getFocusType())
        {
        case SET:
            representation.clearFocus();
            FocusHandler.addToFocus(focusProperties, focusRequest, representation);
            break;
        case ADD_TO:
            assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
            FocusHandler.addToFocus(focusProperties, focusRequest, representation);
            break;
        case REMOVE_FROM:
            FocusHandler.removeFromFocus(focusProperties, focusRequest, representation);
            break;
        default:
            assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
            break;
        }

        // The structure is rebuilt after the focus edit and before it is applied, so
        // applyCurrentFocus marks the rebuilt composites.
        RepresentationHandler.flattenComposites(false, representation);
        RepresentationHandler.expandComposites(false, representation);

        applyCurrentFocus(representation);
        RepresentationHandler.updateLeaves(false, representation);
        // find selected dependencies
        final List<ArchitecturalViewDependency> selectedDependencies = RepresentationHandler.findDependencies(dependenciesInfo,
                representation);
        RepresentationHandler.updateDependencyMatrices(false, representation);

        // Expansion uses the dependencies found again after the rebuild, not the request's
        // original dependency objects. A null expand request means there is nothing to expand.
        if (focusProperties.expandToAssignableToArtifactLevel())
        {
            final ExpandToAssignableToArtifactLevelRequest expandRequest = FocusExpansionHelper
                    .createExpandToAssignableToArtifactLevelRequest(focusRequest.getNodes(), selectedDependencies, false);
            if (expandRequest != null)
            {
                FocusExpansionHelper.expandToAssignableToArtifactLevel(expandRequest);
            }
        }
        logger.debug("Apply focus with properties '" + focusProperties + "' - done");
    }

    /**
     * Rebuilds the focus after the parser model changed. The representation's focus is cleared.
     * Each element and dependency of the passed focus is then kept if still valid, or else
     * resolved again through the descriptor cache filled by aboutToModifyParserModel. Empty-node
     * elements are always looked up again by relative path. The result is added back and applied
     * only when it is not empty.
     */
    static void updateFocusAfterModification(IElementResolver resolver, ArchitecturalViewFocus focus,
            ArchitecturalViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'applyFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        FocusHandler.resetFocus(true, false, representation);

        if (!focus.isEmpty())
        {
            logger.debug("Create focus after physical model modification based on [" + focus + "]");
            // Without a cache, invalid elements and dependencies are dropped because no descriptor
            // exists to resolve them.
            final DescriptorCache descriptorCache = focus.consumeDescriptorCache();
            final ArchitecturalViewFocus updatedFocus = new ArchitecturalViewFocus();

            logger.debug("Update programming elements and parser dependencies");
            // Example: with three focused elements where one became invalid and its descriptor no
            // longer resolves, the new focus holds the two valid ones and a debug line is logged.
            for (ProgrammingElement next : focus.getProgrammingElements())
            {
                if (next.isValid())
                {
                    updatedFocus.addProgrammingElement(next);
                }
                else
                {
                    if (descriptorCache != null)
                    {
                        final String nextDescriptor = descriptorCache.getDescriptor(next);

                        // A descriptor may resolve to an element of another kind; only programming
                        // elements are accepted here.
                        final Element nextResolved = resolver.resolve(nextDescriptor);

                        if (nextResolved == null)
                        {
                            logger.debug("Unable to resolve: " + nextDescriptor);
                        }
                        else if (nextResolved instanceof ProgrammingElement)
                        {
                            updatedFocus.addProgrammingElement((ProgrammingElement)nextResolved);
                        }
                        else
                        {
                            logger.debug("Resolved but was not a programming element: " + nextResolved);
                        }
                    }
                }
            }

            // Parser dependencies follow the same keep, resolve or drop rule and accept only
            // ParserDependency results.
            for (ParserDependency next : focus.getParserDependencies())
            {
                if (next.isValid())
                {
                    updatedFocus.addParserDependency(next);
                }
                else
                {
                    if (descriptorCache != null)
                    {
                        final String nextDescriptor = descriptorCache.getDescriptor(next);

                        final Element nextResolved = resolver.resolve(nextDescriptor);

                        if (nextResolved == null)
                        {
                            logger.debug("Unable to resolve: " + nextDescriptor);
                        }
                        else if (nextResolved instanceof ParserDependency)
                        {
                            updatedFocus.addParserDependency((ParserDependency)nextResolved);
                        }
                        else
                        {
                            logger.debug("Resolved but was not a parser dependency: " + nextResolved);
                        }
                    }
                }
            }

            // Empty-node elements are not checked for validity. Each is replaced by the element of
            // the provider found at its relative path, and dropped when no provider or no element
            // is found.
            for (EmptyNodeProgrammingElement next : focus.getEmptyNodeProgrammingElements())
            {
                final String nextRelativePath = next.getRelativePath();

                final IEmptyNodeProgrammingElementProvider nextResolved = EmptyNodeProviderLocator.getElementByRelativePath(nextRelativePath,
                        IEmptyNodeProgrammingElementProvider.class, representation, false);

                if (nextResolved != null)
                {
                    final EmptyNodeProgrammingElement nextEmptyNodeProgrammingElement = nextResolved.getEmptyNodeProgrammingElement();
                    if (nextEmptyNodeProgrammingElement != null)
                    {
                        updatedFocus.addProgrammingElement(nextEmptyNodeProgrammingElement);
                    }
                }
            }

            logger.debug("Create focus after physical model modification based on [" + focus + "] resulting in ["
                    + updatedFocus + "] - done");

            // An empty result leaves the representation without focus, because resetFocus has
            // already cleared it.
            if (!updatedFocus.isEmpty())
            {
                representation.getFocus().add(updatedFocus);
                applyCurrentFocus(representation);
            }
        }
    }

    /**
     * Installs a given focus that must carry no descriptor cache. Elements and dependencies are
     * copied as they are, while empty-node elements are resolved by relative path in this
     * representation, as in updateFocusAfterModification.
     */
    static void createFocus(ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert focus.consumeDescriptorCache() == null : "No descriptor cache expected in method 'applyFocus'";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        FocusHandler.resetFocus(true, false, representation);

        if (!focus.isEmpty())
        {
            logger.debug("Create focus based on [" + focus + "]");

            final ArchitecturalViewFocus updatedFocus = new ArchitecturalViewFocus();
            updatedFocus.addProgrammingElements(focus.getProgrammingElements());
            // Copied without validity checks, unlike updateFocusAfterModification.
            updatedFocus.addParserDependencies(focus.getParserDependencies());

            for (EmptyNodeProgrammingElement next : focus.getEmptyNodeProgrammingElements())
            {
                final String nextRelativePath = next.getRelativePath();

                final IEmptyNodeProgrammingElementProvider nextResolved = EmptyNodeProviderLocator.getElementByRelativePath(nextRelativePath,
                        IEmptyNodeProgrammingElementProvider.class, representation, false);

                if (nextResolved != null)
                {
                    final EmptyNodeProgrammingElement nextEmptyNodeProgrammingElement = nextResolved.getEmptyNodeProgrammingElement();
                    if (nextEmptyNodeProgrammingElement != null)
                    {
                        updatedFocus.addProgrammingElement(nextEmptyNodeProgrammingElement);
                    }
                }
            }

            logger.debug("Create focus based on [" + focus + "] resulting in [" + updatedFocus + "] - done");

            if (!updatedFocus.isEmpty())
            {
                representation.getFocus().add(updatedFocus);
                applyCurrentFocus(representation);
            }
        }
    }

    /**
     * Opens an operation that changes the representation. Outside a running modification it clears
     * the focus and returns it for finishOperation; inside one it returns null and leaves the
     * focus alone.
     */
    static ArchitecturalViewFocus startOperation(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startOperation' must not be null";
        if (!representation.inModification())
        {
            return FocusHandler.resetFocus(true, false, representation);
        }
        return null;
    }

    /**
     * Closes what startOperation opened. Outside a modification the passed focus must be non-null
     * and the representation must have no focus yet; a non-empty focus is then added back and
     * applied. Inside a modification nothing happens, which matches the null that startOperation
     * returned.
     */
    static void finishOperation(ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishOperation' must not be null";

        if (!representation.inModification())
        {
            assert focus != null : "Parameter 'focus' of method 'finishOperation' must not be null";
            assert !representation.hasFocus() : "Representation already has focus";

            // An empty focus from startOperation is not applied, and the representation stays
            // unfocused.
            if (!focus.isEmpty())
            {
                representation.getFocus().add(focus);
                applyCurrentFocus(representation);
            }
        }
    }

    /**
     * Requires an existing focus and, unlike the resets used inside applyFocus, also rebuilds
     * composites, leaves and dependency matrices.
     */
    public static void clearFocus(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";
        assert representation.hasFocus() : "Representation has no focus";

        FocusHandler.resetFocus(true, true, representation);
    }

    /**
     * Must run before the parser model changes: it records a descriptor for each focused element
     * and dependency while they are still valid and stores the cache on the focus for
     * updateFocusAfterModification. Empty-node elements are not cached, since they are found again
     * by relative path. Without a focus nothing is recorded.
     */
    public static void aboutToModifyParserModel(IElementResolver resolver, ArchitecturalViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'aboutToModifyParserModel' must not be null";
        assert representation != null : "Parameter 'representation' of method 'aboutToModifyParserModel' must not be null";
        if (representation.hasFocus())
        {
            final ArchitecturalViewFocus focus = representation.getFocus();

            logger.debug("Create descriptor cache for focus '" + focus + "'");

            final DescriptorCache descriptorCache = new DescriptorCache();

            for (ProgrammingElement next : focus.getProgrammingElements())
            {
                descriptorCache.addDescriptor(next, resolver.getDescriptor(next));
            }

            for (ParserDependency next : focus.getParserDependencies())
            {
                descriptorCache.addDescriptor(next, resolver.getDescriptor(next));
            }

            focus.setDescriptorCache(descriptorCache);
            logger.debug("Create descriptor cache for focus '" + focus + "' - done");
        }
    }

    /**
     * Adds the elements of newly created nodes to an existing focus. The focus is not applied
     * again here.
     */
    static void finishElementCreation(List<? extends ArchitecturalViewNode> created, ArchitecturalViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishElementCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishElementCreation' must not be null";

        // An empty list, a running modification or a missing focus each leave the focus unchanged.
        if (!created.isEmpty() && !representation.inModification() && representation.hasFocus())
        {
            for (ArchitecturalViewNode next : created)
            {
                logger.debug("Adding created element to focus: " + next.getElementInfo(true, false));
                representation.getFocus().addProgrammingElements(next.getProgrammingElements());
            }
        }
    }

    /**
     * Builds a reveal request for the given nodes and lists those currently removed by the focus
     * separately. Returns null when no representation is found. The list must not be empty and no
     * node may be deleted.
     */
    public static RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean forceFocus)
    {
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";

        final ArchitecturalViewRepresentation representation = RepresentationHandler.getRepresentationForNodes(nodesToReveal);
        if (representation != null)
        {
            final List<ArchitecturalViewNode> nodesHiddenByCurrentFocus = new ArrayList<>();
            for (ArchitecturalViewNode nextNode : nodesToReveal)
            {
                assert !nextNode.isDeleted() : "Node deleted: " + nextNode;
                if (nextNode.isRemovedByFocus())
                {
                    nodesHiddenByCurrentFocus.add(nextNode);
                }
            }
            return new RevealRequest(representation, nodesToReveal, nodesHiddenByCurrentFocus, forceFocus);
        }

        return null;
    }

    /**
     * Makes the requested nodes visible and selected. When the request carries focus properties,
     * the focus is first edited for all requested nodes without dependencies, through the same
     * SET, ADD_TO and REMOVE_FROM paths as applyFocus. The returned trigger tells a focus change
     * from a plain reveal.
     */
    public static ArchitecturalViewModifiedEvent.RepresentationModification.Trigger reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        final ArchitecturalViewRepresentation representation = request.getRepresentation();

        // Here composites are rebuilt before the focus is edited, the reverse of the order in
        // applyFocus.
        RepresentationHandler.flattenComposites(false, representation);
        RepresentationHandler.expandComposites(false, representation);
        RepresentationHandler.prepareReveal(representation);

        final ArchitecturalViewFocusProperties focusProperties = request.getFocusProperties();
        if (focusProperties != null)
        {
            // Flags are reset but the focus contents kept, so ADD_TO extends the existing focus.
            FocusHandler.resetFocus(false, false, representation);

            final ArchitecturalViewFocusRequest focusRequest = new ArchitecturalViewFocusRequest(representation, request.getAllNodes(),
                    Collections.emptyList());

            switch (focusProperties.getFocusType())
            {
            case SET:
                representation.clearFocus();
                FocusHandler.addToFocus(focusProperties, focusRequest, representation);
                break;
            case ADD_TO:
                assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                FocusHandler.addToFocus(focusProperties, focusRequest, representation);
                break;
            case REMOVE_FROM:
                FocusHandler.removeFromFocus(focusProperties, focusRequest, representation);
                break;
            default:
                assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
                break;
            }
            applyCurrentFocus(representation);
        }

        // Nodes still hidden after any focus change are made visible one at a time; every
        // requested node is selected either way.
        for (ArchitecturalViewNode nextNode : request.getAllNodes())
        {
            if (!nextNode.isVisible())
            {
                FocusExpansionHelper.makeVisible(Collections.singletonList(nextNode), representation);
            }
            nextNode.setSelected(true);
        }

        // Leaves and matrices are updated once, after all nodes are visible and selected.
        RepresentationHandler.updateLeaves(false, representation);
        RepresentationHandler.updateDependencyMatrices(false, representation);

        return focusProperties != null ? Trigger.FOCUS : Trigger.REVEAL;
    }

    /**
     * Tells the shared traversals whether to add dependencies to the focus or remove them from it.
     */
    private enum FocusModification
    {
        ADD, REMOVE;
    }

    /**
     * Walks the node tree through visitChildrenOf and clears the partial and removed focus marks
     * on each node.
     */
    private final static class FocusResetVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            element.setPartialByFocus(false);
            element.setRemovedByFocus(false);
            visitChildrenOf(element);
        }
    }

    /**
     * Worklist for transitive expansion. Elements are queued per leaf node. A visited set shared
     * by both directions lets each reached element enter a pending set at most once, which bounds
     * the walk in processTransitively.
     */
    private final static class TransitivelyCollector
    {
        private final ArchitecturalViewRepresentation representation;
        /**
         * Only grows, so an element reached first as a source is never queued as a target, and the
         * reverse.
         */
        private final Set<ProgrammingElement> visitedElements = new HashSet<>();

        /**
         * The take methods replace these sets instead of clearing them.
         */
        private Set<ProgrammingElement> pendingIn = new HashSet<>();
        private Set<ProgrammingElement> pendingOut = new HashSet<>();

        TransitivelyCollector(ArchitecturalViewRepresentation representation)
        {
            assert representation != null : "Parameter 'representation' of method 'TransitivelyCollector' must not be null";
            this.representation = representation;
        }

        /**
         * Queues for the incoming walk every programming element of the leaf node that holds the
         * given element; e.g. reaching e in a leaf holding e and f queues both, and a later call
         * for f queues nothing.
         */
        void addIn(ProgrammingElement in)
        {
            assert in != null : "Parameter 'in' of method 'addIn' must not be null";
            final AssignableToArtifactNode leaf = representation.getLeafNode(in);
            // The element must belong to a leaf of this representation.
            assert leaf != null : "Parameter 'leaf' of method 'addIn' must not be null for: " + in.getDebugInfo();
            for (ProgrammingElement next : leaf.getProgrammingElements())
            {
                if (visitedElements.add(next))
                {
                    pendingIn.add(next);
                }
            }
        }

        /**
         * Outgoing counterpart of addIn, with the same leaf expansion and the same shared visited
         * set.
         */
        void addOut(ProgrammingElement out)
        {
            assert out != null : "Parameter 'in' of method 'addOut' must not be null";
            final AssignableToArtifactNode leaf = representation.getLeafNode(out);
            assert leaf != null : "Parameter 'leaf' of method 'addOut' must not be null: " + out.getDebugInfo();
            for (ProgrammingElement next : leaf.getProgrammingElements())
            {
                if (visitedElements.add(next))
                {
                    pendingOut.add(next);
                }
            }
        }

        /**
         * Hands over the current set and starts a new one, so processTransitively can iterate the
         * returned set while addIn fills the next round.
         */
        Set<ProgrammingElement> takePendingIn()
        {
            final Set<ProgrammingElement> in = pendingIn;
            pendingIn = new HashSet<>();
            return in;
        }

        Set<ProgrammingElement> takePendingOut()
        {
            final Set<ProgrammingElement> out = pendingOut;
            pendingOut = new HashSet<>();
            return out;
        }

        /**
         * True once both pending sets are empty, which ends the loop in processTransitively.
         */
        boolean isDone()
        {
            if (pendingIn.isEmpty() && pendingOut.isEmpty())
            {
                return true;
            }
            return false;
        }
    }
}

/*
 * Computes the focus of an architectural view representation, which is a set of programming
 * elements and parser dependencies that limits what the view shows, and applies it to the
 * representation. The public entry points build a request and its properties first, through
 * isApplyFocusPossible, createFocusProperties and getRevealRequest. applyFocus or reveal then
 * change the focus held by the representation through addToFocus or removeFromFocus and apply it
 * again with visitors, inside begin and end update brackets from ArchitecturalViewNodeUpdater.
 * Before parser model changes, aboutToModifyParserModel stores descriptors on the focus so that
 * recreateFocusAfterModification can resolve entries again afterwards. startOperation and
 * finishOperation save and restore the focus content around bulk edits.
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
import com.landavex.sonargraph.core.model.architecturalview.DescriptorCache;
import com.landavex.sonargraph.core.model.architecturalview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.architecturalview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.architecturalview.IEmptyNodeProgrammingElementProvider;
import com.landavex.sonargraph.core.model.architecturalview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.architecturalview.RevealRequest;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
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
 * All methods are static and the class has no instance state; the focus data lives in
 * ArchitecturalViewRepresentation and its ArchitecturalViewFocus.
 */
public final class ArchitecturalViewFocusUtility implements ArchitecturalViewFocusOperations
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewFocusUtility.class);

    /**
     * Decides whether one parser dependency passes the dependency filter of the properties. When
     * the properties include all dependencies, the answer is always true. Otherwise the dependency
     * must first pass the violation filter, where a non-null result of isArchitectureViolation
     * counts as a violation, and then its generic type must be among the selected parser
     * dependency types. Example: with mode VIOLATING_ONLY, a non-violating dependency returns
     * false before the type set is checked.
     */
    private static boolean includedByProperties(ParserDependency parserDependency, ArchitecturalViewFocusProperties properties,
            ArchitecturalViewRepresentation representation)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includedByProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'includedByProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'includedByProperties' must not be null";

        if (!properties.includesAllDependencies())
        {
            // ALL applies no violation filter but still falls through to the type check below. An
            // unknown mode only trips the assertion, and with assertions disabled it is treated
            // like ALL.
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

            // Every mode that did not reject the dependency reaches this line, so the type filter
            // applies in addition to the violation filter.
            return properties.getParserDependencyTypes().contains(parserDependency.getGenericDependencyType());
        }
        return true;
    }

    /**
     * Widens the focus step by step from the frontier the collector already holds. Each round
     * takes the next incoming and outgoing element sets and adds every qualifying dependency. The
     * far end of that dependency goes back to the collector: the source for incoming dependencies,
     * the target for outgoing ones. The loop ends only when the collector reports isFinished, so
     * the collector must eventually stop supplying new elements.
     */
    private static void processTransitively(TransitiveDependencyCollector transitivelyCollector,
            ArchitecturalViewFocusProperties properties, ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert transitivelyCollector != null : "Parameter 'transitivelyCollector' of method 'processTransitively' must not be null";
        assert properties != null : "Parameter 'properties' of method 'processTransitively' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processTransitively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processTransitively' must not be null";

        while (!transitivelyCollector.isFinished())
        {
            Set<ProgrammingElement> nextIn = transitivelyCollector.getNextIn();
            for (ProgrammingElement nextProgrammingElement : nextIn)
            {
                Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    // Elements taken from getNextIn are followed only along incoming dependencies,
                    // and their sources go to addIn, so the incoming chain is walked in one
                    // direction only.
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            transitivelyCollector.addIn(nextParserDependency.getFrom());
                        }
                    }
                }
            }
            Set<ProgrammingElement> nextOut = transitivelyCollector.getNextOut();
            for (ProgrammingElement nextProgrammingElement : nextOut)
            {
                Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    // Mirror of the incoming pass: targets of qualifying outgoing dependencies are
                    // passed to addOut and explored in a later round.
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            transitivelyCollector.addOut(nextParserDependency.getTo());
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the direct incoming and outgoing dependencies, among those that pass the property
     * filter, of every programming element of the given nodes. A dependency is tested as outgoing
     * only when includeIncomingParserDependency rejected it, so it is recorded on at most one
     * side. A null collector limits the result to one level; a collector instead receives the far
     * ends as the seed for processTransitively.
     */
    private static void processNodesForFocusInAndOut(ArchitecturalViewFocusProperties properties,
            List<ArchitecturalViewNode> nodes, ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation,
            TransitiveDependencyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusInAndOut' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusInAndOut' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusInAndOut' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusInAndOut' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            // The far end is collected only when transitive expansion was
                            // requested by passing a collector.
                            if (transitivelyCollector != null)
                            {
                                transitivelyCollector.addIn(nextParserDependency.getFrom());
                            }
                        }
                    }
                    else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            if (transitivelyCollector != null)
                            {
                                transitivelyCollector.addOut(nextParserDependency.getTo());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as processNodesForFocusInAndOut, limited to dependencies the representation
     * accepts as incoming; their sources seed the collector when one is given.
     */
    private static void processNodesForFocusIn(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewNode> nodes,
            ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation,
            TransitiveDependencyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusIn' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusIn' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusIn' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusIn' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            if (transitivelyCollector != null)
                            {
                                transitivelyCollector.addIn(nextParserDependency.getFrom());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Outgoing-only counterpart of processNodesForFocusIn; the targets of accepted dependencies
     * seed the collector when one is given.
     */
    private static void processNodesForFocusOut(ArchitecturalViewFocusProperties properties, List<ArchitecturalViewNode> nodes,
            ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation,
            TransitiveDependencyCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocusOut' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'processNodesForFocusOut' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocusOut' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocusOut' must not be null";

        for (ArchitecturalViewNode nextNode : nodes)
        {
            for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
            {
                Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    ParserDependency nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false))
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.addParserDependency(nextParserDependency);
                            if (transitivelyCollector != null)
                            {
                                transitivelyCollector.addOut(nextParserDependency.getTo());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Extends the representation's current focus with the request's nodes and dependencies. It
     * only adds and never clears, so SET_FOCUS callers clear the focus first. The programming
     * elements of the nodes are added before any dependency work. The node inclusion mode then
     * decides which neighbouring dependencies join. Explicit dependencies of the request are added
     * last, filtered by the dependency properties unless those include everything.
     */
    private static void addToFocus(ArchitecturalViewFocusProperties properties, ArchitecturalViewFocusRequest add,
            ArchitecturalViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'addToFocus' must not be null";
        assert add != null : "Parameter 'add' of method 'addToFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addToFocus' must not be null";

        ArchitecturalViewFocus focus = representation.getFocus();

        List<ArchitecturalViewNode> nodes = add.getNodes();
        if (!nodes.isEmpty())
        {
            // This runs before the mode switch so that NO_ADDITONAL below already sees every
            // requested element as focused when it checks the far end of a dependency.
            nodes.forEach(n -> focus.addProgrammingElements(n.getProgrammingElements()));

            switch (properties.getNodeInclusionMode())
            {
                case IN:
                    processNodesForFocusIn(properties, nodes, focus, representation, null);
                    break;

                case OUT:
                    processNodesForFocusOut(properties, nodes, focus, representation, null);
                    break;

                case IN_AND_OUT:
                    processNodesForFocusInAndOut(properties, nodes, focus, representation, null);
                    break;

                // Each transitive mode first runs the matching one-level pass with a collector.
                // The direct neighbours are then in the focus and queued before
                // processTransitively walks further.
                case IN_AND_OUT_TRANSITIVELY:
                {
                    // First addToFocus dependencies directly...available immediately
                    TransitiveDependencyCollector transitivelyCollector = new TransitiveDependencyCollector(representation);
                    processNodesForFocusInAndOut(properties, nodes, focus, representation, transitivelyCollector);
                    processTransitively(transitivelyCollector, properties, focus, representation);
                    break;
                }

                case IN_TRANSITIVELY:
                {
                    // First addToFocus IN dependencies directly...available immediately
                    TransitiveDependencyCollector inCollector = new TransitiveDependencyCollector(representation);
                    processNodesForFocusIn(properties, nodes, focus, representation, inCollector);
                    processTransitively(inCollector, properties, focus, representation);
                    break;
                }

                case OUT_TRANSITIVELY:
                {
                    // First addToFocus OUT dependencies directly...available immediately
                    TransitiveDependencyCollector outCollector = new TransitiveDependencyCollector(representation);
                    processNodesForFocusOut(properties, nodes, focus, representation, outCollector);
                    processTransitively(outCollector, properties, focus, representation);
                    break;
                }

                // Adds no new elements. A dependency of a requested element is kept only when its
                // other end is already in the focus, including the elements added just above.
                // Example: with B already focused and node A requested, the outgoing A->B is
                // added, while A->C with C not focused is not.
                case NO_ADDITONAL:
                    for (ArchitecturalViewNode nextNode : nodes)
                    {
                        for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
                        {
                            Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                            while (depIter.hasNext())
                            {
                                ParserDependency nextParserDependency = depIter.next();
                                if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                                {
                                    if (focus.containsProgrammingElement(nextParserDependency.getFrom()))
                                    {
                                        if (includedByProperties(nextParserDependency, properties, representation))
                                        {
                                            focus.addParserDependency(nextParserDependency);
                                        }
                                    }
                                }
                                else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false))
                                {
                                    if (focus.containsProgrammingElement(nextParserDependency.getTo()))
                                    {
                                        if (includedByProperties(nextParserDependency, properties, representation))
                                        {
                                            focus.addParserDependency(nextParserDependency);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                default:
                    assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
                    break;

            }
        }

        List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies = add.getDependencies();
        if (!dependencies.isEmpty())
        {
            // This shortcut skips includedByProperties, which would accept every dependency in
            // this case anyway. The return only ends the method early, since nothing follows.
            if (properties.includesAllDependencies())
            {
                for (ArchitecturalViewNode.ArchitecturalViewDependency nextDependency : dependencies)
                {
                    for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                    {
                        focus.addParserDependency(nextParserDependency);
                    }
                }
                return;
            }

            for (ArchitecturalViewNode.ArchitecturalViewDependency nextDependency : dependencies)
            {
                for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                {
                    if (includedByProperties(nextParserDependency, properties, representation))
                    {
                        focus.addParserDependency(nextParserDependency);
                    }
                }
            }
        }
    }

    /**
     * Removes the request's nodes and dependencies from the current focus. It expects IN_AND_OUT
     * with all dependencies included, so includedByProperties accepts everything and each direct
     * incoming or outgoing dependency of a removed element is removed with it. Dependencies listed
     * explicitly in the request are removed afterwards, without filtering.
     */
    private static void removeFromFocus(ArchitecturalViewFocusProperties properties, ArchitecturalViewFocusRequest remove,
            ArchitecturalViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'removeFromFocus' must not be null";
        assert remove != null : "Parameter 'remove' of method 'removeFromFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeFromFocus' must not be null";

        ArchitecturalViewFocusProperties.NodeInclusionMode nodeInclusionMode = properties.getNodeInclusionMode();
        assert nodeInclusionMode == ArchitecturalViewFocusProperties.NodeInclusionMode.IN_AND_OUT : "Unexpected 'nodeInclusionMode' in 'removeFromFocus': "
                + nodeInclusionMode;
        boolean includeAllDependencies = properties.includesAllDependencies();
        assert includeAllDependencies : "Unexpected 'includeAllDependencies' in 'removeFromFocus': " + includeAllDependencies;

        ArchitecturalViewFocus focus = representation.getFocus();

        List<ArchitecturalViewNode> nodes = remove.getNodes();
        if (!nodes.isEmpty())
        {
            // The dependency pass below iterates the nodes' own programming elements, not the
            // focus, so removing the elements first does not limit which dependencies are found.
            nodes.forEach(n -> focus.removeProgrammingElements(n.getProgrammingElements()));

            for (ArchitecturalViewNode nextNode : nodes)
            {
                for (ProgrammingElement nextProgrammingElement : nextNode.getProgrammingElements())
                {
                    Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator();
                    while (depIter.hasNext())
                    {
                        ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false))
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false))
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                    }
                }
            }
        }

        List<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies = remove.getDependencies();
        if (!dependencies.isEmpty())
        {
            for (ArchitecturalViewNode.ArchitecturalViewDependency nextDependency : dependencies)
            {
                for (ParserDependency nextParserDependency : nextDependency.getParserDependencies())
                {
                    focus.removeParserDependency(nextParserDependency);
                }
            }
        }
    }

    /**
     * Builds the node list stored in a focus request. The presentation mode is read from the first
     * node only. Outside FLAT mode, all nodes are normalized by NamedElementUtility.normalize with
     * true. In FLAT mode, only the non-recursive nodes are normalized, and a recursive node is
     * dropped when hasAsParent(node, false) holds for one of them. Example: non-recursive A plus a
     * recursive R for which hasAsParent(A, false) holds yields [A].
     */
    private static final List<ArchitecturalViewNode> getNodes(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getNodes' must not be null";

        if (nodes.isEmpty())
        {
            return Collections.emptyList();
        }

        PresentationMode mode = nodes.get(0).getPresentationMode();
        if (mode != PresentationMode.FLAT)
        {
            return new ArrayList<>(NamedElementUtility.normalize(nodes, true));
        }

        //With the flat presentation mode we have different handling for recursive nodes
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

        // With no non-recursive node there is nothing to test as a parent, so the recursive nodes
        // are returned unnormalized and in input order.
        if (nonRecursiveNodes.isEmpty())
        {
            return recursiveNodes;
        }

        // Normalized non-recursive nodes come first, followed by the remaining recursive nodes in
        // input order.
        List<ArchitecturalViewNode> normalized = new ArrayList<>();
        Set<ArchitecturalViewNode> normalizedNonRecursiveNodes = NamedElementUtility.normalize(nonRecursiveNodes, true);
        normalized.addAll(normalizedNonRecursiveNodes);
        for (ArchitecturalViewNode nextRecursiveNode : recursiveNodes)
        {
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
     * Returns a request when the selection can drive the given focus type, otherwise null. Null
     * also comes back for an empty selection, or when getCommonRepresentation finds no
     * representation for the nodes and dependencies. ADD_TO_FOCUS needs an existing focus and at
     * least one node, and its request carries no dependencies. REMOVE_FROM_FOCUS and SET_FOCUS
     * keep the dependencies. Nodes pass through getNodes before the request is built.
     */
    public static ArchitecturalViewFocusRequest isApplyFocusPossible(ArchitecturalViewFocusProperties.FocusType focusType,
            List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";

        if (nodes.isEmpty() && dependencies.isEmpty())
        {
            return null;
        }

        ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.getCommonRepresentation(nodes, dependencies);
        if (representation == null)
        {
            return null;
        }

        switch (focusType)
        {
            case ADD_TO_FOCUS:
                if (!representation.hasFocus())
                {
                    return null;
                }
                if (nodes.isEmpty())
                {
                    return null;
                }
                return new ArchitecturalViewFocusRequest(representation, getNodes(nodes), Collections.emptyList());

            case REMOVE_FROM_FOCUS:
                if (nodes.isEmpty() && dependencies.isEmpty())
                {
                    return null;
                }
                return new ArchitecturalViewFocusRequest(representation, getNodes(nodes), dependencies);

            case SET_FOCUS:
                if (nodes.isEmpty() && dependencies.isEmpty())
                {
                    return null;
                }

                return new ArchitecturalViewFocusRequest(representation, getNodes(nodes), dependencies);

            default:
                assert false : "Unhandled focus operation: " + focusType;
        }

        return null;
    }

    /**
     * Returns a partial alternative only when the node list is not empty and
     * getArtifactOperationInfo counts at least one partial entry; otherwise it returns null.
     */
    private static PartialAlternativeInfo calculatePartialAlternative(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'calculatePartialAlternative' must not be null";

        if (!nodes.isEmpty())
        {
            ArtifactOperationInfo info = ArchitecturalViewNodeUpdater.getArtifactOperationInfo(nodes, true);
            if (info.getNumberOfPartial() > 0)
            {
                return ArchitecturalViewNodeUpdater.createPartialAlternative(nodes, Collections.emptyList());
            }
        }
        return null;
    }

    /**
     * Returns an empty string when no node is hidden. Otherwise the wording depends on whether the
     * selection is a single node (allNodes == 1) or several. Example: allNodes 3 with 1 hidden
     * gives the plural message.
     */
    private static String createHiddenNodesMessage(int allNodes, int nodesRemovedByFocus)
    {
        if (nodesRemovedByFocus > 0)
        {
            return allNodes == 1 ? "The specified node is hidden due to the current focus.\nYou can modify your focus!"
                    : "The specified nodes contain hidden nodes due to the current focus.\nYou can modify your focus!";
        }
        return "";
    }

    /**
     * Builds the focus properties offered for a request, with the focus type fixed to the one
     * given. Node inclusion modes are offered when any node has programming elements or was
     * created. Dependency inclusion modes are offered when any node or dependency involves a
     * violation. Nodes hidden by the current focus are counted for the message, and a partial
     * alternative is computed from the nodes.
     */
    public static ArchitecturalViewFocusProperties createFocusProperties(ArchitecturalViewFocusProperties.FocusType focusType,
            ArchitecturalViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'createFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'createFocusProperties' must not be null";

        int renovedNodesByFocus = 0;
        boolean offerNodeInclusionModes = false;
        boolean offerDependencyInclusionModes = false;

        List<ArchitecturalViewNode> nodes = request.getNodes();
        List<ArchitecturalViewDependency> dependencies = request.getDependencies();

        for (ArchitecturalViewNode next : nodes)
        {
            if (next.isRemovedByFocus())
            {
                renovedNodesByFocus++;
            }
            if (next.getNumberOfProgrammingElements() > 0 || next.isCreated())
            {
                offerNodeInclusionModes = true;
            }
            if (next.hasViolation())
            {
                offerDependencyInclusionModes = true;
            }
            // Scanning stops once all three facts are known, because later nodes cannot change
            // them. The hidden-node count is only ever used as greater than zero.
            if (offerNodeInclusionModes && offerDependencyInclusionModes && renovedNodesByFocus > 0)
            {
                break;
            }
        }

        // Dependencies are examined only when no node already showed a violation.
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

        Set<IParserDependencyType> availableParserDependencyTypes = null;

        /* If only dependencies are selected, offer just the parser dependency types they contain; otherwise all types are available. */
        if (nodes.isEmpty() && !dependencies.isEmpty())
        {
            availableParserDependencyTypes = new HashSet<>();
            Set<IParserDependencyType> all = new HashSet<>(Arrays.asList(CoreParserDependencyType.values()));

            // The label lets the inner loop end both loops once every core type has been seen,
            // since no later dependency could add a new one. Types outside
            // CoreParserDependencyType are still collected but never shrink the remaining set.
            // Example: if the second dependency completes the set, the rest are not scanned.
            dependencies: for (ArchitecturalViewDependency next : dependencies)
            {
                for (ParserDependency nextParserDependency : next.getParserDependencies())
                {
                    IParserDependencyType nextParserDependencyType = nextParserDependency.getGenericDependencyType();
                    availableParserDependencyTypes.add(nextParserDependencyType);
                    all.remove(nextParserDependencyType);

                    if (all.isEmpty())
                    {
                        break dependencies;
                    }
                }
            }
        }
        else
        {
            // When any node is selected, every core parser dependency type is available.
            availableParserDependencyTypes = new HashSet<>(Arrays.asList(CoreParserDependencyType.values()));
        }

        // The set of allowed focus types holds only focusType, so these properties do not offer
        // switching to another operation.
        return new ArchitecturalViewFocusProperties(focusType, EnumSet.of(focusType), offerNodeInclusionModes,
                offerDependencyInclusionModes, availableParserDependencyTypes,
                createHiddenNodesMessage(nodes.size(), renovedNodesByFocus), calculatePartialAlternative(nodes));
    }

    /**
     * Runs a FocusClearingVisitor over the representation and, if asked, empties the focus; when
     * the focus is already empty, it does nothing at all. clearExistingFocus decides whether the
     * focus content is cleared. updateStructure wraps the work in outer and inner update brackets.
     * The returned reference is read before clearFocus, so it is the focus object the
     * representation held on entry.
     */
    static ArchitecturalViewFocus resetFocus(boolean clearExistingFocus, boolean updateStructure,
            ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetFocus' must not be null";

        ArchitecturalViewFocus focus = representation.getFocus();

        if (!focus.isEmpty())
        {
            LOGGER.debug("Clear focus");

            // The begin calls run outer then inner, and the end calls below close them in reverse
            // order; both pairs must stay matched with the same flag.
            if (updateStructure)
            {
                ArchitecturalViewNodeUpdater.beginOuterUpdate(false, representation);
                ArchitecturalViewNodeUpdater.beginInnerUpdate(false, representation);
            }

            if (clearExistingFocus)
            {
                representation.clearFocus();
            }

            // The visitor runs even when clearExistingFocus is false. applyFocus and reveal rely
            // on this to keep the focus content while changing it and applying it again.
            FocusClearingVisitor visitor = new FocusClearingVisitor();
            representation.accept(visitor);

            if (updateStructure)
            {
                ArchitecturalViewNodeUpdater.endInnerUpdate(false, representation);
                ArchitecturalViewNodeUpdater.endOuterUpdate(false, representation);
            }

            LOGGER.debug("Clear focus - done");
        }
        return focus;
    }

    /**
     * Applies the current focus again if the representation has one, and does nothing otherwise.
     * Invalid empty-node elements are dropped first, then a FocusApplyingVisitor walks the
     * representation, and refreshAfterFocus runs last.
     */
    private static void applyExistingFocus(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        if (representation.hasFocus())
        {
            LOGGER.debug("Apply focus '" + representation.getFocus() + "'");

            representation.getFocus().removeInvalidEmptyNodeProgrammingElements();

            FocusApplyingVisitor visitor = new FocusApplyingVisitor(representation);
            representation.accept(visitor);

            ArchitecturalViewNodeUpdater.refreshAfterFocus(representation);

            LOGGER.debug("Apply focus " + representation.getFocus() + " - done");
        }
    }

    /**
     * Performs a focus operation described by validated properties and a request. The focus
     * content is kept while its effect is reset, changed according to the focus type, and then
     * applied again inside outer and inner update brackets. The selected dependencies are recorded
     * as info before the structure changes and resolved afterwards, so the optional expansion to
     * artifact level uses dependencies of the updated view. The partial alternative is set on the
     * request only for the length of the call.
     */
    public static void applyFocus(ArchitecturalViewFocusProperties focusProperties, ArchitecturalViewFocusRequest focusRequest)
    {
        assert focusProperties != null : "Parameter 'focusProperties' of method 'applyFocus' must not be null";
        assert focusProperties.isValid() : "'focusProperties' not valid: " + focusProperties;
        assert focusRequest != null : "Parameter 'focusRequest' of method 'applyFocus' must not be null";

        LOGGER.debug("Apply focus with properties '" + focusProperties + "'");

        ArchitecturalViewRepresentation representation = focusRequest.getRepresentation();
        // false, false keeps the focus content and skips brackets here; the brackets are opened
        // below, once the content has changed.
        resetFocus(false, false, representation);
        focusRequest.setPartialAlternative(focusProperties.getPartialAlternative());

        // Captured before any structural change so that resolveDependencies can look the selection
        // up again in the updated representation.
        List<StrictPair<String, String>> dependenciesInfo = ArchitecturalViewNodeUpdater.getDependenciesInfo(focusRequest.getDependencies());

        switch (focusProperties.getFocusType())
        {
            case ADD_TO_FOCUS:
                assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                addToFocus(focusProperties, focusRequest, representation);
                break;

            case SET_FOCUS:
                representation.clearFocus();
                addToFocus(focusProperties, focusRequest, representation);
                break;

            case REMOVE_FROM_FOCUS:
                // Without a focus, removal starts from a focus seeded with all visible node
                // children. The operation then subtracts from what the view currently shows rather
                // than from an empty set.
                if (!representation.hasFocus())
                {
                    ArchitecturalViewFocusRequest initialRequest = new ArchitecturalViewFocusRequest(representation,
                            representation.getVisibleNodeChildren(), Collections.emptyList());
                    addToFocus(focusProperties, initialRequest, representation);
                }
                removeFromFocus(focusProperties, focusRequest, representation);
                break;

            default:
                assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
                break;
        }

        ArchitecturalViewNodeUpdater.beginOuterUpdate(false, representation);
        ArchitecturalViewNodeUpdater.beginInnerUpdate(false, representation);

        applyExistingFocus(representation);

        ArchitecturalViewNodeUpdater.endInnerUpdate(false, representation);
        // Resolution happens after the inner update ends but before the outer one does; keep this
        // order when changing the brackets.
        List<ArchitecturalViewDependency> selectedDependencies = ArchitecturalViewNodeUpdater.resolveDependencies(dependenciesInfo,
                representation);

        ArchitecturalViewNodeUpdater.endOuterUpdate(false, representation);

        if (focusProperties.expandToAssignableToArtifactLevel())
        {
            ExpandToAssignableToArtifactLevelRequest expandRequest = ViewNodeActions.createExpandToArtifactLevelRequest(focusRequest.getNodes(),
                    selectedDependencies, false);
            if (expandRequest != null)
            {
                ViewNodeActions.expandToAssignableToArtifactLevel(expandRequest);
            }
        }

        // Cleared so that the request does not keep the partial alternative after the operation.
        focusRequest.setPartialAlternative(null);
        LOGGER.debug("Apply focus with properties '" + focusProperties + "' - done");
    }

    /**
     * Rebuilds a focus after the parser model changed, using the descriptor cache stored by
     * aboutToModifyParserModel. Elements and dependencies that are still valid are kept as they
     * are. Invalid ones are resolved again from their descriptors and kept only when the result is
     * of the expected kind. Empty-node elements are found again by their relative path. The
     * rebuilt focus is merged and applied only when it is not empty.
     */
    static void recreateFocusAfterModification(IElementResolver resolver, ArchitecturalViewFocus focus,
            ArchitecturalViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'applyFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        // Clears the representation's focus first; the loops below read the focus passed as an
        // argument, not the representation's own.
        resetFocus(true, false, representation);

        if (!focus.isEmpty())
        {
            LOGGER.debug("Create focus after physical model modification based on [" + focus + "]");

            // The cache can be null, and then the descriptor lookups are skipped, so invalid
            // entries are simply dropped.
            DescriptorCache descriptorCache = focus.consumeDescriptorCache();

            ArchitecturalViewFocus updatedFocus = new ArchitecturalViewFocus();

            LOGGER.debug("Update programming elements and parser dependencies");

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
                        String nextDescriptor = descriptorCache.getDescriptor(next);
                        Element nextResolved = resolver.resolve(nextDescriptor);

                        if (nextResolved == null)
                        {
                            LOGGER.debug("Unable to resolve: " + nextDescriptor);
                        }
                        else if (nextResolved instanceof ProgrammingElement)
                        {
                            updatedFocus.addProgrammingElement((ProgrammingElement) nextResolved);
                        }
                        else
                        {
                            LOGGER.debug("Resolved but was not a programming element: " + nextResolved);
                        }
                    }
                }
            }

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
                        String nextDescriptor = descriptorCache.getDescriptor(next);
                        Element nextResolved = resolver.resolve(nextDescriptor);

                        if (nextResolved == null)
                        {
                            LOGGER.debug("Unable to resolve: " + nextDescriptor);
                        }
                        else if (nextResolved instanceof ParserDependency)
                        {
                            updatedFocus.addParserDependency((ParserDependency) nextResolved);
                        }
                        else
                        {
                            LOGGER.debug("Resolved but was not a parser dependency: " + nextResolved);
                        }
                    }
                }
            }

            // Empty-node elements are found by their relative path in this representation, not by
            // descriptor. An entry whose path no longer resolves, or whose provider returns no
            // element, is dropped.
            for (EmptyNodeProgrammingElement next : focus.getEmptyNodeProgrammingElements())
            {
                String nextRelativePath = next.getRelativePath();

                IEmptyNodeProgrammingElementProvider nextResolved = NodePathResolver
                        .resolve(nextRelativePath, IEmptyNodeProgrammingElementProvider.class, representation, false);

                if (nextResolved != null)
                {
                    EmptyNodeProgrammingElement nextEmptyNodeProgrammingElement = nextResolved.getEmptyNodeProgrammingElement();
                    if (nextEmptyNodeProgrammingElement != null)
                    {
                        updatedFocus.addProgrammingElement(nextEmptyNodeProgrammingElement);
                    }
                }
            }

            LOGGER.debug("Create focus after physical model modification based on [" + focus + "] resulting in [" + updatedFocus + "] - done");

            if (!updatedFocus.isEmpty())
            {
                representation.getFocus().add(updatedFocus);
                applyExistingFocus(representation);
            }
        }
    }

    /**
     * Replaces the representation's focus with a copy of the given focus, without validity checks
     * or descriptor resolution. Only empty-node elements are resolved again, by relative path
     * against this representation. The copy is merged and applied only when it is not empty.
     */
    static void createFocusBasedOn(ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert focus.consumeDescriptorCache() == null : "No descriptor cache expected in method 'applyFocus'";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        resetFocus(true, false, representation);

        if (!focus.isEmpty())
        {
            LOGGER.debug("Create focus based on [" + focus + "]");

            ArchitecturalViewFocus updatedFocus = new ArchitecturalViewFocus();
            updatedFocus.addProgrammingElements(focus.getProgrammingElements());
            updatedFocus.addParserDependencies(focus.getParserDependencies());

            for (EmptyNodeProgrammingElement next : focus.getEmptyNodeProgrammingElements())
            {
                String nextRelativePath = next.getRelativePath();

                IEmptyNodeProgrammingElementProvider nextResolved = NodePathResolver
                        .resolve(nextRelativePath, IEmptyNodeProgrammingElementProvider.class, representation, false);

                if (nextResolved != null)
                {
                    EmptyNodeProgrammingElement nextEmptyNodeProgrammingElement = nextResolved.getEmptyNodeProgrammingElement();
                    if (nextEmptyNodeProgrammingElement != null)
                    {
                        updatedFocus.addProgrammingElement(nextEmptyNodeProgrammingElement);
                    }
                }
            }

            LOGGER.debug("Create focus based on [" + focus + "] resulting in [" + updatedFocus + "] - done");

            if (!updatedFocus.isEmpty())
            {
                representation.getFocus().add(updatedFocus);
                applyExistingFocus(representation);
            }
        }
    }

    /**
     * Reset the focus before a bulk operation unless the representation is already in modification.
     * The returned focus is meant to be handed to finishOperation(ArchitecturalViewFocus,
     * ArchitecturalViewRepresentation) afterwards.
     */
    static ArchitecturalViewFocus startOperation(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startOperation' must not be null";

        // During a running modification the focus is left untouched and null is returned;
        // finishOperation then skips its work, so the null is never used.
        return !representation.inModification() ? resetFocus(true, false, representation) : null;
    }

    /**
     * Counterpart of startOperation. Outside a modification, it puts the saved focus content back
     * into the representation's focus and applies it again. The assertion requires that nothing
     * set a focus between the two calls. An empty saved focus leaves the view without a focus.
     */
    static void finishOperation(ArchitecturalViewFocus focus, ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishOperation' must not be null";

        if (!representation.inModification())
        {
            assert focus != null : "Parameter 'focus' of method 'finishOperation' must not be null";
            assert !representation.hasFocus() : "Representation already has focus";

            if (!focus.isEmpty())
            {
                representation.getFocus().add(focus);
                applyExistingFocus(representation);
            }
        }
    }

    /**
     * Reset and clear the  focus
     */
    public static void clearFocus(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";
        assert representation.hasFocus() : "Representation has no focus";

        // Both flags are true: the content is cleared, and this path opens and closes its own
        // update brackets around the visitor.
        resetFocus(true, true, representation);
    }

    /**
     * Has to run before the parser model changes. It records a descriptor for every focused
     * programming element and parser dependency and stores the cache on the focus, so
     * recreateFocusAfterModification can resolve entries that became invalid. Without a focus it
     * does nothing, and that later call then finds no cache.
     */
    public static void aboutToModifyParserModel(IElementResolver resolver, ArchitecturalViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'aboutToModifyParserModel' must not be null";
        assert representation != null : "Parameter 'representation' of method 'aboutToModifyParserModel' must not be null";

        if (representation.hasFocus())
        {
            ArchitecturalViewFocus focus = representation.getFocus();
            LOGGER.debug("Create descriptor cache for focus '" + focus + "'");

            DescriptorCache descriptorCache = new DescriptorCache();
            for (ProgrammingElement next : focus.getProgrammingElements())
            {
                descriptorCache.addDescriptor(next, resolver.getDescriptor(next));
            }

            for (ParserDependency next : focus.getParserDependencies())
            {
                descriptorCache.addDescriptor(next, resolver.getDescriptor(next));
            }

            focus.setDescriptorCache(descriptorCache);
            LOGGER.debug("Create descriptor cache for focus '" + focus + "' - done");
        }
    }

    /**
     * Adds the programming elements of newly created nodes to the current focus, but only when
     * something was created, no modification is in progress and a focus exists. The focus is not
     * applied again here.
     */
    static void finishElementCreation(List<? extends ArchitecturalViewNode> created, ArchitecturalViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishElementCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishElementCreation' must not be null";

        if (!created.isEmpty() && !representation.inModification() && representation.hasFocus())
        {
            for (ArchitecturalViewNode next : created)
            {
                LOGGER.debug("Adding created element to focus: " + next.getElementInfo(true, false));
                representation.getFocus().addProgrammingElements(next.getProgrammingElements());
            }
        }
    }

    /**
     * Builds a reveal request for the nodes, or returns null when getRepresentation finds no
     * representation for them. Focus properties are attached only when a focus change is wanted or
     * needed. If any node is hidden by the focus, SET_FOCUS is proposed with every type except
     * REMOVE_FROM_FOCUS. If withFocus is set and no node is hidden, all types are offered when a
     * focus exists, and only SET_FOCUS otherwise. Without withFocus and with no hidden node, the
     * properties stay null.
     */
    public static RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean withFocus)
    {
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";

        ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.getRepresentation(nodesToReveal);
        if (representation != null)
        {
            List<ArchitecturalViewNode> nodesRemovedByFocus = new ArrayList<>();
            for (ArchitecturalViewNode nextNode : nodesToReveal)
            {
                assert !nextNode.isDeleted() : "Node deleted: " + nextNode;
                if (nextNode.isRemovedByFocus())
                {
                    nodesRemovedByFocus.add(nextNode);
                }
            }

            ArchitecturalViewFocusProperties properties = null;

            if (withFocus || !nodesRemovedByFocus.isEmpty())
            {
                // Given the outer condition, this branch is taken exactly when at least one node
                // is hidden, whatever withFocus is. Example: withFocus true with one hidden node
                // lands here; withFocus true with none hidden goes to the else branch.
                if (!withFocus || !nodesRemovedByFocus.isEmpty())
                {
                    properties = new ArchitecturalViewFocusProperties(FocusType.SET_FOCUS,
                            EnumSet.complementOf(EnumSet.of(FocusType.REMOVE_FROM_FOCUS)), true, true,
                            new HashSet<>(Arrays.asList(CoreParserDependencyType.values())),
                            createHiddenNodesMessage(nodesToReveal.size(), nodesRemovedByFocus.size()),
                            calculatePartialAlternative(nodesToReveal));

                }
                else
                {
                    if (representation.hasFocus())
                    {
                        properties = new ArchitecturalViewFocusProperties(FocusType.SET_FOCUS, EnumSet.allOf(FocusType.class), true, true,
                                new HashSet<>(Arrays.asList(CoreParserDependencyType.values())),
                                createHiddenNodesMessage(nodesToReveal.size(), 0), calculatePartialAlternative(nodesToReveal));
                    }
                    else
                    {
                        properties = new ArchitecturalViewFocusProperties(FocusType.SET_FOCUS, EnumSet.of(FocusType.SET_FOCUS), true, true,
                                new HashSet<>(Arrays.asList(CoreParserDependencyType.values())),
                                createHiddenNodesMessage(nodesToReveal.size(), 0), calculatePartialAlternative(nodesToReveal));
                    }
                }
            }

            return new RevealRequest(representation, nodesToReveal, properties);
        }
        return null;
    }

    /**
     * Makes the requested nodes visible and selected inside one pair of update brackets. When the
     * request carries focus properties, the focus content is kept, changed according to the chosen
     * focus type and applied again before the nodes are examined, so a node hidden by the old
     * focus can become visible. Nodes still invisible then have their parent chain expanded.
     * Returns FOCUS when the focus was involved and REVEAL otherwise.
     */
    public static Trigger reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        ArchitecturalViewRepresentation representation = request.getRepresentation();

        ArchitecturalViewNodeUpdater.beginOuterUpdate(false, representation);
        ArchitecturalViewNodeUpdater.beginInnerUpdate(false, representation);

        ArchitecturalViewNodeUpdater.prepareForReveal(representation);

        ArchitecturalViewFocusProperties focusProperties = request.getFocusProperties();

        if (focusProperties != null)
        {
            // Keeps the focus content but resets its effect, so that the switch below changes the
            // content and applyExistingFocus shows the result.
            resetFocus(false, false, representation);

            final ArchitecturalViewFocusRequest focusRequest = new ArchitecturalViewFocusRequest(representation, request.getNodes(),
                    Collections.emptyList());

            switch (focusProperties.getFocusType())
            {
                case ADD_TO_FOCUS:
                    assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                    addToFocus(focusProperties, focusRequest, representation);
                    break;

                case SET_FOCUS:
                    representation.clearFocus();
                    addToFocus(focusProperties, focusRequest, representation);
                    break;

                case REMOVE_FROM_FOCUS:
                    removeFromFocus(focusProperties, focusRequest, representation);
                    break;

                default:
                    assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
                    break;
            }

            applyExistingFocus(representation);
        }

        // Runs after the focus has been applied, so isVisible reflects the new focus before any
        // parent chain is expanded.
        for (ArchitecturalViewNode nextNode : request.getNodes())
        {
            if (!nextNode.isVisible())
            {
                ViewNodeActions.expandParentChainOf(Collections.singletonList(nextNode), representation);
            }

            nextNode.setSelected(true);
        }

        ArchitecturalViewNodeUpdater.endInnerUpdate(false, representation);
        ArchitecturalViewNodeUpdater.endOuterUpdate(false, representation);

        return focusProperties != null ? Trigger.FOCUS : Trigger.REVEAL;
    }

}

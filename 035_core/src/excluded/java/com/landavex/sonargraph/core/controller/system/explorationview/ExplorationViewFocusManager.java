/*
 * Builds, changes and restores the focus of an exploration view representation, which decides
 * which nodes are hidden from the view. Requests are prepared by createFocusRequest with
 * createFocusProperties, or by getRevealRequest. They are then run by applyFocus or reveal, which
 * lock the representation, remove the aggregated dependencies, rewrite the focus through
 * addToFocus or removeFromFocus, apply exclusions and recreate the aggregated dependencies. Node
 * inclusion modes decide whether neighbours are pulled in directly or transitively:
 * processNodesForFocus seeds a TransitiveCollector and processTransitively drains it.
 * aboutToModifyParserModel stores descriptors in the focus so that rebuildFocus can resolve
 * entries that became invalid, and startOperation and finishOperation set a focus aside and
 * restore it.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.utilities.StrictPair;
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
import com.landavex.sonargraph.core.model.explorationview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus.Mode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.PartialAlternativeInfo;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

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
 * All members are static and hold no state of their own; the focus state lives in the
 * ExplorationViewFocus of each representation. The entry points that restructure the view
 * (clearFocus, applyFocus and reveal) synchronize on the representation and bracket their work
 * with aboutToChangeStructure and structureChanged.
 */
public final class ExplorationViewFocusManager implements ExplorationDependencyHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplorationViewFocusManager.class);

    /**
     * Decides whether one parser dependency passes the dependency filter of the focus properties.
     * When the properties include all dependencies it is always accepted. Otherwise it must pass
     * the violation filter of the inclusion mode, and its generic type must be among the chosen
     * parser dependency types. Example: in VIOLATING_DEPENDENCIES_ONLY mode a dependency whose
     * violation is ignored is rejected, while a non-ignored violation of an allowed type is
     * accepted.
     */
    private static boolean includedByProperties(ParserDependency parserDependency, ExplorationViewFocusProperties properties,
            ExplorationViewRepresentation representation)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includedByProperties' must not be null";
        assert properties != null : "Parameter 'properties' of method 'includedByProperties' must not be null";
        assert representation != null : "Parameter 'representation' of method 'includedByProperties' must not be null";

        if (!properties.includesAllDependencies())
        {
            // An ignored violation counts as no violation in both filtering modes, so the two
            // violation cases reject exactly opposite sets of dependencies.
            switch (properties.getDependencyInclusionMode())
            {
                case ALL_DEPENDENCIES:
                    break;

                case VIOLATING_DEPENDENCIES_ONLY:
                    final ViolationInfo info = representation.isViolation(parserDependency);
                    if (info == null || info.isIgnored())
                    {
                        return false;
                    }
                    break;

                case NON_VIOLATING_DEPENDENCIES_ONLY:
                    final ViolationInfo info2 = representation.isViolation(parserDependency);
                    if (info2 != null && !info2.isIgnored())
                    {
                        return false;
                    }
                    break;

                default:
                    // With assertions disabled, an unknown mode falls through to the type check
                    // alone, just like ALL_DEPENDENCIES.
                    assert false : "Unhandled dependency inclusion mode: " + properties.getDependencyInclusionMode();
                    break;
            }

            // Reached only when the violation filter did not reject the dependency; the type test
            // applies in every mode, ALL_DEPENDENCIES included.
            return properties.getParserDependencyTypes().contains(parserDependency.getGenericDependencyType());
        }
        else
        {
            return true;
        }
    }

    /**
     * Drains the collector round by round until it reports that it is finished. Each round takes
     * the elements queued for the incoming direction and for the outgoing direction and adds every
     * qualifying dependency to the focus. It then queues the far end of each such dependency: the
     * from side for incoming and the to side for outgoing. Whether an element is queued again is
     * up to the collector. In the filtered branch, a dependency rejected by includedByProperties
     * is removed from the focus and its far end is not queued, so the walk does not continue
     * through it.
     */
    private static void processTransitively(TransitiveCollector transitivelyCollector, ExplorationViewFocusProperties properties,
            ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert transitivelyCollector != null : "Parameter 'transitivelyCollector' of method 'processTransitively' must not be null";
        assert properties != null : "Parameter 'properties' of method 'processTransitively' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processTransitively' must not be null";
        assert representation != null : "Parameter 'representation' of method 'processTransitively' must not be null";

        // A single end point holder is reused for every dependency: the include call receives it,
        // its from or to side is read afterwards, and reset clears it before the next dependency.
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        // Two copies of the same loop. This one skips includedByProperties because every type and
        // violation state is wanted; the else branch adds the filter.
        if (properties.includesAllDependencies())
        {
            while (!transitivelyCollector.isFinished())
            {
                for (ProgrammingElement nextProgrammingElement : transitivelyCollector.nextIncoming())
                {
                    // getDependencyIterator serves both directions.
                    // includeIncomingParserDependency and includeOutgoingParserDependency decide
                    // whether a dependency of this element counts for the direction being walked.
                    for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                        {
                            focus.addParserDependency(nextParserDependency);
                            // Walking incoming dependencies backwards: the depending element is
                            // queued as the next element to examine.
                            transitivelyCollector.addIncoming(endPoints.getFrom());
                        }
                        // Reset after every dependency, included or not, so that no end point of
                        // this dependency carries into the next include call.
                        endPoints.reset();
                    }
                }

                for (ProgrammingElement nextProgrammingElement : transitivelyCollector.nextOutgoing())
                {
                    for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                                .isIncluded())
                        {
                            focus.addParserDependency(nextParserDependency);
                            // Walking outgoing dependencies forwards: the target of the dependency
                            // is queued.
                            transitivelyCollector.addOutgoing(endPoints.getTo());
                        }
                        endPoints.reset();
                    }
                }
            }
        }
        else
        {
            // Filtered copy of the loop above; each included dependency must also pass
            // includedByProperties before it is added and followed.
            while (!transitivelyCollector.isFinished())
            {
                for (ProgrammingElement nextProgrammingElement : transitivelyCollector.nextIncoming())
                {
                    for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addIncoming(endPoints.getFrom());
                            }
                            else
                            {
                                // A rejected dependency is explicitly removed from the focus, and
                                // its from side is not queued, which ends the incoming walk along
                                // this dependency.
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        endPoints.reset();
                    }
                }

                for (ProgrammingElement nextProgrammingElement : transitivelyCollector.nextOutgoing())
                {
                    for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addOutgoing(endPoints.getTo());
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
     * Adds the given elements to the focus under the given mode, then examines each of their
     * dependencies in the directions that the mode includes. With a collector, qualifying
     * dependencies are added to the focus and their far ends are queued for processTransitively.
     * With a null collector, as in the non-transitive modes, no dependency is added here; the only
     * dependency changes are removals of those rejected by the properties.
     */
    private static void processNodesForFocus(ExplorationViewFocusProperties properties, Collection<ProgrammingElement> programmingElements,
            ExplorationViewFocus focus, Mode mode, ExplorationViewRepresentation representation, TransitiveCollector transitivelyCollector)
    {
        assert properties != null : "Parameter 'properties' of method 'processNodesForFocus' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'processNodesForFocus' must not be null";
        assert focus != null : "Parameter 'focus' of method 'processNodesForFocus' must not be null";
        assert mode != null : "Parameter 'mode' of method 'processNodesForFocus' must not be null";
        // NO_ADDITIONAL never reaches this method; addToFocus and createOnDemandFocus add such
        // elements directly with addProgrammingElements.
        assert !mode.equals(Mode.NO_ADDITIONAL) : "'mode' not supported: " + mode;
        assert representation != null : "Parameter 'representation' of method 'processNodesForFocus' must not be null";

        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();

        // Elements are added before their dependencies are examined, whether or not a collector is
        // given.
        focus.addProgrammingElements(programmingElements, mode);

        // Filtered case: each dependency in the mode's directions must pass includedByProperties.
        // In the unfiltered case below, work is needed only when there is a collector to seed.
        if (!properties.includesAllDependencies())
        {
            for (ProgrammingElement nextProgrammingElement : programmingElements)
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    // This is an else-if, so a dependency that qualifies as incoming is never also
                    // tested as outgoing. With IN_OUT, each dependency is therefore handled once,
                    // in the incoming role if it has one.
                    if (mode.includeIn() && representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                            .isIncluded())
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            // Without a collector, an accepted dependency is neither added nor
                            // followed.
                            if (transitivelyCollector != null)
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addIncoming(endPoints.getFrom());
                            }
                        }
                        else
                        {
                            focus.removeParserDependency(nextParserDependency);
                        }
                    }
                    else if (mode.includeOut() && representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false,
                            endPoints).isIncluded())
                    {
                        if (includedByProperties(nextParserDependency, properties, representation))
                        {
                            if (transitivelyCollector != null)
                            {
                                focus.addParserDependency(nextParserDependency);
                                transitivelyCollector.addOutgoing(endPoints.getTo());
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
        else if (transitivelyCollector != null)
        {
            // All dependencies are wanted and a collector exists. Only the far ends in the mode's
            // directions are queued; no dependency is added to the focus in this branch.
            for (ProgrammingElement nextProgrammingElement : programmingElements)
            {
                for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                {
                    final ParserDependency nextParserDependency = depIter.next();
                    if (mode.includeIn() && representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                            .isIncluded())
                    {
                        transitivelyCollector.addIncoming(endPoints.getFrom());
                    }
                    else if (mode.includeOut() && representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false,
                            endPoints).isIncluded())
                    {
                        transitivelyCollector.addOutgoing(endPoints.getTo());
                    }

                    endPoints.reset();
                }
            }
        }
    }

    /**
     * Applies an add request to the representation's own focus. Nodes are expanded according to
     * the node inclusion mode, then the request's explicit parser dependencies are added if they
     * pass the dependency filter. applyFocus and reveal call it for SET_FOCUS and ADD_TO_FOCUS
     * after they have prepared the focus.
     */
    private static void addToFocus(ExplorationViewFocusProperties properties, ExplorationViewFocusRequest add, ExplorationViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'addToFocus' must not be null";
        assert add != null : "Parameter 'add' of method 'addToFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'addToFocus' must not be null";

        final ExplorationViewFocus focus = representation.getFocus();

        final List<ArchitecturalViewNode> nodes = add.getNodes();
        if (!nodes.isEmpty())
        {
            // Each node contributes its relevant programming elements. The transitive modes create
            // one collector for the whole request, so all nodes seed a single traversal that
            // processTransitively drains once. The _PEB variants differ only in using
            // ParserDependencyTransitiveCollector instead of RepresentationTransitiveCollector.
            switch (properties.getNodeInclusionMode())
            {
                case NO_ADDITONAL_NODES:
                    // Only the elements themselves are added, with no neighbours and no dependency
                    // work.
                    nodes.forEach(n -> focus.addProgrammingElements(n.getRelevantProgrammingElements(), Mode.NO_ADDITIONAL));
                    break;
                case NODES_IN:
                    // A null collector limits the work to the direct neighbourhood, with no
                    // traversal.
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation, null));
                    break;
                case NODES_OUT:
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation, null));
                    break;
                case NODES_IN_AND_OUT:
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation, null));
                    break;
                case NODES_IN_TRANSITIVELY:
                {
                    final TransitiveCollector inCollector = new RepresentationTransitiveCollector(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation, inCollector));
                    // Runs after every node has seeded the collector, so the traversal starts from
                    // the neighbours of all nodes together.
                    processTransitively(inCollector, properties, focus, representation);
                    break;
                }
                case NODES_OUT_TRANSITIVELY:
                {
                    final TransitiveCollector outCollector = new RepresentationTransitiveCollector(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation, outCollector));
                    processTransitively(outCollector, properties, focus, representation);
                    break;
                }
                case NODES_IN_AND_OUT_TRANSITIVELY:
                {
                    final TransitiveCollector transitivelyCollector = new RepresentationTransitiveCollector(representation);
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation,
                            transitivelyCollector));
                    processTransitively(transitivelyCollector, properties, focus, representation);
                    break;
                }
                case NODES_IN_TRANSITIVELY_PEB:
                {
                    final TransitiveCollector inCollectorPeb = new ParserDependencyTransitiveCollector();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN, representation, inCollectorPeb));
                    processTransitively(inCollectorPeb, properties, focus, representation);
                    break;
                }
                case NODES_OUT_TRANSITIVELY_PEB:
                {
                    final TransitiveCollector outCollectorPeb = new ParserDependencyTransitiveCollector();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.OUT, representation, outCollectorPeb));
                    processTransitively(outCollectorPeb, properties, focus, representation);
                    break;
                }
                case NODES_IN_AND_OUT_TRANSITIVELY_PEB:
                {
                    final TransitiveCollector transitivelyCollectorPeb = new ParserDependencyTransitiveCollector();
                    nodes.forEach(n -> processNodesForFocus(properties, n.getRelevantProgrammingElements(), focus, Mode.IN_OUT, representation,
                            transitivelyCollectorPeb));
                    processTransitively(transitivelyCollectorPeb, properties, focus, representation);
                    break;
                }
                default:
                    // When assertions are off, an unknown mode adds no node elements; the parser
                    // dependency part below still runs.
                    assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
                    break;
            }
        }

        // Explicit parser dependencies, such as those derived from findings in createFocusRequest,
        // are added independently of the nodes.
        final Set<ParserDependency> parserDependencies = add.getParserDependencies();
        if (!parserDependencies.isEmpty())
        {
            // In the filtered case, dependencies that fail includedByProperties are skipped; they
            // are not removed from the focus.
            if (!properties.includesAllDependencies())
            {
                for (ParserDependency nextParserDependency : parserDependencies)
                {
                    if (includedByProperties(nextParserDependency, properties, representation))
                    {
                        focus.addParserDependency(nextParserDependency);
                    }
                }
            }
            else
            {
                parserDependencies.forEach(d -> focus.addParserDependency(d));
            }
        }
    }

    /**
     * Applies a REMOVE_FROM_FOCUS request to the representation's focus. The asserts name the
     * configuration expected here: NODES_IN_AND_OUT with all dependencies. In that configuration
     * the nodes' relevant elements and the listed parser dependencies are removed.
     */
    private static void removeFromFocus(ExplorationViewFocusProperties properties, ExplorationViewFocusRequest remove,
            ExplorationViewRepresentation representation)
    {
        assert properties != null : "Parameter 'properties' of method 'removeFromFocus' must not be null";
        assert remove != null : "Parameter 'remove' of method 'removeFromFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'removeFromFocus' must not be null";

        final ExplorationViewFocusProperties.NodeInclusionMode nodeInclusionMode = properties.getNodeInclusionMode();
        assert nodeInclusionMode == ExplorationViewFocusProperties.NodeInclusionMode.NODES_IN_AND_OUT : "Unexpected 'nodeInclusionMode' in 'removeFromFocus': "
                + nodeInclusionMode;
        final boolean includeAllDependencies = properties.includesAllDependencies();
        assert includeAllDependencies : "Unexpected 'includeAllDependencies' in 'removeFromFocus': " + includeAllDependencies;
        final ExplorationViewFocus focus = representation.getFocus();
        if (properties.includesAllDependencies())
        {
            for (ArchitecturalViewNode nextNode : remove.getNodes())
            {
                final Collection<ProgrammingElement> nextRelevantProgrammingElements = nextNode.getRelevantProgrammingElements();
                focus.removeProgrammingElements(nextRelevantProgrammingElements);
            }
            remove.getParserDependencies().forEach(d -> focus.removeParserDependency(d));
        }
        else
        {
            // Filtered branch: after the nodes' elements are removed, each of their dependencies
            // that counts as incoming or outgoing and passes includedByProperties is removed as
            // well.
            for (ArchitecturalViewNode nextNode : remove.getNodes())
            {
                final Collection<ProgrammingElement> nextRelevantProgrammingElements = nextNode.getRelevantProgrammingElements();
                focus.removeProgrammingElements(nextRelevantProgrammingElements);
                for (ProgrammingElement nextProgrammingElement : nextRelevantProgrammingElements)
                {
                    for (Iterator<ParserDependency> depIter = nextProgrammingElement.getDependencyIterator(); depIter.hasNext();)
                    {
                        final ParserDependency nextParserDependency = depIter.next();
                        // null is passed for the end points because no far end is read during
                        // removal.
                        if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency, false, null).isIncluded())
                        {
                            if (includedByProperties(nextParserDependency, properties, representation))
                            {
                                focus.removeParserDependency(nextParserDependency);
                            }
                        }
                        else if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, null).isIncluded()
                                && includedByProperties(nextParserDependency, properties, representation))
                        {
                            focus.removeParserDependency(nextParserDependency);
                        }
                    }
                }
            }

            for (ParserDependency nextParserDependency : remove.getParserDependencies())
            {
                if (!includedByProperties(nextParserDependency, properties, representation))
                {
                    focus.removeParserDependency(nextParserDependency);
                }
            }
        }
    }

    /**
     * Finds the one representation that the nodes, dependencies and findings all belong to, or
     * returns null. Without findings, the answer comes from ExplorationViewOperations alone.
     * Otherwise each finding must sit under an ArchitecturalViewFile whose unique
     * ExplorationViewRepresentation child is the same object. Example: if nodes and dependencies
     * yield null and two findings share representation R, R is returned; a third finding with no
     * enclosing file makes the result null.
     */
    private static ExplorationViewRepresentation getRepresentation(List<ArchitecturalViewNode> nodes, List<ArchitecturalViewDependency> dependencies,
            List<ArchitecturalViewFinding> findings)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getRepresentation' must not be null";
        assert findings != null : "Parameter 'findings' of method 'getRepresentation' must not be null";
        assert !nodes.isEmpty() || !dependencies.isEmpty() || !findings.isEmpty() : "All is empty";

        if (findings.isEmpty())
        {
            return ExplorationViewOperations.getRepresentation(nodes, dependencies);
        }

        //Contains findings

        ExplorationViewRepresentation common = ExplorationViewOperations.getRepresentation(nodes, dependencies);
        for (ArchitecturalViewFinding next : findings)
        {
            final ArchitecturalViewFile nextFile = next.getParent(ArchitecturalViewFile.class);
            if (nextFile != null)
            {
                final ExplorationViewRepresentation nextRepresentation = nextFile.getUniqueChild(ExplorationViewRepresentation.class);
                if (nextRepresentation != null)
                {
                    // Nodes and dependencies yielded no representation, so the first finding's
                    // representation becomes the reference for the rest.
                    if (common == null)
                    {
                        common = nextRepresentation;
                        continue;
                    }
                    // Identity comparison: every finding must point to the very same
                    // representation object.
                    if (common == nextRepresentation)
                    {
                        continue; //go on
                    }
                }
            }
            // Reached when a finding has no enclosing file, the file has no representation, or the
            // representation differs from the common one.
            return null; //inconsistent
        }
        return common;
    }

    /**
     * Builds the request that createFocusProperties and applyFocus work on, or returns null when
     * no focus operation can be offered. Findings are turned into parser dependencies, and nodes
     * are normalized by ArchitecturalViewNodeUtils. The result is null when every input is empty,
     * when there is no single common representation, or when nothing is left once findings become
     * parser dependencies. It is also null for ADD_TO_FOCUS while the focus is empty or no nodes
     * are given.
     */
    public static ExplorationViewFocusRequest createFocusRequest(ExplorationViewFocusProperties.FocusType focusType, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, List<ArchitecturalViewFinding> findings)
    {
        assert focusType != null : "Parameter 'focusType' of method 'isApplyFocusPossible' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'isApplyFocusPossible' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'isApplyFocusPossible' must not be null";

        if (!(nodes.isEmpty() && dependencies.isEmpty() && findings.isEmpty()))
        {
            final ExplorationViewRepresentation representation = getRepresentation(nodes, dependencies, findings);
            if (representation != null)
            {
                // Active parser dependencies of the findings, resolved against the common
                // representation.
                final Set<ParserDependency> parserDependencies = FindingOperations.collectActiveParserDependencies(findings, representation);

                // Findings count only through their active parser dependencies, so a request made
                // only of findings that yield none is dropped here.
                if (!(nodes.isEmpty() && dependencies.isEmpty() && parserDependencies.isEmpty()))
                {
                    final ExplorationViewFocus focus = representation.getFocus();
                    switch (focusType)
                    {
                        case SET_FOCUS:
                            return new ExplorationViewFocusRequest(representation, ArchitecturalViewNodeUtils.normalizeNodes(nodes), dependencies,
                                    parserDependencies);
                        case ADD_TO_FOCUS:
                            // Adding needs an existing focus and nodes to add. The request drops
                            // the selected dependencies, which the ADD_TO_FOCUS assert in
                            // applyFocus relies on.
                            if (!focus.isEmpty() && !nodes.isEmpty())
                            {
                                return new ExplorationViewFocusRequest(representation, ArchitecturalViewNodeUtils.normalizeNodes(nodes),
                                        Collections.emptyList(), parserDependencies);
                            }
                            break;
                        case REMOVE_FROM_FOCUS:
                            return new ExplorationViewFocusRequest(representation, ArchitecturalViewNodeUtils.normalizeNodes(nodes), dependencies,
                                    parserDependencies);
                        default:
                            assert false : "Unhandled focus operation: " + focusType;
                            break;
                    }
                }
            }
        }
        // Also reached by ADD_TO_FOCUS when its conditions fail, and by an unknown focus type when
        // assertions are off.
        return null;
    }

    /**
     * Returns partial alternative info for the nodes, or null when the list is empty or the nodes
     * contain no elements.
     */
    private static PartialAlternativeInfo calculatePartialAlternative(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'calculatePartialAlternative' must not be null";

        if (!nodes.isEmpty())
        {
            // The element count is collected with the first node's presentation mode and the flag
            // true; only the count is used here.
            final ArchitecturalViewNodesInfo info = ArchitecturalViewNodeUtils.collectInfo(nodes.get(0).getPresentationMode(), nodes, true);

            if (info.getElementCount() > 0)
            {
                return ExplorationViewOperations.calculatePartialAlternativeInfo(nodes, Collections.emptyList());
            }
        }
        return null;
    }

    /**
     * Builds the hidden-node message. It is empty when no node is hidden, uses singular wording
     * when exactly one node was given, and plural wording otherwise. Example: (1, 1) gives the
     * single-node text, (3, 1) and (3, 3) give the plural text, and (5, 0) gives an empty string.
     */
    private static String describeHiddenNodes(int allNodes, int nodesRemovedByFocus)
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
     * Derives the options and defaults offered for a focus request. Node inclusion modes are
     * offered whenever the request has nodes. Violation modes are offered when a node has a
     * violation or a listed parser dependency is a non-ignored violation. The available parser
     * dependency types are narrowed to the types present only when the request consists purely of
     * parser dependencies; otherwise every core type is available.
     */
    public static ExplorationViewFocusProperties createFocusProperties(ExplorationViewFocusProperties.FocusType focusType, ExplorationViewFocusRequest request)
    {
        assert focusType != null : "Parameter 'focusType' of method 'createFocusProperties' must not be null";
        assert request != null : "Parameter 'request' of method 'createFocusProperties' must not be null";

        final List<ArchitecturalViewNode> nodes = request.getNodes();
        // A request made only of parser dependencies gets no node inclusion modes, only the type
        // narrowing below.
        boolean offerNodeInclusionModes = !nodes.isEmpty();
        boolean offerDependencyInclusionModes = false;

        int renovedNodesByFocus = 0;

        for (ArchitecturalViewNode next : nodes)
        {
            if (next.isRemovedByFocus())
            {
                renovedNodesByFocus++;
            }
            if (next.hasViolation())
            {
                offerDependencyInclusionModes = true;
            }

            // Once both flags are set and a hidden node has been counted, nothing later in the
            // loop can change the results, so the loop may stop early. The hidden count is only
            // used to tell whether it is non-zero.
            if (offerNodeInclusionModes && offerDependencyInclusionModes && renovedNodesByFocus > 0)
            {
                break;
            }
        }

        final Set<ParserDependency> parserDependencies = request.getParserDependencies();
        // The parser dependencies are scanned only when no node has already enabled the violation
        // modes. The labeled break leaves the whole block at the first non-ignored violation.
        outer: if (!offerDependencyInclusionModes)
        {
            final ExplorationViewRepresentation representation = request.getRepresentation();
            for (ParserDependency nextParserDependency : parserDependencies)
            {
                final ViolationInfo info = representation.isViolation(nextParserDependency);
                if (info != null && !info.isIgnored())
                {
                    offerDependencyInclusionModes = true;
                    break outer;
                }
            }
        }

        Set<IParserDependencyType> availableParserDependencyTypes = null;
        // Example: with no nodes and parser dependencies of generic types A, A and B, the set
        // becomes {A, B}. The loop stops as soon as every core type has been seen.
        if (nodes.isEmpty() && !parserDependencies.isEmpty())
        {
            availableParserDependencyTypes = new THashSet<>();
            final Set<IParserDependencyType> all = new THashSet<>(Arrays.asList(CoreParserDependencyType.values()));

            for (ParserDependency nextParserDependency : parserDependencies)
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
            // With nodes present, or with no parser dependencies at all, every core type is
            // offered.
            availableParserDependencyTypes = new THashSet<>(Arrays.asList(CoreParserDependencyType.values()));
        }

        // EnumSet.of(focusType) makes the requested type the only available focus type for these
        // properties.
        return new ExplorationViewFocusProperties(focusType, EnumSet.of(focusType), offerNodeInclusionModes, offerDependencyInclusionModes,
                availableParserDependencyTypes, describeHiddenNodes(nodes.size(), renovedNodesByFocus), calculatePartialAlternative(nodes));
    }

    //* Focus Operations

    static ExplorationViewFocus resetFocus(boolean resetExistingFocus, ExplorationViewRepresentation representation)
    {
        // Delegates to FocusFactory. startOperation hands out the focus returned here, and
        // finishOperation later restores it.
        assert representation != null : "Parameter 'representation' of method 'resetFocus' must not be null";
        return FocusFactory.resetFocus(resetExistingFocus, representation);
    }

    /**
     * Drops the whole focus while holding a lock on the representation; the assert requires that a
     * focus exists. The aggregated dependencies are removed before the reset and recreated after
     * it, so they are built for the unfocused view. aboutToChangeStructure and structureChanged
     * bracket the change.
     */
    public static void clearFocus(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'clearFocus' must not be null";
        assert !representation.getFocus().isEmpty() : "Representation has no focus";

        synchronized (representation)
        {
            LOGGER.debug("Clear focus");
            ExplorationViewOperations.aboutToChangeStructure(false, representation);
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);

            // true also resets an existing focus, unlike the false passed by applyFocus and
            // reveal.
            FocusFactory.resetFocus(true, representation); //Reset
            ExplorationViewOperations.createAggregatedDependencies(false, representation);

            ExplorationViewOperations.structureChanged(false, false, representation);

            LOGGER.debug("Clear focus - done");
        }
    }

    /**
     * Seeds an empty focus with the relevant programming elements of every visible node, without
     * neighbours, so that a removal has a complete focus to subtract from.
     */
    private static void createInitialFullFocus(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createInitialFullFocus' must not be null";
        assert representation.getFocus().isEmpty() : "Focus not empty";

        LOGGER.debug("Create initial full focus");
        final ExplorationViewFocus focus = representation.getFocus();
        for (ArchitecturalViewNode nextNode : representation.getVisibleNodeChildren())
        {
            focus.addProgrammingElements(nextNode.getRelevantProgrammingElements(), Mode.NO_ADDITIONAL);
        }
        LOGGER.debug("Create initial full focus");
    }

    /**
     * Runs a request from createFocusRequest with properties from createFocusProperties, while
     * holding a lock on the representation. The request's partial alternative is set only for the
     * length of the operation and cleared at the end. Selected dependencies are kept as
     * descriptive info across the rebuild of the aggregated dependencies and selected again
     * afterwards.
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
            final String msg = ExplorationViewLog.logInteraction("Apply User Focus", focusProperties.toString(), representation);
            ExplorationViewOperations.aboutToChangeStructure(false, representation);
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);

            // resetFocus(false, ...) runs for every focus type. SET_FOCUS also clears the
            // representation's own focus before adding, while ADD_TO_FOCUS adds onto the existing
            // focus.
            resetFocus(false, representation);
            focusRequest.setPartialAlternative(focusProperties.getPartialAlternative());
            // Captured now, before removeAggregatedDependencies has been followed by the rebuild,
            // and resolved again later by selectDependenciesByInfo.
            final List<StrictPair<String, String>> dependenciesInfo = ExplorationViewOperations.getDependencyInfo(focusRequest.getDependencies());
            switch (focusProperties.getFocusType())
            {
                case SET_FOCUS:
                    //Reset existing focus and add new one
                    representation.resetFocus();
                    addToFocus(focusProperties, focusRequest, representation);
                    break;
                case ADD_TO_FOCUS:
                    assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                    addToFocus(focusProperties, focusRequest, representation);
                    break;
                case REMOVE_FROM_FOCUS:
                    // Removal needs something to remove from. Without a focus, a full focus over
                    // the visible nodes is created first, so removing from no focus shows
                    // everything except the removed nodes.
                    if (representation.getFocus().isEmpty())
                    {
                        createInitialFullFocus(representation);
                    }
                    removeFromFocus(focusProperties, focusRequest, representation);
                    break;
                default:
                    assert false : "Unhandled focus operation: " + focusProperties.getFocusType();
                    break;
            }
            // Exclusions run after the focus has been rewritten and before the aggregated
            // dependencies are recreated, for every focus type.
            FocusExclusionHelper.applyExclusions(representation);
            ExplorationViewOperations.createAggregatedDependencies(false, representation);

            final List<ArchitecturalViewDependency> selectedDependencies = ExplorationViewOperations.selectDependenciesByInfo(dependenciesInfo,
                    representation);

            ExplorationViewOperations.structureChanged(false, false, representation);

            // Expansion uses the dependencies selected again and runs after structureChanged; a
            // null expand request means there is nothing to expand.
            if (focusProperties.expandToAssignableToArtifactLevel())
            {
                final ExpandToAssignableToArtifactLevelRequest expandRequest = ExplorationViewOperations.createExpandToAssignableToArtifactLevelRequest(
                        focusRequest.getNodes(), selectedDependencies, false);

                if (expandRequest != null)
                {
                    ExplorationViewOperations.expandToAssignableToArtifactLevel(expandRequest);
                }
            }

            // Clears the partial alternative that was set at the start, so it does not stay on the
            // request.
            focusRequest.setPartialAlternative(null);
            ExplorationViewLog.logDone(msg, null);

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Apply focus with properties '" + focusProperties + "' - done");
            }
        }
    }

    /**
     * Rebuilds the representation's focus from a given focus. Valid elements and dependencies are
     * copied as they are. Invalid ones are looked up again through the descriptor that
     * aboutToModifyParserModel stored; they are dropped with a log message if no descriptor
     * exists, resolution fails or the resolved element has the wrong kind. The result is merged
     * into the representation's focus, and exclusions are applied only when it is not empty.
     */
    static void rebuildFocus(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'applyFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyFocus' must not be null";

        // The representation's focus is reset before anything else, so an empty given focus leaves
        // the representation without a focus.
        resetFocus(true, representation);
        if (!focus.isEmpty())
        {
            // The cache is taken from the given focus. null means no descriptors were recorded,
            // and the plain copy branch below is used.
            final DescriptorCache descriptorCache = focus.consumeDescriptorCache();
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Create focus" + (descriptorCache != null ? " using descriptor cache" : "") + " based on [" + focus + "]");
            }
            //Create a full focus with all elements
            final ExplorationViewFocus updatedFocus = new ExplorationViewFocus();
            if (descriptorCache != null)
            {
                final IElementResolver resolver = representation.getResolver();
                // Each mode is handled separately, so resolved elements keep the mode they were
                // added with.
                for (ExplorationViewFocus.Mode nextMode : ExplorationViewFocus.Mode.values())
                {
                    for (ProgrammingElement next : focus.getProgrammingElements(nextMode))
                    {
                        if (next.isValid())
                        {
                            updatedFocus.addProgrammingElements(Collections.singleton(next), nextMode);
                        }
                        else
                        {
                            // An invalid element is looked up again through its recorded
                            // descriptor; an empty descriptor is treated like a missing one.
                            final String nextDescriptor = descriptorCache.getDescriptor(next);
                            if (nextDescriptor != null && !nextDescriptor.isEmpty())
                            {
                                final Element nextResolved = resolver.resolve(nextDescriptor);
                                if (nextResolved != null)
                                {
                                    if (nextResolved instanceof ProgrammingElement)
                                    {
                                        updatedFocus.addProgrammingElements(Collections.singleton((ProgrammingElement) nextResolved), nextMode);
                                    }
                                    else
                                    {
                                        LOGGER.debug("Resolved but was not a programming element: " + nextResolved);
                                    }
                                }
                                else
                                {
                                    LOGGER.debug("Unable to resolve: " + nextDescriptor);
                                }
                            }
                            else
                            {
                                LOGGER.warn("No descriptor found for: " + next);
                            }
                        }
                    }
                }

                // Removed elements are applied after all added elements, followed by the added and
                // then the removed parser dependencies. Invalid entries go through the same
                // descriptor lookup as above.
                for (ProgrammingElement next : focus.getRemovedProgrammingElements())
                {
                    if (next.isValid())
                    {
                        updatedFocus.removeProgrammingElements(Collections.singleton(next));
                    }
                    else
                    {
                        final String nextDescriptor = descriptorCache.getDescriptor(next);
                        if (nextDescriptor != null && !nextDescriptor.isEmpty())
                        {
                            final Element nextResolved = resolver.resolve(nextDescriptor);
                            if (nextResolved != null)
                            {
                                if (nextResolved instanceof ProgrammingElement)
                                {
                                    updatedFocus.removeProgrammingElements(Collections.singleton((ProgrammingElement) nextResolved));
                                }
                                else
                                {
                                    LOGGER.debug("Resolved but was not a programming element: " + nextResolved);
                                }
                            }
                            else
                            {
                                LOGGER.debug("Unable to resolve: " + nextDescriptor);
                            }
                        }
                        else
                        {
                            LOGGER.warn("No descriptor found for: " + next);
                        }
                    }
                }

                // Same lookup as for elements, except that the resolved element must be a
                // ParserDependency.
                for (ParserDependency nextAdded : focus.getAddedParserDependencies())
                {
                    if (nextAdded.isValid())
                    {
                        updatedFocus.addParserDependency(nextAdded);
                    }
                    else
                    {
                        final String nextDescriptor = descriptorCache.getDescriptor(nextAdded);
                        if (nextDescriptor != null && !nextDescriptor.isEmpty())
                        {
                            final Element nextResolved = resolver.resolve(nextDescriptor);
                            if (nextResolved != null)
                            {
                                if (nextResolved instanceof ParserDependency)
                                {
                                    updatedFocus.addParserDependency((ParserDependency) nextResolved);
                                }
                                else
                                {
                                    LOGGER.debug("Resolved but was not a parser dependency: " + nextResolved);
                                }
                            }
                            else
                            {
                                LOGGER.debug("Unable to resolve: " + nextDescriptor);
                            }
                        }
                        else
                        {
                            LOGGER.warn("No descriptor found for: " + nextAdded);
                        }
                    }
                }

                for (ParserDependency nextRemoved : focus.getRemovedParserDependencies())
                {
                    if (nextRemoved.isValid())
                    {
                        updatedFocus.removeParserDependency(nextRemoved);
                    }
                    else
                    {
                        final String nextDescriptor = descriptorCache.getDescriptor(nextRemoved);
                        if (nextDescriptor != null && !nextDescriptor.isEmpty())
                        {
                            final Element nextResolved = resolver.resolve(nextDescriptor);
                            if (nextResolved != null)
                            {
                                if (nextResolved instanceof ParserDependency)
                                {
                                    updatedFocus.removeParserDependency((ParserDependency) nextResolved);
                                }
                                else
                                {
                                    LOGGER.debug("Resolved but was not a parser dependency: " + nextResolved);
                                }
                            }
                            else
                            {
                                LOGGER.debug("Unable to resolve: " + nextDescriptor);
                            }
                        }
                        else
                        {
                            LOGGER.warn("No descriptor found for: " + nextRemoved);
                        }
                    }
                }
            }
            else
            {
                // Without a cache, the focus is copied part by part with no validity checks.
                for (Mode nextMode : ExplorationViewFocus.Mode.values())
                {
                    updatedFocus.addProgrammingElements(focus.getProgrammingElements(nextMode), nextMode);
                }
                updatedFocus.removeProgrammingElements(focus.getRemovedProgrammingElements());

                focus.getAddedParserDependencies().forEach(d -> updatedFocus.addParserDependency(d));
                focus.getRemovedParserDependencies().forEach(d -> updatedFocus.removeParserDependency(d));
            }

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Create focus" + (descriptorCache != null ? " using descriptor cache" : "") + " based on [" + focus + "] - done");
            }

            // An empty result leaves the representation without a focus, as the reset at the start
            // left it.
            if (!updatedFocus.isEmpty())
            {
                //There is a focus to apply!
                representation.getFocus().addFrom(updatedFocus);
                FocusExclusionHelper.applyExclusions(representation);
            }
        }
    }

    /**
     * Sets the current focus aside when no other modification of the representation is running and
     * returns it; otherwise it returns null. finishOperation takes the returned value for the same
     * representation and restores it.
     */
    static ExplorationViewFocus startOperation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startOperation' must not be null";

        if (!representation.inModification())
        {
            return resetFocus(true, representation);
        }
        return null;
    }

    /**
     * Restores a focus saved by startOperation. While the representation is in modification
     * nothing happens, which matches startOperation returning null in that state. Elements and
     * dependencies deleted in the meantime are first removed from the saved focus. If anything
     * remains, it is merged into the representation's focus and exclusions are applied.
     */
    static void finishOperation(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishOperation' must not be null";

        if (!representation.inModification())
        {
            assert focus != null : "Parameter 'focus' of method 'finishOperation' must not be null";
            assert representation.getFocus().isEmpty() : "Representation already has a focus";
            //There was a focus operation and no other modifier working on representation
            //Check if elements were removed during operation and apply old focus is necessary
            focus.deleted(representation.getDeletedProgrammingElements(), representation.getDeletedParserDependencies());
            if (!focus.isEmpty())
            {
                representation.getFocus().addFrom(focus);
                FocusExclusionHelper.applyExclusions(representation);
            }
        }
    }

    /**
     * Records the resolver's descriptor for one element. A null or empty descriptor is only warned
     * about and not stored, so rebuildFocus later finds no descriptor for that element.
     */
    private static void addDescriptor(Element element, DescriptorCache cache, IElementResolver resolver)
    {
        assert element != null : "Parameter 'element' of method 'addDescriptor' must not be null";
        assert cache != null : "Parameter 'cache' of method 'addDescriptor' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'addDescriptor' must not be null";

        final String nextDescriptor = resolver.getDescriptor(element);
        if (nextDescriptor != null && !nextDescriptor.isEmpty())
        {
            cache.addDescriptor(element, nextDescriptor);
        }
        else
        {
            LOGGER.warn("No descriptor for: " + element);
        }
    }

    /**
     * Stores a descriptor for every element and dependency the focus references: every mode, the
     * removed elements, and the added and removed parser dependencies. This lets rebuildFocus
     * resolve entries that have become invalid. Does nothing when there is no focus.
     */
    public static void aboutToModifyParserModel(IElementResolver resolver, ExplorationViewRepresentation representation)
    {
        assert resolver != null : "Parameter 'resolver' of method 'aboutToModifyParserModel' must not be null";
        assert representation != null : "Parameter 'representation' of method 'aboutToModifyParserModel' must not be null";

        if (!representation.getFocus().isEmpty())
        {
            final ExplorationViewFocus focus = representation.getFocus();

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Create descriptor cache for focus '" + focus + "'");
            }

            final DescriptorCache descriptorCache = new DescriptorCache();
            for (ExplorationViewFocus.Mode nextMode : ExplorationViewFocus.Mode.values())
            {
                focus.getProgrammingElements(nextMode).forEach(p -> addDescriptor(p, descriptorCache, resolver));
            }

            focus.getRemovedProgrammingElements().forEach(p -> addDescriptor(p, descriptorCache, resolver));
            focus.getAddedParserDependencies().forEach(p -> addDescriptor(p, descriptorCache, resolver));
            focus.getRemovedParserDependencies().forEach(p -> addDescriptor(p, descriptorCache, resolver));
            // The cache is attached to the focus object itself, which is where rebuildFocus takes
            // it from with consumeDescriptorCache.
            focus.setDescriptorCache(descriptorCache);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Create descriptor cache for focus '" + focus + "' - done");
            }
        }
    }

    /**
     * Applies the current focus to newly created programming element nodes through
     * FocusExclusionHelper. This happens only when nodes were created, no modification is running
     * and a focus exists.
     */
    static void finishProgrammingElementNodeCreation(List<ProgrammingElementNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishProgramminElementNodeCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishProgramminElementNodeCreation' must not be null";
        //Check if elements are excluded by focus
        if (!created.isEmpty() && !representation.inModification() && !representation.getFocus().isEmpty())
        {
            FocusExclusionHelper.excludeCreatedNodes(representation.getFocus(), created, representation);
        }
    }

    /**
     * Adds the relevant elements of newly created nodes to an existing focus with Mode.IN_OUT,
     * under the same conditions as finishProgrammingElementNodeCreation; without a focus nothing
     * changes.
     */
    static void finishElementCreation(List<? extends ArchitecturalViewNode> created, ExplorationViewRepresentation representation)
    {
        assert created != null : "Parameter 'created' of method 'finishElementCreation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishElementCreation' must not be null";
        if (!created.isEmpty() && !representation.inModification() && !representation.getFocus().isEmpty())
        {
            for (ArchitecturalViewNode next : created)
            {
                representation.getFocus().addProgrammingElements(next.getRelevantProgrammingElements(), Mode.IN_OUT);
            }
        }
    }

    //* Reveal

    public static RevealRequest getRevealRequest(List<ArchitecturalViewNode> nodesToReveal, boolean forceFocus)
    {
        // Prepares a reveal of the given nodes and returns null when they do not share one
        // representation. Focus properties are attached only if focusing is forced or some node is
        // hidden by the focus; otherwise the request reveals without touching the focus.
        assert nodesToReveal != null && !nodesToReveal.isEmpty() : "Parameter 'nodesToReveal' of method 'getRevealRequest' must not be empty";

        final ExplorationViewRepresentation representation = ExplorationViewOperations.getRepresentation(nodesToReveal);

        if (representation != null)
        {
            // Collects the nodes the focus currently hides; deleted nodes are not allowed here.
            final List<ArchitecturalViewNode> nodesRemovedByFocus = new ArrayList<>();
            for (ArchitecturalViewNode nextNode : nodesToReveal)
            {
                assert !nextNode.isDeleted() : "Node deleted: " + nextNode;
                if (nextNode.isRemovedByFocus())
                {
                    nodesRemovedByFocus.add(nextNode);
                }
            }

            ExplorationViewFocusProperties properties = null;
            if (forceFocus || !nodesRemovedByFocus.isEmpty())
            {
                // ADD_TO_FOCUS is offered only when a focus exists; SET_FOCUS is always available
                // and is passed as the focus type.
                final EnumSet<ExplorationViewFocusProperties.FocusType> availableFocusTypes = representation.getFocus().isEmpty()
                        ? EnumSet.of(ExplorationViewFocusProperties.FocusType.SET_FOCUS)
                        : EnumSet.of(ExplorationViewFocusProperties.FocusType.SET_FOCUS, ExplorationViewFocusProperties.FocusType.ADD_TO_FOCUS);

                // Node inclusion modes are offered, violation modes are not, and every core
                // dependency type is available.
                properties = new ExplorationViewFocusProperties(ExplorationViewFocusProperties.FocusType.SET_FOCUS, availableFocusTypes, true, false,
                        new THashSet<>(Arrays.asList(CoreParserDependencyType.values())),
                        describeHiddenNodes(nodesToReveal.size(), nodesRemovedByFocus.size()), calculatePartialAlternative(nodesToReveal));
            }

            return new RevealRequest(representation, nodesToReveal, properties);
        }

        return null;
    }

    /**
     * Runs a reveal request while holding a lock on the representation. With focus properties, the
     * focus is rewritten the way applyFocus does for SET_FOCUS and ADD_TO_FOCUS, using only the
     * request's nodes. The nodes are then revealed and the aggregated dependencies rebuilt.
     * Returns FOCUS when the focus was changed and REVEAL otherwise.
     */
    public static Trigger reveal(RevealRequest request)
    {
        assert request != null : "Parameter 'request' of method 'reveal' must not be null";

        final ExplorationViewRepresentation representation = request.getRepresentation();
        synchronized (representation)
        {
            ExplorationViewOperations.aboutToChangeStructure(false, representation);
            ExplorationViewOperations.removeAggregatedDependencies(false, representation);

            final ExplorationViewFocusProperties focusProperties = request.getFocusProperties();
            if (focusProperties != null)
            {
                resetFocus(false, representation);
                // Only the nodes go into this request; the empty dependency list satisfies the
                // ADD_TO_FOCUS assert below.
                final ExplorationViewFocusRequest focusRequest = new ExplorationViewFocusRequest(representation, request.getNodes(),
                        Collections.emptyList());
                switch (focusProperties.getFocusType())
                {
                    case SET_FOCUS:
                        // SET_FOCUS clears the existing focus before adding, as in applyFocus.
                        representation.resetFocus();
                        addToFocus(focusProperties, focusRequest, representation);
                        break;
                    case ADD_TO_FOCUS:
                        assert focusRequest.getDependencies().isEmpty() : "Unexpected dependencies";
                        addToFocus(focusProperties, focusRequest, representation);
                        break;
                    case REMOVE_FROM_FOCUS:
                        // getRevealRequest never offers REMOVE_FROM_FOCUS.
                        assert false : "Unexpected focus type: " + focusProperties.getFocusType();
                        break;
                    default:
                        assert false : "Unhandled focus type: " + focusProperties.getFocusType();
                    break;
                }

                //Now exclude invisible programming elements
                FocusExclusionHelper.applyExclusions(representation);
            }

            // Nodes are revealed after any focus change and exclusions, and before the aggregated
            // dependencies are recreated.
            ArchitecturalViewNodeUtils.revealNodes(request.getNodes(), true, representation, false);
            ExplorationViewOperations.createAggregatedDependencies(false, representation);
            ExplorationViewOperations.structureChanged(false, false, representation);

            return (focusProperties != null) ? Trigger.FOCUS : Trigger.REVEAL;
        }
    }

    /**
     * Properties for SET_FOCUS only: node inclusion modes offered, violation modes not, every core
     * type allowed, no hidden-node message and no partial alternative.
     */
    public static ExplorationViewFocusProperties createDefaultFocusProperties()
    {
        return new ExplorationViewFocusProperties(ExplorationViewFocusProperties.FocusType.SET_FOCUS,
                EnumSet.of(ExplorationViewFocusProperties.FocusType.SET_FOCUS), true, false,
                new THashSet<>(Arrays.asList(CoreParserDependencyType.values())), "", null);
    }

    /**
     * Builds a new focus for the given elements with the same node inclusion logic as addToFocus,
     * treating the whole set as one seed. The representation supplies the dependency rules and the
     * transitive collector, and the focus is returned rather than stored in it. Only SET_FOCUS
     * properties without a partial alternative are accepted.
     */
    public static ExplorationViewFocus createOnDemandFocus(Set<ProgrammingElement> programmingElements, ExplorationViewFocusProperties properties,
            ExplorationViewRepresentation representation)

    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createOnDemandFocus' must not be empty";
        assert properties != null : "Parameter 'focusProperties' of method 'createFocus' must not be null";
        assert properties.isValid() : "'focusProperties' not valid: " + properties;
        assert properties.getFocusType() == ExplorationViewFocusProperties.FocusType.SET_FOCUS : "Unexpected 'onDemand' focus type:"
                + properties.getFocusType();
        assert properties.getPartialAlternative() == null : "No partial alternative expected";
        assert representation != null : "Parameter 'representation' of method 'createOnDemandFocus' must not be null";

        final ExplorationViewFocus focus = new ExplorationViewFocus();

        // Mirrors the switch in addToFocus, applied once to the whole element set instead of node
        // by node.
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
                final TransitiveCollector inCollector = new RepresentationTransitiveCollector(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.IN, representation, inCollector);
                processTransitively(inCollector, properties, focus, representation);
                break;
            }
            case NODES_OUT_TRANSITIVELY:
            {
                final TransitiveCollector outCollector = new RepresentationTransitiveCollector(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.OUT, representation, outCollector);
                processTransitively(outCollector, properties, focus, representation);
                break;
            }
            case NODES_IN_AND_OUT_TRANSITIVELY:
            {
                final TransitiveCollector transitivelyCollector = new RepresentationTransitiveCollector(representation);
                processNodesForFocus(properties, programmingElements, focus, Mode.IN_OUT, representation, transitivelyCollector);
                processTransitively(transitivelyCollector, properties, focus, representation);
                break;
            }
            case NODES_IN_TRANSITIVELY_PEB:
            {
                final TransitiveCollector inCollectorPeb = new ParserDependencyTransitiveCollector();
                processNodesForFocus(properties, programmingElements, focus, Mode.IN, representation, inCollectorPeb);
                processTransitively(inCollectorPeb, properties, focus, representation);
                break;
            }
            case NODES_OUT_TRANSITIVELY_PEB:
            {
                final TransitiveCollector outCollectorPeb = new ParserDependencyTransitiveCollector();
                processNodesForFocus(properties, programmingElements, focus, Mode.OUT, representation, outCollectorPeb);
                processTransitively(outCollectorPeb, properties, focus, representation);
                break;
            }
            case NODES_IN_AND_OUT_TRANSITIVELY_PEB:
            {
                final TransitiveCollector transitivelyCollectorPeb = new ParserDependencyTransitiveCollector();
                processNodesForFocus(properties, programmingElements, focus, Mode.IN_OUT, representation, transitivelyCollectorPeb);
                processTransitively(transitivelyCollectorPeb, properties, focus, representation);
                break;
            }
            default:
                assert false : "Unhandled focus node dependencies: " + properties.getNodeInclusionMode();
                break;
        }

        return focus;
    }

    /**
     * Copies the elements that are still valid and not deleted by refactoring; an
     * EmptyNodeProgrammingElement only needs to be valid. The target must be a different set from
     * the source.
     */
    private static <T extends Element> void copyValidElements(Set<T> from, Set<T> to)
    {
        assert from != null : "Parameter 'from' of method 'update' must not be null";
        assert to != null : "Parameter 'to' of method 'update' must not be null";
        assert from != to : "Same instances";

        for (T next : from)
        {
            //Empty node programming elements are kept even if marked as deleted
            if (next.isValid() && (next instanceof EmptyNodeProgrammingElement || !next.getRefactoringState().hasBeenDeleted()))
            {
                to.add(next);
            }
        }
    }

    /**
     * Returns a new focus holding only the valid, non-deleted entries of each part of the given
     * focus: the four modes, the removed elements, and the added and removed parser dependencies.
     * The given focus is only read.
     */
    public static ExplorationViewFocus updateFocus(ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert focus != null : "Parameter 'focus' of method 'updateFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateFocus' must not be null";

        final Set<ProgrammingElement> noAdditionalProgrammingElements = new THashSet<>();
        copyValidElements(focus.getProgrammingElements(Mode.NO_ADDITIONAL), noAdditionalProgrammingElements);
        final Set<ProgrammingElement> inProgrammingElements = new THashSet<>();
        copyValidElements(focus.getProgrammingElements(Mode.IN), inProgrammingElements);
        final Set<ProgrammingElement> outProgrammingElements = new THashSet<>();
        copyValidElements(focus.getProgrammingElements(Mode.OUT), outProgrammingElements);
        final Set<ProgrammingElement> inOutProgrammingElements = new THashSet<>();
        copyValidElements(focus.getProgrammingElements(Mode.IN_OUT), inOutProgrammingElements);

        final Set<ProgrammingElement> removedProgrammingElements = new THashSet<>();
        copyValidElements(focus.getRemovedProgrammingElements(), removedProgrammingElements);

        final Set<ParserDependency> removedParserDependencies = new THashSet<>();
        copyValidElements(focus.getRemovedParserDependencies(), removedParserDependencies);

        final Set<ParserDependency> addedParserDependencies = new THashSet<>();
        copyValidElements(focus.getAddedParserDependencies(), addedParserDependencies);

        // Constructor order: the four modes, then removed elements, removed dependencies and added
        // dependencies, so removed dependencies come before added ones.
        return new ExplorationViewFocus(noAdditionalProgrammingElements, inProgrammingElements, outProgrammingElements, inOutProgrammingElements,
                removedProgrammingElements, removedParserDependencies, addedParserDependencies);
    }
}

/*
 * Computes architecture violations and assignment-mode issues for an exploration view
 * representation, and marks the affected view nodes. In the modelling operation modes, check first
 * clears dependency info and resets every node's violation flags. It then walks the artifact tree
 * depth first: each artifact's outgoing parser dependencies are grouped by target artifact, and
 * each artifact pair is judged by containment, then explicit allowed dependencies, then stereotype
 * rules. Violating dependencies are recorded on the representation, and the source and target
 * nodes are flagged upwards. In the exploration modes the work goes instead to an issue processor
 * that reads violations from the current model.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElementHasAssignedElementsIssue;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElementHasNoAssignedElementsIssue;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactAssignmentMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactOutgoingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactVisibility;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In this class we check for violations of the following types:
 *
 * - Allowed dependencies
 * - Nested artifacts accessing their parent artifacts
 * - Hidden elements
 * - Stereotypical checks (local visibility and outgoing dependency mode)
 */
final class ArchitecturalViewArchitectureCheck
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewArchitectureCheck.class);

    /**
     * Clears the outgoing-violation, incoming-violation and deprecation flags on each
     * architectural view node it visits. The modelling check must run it before checking, because
     * the flag-propagation loops in checkArtifact stop at the first node already flagged. Stale
     * flags from an earlier run would survive and would also block new propagation.
     */
    static class ResetArchitectureViolationsVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public final void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            element.setHasViolation(false);
            element.setHasIncomingViolation(false);
            element.setHasDeprecation(false);
            super.visitArchitecturalViewElement(element);
        }
    }

    /**
     * Private, so this holder of static members cannot be instantiated.
     */
    private ArchitecturalViewArchitectureCheck()
    {
    }

    /**
     * Example: A contains M, and M contains T. With from and anchor both A, T's parent is M rather
     * than A, so the loop tests T and then M. It returns true if either is HIDDEN and stops on
     * reaching A. The ancestor precondition matters because a climb that never meets the anchor
     * would not end at it.
     */
    private static boolean isHidden(ArtifactNode from, ArtifactNode anchor, ArtifactNode target)
    {
        /**
         * Check if any artifact between target and anchor is hidden.
         *
         * Anchor defines where the check has to stop, i.e. the check is done on all nodes from target (inclusive) up to anchor (exclusive).
         * The anchor MUST be a parent of the target or the same.
         * The from parameter may be the same as anchor, which happens if a nested parent wants to use one of the other children. Since
         * 'from' is not the target, 'from' can always access its parent.
         */
        assert from != null : "Parameter 'from' of method 'isHidden' must not be null";
        assert anchor != null : "Parameter 'parent' of method 'isHiddenFrom' must not be null";
        assert target != null : "Parameter 'target' of method 'isHiddenFrom' must not be null";

        /*
         * target.getParent() == anchor check:
         * If an artifact accesses its direct child, this is always allowed no matter what the visibility of the child is. However,
         * if an artifact accesses a nested child that has not the same anchor as itself, also the intermediate parents must not
         * be hidden.
         */
        assert anchor == target || target.hasAsParent(anchor, false);
        // Example: A reaching its direct child T returns false at once, even if T is HIDDEN. A
        // node other than A reaching T under anchor A still has T's own visibility tested.
        if(anchor == target || (from == anchor && target.getParent() == anchor))
        {
            return false;
        }

        // Climbs the artifact ancestors starting with the target itself; the anchor is excluded
        // because the loop exits on reaching it.
        ArtifactNode parent = target;
        while(parent != anchor)
        {
            if(parent.getVisibility().contains(ArtifactVisibility.HIDDEN))
            {
                return true;
            }
            parent = parent.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
        }
        return false;
    }

    /**
     * Tells whether source, or any artifact between it and the anchor (anchor excluded), carries
     * LOCAL visibility, which keeps source from reaching outside that anchor. An anchor equal to
     * the source yields false, so the anchor's own LOCAL flag is never consulted. Example: S lies
     * inside L, which lies inside anchor A, and L is LOCAL: the loop tests S, then L, and returns
     * true.
     */
    private static boolean isLocal(ArtifactNode anchor, ArtifactNode source)
    {
        assert anchor != null : "Parameter 'anchor' of method 'isLocal' must not be null";
        assert source != null : "Parameter 'source' of method 'isLocal' must not be null";
        assert anchor == source || source.hasAsParent(anchor, false);

        if(anchor == source)
        {
            return false;
        }
        ArtifactNode parent = source;
        while(parent != anchor)
        {
            if(parent.getVisibility().contains(ArtifactVisibility.LOCAL))
            {
                return true;
            }
            parent = parent.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
        }
        return false;
    }

    /**
     * Judges a dependency between two artifacts that are not nested in each other by their
     * positions under their nearest common ancestor. Returns a violation message, or null when
     * access is allowed. The rules apply in order: a local source, then a hidden target path, then
     * the outgoing dependency mode of the source-side child.
     */
    private static String checkUsingStereotypes(ArtifactNode from, ArtifactNode to)
    {
        String violationMessage = null;
        // Starts one level above from; the loop climbs until an ancestor also contains to.
        ArchitecturalViewElement commonParent = from.getParent(ArchitecturalViewElement.class);
        do
        {
            // Because checkArtifactDependency has already ruled out nesting between the two, their
            // paths split here into two distinct children of this ancestor.
            if(to.hasAsParent(commonParent, false))
            {
                /* Common parent found, find the children that are on the path of 'from' and 'to' */
                ArtifactNode fromAnchor = null;
                ArtifactNode toAnchor = null;
                int fromIndex = -1;
                int toIndex = -1;
                int index = 0;
                final List<ArtifactNode> children = commonParent.getChildren(ArtifactNode.class);
                // Child order is the layering order: a lower index means defined further up. The
                // two paths are disjoint, so each child matches at most one side, and the scan
                // stops once both anchors are known.
                for(ArtifactNode next : children)
                {
                    if(next == from || from.hasAsParent(next, false))
                    {
                        fromAnchor = next;
                        fromIndex = index;
                    }
                    else if(next == to || to.hasAsParent(next, false))
                    {
                        toAnchor = next;
                        toIndex = index;
                    }
                    if(fromAnchor != null && toAnchor != null)
                    {
                        break;
                    }
                    index++;
                }
                assert fromAnchor != null && toAnchor != null && fromAnchor != toAnchor;
                assert fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex;
                // The local test covers the source side only up to fromAnchor, and the hidden test
                // the target side only up to toAnchor. Both anchors are excluded, so the siblings'
                // own visibility plays no part here.
                if(isLocal(fromAnchor, from))
                {
                    violationMessage = String.format("'%s' cannot access '%s' because '%s' is <local>", from.getName(), to.getName(),
                            from.getName());
                }
                else if(isHidden(from, toAnchor, to))
                {
                    violationMessage = String.format("'%s' cannot access '%s' because it is <hidden>", from.getName(), to.getName());
                }
                else if(!toAnchor.isPublic() || toIndex < fromIndex)
                {
                    // The mode of the source-side anchor decides, not that of from. With to in A
                    // and from in C, RELAXED reports "defined above". Modes other than the three
                    // listed give no violation.
                    switch(fromAnchor.getOutgoingDependencyMode())
                    {
                    case RELAXED:
                        if(toIndex < fromIndex)
                        {
                            violationMessage = String.format("'%s' cannot access '%s' because it is defined above it", fromAnchor.getName(),
                                    toAnchor.getName());
                        }
                        break;
                    case STRICT:
                        if((toIndex - fromIndex) != 1)
                        {
                            violationMessage = String.format("'%s' cannot access '%s' because it not directly beneath it",
                                    fromAnchor.getName(), toAnchor.getName());
                        }
                        break;
                    case RESTRICTED:
                        violationMessage = String.format("'%s' cannot access '%s'", fromAnchor.getName(), toAnchor.getName());
                        break;
                    default:
                        break;
                    }
                }
                // Only the nearest common ancestor is judged; the loop exits with whatever message
                // was chosen, possibly null.
                break;
            }
            // Not yet common, so move up one level. The assertion expects a common ancestor to
            // exist.
            commonParent = commonParent.getParent(ArchitecturalViewElement.class);
            assert commonParent != null;
        }
        while(true);
        return violationMessage;
    }

    /**
     * True when from, or an artifact ancestor it may act through, lists to or an ancestor of to as
     * allowed. The climb uses direct artifact parents and stops after an artifact with LOCAL
     * visibility. A local artifact can use its own allowed list but not its parents'. Example: C
     * is in B, B is in A, and A allows X, which is to. C and B match nothing and neither is local,
     * so A's list gives true. If B were LOCAL, the climb would end after B and return false.
     */
    private static boolean checkUsingAllowedDependencies(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'checkUsingAllowedDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'checkUsingAllowedDependencies' must not be null";

        ArtifactNode currentFrom = from;
        while(true)
        {
            for(ArtifactNode next : currentFrom.getAllowed())
            {
                if(next == to)
                {
                    /* Direct */
                    return true;
                }
                // An allowed artifact also grants its descendants, unless to or an intermediate
                // artifact is hidden. Since from and anchor are both next, a direct child of the
                // allowed artifact passes even when hidden.
                if(to.hasAsParent(next, false) && !isHidden(next, next, to))
                {
                    /* Indirect */
                    return true;
                }
            }
            if(!currentFrom.getVisibility().contains(ArtifactVisibility.LOCAL))
            {
                // A null result, meaning no artifact parent to continue with, ends the search with
                // false.
                currentFrom = currentFrom.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                currentFrom = null;
            }

            /* Continue with parent check if allowed */
            if(currentFrom != null)
            {
                continue;
            }
            return false;
        }
    }

    /**
     * Classifies the pair by containment first. An ancestor may reach a descendant unless the path
     * to it is hidden, and direct children are always reachable. A descendant may never reach its
     * ancestor. Any other pair is allowed by an explicit allowed dependency, or else judged by the
     * stereotype rules. Returns null when access is allowed.
     */
    private static String checkArtifactDependency(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'checkArtifactDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'checkArtifactDependency' must not be null";
        // collectToArtifacts never records the source artifact as a target, which keeps this
        // assertion true.
        assert from != to : "No self reference expected for: " + from;

        String violationMessage = null;
        LOGGER.debug(String.format("Checking %s -> %s", from.getName(), to.getName()));
        if(to.hasAsParent(from, false))
        {
            if(isHidden(from, from, to))
            {
                violationMessage = String.format("'%s' cannot access '%s' because it is <hidden>", from.getName(), to.getName());
            }
        }
        else if(from.hasAsParent(to, false))
        {
            violationMessage = "Nested artifact '" + from.getName() + "' cannot access parent artifact '" + to.getName() + "'";
        }
        else
        {
            /* If this explicit allowed dependency exists, then it is allowed. */
            if(!checkUsingAllowedDependencies(from, to))
            {
                violationMessage = checkUsingStereotypes(from, to);
            }
        }
        if(violationMessage != null)
        {
            LOGGER.debug("Violation: " + violationMessage);
        }
        return violationMessage;
    }

    /**
     * Groups the outgoing parser dependencies of the relevant programming elements under node by
     * the artifact their target belongs to, appending to the caller's map. Only dependencies the
     * representation includes are counted. After the inclusion check, endPoints supplies the
     * target element, and the shared buffer is reset after every dependency, included or not, so
     * nothing carries over to the next one.
     */
    private static void collectToArtifacts(ExplorationViewRepresentation representation, ArtifactNode fromArtifact,
            ProgrammingElementAggregatingNode node, Map<ArtifactNode, List<ParserDependency>> toArtifactToParserDependencies,
            ParserDependencyEndPoints endPoints)
    {
        assert representation != null : "Parameter 'representation' of method 'collectToArtifacts' must not be null";
        assert fromArtifact != null : "Parameter 'fromArtifact' of method 'collectToArtifacts' must not be null";
        assert node != null : "Parameter 'node' of method 'collectToArtifacts' must not be null";
        assert !node.isExternal() : "Node is external";
        assert toArtifactToParserDependencies != null : "Parameter 'toArtifactToParserDependencies' of method 'collectToArtifacts' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'collectToArtifacts' must not be null";

        for(ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
        {
            Iterator<ParserDependency> iter = nextProgrammingElement.getDependencyIterator();
            while(iter.hasNext())
            {
                ParserDependency nextParserDependency = iter.next();
                if(representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints)
                        .isIncluded())
                {
                    /* Include/execute only when the target artifact is not the same as the source artifact */
                    ArtifactNode nextToArtifact = representation.getArtifactNode(endPoints.getTo());
                    // Targets that map to no artifact node are dropped as well.
                    if(nextToArtifact != null && nextToArtifact != fromArtifact)
                    {
                        List<ParserDependency> deps = toArtifactToParserDependencies.get(nextToArtifact);
                        if(deps == null)
                        {
                            deps = new ArrayList<>();
                            // Lists are created lazily, so every key in the map has at least one
                            // dependency.
                            toArtifactToParserDependencies.put(nextToArtifact, deps);
                        }
                        deps.add(nextParserDependency);
                    }
                }

                /* Reset whether or not the dependency was included */
                endPoints.reset();
            }
        }
    }

    /**
     * Replaces the assignment-mode issues of one artifact and, if asked, of all its descendant
     * artifacts. Both issue kinds are removed first, so a repeated check never keeps a stale issue
     * after the assignment changes. Then STANDARD raises an issue when hasAssignedElement(true) is
     * false, DEPRECATED when it is true, and OPTIONAL never does.
     */
    private static void checkAssignmentMode(ArtifactNode artifact, boolean recursively)
    {
        assert artifact != null : "Parameter 'artifact' of method 'checkAssignmentMode' must not be null";

        artifact.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_NO_ASSIGNED_ELEMENTS,
                CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS);

        final ArtifactAssignmentMode assignmentMode = artifact.getAssignmentMode();
        switch(assignmentMode)
        {
        case STANDARD:
            if(!artifact.hasAssignedElement(true))
            {
                artifact.addIssue(new ArchitecturalViewElementHasNoAssignedElementsIssue(artifact, "Marked as '"
                        + assignmentMode.getPresentationName() + "' and has no assigned elements"));
            }
            break;
        case DEPRECATED:
            if(artifact.hasAssignedElement(true))
            {
                artifact.addIssue(new ArchitecturalViewElementHasAssignedElementsIssue(artifact, "Marked as '"
                        + assignmentMode.getPresentationName() + "' and has assigned elements"));
            }
            break;
        case OPTIONAL:
            //Never raise issue
            break;
        default:
            assert false : "Unhandled assignment mode: " + assignmentMode;
            break;
        }
        // checkArtifact passes false because it recurses into the children itself; the
        // representation-wide variant passes true.
        if(recursively)
        {
            artifact.getChildren(ArtifactNode.class).forEach(c -> checkAssignmentMode(c, recursively));
        }
    }

    /**
     * Runs the assignment-mode check over the whole artifact tree without touching violations or
     * node flags.
     */
    static void checkAssignmentMode(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";

        LOGGER.debug("Check assignment mode");
        List<ArtifactNode> topLevelArtifactNodes = representation.getChildren(ArtifactNode.class);
        if(!topLevelArtifactNodes.isEmpty())
        {
            topLevelArtifactNodes.forEach(a -> checkAssignmentMode(a, true));
        }
        LOGGER.debug("Check assignment mode - done");
    }

    /**
     * Checks one artifact, then each nested artifact depth first. It refreshes the artifact's own
     * assignment mode and groups its outgoing dependencies by target artifact. Each group is
     * judged once, so all dependencies in a group share one violation message. When the pair is
     * allowed, dependencies into hidden elements of the target are still reported one by one.
     */
    private static void checkArtifact(ExplorationViewRepresentation representation, ArtifactNode artifact,
            ParserDependencyEndPoints endPoints)
    {
        assert representation != null : "Parameter 'representation' of method 'checkArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'checkArtifact' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'checkArtifact' must not be null";

        // Non-recursive here, because the recursion at the end of this method reaches the nested
        // artifacts.
        checkAssignmentMode(artifact, false);

        /*
         * Collect to artifacts
         */
        final Map<ArtifactNode, List<ParserDependency>> toArtifactToParserDependencies = new THashMap<>();
        // Nested artifacts get their own checkArtifact call, so only the children selected by this
        // filter feed this artifact's dependency map.
        for(ProgrammingElementAggregatingNode next : artifact.getChildren(ArtifactNode.EXCLUDE_ARTIFACT_NODES, ProgrammingElementAggregatingNode.class))
        {
            /*
             * External elements are skipped
             */
            if(!next.isExternal())
            {
                collectToArtifacts(representation, artifact, next, toArtifactToParserDependencies, endPoints);
            }
        }

        for(Map.Entry<ArtifactNode, List<ParserDependency>> nextEntry : toArtifactToParserDependencies.entrySet())
        {
            final ArtifactNode nextToArtifact = nextEntry.getKey();
            final List<ParserDependency> nextParserDependencies = nextEntry.getValue();

            final String violationMessage = checkArtifactDependency(artifact, nextToArtifact);
            if(violationMessage != null)
            {
                /** Add only if it does not exist */
                final boolean added = representation.addArchitectureViolation(nextParserDependencies, violationMessage);
                if(added)
                {
                    /* Set the from and to 'hasViolation' flags only if the violation was added */
                    ArchitecturalViewNode current = artifact;
                    // Propagation stops at the first node already flagged. Flags are set
                    // bottom-up, and the reset visitor clears earlier runs, so a flagged node's
                    // ancestors are already flagged.
                    while(current != null && !current.hasViolation())
                    {
                        current.setHasViolation(true);
                        current = current.getNodeParent();
                    }

                    // Each dependency's target element is resolved to its leaf node, which is
                    // flagged for an incoming violation together with its ancestors, using the
                    // same early stop.
                    for(ParserDependency nextParserDependency : nextParserDependencies)
                    {
                        final ProgrammingElement nextTo = nextParserDependency.getTo();
                        final ArchitecturalViewNode nextToLeafNode = representation.getLeafNode(nextTo);
                        assert nextToLeafNode != null : "'nextToLeafNode' of method 'checkArtifact' must not be null";
                        current = nextToLeafNode;
                        while(current != null && !current.hasIncomingViolation())
                        {
                            current.setHasIncomingViolation(true);
                            current = current.getNodeParent();
                        }
                    }
                }
            }
            else
            {
                /*
                 * Check for hidden elements
                 */
                if(nextToArtifact.hasHiddenElements())
                {
                    for(ParserDependency next : nextParserDependencies)
                    {
                        final ArchitecturalViewNode nextToLeafNode = representation.getLeafNode(next.getTo());
                        assert nextToLeafNode != null : "Parameter 'nextToLeafNode' of method 'checkArtifact' must not be null";
                        if(nextToLeafNode.isHidden())
                        {
                            /* Add only if it does not exist */
                            final boolean added = representation.addArchitectureViolation(Collections.singletonList(next),
                                    String.format("'%s' may not be accessed because it is <hidden>", nextToLeafNode.getName()));
                            if(added)
                            {
                                // Here the outgoing flag starts at the leaf node of the
                                // dependency's source element rather than at the artifact, so the
                                // mark lands on the exact element.
                                ArchitecturalViewNode current = representation.getLeafNode(next.getFrom());
                                assert current != null : "Parameter 'nextFromLeafNode' of method 'checkArtifact' must not be null";
                                while(current != null && !current.hasViolation())
                                {
                                    current.setHasViolation(true);
                                    current = current.getNodeParent();
                                }
                                current = nextToLeafNode;
                                while(current != null && !current.hasIncomingViolation())
                                {
                                    current.setHasIncomingViolation(true);
                                    current = current.getNodeParent();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Nested artifacts are checked after their parent, with the same shared endPoints buffer.
        artifact.getChildren(ArtifactNode.class).forEach(c -> checkArtifact(representation, c, endPoints));
    }

    /**
     * Recomputes violations from the artifact model. Dependency info is cleared and the flags are
     * reset across all top-level subtrees before any artifact is checked, because checking first
     * would let old flags stop propagation.
     */
    private static void checkInArchitectureModellingOperation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkInArchitectureModellingOperation' must not be null";

        /*
         * Clear the dependency info before the artifacts are reset and checked.
         */
        representation.clearDependencyInfo(false);

        final List<ArtifactNode> topLevelArtifactNodes = representation.getChildren(ArtifactNode.class);

        if(!topLevelArtifactNodes.isEmpty())
        {
            LOGGER.debug("Reset artifacts in modelling mode");
            final ResetArchitectureViolationsVisitor visitor = new ResetArchitectureViolationsVisitor();
            topLevelArtifactNodes.forEach(a -> a.accept(visitor));

            LOGGER.debug("Check artifacts in modelling mode");
            // One endPoints buffer serves the whole walk; collectToArtifacts resets it after each
            // dependency.
            ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
            topLevelArtifactNodes.forEach(a -> checkArtifact(representation, a, endPoints));
        }
    }

    /**
     * Hands the current model, the architecture file the representation is based on, the
     * logical-structure flag and the representation info to a processor built for this
     * representation. No artifact rules from this class are evaluated here.
     */
    private static void checkArchitectureViolationsInNonArchitectureModellingOperation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkArchitectureViolationsInNonArchitectureModellingOperation' must not be null";

        /* In non modelling mode, the architecture violations are taken from the architecture issues of the current model */
        final ArchitecturalViewArchitectureIssueProcessor processor = new ArchitecturalViewArchitectureIssueProcessor(representation);
        processor.process(representation.getCurrentModel(), representation.getBasedOnArchitectureFile(),
                representation.getStructureMode().isLogical(), representation.getRepresentationInfo());
    }

    /**
     * Do the architecture check.
     * @param representation The representation to check
     */
    static void check(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";

        LOGGER.debug("Check architecture");
        // The two modelling modes compute violations from the artifact rules in this class and
        // refresh assignment-mode issues along the way. The four exploration modes take violations
        // from the model's architecture issues.
        switch(representation.getOperationMode())
        {
        case ARCHITECTURAL_MODELLING_LOGICAL:
        case ARCHITECTURAL_MODELLING_PHYSICAL:
            checkInArchitectureModellingOperation(representation);
            break;

        case SYSTEM_EXPLORATION_LOGICAL:
        case SYSTEM_EXPLORATION_PHYSICAL:
        case ARCHITECTURE_EXPLORATION_LOGICAL:
        case ARCHITECTURE_EXPLORATION_PHYSICAL:
            checkArchitectureViolationsInNonArchitectureModellingOperation(representation);
            break;

        default:
            assert false : "Unhandled mode: " + representation.getOperationMode();
            break;
        }
        LOGGER.debug("Check architecture done");
    }
}

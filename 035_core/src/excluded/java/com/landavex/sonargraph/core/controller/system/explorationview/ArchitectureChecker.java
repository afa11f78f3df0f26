/*
 * Checks architecture rules on the artifact tree of an exploration view representation and records
 * any violations it finds. checkArchitecture picks a path from the operation mode. In the two
 * modelling modes it clears the dependency info and resets all violation flags. It then walks each
 * artifact depth-first, groups the artifact's outgoing parser dependencies by target artifact and
 * tests each source/target pair. The tests cover nesting, hidden and local visibility, explicit
 * allowed artifacts, and sibling order with the outgoing dependency mode. Every other mode hands
 * the work to ArchitecturalViewIssueProcessor. checkAssignmentModes separately refreshes the
 * assigned-element issues, and one ParserDependencyEndPoints instance is shared and reset after
 * each dependency.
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
import com.landavex.sonargraph.core.model.explorationview.ArtifactVisibility;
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
 * Stateless holder of static checks; the private constructor stops instantiation, and only
 * checkArchitecture and checkAssignmentModes are reachable from outside the class.
 */
final class ArchitectureChecker
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitectureChecker.class);

    private ArchitectureChecker()
    {
    }

    /**
     * Returns true when target or any artifact between target and anchor carries HIDDEN; anchor
     * itself is never tested. For example, with anchor A and target A/B/C, C is tested first and
     * then B.
     */
    private static boolean isHiddenFrom(ArtifactNode from, ArtifactNode anchor, ArtifactNode target)
    {
        assert from != null : "Parameter 'from' of method 'isHidden' must not be null";
        assert anchor != null : "Parameter 'parent' of method 'isHiddenFrom' must not be null";
        assert target != null : "Parameter 'target' of method 'isHiddenFrom' must not be null";

        // Precondition: target is anchor or is nested somewhere below it; otherwise the upward
        // walk below would never reach anchor.
        assert anchor == target || target.hasAsParent(anchor, false);
        // A node is never hidden from itself, and an anchor that is also the source may always
        // reach its direct children, even hidden ones.
        if (anchor == target || from == anchor && target.getParent() == anchor)
        {
            return false;
        }

        ArtifactNode node = target;
        while (node != anchor)
        {
            if (node.getVisibility().contains(ArtifactVisibility.HIDDEN))
            {
                return true;
            }
            node = node.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
        }
        return false;
    }

    /**
     * Returns true when source or any artifact between source and anchor carries LOCAL, meaning
     * source may not reach outside anchor; anchor's own visibility is ignored.
     */
    private static boolean isLocal(ArtifactNode anchor, ArtifactNode source)
    {
        assert anchor != null : "Parameter 'anchor' of method 'isLocal' must not be null";
        assert source != null : "Parameter 'source' of method 'isLocal' must not be null";
        assert anchor == source || source.hasAsParent(anchor, false);

        // An anchor is not considered local relative to itself, so a top-level sibling may still
        // depend outward.
        if (anchor == source)
        {
            return false;
        }

        ArtifactNode node = source;
        while (node != anchor)
        {
            if (node.getVisibility().contains(ArtifactVisibility.LOCAL))
            {
                return true;
            }

            node = node.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
        }
        return false;
    }

    /**
     * Builds the message for a dependency that is neither nested nor explicitly allowed, or
     * returns null when sibling order allows it. The method climbs from the nearest view element
     * above from until it finds a common ancestor that also contains to. It then locates the two
     * children of that ancestor that hold each end. Their positions in the child list decide the
     * outcome: a lower index means defined higher up.
     */
    private static String createAccessViolationMessage(ArtifactNode from, ArtifactNode to)
    {
        String violationMessage = null;
        ArchitecturalViewElement commonParent = from.getParent(ArchitecturalViewElement.class);
        // Loop ends only through the return below; it relies on from and to always sharing some
        // ancestor element.
        while (true)
        {
            if (to.hasAsParent(commonParent, false))
            {
                ArtifactNode fromAnchor = null;
                ArtifactNode toAnchor = null;
                int fromIndex = -1;
                int toIndex = -1;
                int index = 0;
                // Finds the ancestor's direct artifact children that contain from and to,
                // recording each one's position, and stops as soon as both are found.
                for (ArtifactNode artifactNode : commonParent.getChildren(ArtifactNode.class))
                {
                    // Checked before the to branch, so a child containing both ends would count
                    // only as fromAnchor; the asserts after the loop exclude that case.
                    if (artifactNode == from || from.hasAsParent(artifactNode, false))
                    {
                        fromAnchor = artifactNode;
                        fromIndex = index;
                    }
                    else if (artifactNode == to || to.hasAsParent(artifactNode, false))
                    {
                        toAnchor = artifactNode;
                        toIndex = index;
                    }
                    if (fromAnchor != null && toAnchor != null)
                    {
                        break;
                    }
                    index++;
                }
                assert fromAnchor != null && toAnchor != null && fromAnchor != toAnchor;
                assert fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex;

                // Rules are tried in order: a local source, then a hidden target, then
                // public-below, then the source's outgoing mode. The first match wins.
                if (isLocal(fromAnchor, from))
                {
                    violationMessage = String.format("'%s' cannot access '%s' because '%s' is <local>", from.getName(), to.getName(), from.getName());
                }
                else if (isHiddenFrom(from, toAnchor, to))
                {
                    violationMessage = String.format("'%s' cannot access '%s' because it is <hidden>", from.getName(), to.getName());
                }
                else if (toAnchor.isPublic() && toIndex >= fromIndex)
                {
                    //dependency allowed
                }
                else
                {
                    // Example with children UI(0), Logic(1), Data(2), from in UI and to in Data,
                    // and Data not public. RELAXED allows it, because 2 is not below 0. STRICT
                    // rejects it, because 2 - 0 is 2, not 1. RESTRICTED rejects any such
                    // dependency.
                    switch (fromAnchor.getOutgoingDependencyMode())
                    {
                        case RELAXED:
                            if (toIndex < fromIndex)
                            {
                                violationMessage = String.format("'%s' cannot access '%s' because it is defined above it", fromAnchor.getName(),
                                        toAnchor.getName());
                            }
                            break;

                        case STRICT:
                            if (toIndex - fromIndex != 1)
                            {
                                violationMessage = String.format("'%s' cannot access '%s' because it not directly beneath it", fromAnchor.getName(),
                                        toAnchor.getName());
                            }
                            break;

                        case RESTRICTED:
                            violationMessage = String.format("'%s' cannot access '%s'", fromAnchor.getName(), toAnchor.getName());
                            break;
                        default:
                            break;
                    }
                }
                return violationMessage;
            }
            // No common ancestor at this level, so try the next element up.
            commonParent = commonParent.getParent(ArchitecturalViewElement.class);
            assert commonParent != null;
        }
    }

    /**
     * Returns true when from, or an artifact parent of from, lists an allowed artifact that is the
     * target or an ancestor of it. A matching ancestor counts only if nothing between it and the
     * target is hidden.
     */
    private static boolean isUsingAllowedDependency(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'checkUsingAllowedDependencies' must not be null";
        assert to != null : "Parameter 'to' of method 'checkUsingAllowedDependencies' must not be null";

        ArtifactNode fromArtifact = from;
        while (true)
        {
            for (ArtifactNode current : fromArtifact.getAllowed())
            {
                if (current == to)
                {
                    return true;
                }

                if (to.hasAsParent(current, false))
                {
                    // Passing current as both source and anchor means direct children of an
                    // allowed artifact are always reachable, even when hidden.
                    if (!isHiddenFrom(current, current, to))
                    {
                        return true;
                    }
                }
            }

            // A local artifact's own allowed list still counts, but the allowed lists of its
            // parents are not inherited.
            if (fromArtifact.getVisibility().contains(ArtifactVisibility.LOCAL))
            {
                break;
            }
            // Climbs one direct parent at a time; the walk ends when the next parent is not an
            // artifact.
            fromArtifact = fromArtifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (fromArtifact == null)
            {
                break;
            }
        }
        return false;
    }

    /**
     * Returns a violation message for a dependency from one artifact to a different one, or null
     * when it is allowed. There are three cases. A dependency down into a nested artifact fails
     * only if a hidden level lies in between. A nested artifact may never depend on one of its
     * ancestors. Any other pair must use an allowed dependency or pass the sibling-order rules.
     */
    private static String checkArtifactDependency(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'checkArtifactDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'checkArtifactDependency' must not be null";
        assert from != to : "No self reference expected for: " + from;
        String violationMessage = null;

        logger.debug(String.format("Checking %s -> %s", from.getName(), to.getName()));

        if (to.hasAsParent(from, false))
        {
            if (isHiddenFrom(from, from, to))
            {
                violationMessage = String.format("'%s' cannot access '%s' because it is <hidden>", from.getName(), to.getName());
            }
        }
        else if (from.hasAsParent(to, false))
        {
            violationMessage = "Nested artifact '" + from.getName() + "' cannot access parent artifact '" + to.getName() + "'";
        }
        else if (isUsingAllowedDependency(from, to) == false)
        {
            violationMessage = createAccessViolationMessage(from, to);
        }

        if (violationMessage != null)
        {
            logger.debug("Violation: " + violationMessage);
        }
        return violationMessage;
    }

    /**
     * Adds each included outgoing parser dependency of node's relevant programming elements to the
     * map, keyed by the artifact that owns the dependency's target. Dependencies whose target has
     * no artifact, or whose target artifact is fromArtifact itself, are dropped.
     */
    private static void collectToArtifacts(ExplorationViewRepresentation representation, ArtifactNode fromArtifact, ProgrammingElementAggregatingNode node,
            Map<ArtifactNode, List<ParserDependency>> toArtifactToParserDependencies,
            ParserDependencyEndPoints endPoints)
    {
        assert representation != null : "Parameter 'representation' of method 'collectToArtifacts' must not be null";
        assert fromArtifact != null : "Parameter 'fromArtifact' of method 'collectToArtifacts' must not be null";
        assert node != null : "Parameter 'node' of method 'collectToArtifacts' must not be null";
        assert !node.isExternal() : "Node is external";
        assert toArtifactToParserDependencies != null : "Parameter 'toArtifactToParserDependencies' of method 'collectToArtifacts' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'collectToArtifacts' must not be null";

        for (ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
        {
            Iterator<ParserDependency> iter = nextProgrammingElement.getDependencyIterator();
            while (iter.hasNext())
            {
                ParserDependency nextParserDependency = iter.next();

                // The representation decides whether the dependency counts and fills endPoints;
                // the target is read from endPoints, not from the dependency.
                if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency, false, endPoints).isIncluded())
                {
                    ArtifactNode nextToArtifact = representation.getArtifactNode(endPoints.getTo());
                    if (nextToArtifact != null && nextToArtifact != fromArtifact)
                    {
                        // Get-or-create, so each target artifact ends up with one list holding all
                        // its dependencies.
                        List<ParserDependency> deps = toArtifactToParserDependencies.get(nextToArtifact);
                        if (deps == null)
                        {
                            deps = new ArrayList<>();
                            toArtifactToParserDependencies.put(nextToArtifact, deps);
                        }
                        deps.add(nextParserDependency);
                    }
                }
                // Reset after every dependency, included or not, so the shared endPoints starts
                // empty for the next one.
                endPoints.reset();
            }
        }
    }

    /**
     * Refreshes the two assigned-element issues on artifact, and on all its nested artifacts when
     * recursively is true.
     */
    private static void checkAssignmentMode(ArtifactNode artifact, boolean recursively)
    {
        assert artifact != null : "Parameter 'artifact' of method 'checkAssignmentMode' must not be null";

        // Both issue kinds are removed first, so rerunning the check neither duplicates issues nor
        // keeps an outdated one after the mode or the assignments change.
        artifact.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_NO_ASSIGNED_ELEMENTS, CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS);

        final ArtifactAssignmentMode assignmentMode = artifact.getAssignmentMode();
        switch (assignmentMode)
        {
            // STANDARD requires at least one assigned element, DEPRECATED requires none, and
            // OPTIONAL accepts either.
            case STANDARD:
                if (!artifact.hasAssignedElement(true))
                {
                    artifact.addIssue(new ArchitecturalViewElementHasNoAssignedElementsIssue(artifact,
                            "Marked as '" + assignmentMode.getPresentationName() + "' and has no assigned elements"));
                }
                break;
            case OPTIONAL:
                break;
            case DEPRECATED:
                if (artifact.hasAssignedElement(true))
                {
                    artifact.addIssue(new ArchitecturalViewElementHasAssignedElementsIssue(artifact,
                            "Marked as '" + assignmentMode.getPresentationName() + "' and has assigned elements"));
                }
                break;
            default:
                assert false : "Unhandled assignment mode: " + assignmentMode;
        }

        if (recursively)
        {
            artifact.getChildren(ArtifactNode.class).forEach(child -> {
                checkAssignmentMode(child, recursively);
            });
        }
    }

    /**
     * Entry point that refreshes assignment-mode issues for every artifact in the representation,
     * starting from its top-level artifacts.
     */
    static void checkAssignmentModes(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";
        logger.debug("Check assignment mode");

        List<ArtifactNode> topLevelArtifactNodes = representation.getChildren(ArtifactNode.class);
        if (!topLevelArtifactNodes.isEmpty())
        {
            topLevelArtifactNodes.forEach(node -> {
                checkAssignmentMode(node, true);
            });
        }
        logger.debug("Check assignment mode - done");
    }

    /**
     * Checks one artifact and then its nested artifacts. It first refreshes the artifact's
     * assignment issue non-recursively, because this method already recurses. It then gathers the
     * artifact's outgoing dependencies by target artifact and checks each target once.
     */
    private static void checkArtifact(ExplorationViewRepresentation representation, ArtifactNode artifact, ParserDependencyEndPoints endPoints)
    {
        assert representation != null : "Parameter 'representation' of method 'checkArtifact' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'checkArtifact' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'checkArtifact' must not be null";

        checkAssignmentMode(artifact, false);

        Map<ArtifactNode, List<ParserDependency>> toArtifactToParserDependencies = new THashMap<>();

        // Only direct children that are not artifacts are scanned. Dependencies of nested
        // artifacts are checked when the recursion reaches those artifacts, so they are attributed
        // to the innermost artifact.
        for (ProgrammingElementAggregatingNode child : artifact.getChildren(ArtifactNode.EXCLUDE_ARTIFACT_NODES, ProgrammingElementAggregatingNode.class))
        {
            if (!child.isExternal())
            {
                collectToArtifacts(representation, artifact, child, toArtifactToParserDependencies, endPoints);
            }
        }

        for (Map.Entry<ArtifactNode, List<ParserDependency>> nextEntry : toArtifactToParserDependencies.entrySet())
        {
            ArtifactNode nextToArtifact = nextEntry.getKey();
            List<ParserDependency> nextParserDependencies = nextEntry.getValue();

            String violationMessage = checkArtifactDependency(artifact, nextToArtifact);
            if (violationMessage != null)
            {
                // All dependencies to this target are recorded under one message. The artifact and
                // its artifact ancestors are flagged only when the representation reports that the
                // violation was added.
                if (representation.addArchitectureViolation(nextParserDependencies, violationMessage))
                {
                    artifact.setHasViolation(true);
                    artifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class).forEach(parent -> parent.setHasViolation(true));
                }
            }
            //May not use a target element if it is hidden
            else if (nextToArtifact.hasHiddenElements())
            {
                for (ParserDependency next : nextParserDependencies)
                {
                    ArchitecturalViewNode nextToLeafNode = representation.getLeafNode(next.getTo());
                    assert nextToLeafNode != null : "Parameter 'nextToLeafNode' of method 'checkArtifact' must not be null";
                    if (nextToLeafNode.isHidden()
                            && representation.addArchitectureViolation(Collections.singletonList(next),
                                    String.format("'%s' may not be accessed because it is <hidden>", nextToLeafNode.getName())))
                    {
                        ArchitecturalViewNode nextFromLeafNode = representation.getLeafNode(next.getFrom());
                        assert nextFromLeafNode != null : "Parameter 'nextFromLeafNode' of method 'checkArtifact' must not be null";

                        nextFromLeafNode.setHasViolation(true);
                        nextFromLeafNode.getParents(ArchitecturalViewNode.class, ExplorationViewRepresentation.class)
                                .forEach(parent -> parent.setHasViolation(true));
                    }
                }
            }
        }

        // Depth-first: this artifact's own dependencies are handled before those of its nested
        // artifacts, which share the same endPoints.
        artifact.getChildren(ArtifactNode.class).forEach(child -> checkArtifact(representation, child, endPoints));
    }

    /**
     * Modelling-mode check. It clears dependency info and resets flags before checking, because
     * checkArtifact only ever sets violation flags to true and results from an earlier run would
     * otherwise remain.
     */
    private static void checkInArchitectureModellingOperation(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkInArchitectureModellingOperation' must not be null";

        representation.clearDependencyInfo(false);

        final List<ArtifactNode> topLevelArtifactNodes = representation.getChildren(ArtifactNode.class);
        if (!topLevelArtifactNodes.isEmpty())
        {
            logger.debug("Reset artifacts in modelling mode");
            final ResetViolationsVisitor visitor = new ResetViolationsVisitor();
            topLevelArtifactNodes.forEach(node -> node.accept(visitor));

            logger.debug("Check artifacts in modelling mode");
            // Created once and reused for the whole walk; collectToArtifacts resets it after each
            // dependency.
            final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
            topLevelArtifactNodes.forEach(node -> checkArtifact(representation, node, endPoints));
        }
    }

    /**
     * Non-modelling modes hand the check to ArchitecturalViewIssueProcessor. It receives the
     * current model, the architecture file, whether the structure mode is logical, and the
     * representation info.
     */
    private static void checkArchitectureViolationsInNonModelling(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'checkArchitectureViolationsInNonArchitectureModellingOperation' must not be null";

        final ArchitecturalViewIssueProcessor processor = new ArchitecturalViewIssueProcessor(representation);
        processor.process(representation.getCurrentModel(), representation.getBasedOnArchitectureFile(), representation.getStructureMode().isLogical(),
                representation.getRepresentationInfo());
    }

    /**
     * Package entry point. The operation mode decides between the in-place modelling check and the
     * issue processor; an unknown mode trips the assertion and otherwise falls through with
     * nothing checked.
     */
    static void checkArchitecture(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";

        logger.debug("Check architecture");

        switch (representation.getOperationMode())
        {
            case ARCHITECTURAL_MODELLING_LOGICAL:
            case ARCHITECTURAL_MODELLING_PHYSICAL:
                checkInArchitectureModellingOperation(representation);
                break;

            case SYSTEM_EXPLORATION_LOGICAL:
            case SYSTEM_EXPLORATION_PHYSICAL:
            case ARCHITECTURE_EXPLORATION_LOGICAL:
            case ARCHITECTURE_EXPLORATION_PHYSICAL:
                checkArchitectureViolationsInNonModelling(representation);
                break;
            default:
                assert false : "Unhandled mode: " + representation.getOperationMode();
        }

        logger.debug("Check architecture done");
    }

    /**
     * Visitor that clears the violation and deprecation flags on each node it visits. It then
     * hands the node to the base visitor's element handling, so later checks start with no flags
     * set.
     */
    static class ResetViolationsVisitor extends AbstractNodeVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public final void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
            element.setHasViolation(false);
            element.setHasDeprecation(false);

            super.visitArchitecturalViewElement(element);
        }
    }
}

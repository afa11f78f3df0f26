/*
 * Builds and applies manual include/exclude pattern filters on artifact nodes of an exploration
 * view, and decides which assignable elements such filters pull into an artifact. createFilter
 * parses a ManualFilter's pattern strings into an ArtifactNodeFilter,
 * finishFilterOperationCreation turns an artifact's manual patterns back into a ManualFilter, and
 * finishFilterOperation copies a new filter's patterns into an artifact's own filter.
 * finishFilterUpdate (also reached through refreshFilters) first resets every affected manual
 * artifact and moves its assigned top-level nodes out to an enclosing scope, then reassigns
 * matches artifact by artifact through calculateMatching. calculateMatchingPreview finds matches
 * without moving anything, and MoveAssignableChecker vetoes manual moves that manual filters would
 * contradict. Each matching pass resets the filter before a fresh visitor walks the scanned
 * elements and collects matches into its own list.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactFilterOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IAssignableTarget;
import com.landavex.sonargraph.core.model.explorationview.ManualFilter;
import com.landavex.sonargraph.core.model.explorationview.ManualFilterOperation;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterExclude;
import com.landavex.sonargraph.core.model.explorationview.PatternFilterInclude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers and nested visitor/checker types; the private constructor below keeps
 * it from being instantiated.
 */
public final class ExplorationViewFilters implements ExplorationDependencyHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(ExplorationViewFilters.class);

    private ExplorationViewFilters()
    {
        //Prevent instantiation.
    }

    /**
     * Returns an empty, non-manual filter when manualFilter is null. Otherwise every include
     * string becomes a PatternFilterInclude child and every exclude string a PatternFilterExclude
     * child, and the filter is flagged manual. All patterns are parsed against the given
     * representation and are expected to be valid.
     */
    static ArtifactNodeFilter createFilter(final ExplorationViewRepresentation representation, final ManualFilter manualFilter)
    {
        assert representation != null : "Parameter 'representation' of method 'createFilter' must not be null";
        final ArtifactNodeFilter filter = new ArtifactNodeFilter(null);
        if (manualFilter != null)
        {
            for (final String nextInclude : manualFilter.getIncludes())
            {
                // The two false flags are passed the same way for includes and excludes; the
                // parsed info supplies the retriever, original and processed pattern, strength and
                // parameters that the pattern child is built from.
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextInclude, false, false, representation);
                assert nextInfo.isValid() : "Not a valid include pattern: " + nextInclude + " -> " + nextInfo.getErrorMessage();
                filter.addChild(new PatternFilterInclude(filter, nextInfo.getRetriever(), nextInfo.getOriginalPattern(), nextInfo.getPattern(),
                        nextInfo.isStrong(), nextInfo.getParams(), true));
            }
            for (final String nextExclude : manualFilter.getExcludes())
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextExclude, false, false, representation);
                assert nextInfo.isValid() : "Not a valid exclude pattern: " + nextExclude + " -> " + nextInfo.getErrorMessage();
                filter.addChild(new PatternFilterExclude(filter, nextInfo.getRetriever(), nextInfo.getOriginalPattern(), nextInfo.getPattern(),
                        nextInfo.isStrong(), nextInfo.getParams(), true));
            }
            // Marking the filter manual is what later makes hasManualFilter-based checks, the
            // collector and MoveAssignableChecker treat the owning artifact as manually filtered.
            filter.setIsManual(true);
            return filter;
        }
        return filter;
    }

    /**
     * Depth-first walker that collects every AssignableToArtifactNode accepted both by the
     * subclass hook include and by the artifact filter. It descends from the representation or an
     * artifact node through their AssignableNode children, and its walk stops early once isStopped
     * reports cancellation.
     */
    private abstract static class MatchVisitor extends AbstractNodeVisitor implements
            ArtifactNode.IVisitor,
            AssignableToArtifactNode.IVisitor,
            ExplorationViewRepresentation.IVisitor
    {
        /**
         * Matches in visiting order; getMatches hands out this same list, so it is filled by every
         * element the visitor is accepted on.
         */
        private final List<AssignableToArtifactNode> matches = new ArrayList<>();
        private final IWorkerContext workerContext;
        private final ArtifactNodeFilter artifactFilter;
        /**
         * Passed through unchanged to ArtifactNodeFilter.include; the assignment variant passes
         * null, the preview variant requires a non-null set.
         */
        private final Set<String> attributeInfoCollector; //This set collects the values of multiply used attributes during calculation

        MatchVisitor(final IWorkerContext workerContext, final ArtifactNodeFilter filter, final Set<String> multipleAttributeInfoCollector)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'MatchVisitor' must not be null";
            assert filter != null : "Parameter 'filter' of method 'MatchAssignableToArtifactNodeVisitor' must not be null";
            this.workerContext = workerContext;
            artifactFilter = filter;
            attributeInfoCollector = multipleAttributeInfoCollector;
        }

        @Override
        protected final boolean isStopped()
        {
            return workerContext.hasBeenCanceled();
        }

        @Override
        public final void visitExplorationViewRepresentation(final ExplorationViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            // The cancellation check sits before each child so a canceled context ends the walk
            // without visiting the remaining children.
            for (final NamedElement next : element.getChildren(AssignableNode.class))
            {
                if (isStopped())
                {
                    break;
                }
                next.accept(this);
            }
        }

        @Override
        public final void visitArtifactNode(final ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            for (final NamedElement next : element.getChildren(AssignableNode.class))
            {
                if (isStopped())
                {
                    break;
                }
                next.accept(this);
            }
        }

        /**
         * Hook for subclasses; the base version accepts every node, so only the artifact filter
         * decides.
         */
        protected boolean include(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'include' must not be null";
            return true;
        }

        @Override
        public final void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";
            // Children are visited whether or not the node itself matched, so nested assignables
            // can match below a non-matching one.
            if (!isStopped())
            {
                if (include(element) && artifactFilter.include(workerContext, element.getAssignableToArtifact(), attributeInfoCollector))
                {
                    matches.add(element);
                }
                visitChildrenOf(element);
            }
        }

        final List<AssignableToArtifactNode> getMatches()
        {
            return matches;
        }
    }

    /**
     * Preview variant: skips nodes marked deleted and uses the caller's worker context, so a
     * user-driven preview can be canceled.
     */
    private static final class MatchPreviewVisitor extends MatchVisitor
    {
        MatchPreviewVisitor(final IWorkerContext workerContext, final ArtifactNodeFilter filter, final Set<String> multipleAttributeInfoCollector)
        {
            super(workerContext, filter, multipleAttributeInfoCollector);
            assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'MatchPreviewVisitor' must not be null";
        }

        @Override
        protected boolean include(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'include' must not be null";
            return !element.isDeleted();
        }
    }

    /**
     * Variant used when really assigning: runs with DefaultWorkerContext.INSTANCE, has no
     * attribute collector and keeps the base include hook, so deleted nodes are not excluded by
     * it.
     */
    private static class MatchAssignmentVisitor extends MatchVisitor
    {
        MatchAssignmentVisitor(final ArtifactNodeFilter filter)
        {
            super(DefaultWorkerContext.INSTANCE, filter, null);
        }
    }

    /**
     * Lists the assignables the filter would pull into a new or edited artifact at targetInfo
     * without changing the model. Scanned elements are the target itself, every artifact child of
     * the target whose relative index is at least the target index, and, when editing, all
     * artifact nodes found recursively below toBeEdited. A cancellation seen between scanned
     * elements returns an empty list.
     */
    public static List<AssignableToArtifactNode> calculateMatchingPreview(final IWorkerContext workerContext, final AssignableTargetInfo targetInfo,
            final ArtifactNodeFilter filter, final Set<String> multipleAttributeInfoCollector, final ArtifactNode toBeEdited,
            final ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatchingPreview' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatchingPreview' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatchingPreview' must not be null";
        assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'calculateMatchingPreview' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateMatchingPreview' must not be null";

        LOG.debug("Calculate matching preview using:\n\n" + filter + "\n\n" + targetInfo + "\n");
        final List<IAssignableTarget> includeAssignablesFrom = new ArrayList<>();
        includeAssignablesFrom.add(targetInfo.getTarget());
        // The relative index marks where the new or edited artifact sits among the target's
        // artifact children.
        final int posInParent = targetInfo.getRelativeIndex();
        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
        for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }
            // Non-strict comparison, unlike calculateMatching: with a target index of 2 and
            // children at 1, 2 and 3, the children at 2 and 3 are scanned and the one at 1 is not.
            if (nextArtifactChild.getRelativeIndex() >= posInParent)
            {
                LOG.debug("Include artifact in match: " + nextArtifactChild.getName());
                includeAssignablesFrom.add(nextArtifactChild);
            }
        }

        // The edited artifact's own sub-artifacts are scanned too, since their content would also
        // be subject to the edited filter.
        if (toBeEdited != null)
        {
            for (final ArtifactNode next : toBeEdited.getChildrenRecursively(ArtifactNode.class, AssignableNode.class))
            {
                LOG.debug("Include artifact in match: " + next.getName());
                includeAssignablesFrom.add(next);
            }
        }

        // Filter state from an earlier run is cleared before the new visitor uses it.
        filter.reset();
        final MatchPreviewVisitor matcher = new MatchPreviewVisitor(workerContext, filter, multipleAttributeInfoCollector);
        for (final IAssignableTarget next : includeAssignablesFrom)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }
            final ArchitecturalViewElement nextElement = next.getArchitecturalViewElement();
            LOG.debug("Match assignables from: " + nextElement.getName());
            nextElement.accept(matcher);
        }
        LOG.debug("Calculate matching preview - done");
        return matcher.getMatches();
    }

    /**
     * Matching used for the real assignment in finishFilterUpdate. It scans the target and only
     * those artifact children of the target whose relative index is strictly greater than
     * targetInfo's. There targetInfo is the manual artifact's direct parent plus the artifact's
     * own index, so the artifact itself is left out while siblings declared after it are scanned.
     * Example: artifact at index 1 among siblings 0, 1, 2 scans the parent and sibling 2.
     */
    private static List<AssignableToArtifactNode> calculateMatching(final AssignableTargetInfo targetInfo, final ArtifactNodeFilter filter,
            final ExplorationViewRepresentation representation)
    {
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatching' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatching' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateMatching' must not be null";

        LOG.debug("Calculate matching");
        final List<IAssignableTarget> includeAssignablesFrom = new ArrayList<>();
        includeAssignablesFrom.add(targetInfo.getTarget());
        final int posInParent = targetInfo.getRelativeIndex();
        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
        for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
        {
            if (nextArtifactChild.getRelativeIndex() > posInParent)
            {
                LOG.debug("Include artifact in match: " + nextArtifactChild.getName());
                includeAssignablesFrom.add(nextArtifactChild);
            }
        }

        // Resetting here matters because finishFilterUpdate reuses each artifact's filter after
        // its own earlier reset and move steps.
        filter.reset();
        final MatchAssignmentVisitor matcher = new MatchAssignmentVisitor(filter);
        for (final IAssignableTarget next : includeAssignablesFrom)
        {
            final ArchitecturalViewElement nextElement = next.getArchitecturalViewElement();
            LOG.debug("Match assignables from: " + nextElement.getName());
            nextElement.accept(matcher);
        }
        LOG.debug("Calculate matching - done");
        return matcher.getMatches();
    }

    /**
     * Scope is either the nearest parent artifact without a manual filter or the representation
     * @return ArtifactNode, ExplorationViewRepresentation
     */
    private static IAssignableTarget getParentScope(final ArtifactNode artifact, final ExplorationViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'getParentScope' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getParentScope' must not be null";

        ArtifactNode current = artifact.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
        while (current != null)
        {
            if (!current.hasManualFilter())
            {
                return current;
            }
            current = current.getParent(ArtifactNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
        return representation;
    }

    /**
     * Recomputes manual-filter assignments, either for all manual artifacts of the representation
     * (createdArtifact null) or for the ones in and after a newly created artifact. Steps run in a
     * fixed order: collect, reset every collected artifact and move its nodes out, then reassign
     * in collection order, so all nodes are released before any artifact claims them again.
     */
    static void finishFilterUpdate(final ArtifactNode createdArtifact, final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishFilterUpdate' must not be null";

        LOG.debug("Finish filter update" + (createdArtifact != null ? " for created artifact '" + createdArtifact.getName() + "'" : ""));

        /* 1. If an artifact has been created all manual artifacts in this scope need to be collected.
         * 2. Reset filter
         * 3. Collect all manual artifacts
         * 4. Process all manual artifacts in order of their declaration
         */
        final List<ArtifactNode> manualArtifacts = new ArrayList<>();
        final ArtifactsWithManualFilterCollector collector = new ArtifactsWithManualFilterCollector(manualArtifacts);
        // The created artifact and every sibling at or after its index are walked, so manual
        // artifacts nested inside them are collected as well; manual siblings before it are left
        // as they are.
        if (createdArtifact != null)
        {
            final int posInParent = createdArtifact.getRelativeIndex();
            final NamedElement parent = createdArtifact.getParent();
            // The parent must be an assignable target because finishFilterUpdate later builds
            // AssignableTargetInfo from such parents.
            assert parent != null && parent instanceof IAssignableTarget : "Unexpected class in method 'finishFilterUpdate': " + parent;
            final List<ArtifactNode> include = new ArrayList<>();
            final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);

            for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
            {
                if (nextArtifactChild.getRelativeIndex() >= posInParent)
                {
                    LOG.debug("Include in update '" + nextArtifactChild.getName() + "'");
                    include.add(nextArtifactChild);
                }
            }
            include.forEach(i -> i.accept(collector));
        }
        else
        {
            // Without a created artifact the whole representation is walked; the collector adds an
            // artifact before its children, so parents precede nested manual artifacts in the
            // list.
            representation.accept(collector);
        }

        if (!manualArtifacts.isEmpty())
        {
            LOG.debug("Reset manual filter assignment");
            // An explicit Iterator is used because empty filters are removed from the list during
            // the loop.
            for (final Iterator<ArtifactNode> iter = manualArtifacts.iterator(); iter.hasNext();)
            {
                final ArtifactNode nextArtifact = iter.next();
                final ArtifactNodeFilter nextFilter = nextArtifact.getFilter();
                nextFilter.reset();

                // Only direct NonRecursiveRootNode children are moved; they go to the nearest
                // non-manual enclosing artifact or the representation, so they are available again
                // for matching in the next loop.
                final List<NonRecursiveRootNode> nextAssignedTopLevelNodes = nextArtifact.getChildren(NonRecursiveRootNode.class);
                if (!nextAssignedTopLevelNodes.isEmpty())
                {
                    final IAssignableTarget nextResetTarget = getParentScope(nextArtifact, representation);
                    LOG.debug("Move " + nextAssignedTopLevelNodes.size() + " assignable top level node(s) into '"
                            + nextResetTarget.getArchitecturalViewElement().getName() + "'");
                    ExplorationViewRefactorings.assign(null, nextAssignedTopLevelNodes, nextResetTarget, representation);
                }
                // A manual artifact whose filter has no patterns is switched back to automatic and
                // dropped, so it takes no part in reassignment.
                if (nextFilter.isEmpty())
                {
                    LOG.debug("Convert manual artifact '" + nextArtifact.getName() + "' to automatic");
                    nextFilter.setIsManual(false);
                    iter.remove();
                }
            }
            LOG.debug("Reset manual filter assignment - done");

            if (!manualArtifacts.isEmpty())
            {
                LOG.debug("Perform manual filter assignment");
                // Processed in collection order, so an artifact listed earlier claims matching
                // assignables before later ones get a chance to scan them.
                for (final ArtifactNode nextManualArtifact : manualArtifacts)
                {
                    LOG.debug("Calculate matching for manual artifact '" + nextManualArtifact.getName() + "'");
                    // The direct parent plus the artifact's own index is what makes
                    // calculateMatching skip the artifact and scan only the parent and later
                    // siblings.
                    final AssignableTargetInfo targetInfo = new AssignableTargetInfo(
                            nextManualArtifact.getParent(IAssignableTarget.class, ParentMode.ONLY_DIRECT_PARENT),
                            nextManualArtifact.getRelativeIndex());
                    final List<AssignableToArtifactNode> assignables = calculateMatching(targetInfo, nextManualArtifact.getFilter(),
                            representation);
                    // Nothing is assigned when no assignable matched, leaving the artifact empty
                    // after the reset above.
                    if (!assignables.isEmpty())
                    {
                        ExplorationViewRefactorings.assign(null, assignables, nextManualArtifact, representation);
                    }
                }
                LOG.debug("Perform manual filter assignment - done");
            }
        }
        LOG.debug("Finish filter update" + (createdArtifact != null ? " for created artifact '" + createdArtifact.getName() + "'" : "") + " - done");
    }

    /**
     * Records the artifact's current manual patterns on the operation so they can be stored with
     * it; artifacts without a manual filter leave the operation's manual filter untouched.
     */
    public static void finishFilterOperationCreation(final ArtifactFilterOperation operation, final ArtifactNode artifact)
    {
        assert operation != null : "Parameter 'operation' of method 'finishFilterOperationCreation' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperationCreation' must not be null";

        if (artifact.hasManualFilter())
        {
            final ArtifactNodeFilter filter = artifact.getFilter();
            LOG.debug("Adding manual filter to operation for artifact '" + artifact.getName() + "': " + filter);
            // Only pattern children flagged manual are kept, and each is stored by its name as a
            // string.
            final List<String> includes = filter.getChildren(PatternFilterInclude.class).stream().filter(i -> i.isManual()).map(i -> i.getName())
                    .collect(Collectors.toList());
            final List<String> excludes = filter.getChildren(PatternFilterExclude.class).stream().filter(i -> i.isManual()).map(i -> i.getName())
                    .collect(Collectors.toList());
            // The resulting ManualFilter carries include and exclude string lists of the kind
            // createFilter parses.
            operation.setManualFilter(new ManualFilter(includes, excludes));
        }
        else
        {
            LOG.debug("No manual filter added to operation for artifact '" + artifact.getName() + "'");
        }
    }

    /**
     * Used during execution of an operation. Replaces the artifact's filter patterns with those of the new filter.
     */
    static void finishFilterOperation(final ManualFilterOperation filterOperation, final ArtifactNode artifact, final ArtifactNodeFilter newFilter,
            final ExplorationViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperation' must not be null";
        assert filterOperation != null : "Parameter 'filterOperation' of method 'finishFilterOperation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishFilterOperation' must not be null";

        LOG.debug("Finish filter operation '" + filterOperation + "'");

        final ArtifactNodeFilter originalFilter = artifact.getFilter();
        // NONE is not expected here and only trips an assertion; with assertions off it does
        // nothing.
        switch (filterOperation)
        {
            case NONE:
                assert false : "Filter not affected";
                break;
            case ADDED:
            case MODIFIED:
                assert newFilter != null : "Parameter 'newFilter' of method 'finishFilterOperation' must not be null";
                // Existing patterns are cleared first so the copies below replace rather than
                // extend them.
                originalFilter.clear(false);
                for (final PatternFilterInclude nextInclude : newFilter.getChildren(PatternFilterInclude.class))
                {
                    // Each pattern is copied with the original filter as its new parent, so
                    // newFilter's own children are not reused in the artifact's filter.
                    originalFilter.addChild(nextInclude.copyOf(originalFilter, true));
                }
                for (final PatternFilterExclude nextExclude : newFilter.getChildren(PatternFilterExclude.class))
                {
                    originalFilter.addChild(nextExclude.copyOf(originalFilter, true));
                }
                originalFilter.setIsManual(true);
                break;
            case REMOVED:
                // REMOVED only clears the patterns and leaves the manual flag as it is; if the
                // artifact is still collected as manual, the next finishFilterUpdate sees an empty
                // filter and switches it back to automatic.
                originalFilter.clear(false);
                break;
            default:
                assert false : "Unhandled filter operation: " + filterOperation;
        }
        LOG.debug("Finish filter operation '" + filterOperation + "' - done");
    }

    /**
     * Full recomputation over the whole representation, with no created artifact to narrow the
     * scope.
     */
    static void refreshFilters(final ExplorationViewRepresentation representation)
    {
        finishFilterUpdate(null, representation);
    }

    /**
     * Returns null when the filter is acceptable and an error message otherwise. An empty filter
     * is valid; a non-empty filter needs at least one include, so a filter holding only exclude
     * patterns yields the message.
     */
    public static String isFilterValid(final ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";

        if (!filter.isEmpty())
        {
            if (!filter.hasIncludes())
            {
                return "Filter must have at least 1 include pattern.";
            }
        }
        return null;
    }

    /**
     * Visitor that appends every artifact with a manual filter to the caller's list, walking the
     * representation and artifact nodes in pre-order.
     */
    private static final class ArtifactsWithManualFilterCollector extends AbstractNodeVisitor implements
            ArtifactNode.IVisitor,
            ExplorationViewRepresentation.IVisitor
    {
        private final List<ArtifactNode> artifacts;

        ArtifactsWithManualFilterCollector(final List<ArtifactNode> collector)
        {
            assert collector != null : "Parameter 'collector' of method 'ArtifactsWithManualFilterCollector' must not be null";
            artifacts = collector;
        }

        /**
         * Other architectural view elements end the descent, so only artifacts reachable through
         * the representation and artifact nodes are collected.
         */
        @Override
        public void visitArchitecturalViewElement(final ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
            //don't continue with children
        }

        @Override
        public void visitExplorationViewRepresentation(final ExplorationViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            //continue with children
            visitChildrenOf(element);
        }

        @Override
        public void visitArtifactNode(final ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            // The artifact is added before its children are visited, which gives the parent-first
            // order finishFilterUpdate processes.
            if (element.hasManualFilter())
            {
                artifacts.add(element);
            }
            //continue with children
            visitChildrenOf(element);
        }
    }

    /**
     * Decides whether a manual move of an assignable into a target artifact is allowed, recording
     * the reason on the MoveElementsInfo when it is not.
     */
    final static class MoveAssignableChecker implements MoveTargetChecker
    {
        MoveAssignableChecker()
        {
            //Make visible
        }

        /**
         * Rejects when the target or the assignable's current enclosing artifact has a manual
         * filter. Otherwise it collects the AssignableToArtifactNodes inside the assignable and
         * drops each one explicitly excluded by manual patterns of the target's enclosing
         * artifacts. The move is refused only when every collected node was dropped; with nothing
         * to collect it is always allowed.
         */
        @Override
        public boolean isMovePossible(final AssignableNode assignable, final ArtifactNode targetArtifact, final MoveElementsInfo operationInfo)
        {
            assert assignable != null : "Parameter 'assignable' of method 'isPossible' must not be null";
            assert targetArtifact != null : "Parameter 'targetArtifact' of method 'isPossible' must not be null";
            assert operationInfo != null : "Parameter 'operationInfo' of method 'isPossible' must not be null";

            LOG.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "'");

            // A manual artifact gets its content from its patterns, so it cannot be a manual move
            // target.
            if (targetArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable, "Target artifact '" + targetArtifact.getName() + "' has a manual filter.");
                return false;
            }

            // Elements held by a manual artifact were placed there by its filter, so they cannot
            // be moved out by hand.
            final ArtifactNode currentParentArtifact = assignable.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            if (currentParentArtifact != null && currentParentArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable, "Parent artifact '" + currentParentArtifact.getName() + "' has a manual filter.");
                return false;
            }

            final List<AssignableToArtifactNode> toBeMatched = new ArrayList<>();
            final AssignableToArtifactCollector visitor = new AssignableToArtifactCollector(toBeMatched);
            assignable.accept(visitor);
            if (toBeMatched.isEmpty())
            {
                return true;
            }

            // Count kept for the final message, because toBeMatched shrinks as exclusions are
            // found.
            final int available = toBeMatched.size();

            if (targetArtifact.hasManualFilter())
            {
                LOG.debug("Processing target artifact '" + targetArtifact.getName() + "'");
                for (final Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator(); iter.hasNext();)
                {
                    final AssignableToArtifactNode next = iter.next();
                    if (targetArtifact.getFilter().explicitlyExcludedByManualPatterns(next.getAssignableToArtifact()))
                    {
                        operationInfo.addElementInfo("'" + next.getAssignableToArtifact().getNamedElement().getName()
                                + "' explicitly excluded by manual filter artifact '" + targetArtifact.getName() + "'.");
                        iter.remove();
                    }
                }
            }

            if (!toBeMatched.isEmpty())
            {
                // Every enclosing artifact up to the representation is checked; each manual one
                // removes the nodes its patterns explicitly exclude and records an info line for
                // each.
                final List<ArtifactNode> parents = targetArtifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
                for (final ArtifactNode nextParent : parents)
                {
                    if (nextParent.hasManualFilter())
                    {
                        LOG.debug("Processing parent artifact '" + nextParent.getName() + "'");
                        for (final Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator(); iter.hasNext();)
                        {
                            final AssignableToArtifactNode next = iter.next();
                            if (nextParent.getFilter().explicitlyExcludedByManualPatterns(next.getAssignableToArtifact()))
                            {
                                operationInfo.addElementInfo("'" + next.getAssignableToArtifact().getNamedElement().getName()
                                        + "' explicitly excluded by manual filter artifact '" + nextParent.getName() + "'.");
                                iter.remove();
                            }
                        }
                    }
                    // Once nothing is left to test, the remaining ancestors are not checked.
                    if (toBeMatched.isEmpty())
                    {
                        break;
                    }
                }
            }

            LOG.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "' - done");

            // Example: an assignable holding 3 nodes that are all excluded by a manual ancestor is
            // refused with "(3)" in the message; if even one node survives, the move is allowed
            // and the info lines for the excluded ones stay recorded.
            if (toBeMatched.isEmpty())
            {
                operationInfo.addNotMovable(assignable, "Affected assignables (" + available + ") explicitly excluded by manual filter artifact structure.");
                return false;
            }
            return true;
        }
    }
}

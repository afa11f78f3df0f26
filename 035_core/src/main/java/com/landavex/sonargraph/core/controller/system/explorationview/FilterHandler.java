/*
 * Builds and applies manual filters on artifacts in an exploration view, and re-runs them after
 * structural changes. createFilter turns stored include and exclude pattern strings into an
 * ArtifactNodeFilter, and finishFilterOperationCreation turns a filter's manual patterns back into
 * such strings. Matching starts from a target element plus that element's artifact children at or
 * after a relative index, and walks them with one MatchVisitor that collects each
 * AssignableToArtifactNode the filter accepts. finishFilterUpdate first resets every collected
 * manual-filter artifact, moving its NonRecursiveRootNode children to the nearest ancestor scope
 * without a manual filter and making artifacts with empty filters automatic; only after that does
 * it recompute matches and assign them through StructureHandler. AssignmentToArtifactCheck refuses
 * moves involving manual-filter artifacts and moves whose affected assignables are all explicitly
 * excluded by manual patterns of the target's ancestors.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes only static operations and nested visitors; the private constructor keeps it from being
 * instantiated.
 */
public final class FilterHandler implements IExplorationViewRepresentationHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FilterHandler.class);

    /**
     * Returns a filter with no parent element. Each include string becomes a PatternFilterInclude
     * child and each exclude string a PatternFilterExclude child, all with the trailing flag set
     * to true; a null manualFilter yields an empty filter that is not marked manual.
     */
    static ArtifactNodeFilter createFilter(ExplorationViewRepresentation representation, ManualFilter manualFilter)
    {
        assert representation != null : "Parameter 'representation' of method 'createFilter' must not be null";

        final ArtifactNodeFilter filter = new ArtifactNodeFilter(null);

        if (manualFilter != null)
        {
            for (final String nextInclude : manualFilter.getIncludes())
            {
                // Both boolean flags are passed as false, and the pattern is resolved against the
                // given representation; the result is only asserted to be valid.
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextInclude, false, false, representation);
                assert nextInfo.isValid() : "Not a valid include pattern: " + nextInclude + " -> " + nextInfo.getErrorMessage();
                filter.addChild(new PatternFilterInclude(filter, nextInfo.getRetriever(), nextInfo.getOriginalPattern(), nextInfo.getPattern(),
                        nextInfo.isStrong(), nextInfo.getParams(), true));
            }
            // Excludes are added after all includes, so the child order is every include followed
            // by every exclude.
            for (final String nextExclude : manualFilter.getExcludes())
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextExclude, false, false, representation);
                assert nextInfo.isValid() : "Not a valid exclude pattern: " + nextExclude + " -> " + nextInfo.getErrorMessage();
                filter.addChild(new PatternFilterExclude(filter, nextInfo.getRetriever(), nextInfo.getOriginalPattern(), nextInfo.getPattern(),
                        nextInfo.isStrong(), nextInfo.getParams(), true));
            }
            // The filter is marked manual even when both lists are empty; isFilterValid accepts
            // such an empty filter, and finishFilterUpdate later turns it back to automatic.
            filter.setIsManual(true);
            return filter;
        }

        /**
         * Without a manual filter simply return an empty filter.
         */
        return filter;
    }

    private FilterHandler()
    {
    }

    /**
     * Apply the filter to all assignable to artifacts of the target and its following artifacts.
     * If the parameter 'toBeEdited' is specified, its nested artifacts are included in the match as well.
     */
    public static List<AssignableToArtifactNode> calculateMatchingPreview(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactNodeFilter filter, Set<String> multipleAttributeInfoCollector, ArtifactNode toBeEdited,
            ExplorationViewRepresentation representation)
    {
        // When the worker context reports cancellation, either loop returns an empty list rather
        // than the partial matches. The collector is handed to every filter.include call and must
        // not be null here, unlike in the finish-update path.
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatchingPreview' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatchingPreview' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatchingPreview' must not be null";
        assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'calculateMatchingPreview' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateMatchingPreview' must not be null";

        LOGGER.debug("Calculate matching preview using:\n\n" + filter + "\n\n" + targetInfo + "\n");

        // The target itself is always matched first, followed by its qualifying artifact children
        // in the order getChildren returns them.
        final List<IAssignableTarget> includeAssignablesFrom = new ArrayList<>();
        includeAssignablesFrom.add(targetInfo.getTarget());
        //all following artifact based on the position of the dragged artifact have to be included in the matching
        final int posInParent = targetInfo.getRelativeIndex();
        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
        for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }

            //only those which are AFTER the current in parent needs to be included in the matching
            if (nextArtifactChild.getRelativeIndex() >= posInParent)
            {
                LOGGER.debug("Include artifact in match: " + nextArtifactChild.getName());
                includeAssignablesFrom.add(nextArtifactChild);
            }
        }

        // The nested artifacts of the artifact being edited are added, so the preview also covers
        // what that artifact already contains.
        if (toBeEdited != null)
        {
            for (final ArtifactNode next : toBeEdited.getChildrenRecursively(ArtifactNode.class, AssignableNode.class))
            {
                LOGGER.debug("Include artifact in match: " + next.getName());
                includeAssignablesFrom.add(next);
            }
        }

        // The filter is reset once, before any element is visited, so every element of this run is
        // matched against the same reset state.
        filter.reset();
        // One visitor instance accumulates matches across all included elements, so the result
        // keeps visiting order.
        final MatchPreviewVisitor matcher = new MatchPreviewVisitor(workerContext, filter, multipleAttributeInfoCollector);
        for (final IAssignableTarget next : includeAssignablesFrom)
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyList();
            }

            final ArchitecturalViewElement nextElement = next.getArchitecturalViewElement();
            LOGGER.debug("Match assignables from: " + nextElement.getName());
            nextElement.accept(matcher);
        }
        LOGGER.debug("Calculate matching preview - done");

        // The visitor's own list is returned, not a copy.
        return matcher.getMatched();
    }

    private static List<AssignableToArtifactNode> calculateMatching(AssignableTargetInfo targetInfo, ArtifactNodeFilter filter,
            ExplorationViewRepresentation representation)
    {
        // Matches without cancellation, without skipping deleted nodes and without an attribute
        // collector, using the shared default worker context. Only children strictly after the
        // given index are added. Example: for a manual artifact at index 2 among siblings 0 to 3,
        // only the sibling at 3 is added beside the parent target.
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatching' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatching' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateMatching' must not be null";

        LOGGER.debug("Calculate matching");

        final List<IAssignableTarget> includeAssignablesFrom = new ArrayList<>();
        includeAssignablesFrom.add(targetInfo.getTarget());
        //all following artifact based on the position of the dragged artifact have to be included in the matching
        final int posInParent = targetInfo.getRelativeIndex();
        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
        for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
        {
            //only those which are AFTER the current in parent needs to be included in the matching
            if (nextArtifactChild.getRelativeIndex() > posInParent)
            {
                LOGGER.debug("Include artifact in match: " + nextArtifactChild.getName());
                includeAssignablesFrom.add(nextArtifactChild);
            }
        }

        filter.reset();
        // MatchOnFinishFilterUpdateVisitor keeps the base include hook, so deleted nodes are not
        // skipped.
        final MatchOnFinishFilterUpdateVisitor matcher = new MatchOnFinishFilterUpdateVisitor(filter);
        for (final IAssignableTarget next : includeAssignablesFrom)
        {
            final ArchitecturalViewElement nextElement = next.getArchitecturalViewElement();
            LOGGER.debug("Match assignables from: " + nextElement.getName());
            nextElement.accept(matcher);
        }
        LOGGER.debug("Calculate matching - done");

        return matcher.getMatched();
    }

    /**
     * Walks AssignableNode children of the representation and of artifact nodes, checks each
     * AssignableToArtifactNode against the filter and recurses into its children. All traversal
     * stops once done() reports cancellation.
     */
    private abstract static class MatchVisitor extends ArchitecturalViewVisitor
            implements ExplorationViewRepresentation.IVisitor, ArtifactNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
        /**
         * Filled in visiting order; a node is added before its children are visited.
         */
        private final List<AssignableToArtifactNode> m_matched = new ArrayList<>();
        private final IWorkerContext m_workerContext;
        private final ArtifactNodeFilter m_filter;
        /**
         * May be null, as in MatchOnFinishFilterUpdateVisitor; it is passed unchanged to the
         * filter's include call.
         */
        private final Set<String> m_multipleAttributeInfoCollector;

        MatchVisitor(IWorkerContext workerContext, ArtifactNodeFilter filter, Set<String> multipleAttributeInfoCollector)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'MatchVisitor' must not be null";
            assert filter != null : "Parameter 'filter' of method 'MatchAssignableToArtifactNodeVisitor' must not be null";
            m_workerContext = workerContext;
            m_filter = filter;
            m_multipleAttributeInfoCollector = multipleAttributeInfoCollector;
        }

        /**
         * Ties traversal to the worker context, so cancelling the worker also stops the loops
         * below.
         */
        @Override
        protected final boolean done()
        {
            return m_workerContext.hasBeenCanceled();
        }

        @Override
        public final void visitExplorationViewRepresentation(ExplorationViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";

            // Only AssignableNode children are followed; the loop breaks at the first cancellation
            // check that succeeds.
            for (final NamedElement next : element.getChildren(AssignableNode.class))
            {
                if (done())
                {
                    break;
                }
                next.accept(this);
            }
        }

        @Override
        public final void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            for (final NamedElement next : element.getChildren(AssignableNode.class))
            {
                if (done())
                {
                    break;
                }
                next.accept(this);
            }
        }

        /**
         * Hook evaluated before the filter; the base version accepts every node, and subclasses
         * narrow it.
         */
        protected boolean include(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'include' must not be null";

            return true;
        }

        @Override
        public final void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            // A cancelled visit skips both this node and its whole subtree.
            if (!done())
            {
                // Children are visited whether or not this node matched, so nested nodes can match
                // under a parent that did not. Nodes rejected by the hook, such as deleted ones in
                // the preview, still have their children visited.
                if (include(element))
                {
                    if (m_filter.include(m_workerContext, element.getAssignableToArtifact(), m_multipleAttributeInfoCollector))
                    {
                        m_matched.add(element);
                    }
                }
                visitChildrenOf(element);
            }
        }

        final List<AssignableToArtifactNode> getMatched()
        {
            return m_matched;
        }
    }

    /**
     * Preview variant that requires a non-null attribute collector and leaves deleted nodes out of
     * the result.
     */
    private static final class MatchPreviewVisitor extends MatchVisitor
    {
        MatchPreviewVisitor(IWorkerContext workerContext, ArtifactNodeFilter filter, Set<String> multipleAttributeInfoCollector)
        {
            super(workerContext, filter, multipleAttributeInfoCollector);
            assert multipleAttributeInfoCollector != null : "Parameter 'multipleAttributeInfoCollector' of method 'MatchPreviewVisitor' must not be null";
        }

        @Override
        protected boolean include(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'include' must not be null";

            /**
             * Do not collect assignment for deleted elements.
             */
            return !element.isDeleted();
        }
    }

    /**
     * Finish-update variant: it uses DefaultWorkerContext.INSTANCE instead of a caller's context
     * and passes no attribute collector.
     */
    private static class MatchOnFinishFilterUpdateVisitor extends MatchVisitor
    {
        MatchOnFinishFilterUpdateVisitor(ArtifactNodeFilter filter)
        {
            super(DefaultWorkerContext.INSTANCE, filter, null);
        }
    }

    /**
     * Climbs direct ArtifactNode parents, starting above the given artifact, and returns the first
     * one without a manual filter. Example: for C inside B(manual) inside A(manual), B and A are
     * skipped and the representation is returned; it is also returned when no artifact parent is
     * found.
     */
    private static IAssignableTarget getParentScope(ArtifactNode artifact, ExplorationViewRepresentation representation)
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
     * Returns an error message or null. Only a filter that is non-empty and has no includes fails.
     * Example: a filter with only one exclude gets the message, while an empty filter returns
     * null.
     */
    public static String isFilterValid(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";

        return (!filter.isEmpty()) && !filter.hasIncludes() ? "Filter must have at least 1 include pattern." : null;
    }

    /**
     * Stores the getName values of the manual include and exclude children in the operation as a
     * ManualFilter. Non-manual pattern children are left out, and nothing is set when the artifact
     * has no manual filter.
     */
    public static void finishFilterOperationCreation(ArtifactFilterOperation operation, ArtifactNode artifact)
    {
        assert operation != null : "Parameter 'operation' of method 'finishFilterOperationCreation' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperationCreation' must not be null";

        if (artifact.hasManualFilter())
        {
            final ArtifactNodeFilter filter = artifact.getFilter();
            LOGGER.debug("Adding manual filter to operation for artifact '" + artifact.getName() + "': " + filter);
            final List<String> includes = filter.getChildren(PatternFilterInclude.class).stream().filter(i -> i.isManual())
                    .map(i -> i.getName()).collect(Collectors.toList());
            final List<String> excludes = filter.getChildren(PatternFilterExclude.class).stream().filter(i -> i.isManual())
                    .map(i -> i.getName()).collect(Collectors.toList());
            operation.setManualFilter(new ManualFilter(includes, excludes));
        } else
        {
            LOGGER.debug("No manual filter added to operation for artifact '" + artifact.getName() + "'");
        }
    }

    /**
     * Changes the artifact's existing filter object in place rather than replacing it, so anything
     * holding that filter sees the new content.
     */
    static void finishFilterOperation(ManualFilterOperation filterOperation, ArtifactNode artifact, ArtifactNodeFilter newFilter,
            ExplorationViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperation' must not be null";
        assert filterOperation != null : "Parameter 'filterOperation' of method 'finishFilterOperation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishFilterOperation' must not be null";

        LOGGER.debug("Finish filter operation '" + filterOperation + "'");

        final ArtifactNodeFilter originalFilter = artifact.getFilter();

        switch (filterOperation)
        {
            // NONE should never get here; with assertions disabled it does nothing.
            case NONE:
                assert false : "Filter not affected";
                break;
            case ADDED:
            case MODIFIED:
                assert newFilter != null : "Parameter 'newFilter' of method 'finishFilterOperation' must not be null";

                // The old patterns are cleared first, then each pattern of newFilter is copied
                // with originalFilter as its owner. This leaves newFilter's children unchanged and
                // preserves the order of includes followed by excludes.
                originalFilter.clear(false);
                for (final PatternFilterInclude nextInclude : newFilter.getChildren(PatternFilterInclude.class))
                {
                    originalFilter.addChild(nextInclude.copyOf(originalFilter, true));
                }
                for (final PatternFilterExclude nextExclude : newFilter.getChildren(PatternFilterExclude.class))
                {
                    originalFilter.addChild(nextExclude.copyOf(originalFilter, true));
                }

                originalFilter.setIsManual(true);
                break;
            // Only clears the patterns; the manual flag is left as is here. finishFilterUpdate
            // sets it to false for any manual artifact whose filter is empty after reset.
            case REMOVED:
                originalFilter.clear(false);
                break;
            default:
                assert false : "Unhandled filter operation: " + filterOperation;
                break;
        }
        LOGGER.debug("Finish filter operation '" + filterOperation + "' - done");
    }

    /**
     * Collects artifacts with a manual filter in pre-order, so an outer artifact always comes
     * before the ones nested in it.
     */
    private static final class ArtifactsWithManualFilterCollector extends ArchitecturalViewVisitor
            implements ExplorationViewRepresentation.IVisitor, ArtifactNode.IVisitor
    {
        private final List<ArtifactNode> m_collector;

        ArtifactsWithManualFilterCollector(List<ArtifactNode> collector)
        {
            assert collector != null : "Parameter 'collector' of method 'ArtifactsWithManualFilterCollector' must not be null";
            m_collector = collector;
        }

        /**
         * Left empty so traversal only continues through the representation and artifact nodes
         * handled below.
         */
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

            /**
             * Intentionally no traversal here. Only specific classes are traversed.
             */
        }

        @Override
        public void visitExplorationViewRepresentation(ExplorationViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";

            visitChildrenOf(element);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            // The artifact is added before its children are visited, which gives the
            // outer-before-nested order in the list.
            if (element.hasManualFilter())
            {
                m_collector.add(element);
            }

            visitChildrenOf(element);
        }
    }

    /**
     * With a created artifact, only it and the siblings after it are scanned, together with the
     * artifacts nested in them; without one, the whole representation is scanned. Example: an
     * artifact created at index 1 among siblings 0 to 3 scans siblings 1, 2 and 3.
     */
    static void finishFilterUpdate(ArtifactNode createdArtifact, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishFilterUpdate' must not be null";

        LOGGER.debug("Finish filter update" + (createdArtifact != null ? " for created artifact '" + createdArtifact.getName() + "'" : ""));
        final List<ArtifactNode> manualArtifacts = new ArrayList<>();
        final ArtifactsWithManualFilterCollector collector = new ArtifactsWithManualFilterCollector(manualArtifacts);

        if (createdArtifact != null)
        {
            //all following artifact based on the position of the dragged artifact have to be included in the matching
            final int posInParent = createdArtifact.getRelativeIndex();
            final NamedElement parent = createdArtifact.getParent();
            // The created artifact's parent must be an assignment target, because it is used as
            // the scope for the sibling scan.
            assert parent != null && parent instanceof IAssignableTarget : "Unexpected class in method 'finishFilterUpdate': " + parent;

            final List<ArtifactNode> include = new ArrayList<>();
            final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
            for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
            {
                //only those which are AFTER the current in parent needs to be included in the matching
                if (nextArtifactChild.getRelativeIndex() >= posInParent)
                {
                    LOGGER.debug("Include in update '" + nextArtifactChild.getName() + "'");
                    include.add(nextArtifactChild);
                }
            }

            include.forEach(i -> i.accept(collector));
        } else
        {
            representation.accept(collector);
        }

        // All resets and moves finish before any matching starts, so matching sees a structure in
        // which every manual artifact has already given up its top-level nodes.
        if (!manualArtifacts.isEmpty())
        {
            //perform cleanup
            LOGGER.debug("Reset manual filter assignment");
            // An explicit iterator lets artifacts that become automatic be removed from the list
            // while it is walked.
            final Iterator<ArtifactNode> iter = manualArtifacts.iterator();
            while (iter.hasNext())
            {
                final ArtifactNode nextArtifact = iter.next();
                final ArtifactNodeFilter nextFilter = nextArtifact.getFilter();
                nextFilter.reset();

                /**
                 * Move all non recursive root nodes back into the nearest parent scope without a manual filter.
                 */
                final List<NonRecursiveRootNode> nextAssignedTopLevelNodes = nextArtifact.getChildren(NonRecursiveRootNode.class);
                // Top-level nodes go to the scope getParentScope returns, which skips ancestors
                // that have a manual filter.
                if (!nextAssignedTopLevelNodes.isEmpty())
                {
                    final IAssignableTarget nextResetTarget = getParentScope(nextArtifact, representation);
                    LOGGER.debug("Move " + nextAssignedTopLevelNodes.size() + " assignable top level node(s) into '"
                            + nextResetTarget.getArchitecturalViewElement().getName() + "'");
                    StructureHandler.assign(null, nextAssignedTopLevelNodes, nextResetTarget, representation);
                }

                // A filter that is empty after reset makes the artifact automatic, and it is
                // dropped so it is not matched in the second phase.
                if (nextFilter.isEmpty())
                {
                    LOGGER.debug("Convert manual artifact '" + nextArtifact.getName() + "' to automatic");
                    nextFilter.setIsManual(false);
                    iter.remove();
                }
            }
            LOGGER.debug("Reset manual filter assignment - done");

            // Checked again because the cleanup may have removed every artifact.
            if (!manualArtifacts.isEmpty())
            {
                LOGGER.debug("Perform manual filter assignment");
                //process manual assignments
                for (final ArtifactNode nextManualArtifact : manualArtifacts)
                {
                    LOGGER.debug("Calculate matching for manual artifact '" + nextManualArtifact.getName() + "'");
                    // The direct parent and the artifact's own index form the target. Artifacts
                    // are processed in collector order, so outer manual artifacts claim their
                    // matches before nested ones.
                    final AssignableTargetInfo targetInfo = new AssignableTargetInfo(nextManualArtifact.getParent(IAssignableTarget.class,
                            ParentMode.ONLY_DIRECT_PARENT), nextManualArtifact.getRelativeIndex());

                    final List<AssignableToArtifactNode> assignables = calculateMatching(targetInfo, nextManualArtifact.getFilter(),
                            representation);
                    // An assignment is made only when at least one node matched.
                    if (!assignables.isEmpty())
                    {
                        StructureHandler.assign(null, assignables, nextManualArtifact, representation);
                    }
                }
                LOGGER.debug("Perform manual filter assignment - done");
            }
        }
        LOGGER.debug("Finish filter update" + (createdArtifact != null ? " for created artifact '" + createdArtifact.getName() + "'" : "")
                + " - done");
    }

    /**
     * Rescans the whole representation, with no created artifact.
     */
    static void finishFilterUpdate(ExplorationViewRepresentation representation)
    {
        finishFilterUpdate(null, representation);
    }

    /**
     * Decides whether an assignable may move into a target artifact, recording why it is refused
     * in the MoveElementsInfo.
     */
    static final class AssignmentToArtifactCheck implements IAssignmentToArtifactCheck
    {
        @Override
        public boolean isPossible(AssignableNode assignable, ArtifactNode targetArtifact, MoveElementsInfo operationInfo)
        {
            assert assignable != null : "Parameter 'assignable' of method 'isPossible' must not be null";
            assert targetArtifact != null : "Parameter 'targetArtifact' of method 'isPossible' must not be null";
            assert operationInfo != null : "Parameter 'operationInfo' of method 'isPossible' must not be null";

            LOGGER.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "'");
            // Any target with a manual filter is refused outright, and the reason is recorded for
            // the assignable.
            if (targetArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable,
                        "Target artifact '" + targetArtifact.getName() + "' has a manual filter.");
                return false;
            }

            // The assignable's current enclosing artifact is found with getParent; if that
            // artifact has a manual filter, the move is refused as well.
            final ArtifactNode currentParentArtifact = assignable.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
            if (currentParentArtifact != null && currentParentArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable,
                        "Parent artifact '" + currentParentArtifact.getName() + "' has a manual filter.");
                return false;
            }

            // Gathers the AssignableToArtifactNode elements under the assignable through
            // AssignableToArtifactCollector; these are the items checked against exclusions below.
            final List<AssignableToArtifactNode> toBeMatched = new ArrayList<>();
            final AssignableToArtifactCollector visitor = new AssignableToArtifactCollector(toBeMatched);
            assignable.accept(visitor);

            // With nothing to match, no pattern can exclude anything, so the move is allowed.
            if (toBeMatched.isEmpty())
            {
                return true;
            }

            // The starting count is kept for the final rejection message, because the list shrinks
            // as nodes are excluded.
            final int available = toBeMatched.size();
            if (targetArtifact.hasManualFilter())
            {
                LOGGER.debug("Processing target artifact '" + targetArtifact.getName() + "'");
                final Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator();
                while (iter.hasNext())
                {
                    final AssignableToArtifactNode next = iter.next();
                    if (targetArtifact.getFilter().explicitlyExcludedByManualPatterns(next.getAssignableToArtifact()))
                    {
                        operationInfo.addElementInfo(
                                "'" + next.getAssignableToArtifact().getNamedElement().getName()
                                        + "' explicitly excluded by manual filter artifact '" + targetArtifact.getName() + "'.");
                        iter.remove();
                    }
                }
            }

            // For each ancestor artifact of the target that has a manual filter, nodes explicitly
            // excluded by its manual patterns are removed and noted. Example: of 3 nodes, ancestor
            // A excludes 2 and ancestor B the last, so the loop stops and the move is refused
            // citing 3.
            if (!toBeMatched.isEmpty())
            {
                final List<ArtifactNode> parents = targetArtifact.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
                for (final ArtifactNode nextParent : parents)
                {
                    if (nextParent.hasManualFilter())
                    {
                        LOGGER.debug("Processing parent artifact '" + nextParent.getName() + "'");

                        final Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator();
                        while (iter.hasNext())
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
                    // Further ancestors cannot change the outcome once every node is excluded.
                    if (toBeMatched.isEmpty())
                    {
                        break;
                    }
                }
            }

            LOGGER.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "' - done");

            // The move is refused only when every affected node is excluded; partial exclusion
            // still allows it, with the notes kept in operationInfo.
            if (toBeMatched.isEmpty())
            {
                operationInfo.addNotMovable(assignable, "Affected assignables (" + available
                        + ") explicitly excluded by manual filter artifact structure.");
                return false;
            }
            return true;
        }
    }
}

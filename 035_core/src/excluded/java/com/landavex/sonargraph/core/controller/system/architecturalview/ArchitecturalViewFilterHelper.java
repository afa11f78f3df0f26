/*
 * Maintains manual artifact filters in an architectural view and assigns the elements they match.
 * A manual list of include and exclude patterns is turned into an ArtifactNodeFilter, which a
 * visitor evaluates over the view tree starting from an insertion point. The matched nodes are
 * condensed to whole parents where every sibling matched, and the result is assigned to the
 * artifact. finishFilterOperation rewrites one artifact's filter in place, while
 * finishFilterUpdate recomputes every manual artifact in two passes: first each one is reset and
 * releases its assigned top-level nodes, then each remaining one collects its matches again. The
 * nested check object refuses moves into or out of manually filtered artifacts and drops elements
 * that ancestor manual filters explicitly exclude.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactFilterOperation;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.architecturalview.AssignableNode;
import com.landavex.sonargraph.core.model.architecturalview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.IAssignableTarget;
import com.landavex.sonargraph.core.model.architecturalview.ManualFilter;
import com.landavex.sonargraph.core.model.architecturalview.ManualFilterOperation;
import com.landavex.sonargraph.core.model.architecturalview.MoveElementsInfo;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.architecturalview.PatternFilterExclude;
import com.landavex.sonargraph.core.model.architecturalview.PatternFilterInclude;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder of static helpers only; the private constructor prevents instances, and the only shared
 * state is the class logger.
 */
public final class ArchitecturalViewFilterHelper implements ArchitecturalViewFocusOperations
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewFilterHelper.class);

    /**
     * Builds a parentless filter from a manual pattern list, adding every include pattern as a
     * PatternFilterInclude and then every exclude as a PatternFilterExclude, each in list order. A
     * null manualFilter yields an empty filter whose manual flag is left unset.
     */
    public static ArtifactNodeFilter createFilter(ArchitecturalViewRepresentation representation, ManualFilter manualFilter)
    {
        assert representation != null : "Parameter 'representation' of method 'createFilter' must not be null";

        final ArtifactNodeFilter ret = new ArtifactNodeFilter(null);
        if (manualFilter != null)
        {
            for (final String nextInclude : manualFilter.getIncludes())
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextInclude, false, representation);
                // Pattern validity is checked only when assertions are enabled; with them off, an
                // invalid parse result is still turned into a filter element.
                assert nextInfo.isValid() : "Not a valid include pattern: " + nextInclude + " -> " + nextInfo.getErrorMessage();
                final PatternFilterInclude nextElement = new PatternFilterInclude(ret, nextInfo.getRetriever(), nextInfo.getOriginalPattern(),
                        nextInfo.getPattern(), nextInfo.isStrong(), nextInfo.getParams(), true);
                // Each element is constructed with this filter as its parent and is also added as
                // its child, so both links are set.
                ret.addChild(nextElement);
            }
            for (final String nextExclude : manualFilter.getExcludes())
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(nextExclude, false, representation);
                assert nextInfo.isValid() : "Not a valid exclude pattern: " + nextExclude + " -> " + nextInfo.getErrorMessage();
                final PatternFilterExclude nextElement = new PatternFilterExclude(ret, nextInfo.getRetriever(), nextInfo.getOriginalPattern(),
                        nextInfo.getPattern(), nextInfo.isStrong(), nextInfo.getParams(), true);
                ret.addChild(nextElement);
            }
            // Reached only when a manual filter was supplied, so an empty but non-null
            // ManualFilter still produces a filter marked manual.
            ret.setIsManual(true);
        }
        return ret;
    }

    private ArchitecturalViewFilterHelper()
    {
    }

    /**
     * Collects the AssignableToArtifactNode elements accepted by filter, searching the target
     * element itself and the target's artifact children from the relative index onward. The filter
     * is reset first and each call uses a fresh visitor, so the returned list holds only this
     * call's matches. If the worker context is canceled, visiting stops early and the partial
     * matches are returned. With isPreview set, elements marked as deleted are not evaluated.
     */
    public static List<AssignableToArtifactNode> calculateMatching(IWorkerContext workerContext, AssignableTargetInfo targetInfo,
            ArtifactNodeFilter filter, boolean isPreview, ArchitecturalViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'calculateMatching' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'calculateMatching' must not be null";
        assert filter != null : "Parameter 'filter' of method 'calculateMatching' must not be null";
        assert representation != null : "Parameter 'representation' of method 'calculateMatching' must not be null";

        logger.debug("Calculate matching using: " + filter);

        final List<IAssignableTarget> includeAssignablesFrom = new ArrayList<>();
        includeAssignablesFrom.add(targetInfo.getTarget());
        final int posInParent = targetInfo.getRelativeIndex();
        final ArchitecturalViewElement parent = targetInfo.getTarget().getArchitecturalViewElement();
        final List<ArtifactNode> artifactChildrenOfParent = parent.getChildren(ArtifactNode.class);
        // Example: with relative index 2 and artifact children [A, B, C, D], this loop adds C and
        // D after the target as further start points.
        int index = 0;
        for (final ArtifactNode nextArtifactChild : artifactChildrenOfParent)
        {
            if (index >= posInParent)
            {
                includeAssignablesFrom.add(nextArtifactChild);
            }
            ++index;
        }

        // Reset runs before any element is evaluated, so this run starts from the filter's reset
        // state whatever earlier evaluations did.
        filter.reset();

        final MatchAssignableToArtifactNodeVisitor matcher = new MatchAssignableToArtifactNodeVisitor(workerContext, filter,
                representation.getAttributeRetrievers(), isPreview);
        // Start elements are visited in list order, target first, and the single visitor
        // accumulates matches and the visited count across all of them.
        for (final IAssignableTarget next : includeAssignablesFrom)
        {
            final ArchitecturalViewElement nextElement = next.getArchitecturalViewElement();
            logger.debug("Match assignables from: " + nextElement.getName());
            nextElement.accept(matcher);
        }

        logger.debug("Calculate matching - done [visited=" + matcher.getVisitedCount() + ", matched=" + matcher.getMatchedCount() + "]");

        return matcher.getMatches();
    }

    /**
     * Returns true only when potParent is a strict ancestor of of, found by following
     * getNodeParent links up to the root; a node is not its own parent, and an unrelated node
     * walks to null and yields false.
     */
    private static boolean isParentOf(ArchitecturalViewNode potParent, ArchitecturalViewNode of)
    {
        assert potParent != null : "Parameter 'potParent' of method 'isParentOf' must not be null";
        assert of != null : "Parameter 'of' of method 'isParentOf' must not be null";
        if (potParent == of)
        {
            return false;
        }
        ArchitecturalViewNode currentParent = of.getNodeParent();
        while (currentParent != null)
        {
            if (currentParent == potParent)
            {
                return true;
            }
            currentParent = currentParent.getNodeParent();
        }
        return false;
    }

    /**
     * Shrinks a non-empty list of matched nodes to the set of targets to assign. When all
     * AssignableToArtifactNode children of a parent were matched, the parent stands in for them;
     * otherwise that parent's matched children are returned individually. Example: parent P whose
     * two such children x and y both matched gives P, while parent Q with children u and v where
     * only u matched gives u. Children of other types do not count toward completeness.
     */
    private final static Collection<? extends AssignableNode> reduceToCommonParents(List<AssignableToArtifactNode> assignableToArtifactNodes)
    {
        assert assignableToArtifactNodes != null
                && !assignableToArtifactNodes.isEmpty() : "Parameter 'assignableToArtifactNodes' of method 'reduceToCommonParents' must not be empty";

        logger.debug("Reduce to common parents");
        final List<AssignableNode> assignables = new ArrayList<>();
        // Groups matched nodes by their direct parent; the assertion expects each such parent to
        // be an AssignableNode, and the cast below depends on that.
        final Map<AssignableNode, List<AssignableToArtifactNode>> parentToPresentAssignableToArtifactNodes = new HashMap<>();
        for (final AssignableToArtifactNode next : assignableToArtifactNodes)
        {
            final ArchitecturalViewNode nextParent = next.getNodeParent();
            assert nextParent != null && nextParent instanceof AssignableNode : "Unexpected class in method 'reduceToCommonParents': " + nextParent;
            List<AssignableToArtifactNode> presentChildren = parentToPresentAssignableToArtifactNodes.get(nextParent);
            if (presentChildren == null)
            {
                presentChildren = new ArrayList<>();
                parentToPresentAssignableToArtifactNodes.put((AssignableNode)nextParent, presentChildren);
            }
            presentChildren.add(next);
        }

        // Complete parents are ordered by AffectedParentComparator, and that ordering sets the
        // processing order of the pruning loop below.
        final Set<AssignableNode> commonParents = new TreeSet<>(new AffectedParentComparator());

        // A hash set makes each membership test in the completeness check constant time instead of
        // a scan of the list.
        final Set<AssignableToArtifactNode> assignableToArtifactNodesAsSet = new HashSet<>(assignableToArtifactNodes);
        for (final Map.Entry<AssignableNode, List<AssignableToArtifactNode>> nextEntry : parentToPresentAssignableToArtifactNodes.entrySet())
        {
            final AssignableNode nextParent = nextEntry.getKey();
            boolean nextParentIsComplete = true;
            for (final ArchitecturalViewNode nextChild : nextParent.getNodeChildren())
            {
                // A single unmatched AssignableToArtifactNode child marks the parent incomplete;
                // its matched children are then added directly and the remaining children are not
                // examined.
                if (nextChild instanceof AssignableToArtifactNode && !assignableToArtifactNodesAsSet.contains(nextChild))
                {
                    assignables.addAll(nextEntry.getValue());
                    nextParentIsComplete = false;
                    break;
                }
            }
            if (nextParentIsComplete)
            {
                commonParents.add(nextParent);
            }
        }

        // Drops complete parents that have an ancestor among the candidates. Each candidate is
        // compared only with candidates still in the set and is removed once processed, so the
        // comparator's order decides which ancestors are still present for the check, and the set
        // is empty when the loop ends.
        Iterator<AssignableNode> iter = commonParents.iterator();
        while (iter.hasNext())
        {
            final AssignableNode next = iter.next();
            boolean parentAlreadyAdded = false;
            for (final AssignableNode nextParentToCheck : commonParents)
            {
                if (isParentOf(nextParentToCheck, next))
                {
                    parentAlreadyAdded = true;
                    break;
                }
            }
            if (!parentAlreadyAdded)
            {
                assignables.add(next);
            }
            // Removal goes through the iterator, which is the only way to shrink the TreeSet while
            // this loop iterates it.
            iter.remove();
        }
        logger.debug("Reduce to common parents - done [" + assignableToArtifactNodes.size() + " -> " + assignables.size() + "]");
        return assignables;
    }

    /**
     * Finds where nodes released by a manual artifact go: the nearest artifact in the
     * direct-parent chain without a manual filter, or the representation when every artifact
     * ancestor is manual or there is none. Example: artifact C inside manual B inside automatic A
     * resolves to A.
     */
    private static IAssignableTarget getParentScope(ArtifactNode artifact, ArchitecturalViewRepresentation representation)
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
     * Returns null when the filter is acceptable and an error message otherwise; a filter is
     * acceptable when it is empty or has at least one include, so a filter with only exclude
     * patterns is rejected.
     */
    public static String isFilterValid(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'isFilterValid' must not be null";
        return (filter.isEmpty() || filter.hasIncludes()) ? null : "Filter must have at least 1 include pattern.";
    }

    /**
     * Records the artifact's current manual patterns on the operation by collecting the names of
     * its include and exclude children that report isManual(), keeping includes and excludes
     * apart. Pattern children not flagged manual are left out, and an artifact without a manual
     * filter leaves the operation unchanged.
     */
    public static void finishFilterOperationCreation(ArtifactFilterOperation operation, ArtifactNode artifact)
    {
        assert operation != null : "Parameter 'operation' of method 'finishFilterOperationCreation' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperationCreation' must not be null";

        if (artifact.hasManualFilter())
        {
            final ArtifactNodeFilter filter = artifact.getFilter();
            logger.debug("Adding manual filter to operation for artifact '" + artifact.getName() + "': " + filter);

            final List<String> includes = filter.getChildren(PatternFilterInclude.class).stream().filter(i -> i.isManual()).map(i -> i.getName())
                    .collect(Collectors.toList());
            final List<String> excludes = filter.getChildren(PatternFilterExclude.class).stream().filter(i -> i.isManual()).map(i -> i.getName())
                    .collect(Collectors.toList());
            operation.setManualFilter(new ManualFilter(includes, excludes));
        }
        else
        {
            logger.debug("No manual filter added to operation for artifact '" + artifact.getName() + "'");
        }
    }

    /**
     * Applies an add, modify or remove operation to the artifact's existing filter object in
     * place, so references to that filter stay valid. For ADDED and MODIFIED the old patterns are
     * cleared, copies of newFilter's includes and then its excludes are added, and the filter is
     * marked manual; REMOVED only clears the patterns. NONE is not expected here and fails only
     * when assertions are enabled.
     */
    static void finishFilterOperation(ManualFilterOperation filterOperation, ArtifactNode artifact, ArtifactNodeFilter newFilter,
            ArchitecturalViewRepresentation representation)
    {
        assert artifact != null : "Parameter 'artifact' of method 'finishFilterOperation' must not be null";
        assert filterOperation != null : "Parameter 'filterOperation' of method 'finishFilterOperation' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishFilterOperation' must not be null";
        logger.debug("Finish filter operation '" + filterOperation + "'");

        final ArtifactNodeFilter originalFilter = artifact.getFilter();
        switch (filterOperation)
        {
        case NONE:
            assert false : "Filter not affected";
            break;
        case ADDED:
        case MODIFIED:
            assert newFilter != null : "Parameter 'newFilter' of method 'finishFilterOperation' must not be null";
            originalFilter.clear(false);
            for (final PatternFilterInclude nextInclude : newFilter.getChildren(PatternFilterInclude.class))
            {
                // copyOf receives originalFilter as the new parent, so the copies belong to the
                // artifact's filter and newFilter's own children stay with newFilter.
                originalFilter.addChild(nextInclude.copyOf(originalFilter, true));
            }
            for (final PatternFilterExclude nextExclude : newFilter.getChildren(PatternFilterExclude.class))
            {
                originalFilter.addChild(nextExclude.copyOf(originalFilter, true));
            }
            originalFilter.setIsManual(true);
            break;
        case REMOVED:
            // The manual flag is left as it was; finishFilterUpdate is where a manual artifact
            // whose filter is empty is switched to automatic.
            originalFilter.clear(false);
            break;
        default:
            assert false : "Unhandled filter operation: " + filterOperation;
        }
        logger.debug("Finish filter operation '" + filterOperation + "' - done");
    }

    /**
     * Recomputes the assignments of every artifact with a manual filter in the representation. The
     * reset pass finishes for all of them before any matching starts, so nodes held by one manual
     * artifact are back in their parent scope when another artifact's filter is evaluated. An
     * artifact whose filter is empty after reset is switched to automatic and takes no part in the
     * second pass.
     */
    static void finishFilterUpdate(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'finishFilterUpdate' must not be null";

        final List<ArtifactNode> manualArtifacts = new ArrayList<>();
        final ManualFilterArtifactCollector collector = new ManualFilterArtifactCollector(manualArtifacts);
        // The collector adds artifacts in pre-order, so an enclosing manual artifact comes before
        // the manual artifacts nested in it.
        representation.accept(collector);

        if (!manualArtifacts.isEmpty())
        {
            logger.debug("Reset manual filter assignment");
            Iterator<ArtifactNode> iter = manualArtifacts.iterator();
            while (iter.hasNext())
            {
                final ArtifactNode nextArtifact = iter.next();
                final ArtifactNodeFilter nextFilter = nextArtifact.getFilter();
                nextFilter.reset();

                // Only NonRecursiveRootNode children are moved out; other children of the artifact
                // stay where they are.
                final List<NonRecursiveRootNode> nextAssignedTopLevelNodes = nextArtifact.getChildren(NonRecursiveRootNode.class);
                if (!nextAssignedTopLevelNodes.isEmpty())
                {
                    // Released nodes go to the nearest ancestor scope without a manual filter, as
                    // computed by getParentScope.
                    final IAssignableTarget nextResetTarget = getParentScope(nextArtifact, representation);
                    logger.debug("Move " + nextAssignedTopLevelNodes.size() + " assignable top level node(s) into '"
                            + nextResetTarget.getArchitecturalViewElement().getName() + "'");
                    ArchitectureOperations.assign(nextAssignedTopLevelNodes, nextResetTarget, representation);
                }
                if (nextFilter.isEmpty())
                {
                    logger.debug("Convert manual artifact '" + nextArtifact.getName() + "' to automatic");
                    nextFilter.setIsManual(false);
                    // Removing through the iterator takes the artifact out of the second pass
                    // without breaking the running iteration.
                    iter.remove();
                }
            }
            logger.debug("Reset manual filter assignment - done");

            if (!manualArtifacts.isEmpty())
            {
                logger.debug("Perform manual filter assignment");
                for (final ArtifactNode nextManualArtifact : manualArtifacts)
                {
                    // The target info points at the artifact's direct parent with the artifact's
                    // relative index, so calculateMatching searches that parent and its artifact
                    // children from that index onward.
                    final AssignableTargetInfo targetInfo = new AssignableTargetInfo(
                            nextManualArtifact.getParent(IAssignableTarget.class, ParentMode.ONLY_DIRECT_PARENT), nextManualArtifact.getRelativeIndex());
                    final List<AssignableToArtifactNode> assignables = ArchitecturalViewFilterHelper
                            .calculateMatching(DefaultWorkerContext.INSTANCE, targetInfo, nextManualArtifact.getFilter(), false, representation);
                    // reduceToCommonParents asserts a non-empty list, which this guard guarantees.
                    if (!assignables.isEmpty())
                    {
                        final Collection<? extends AssignableNode> proposedAssignableTargets = ArchitecturalViewFilterHelper
                                .reduceToCommonParents(assignables);
                        ArchitectureOperations.assign(proposedAssignableTargets, nextManualArtifact, representation);
                    }
                    // An artifact that is no longer expandable is set to not expanded, except
                    // while the representation is being modified.
                    if (!representation.inModification() && !nextManualArtifact.isExpandable())
                    {
                        nextManualArtifact.setExpanded(false);
                    }
                }
                logger.debug("Perform manual filter assignment - done");
            }
        }
    }

    /**
     * Visitor that gathers every ArtifactNode with a manual filter, descending through the
     * representation and through artifact nodes, including nested ones.
     */
    private final static class ManualFilterArtifactCollector extends ArchitecturalViewVisitor
            implements ArchitecturalViewRepresentation.IVisitor, ArtifactNode.IVisitor
    {
        private final List<ArtifactNode> collectedArtifacts;

        ManualFilterArtifactCollector(List<ArtifactNode> collector)
        {
            assert collector != null : "Parameter 'collector' of method 'ArtifactsWithManualFilterCollector' must not be null";
            this.collectedArtifacts = collector;
        }

        /**
         * The body is empty, so an element handled through this method is neither collected nor
         * descended into.
         */
        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        }

        @Override
        public void visitArchitecturalViewRepresentation(ArchitecturalViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            visitChildrenOf(element);
        }

        @Override
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

            // The artifact is added before its children are visited, which gives the collected
            // list its pre-order.
            if (element.hasManualFilter())
            {
                collectedArtifacts.add(element);
            }
            visitChildrenOf(element);
        }
    }

    /**
     * Assignment check that forbids assigning into or out of an artifact with a manual filter, and
     * rejects an assignment when every affected AssignableToArtifactNode would be explicitly
     * excluded by a manual filter on an ancestor of the target artifact.
     */
    final static class AssignmentToArtifactCheck implements ArchitectureOperations.AssignmentCheck
    {
        private final Collection<IAssignableAttributeRetriever> retrievers;

        AssignmentToArtifactCheck(Collection<IAssignableAttributeRetriever> retrievers)
        {
            assert retrievers != null : "Parameter 'retrievers' of method 'AssignmentToArtifactCheck' must not be null";
            this.retrievers = retrievers;
        }

        @Override
        public boolean canAssign(AssignableNode assignable, ArtifactNode targetArtifact, MoveElementsInfo operationInfo)
        {
            assert assignable != null : "Parameter 'assignable' of method 'isPossible' must not be null";
            assert targetArtifact != null : "Parameter 'targetArtifact' of method 'isPossible' must not be null";
            assert operationInfo != null : "Parameter 'operationInfo' of method 'isPossible' must not be null";

            logger.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "'");

            if (targetArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable, "Target artifact '" + targetArtifact.getName() + "' has a manual filter.");
                return false;
            }
            // The nearest ArtifactNode above the assignable; when none is found the result is null
            // and this check is skipped.
            final ArtifactNode currentParentArtifact = assignable.getParent(ArtifactNode.class, ArchitecturalViewRepresentation.class);
            if (currentParentArtifact != null && currentParentArtifact.hasManualFilter())
            {
                operationInfo.addNotMovable(assignable, "Parent artifact '" + currentParentArtifact.getName() + "' has a manual filter.");
                return false;
            }

            final List<AssignableToArtifactNode> toBeMatched = new ArrayList<>();
            final AssignableToArtifactCollector visitor = new AssignableToArtifactCollector(toBeMatched);
            assignable.accept(visitor);
            // An assignable that contains no AssignableToArtifactNode has nothing to filter and is
            // accepted.
            if (toBeMatched.isEmpty())
            {
                return true;
            }
            // The original count is kept for the rejection message, because the list shrinks as
            // excluded nodes are removed.
            final int available = toBeMatched.size();

            if (targetArtifact.hasManualFilter())
            {
                logger.debug("Processing target artifact '" + targetArtifact.getName() + "'");
                Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator();
                while (iter.hasNext())
                {
                    final AssignableToArtifactNode next = iter.next();
                    final boolean isExcluded = targetArtifact.getFilter().explicitlyExcludedByManualPatterns(next.getAssignableToArtifact(),
                            next.getArchitectureFilterName());
                    if (isExcluded)
                    {
                        operationInfo.addElementInfo("'" + next.getAssignableToArtifact().getNamedElement().getName()
                                + "' explicitly excluded by manual filter artifact '" + targetArtifact.getName() + "'.");
                        iter.remove();
                    }
                    retrievers.forEach(r -> r.reset());
                }
            }

            if (!toBeMatched.isEmpty())
            {
                // Walks the target's artifact ancestors; only those with a manual filter can
                // exclude nodes, and each excluded node is removed so later ancestors test fewer
                // nodes.
                final List<ArtifactNode> parents = targetArtifact.getParents(ArtifactNode.class, ArchitecturalViewRepresentation.class);
                for (final ArtifactNode nextParent : parents)
                {
                    if (nextParent.hasManualFilter())
                    {
                        logger.debug("Processing parent artifact '" + nextParent.getName() + "'");
                        Iterator<AssignableToArtifactNode> iter = toBeMatched.iterator();
                        while (iter.hasNext())
                        {
                            final AssignableToArtifactNode next = iter.next();
                            final boolean isExcluded = nextParent.getFilter().explicitlyExcludedByManualPatterns(next.getAssignableToArtifact(),
                                    next.getArchitectureFilterName());
                            if (isExcluded)
                            {
                                operationInfo.addElementInfo("'" + next.getAssignableToArtifact().getNamedElement().getName()
                                        + "' explicitly excluded by manual filter artifact '" + nextParent.getName() + "'.");
                                iter.remove();
                            }
                            // The shared attribute retrievers are reset after each node is tested,
                            // as the matching visitor does after each filter evaluation.
                            retrievers.forEach(r -> r.reset());
                        }
                    }
                    // The ancestor walk stops as soon as every node has been excluded, because the
                    // outcome is then fixed.
                    if (toBeMatched.isEmpty())
                    {
                        break;
                    }
                }
            }

            logger.debug("Check if assignment is possible '" + assignable.getName() + "' to '" + targetArtifact.getName() + "' - done");
            // Example: an assignable with 3 such nodes, all excluded by manual ancestors, is
            // rejected with "Affected assignables (3)"; if at least one node remains, the
            // assignment is allowed.
            if (toBeMatched.isEmpty())
            {
                operationInfo.addNotMovable(assignable,
                        "Affected assignables (" + available + ") explicitly excluded by manual filter artifact structure.");
                return false;
            }
            return true;
        }
    }

    /**
     * Match assignables to an artifact filter.
     */
    private final static class MatchAssignableToArtifactNodeVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewRepresentation.IVisitor,
            ArtifactNode.IVisitor, AssignableToArtifactNode.IVisitor
    {
        /**
         * Matches in visiting order; getMatches hands out this list itself rather than a copy.
         */
        private final List<AssignableToArtifactNode> matches = new ArrayList<>();
        private final IWorkerContext workerContext;
        private final ArtifactNodeFilter filter;
        private final Collection<IAssignableAttributeRetriever> retrievers;
        private final boolean preview;
        /**
         * Counts only elements actually tested against the filter, so deleted elements skipped in
         * preview mode are not counted.
         */
        private int visitedCount;

        MatchAssignableToArtifactNodeVisitor(IWorkerContext workerContext, ArtifactNodeFilter filter,
                Collection<IAssignableAttributeRetriever> retrievers, boolean isPreview)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'MatchAssignableToArtifactNodeVisitor' must not be null";
            assert filter != null : "Parameter 'filter' of method 'MatchAssignableToArtifactNodeVisitor' must not be null";
            assert retrievers != null : "Parameter 'retrievers' of method 'MatchAssignableToArtifactNodeVisitor' must not be null";

            this.workerContext = workerContext;
            this.filter = filter;
            this.retrievers = retrievers;
            this.preview = isPreview;
        }

        /**
         * Cancellation through the worker context is the only stop condition, checked before each
         * child and each node.
         */
        @Override
        protected boolean done()
        {
            return workerContext.hasBeenCanceled();
        }

        @Override
        public void visitArchitecturalViewRepresentation(ArchitecturalViewRepresentation element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewRepresentation' must not be null";
            // Only AssignableNode children are followed from the representation; children of other
            // types are not visited by this loop.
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
        public void visitArtifactNode(ArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";
            // For an artifact node, its AssignableNode children are searched in the same way,
            // stopping once the context is canceled.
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
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

            if (!done())
            {
                //ignore assignables which are marked for deletion
                if (!preview || !element.isDeleted())
                {
                    // Matching uses the node's element together with its architecture filter name;
                    // a matched node's children are still visited, so a node and its descendants
                    // can both end up in the matches.
                    if (filter.include(element.getAssignableToArtifact(), element.getArchitectureFilterName()))
                    {
                        matches.add(element);
                    }
                    ++visitedCount;
                    // Retrievers are reset after every evaluation, whether or not the node
                    // matched.
                    retrievers.forEach(r -> r.reset());
                }
                visitChildrenOf(element);
            }
        }

        int getVisitedCount()
        {
            return visitedCount;
        }

        int getMatchedCount()
        {
            return matches.size();
        }

        /**
         * Returns the internal list, which the caller of calculateMatching receives directly.
         */
        List<AssignableToArtifactNode> getMatches()
        {
            return matches;
        }
    }
}

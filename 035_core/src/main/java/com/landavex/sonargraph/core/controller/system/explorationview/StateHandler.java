/*
 * Captures and restores which nodes of an exploration view are expanded or selected and which
 * dependencies are selected. createState walks the representation with StateCollector to build a
 * snapshot. applyState, while holding the representation's monitor, collapses the whole tree,
 * reapplies only the presentation, sort, focus and levelization settings that differ, and then
 * restores expanded and selected nodes. It recreates aggregated dependencies before reselecting
 * dependencies, so dependencies removed at the start exist again when they are looked up.
 * updateStates rebuilds stored states against a representation by re-resolving their relative
 * paths, with one resolution cache shared across all states.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.NullArchitecturalViewNode;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StateHandler implements IExplorationViewRepresentationHandler
{
    private final static Logger LOGGER = LoggerFactory.getLogger(StateHandler.class);

    /**
     * Builds a snapshot by handing visible nodes to the state and descending only where children
     * are expanded or recursive, so collapsed subtrees are never walked.
     */
    private static final class StateCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        private final ExplorationViewState m_state;

        StateCollector(ExplorationViewState state)
        {
            assert state != null : "Parameter 'state' of method 'StateCollector' must not be null";
            m_state = state;
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            boolean processedOrVisitedChildrenOf = false;
            // A visible node is processed whether or not it is expanded. What gets recorded from
            // it is decided by ExplorationViewState.process.
            if (element.isVisible())
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Process state of: " + element.getElementInfo());
                }

                m_state.process(element);

                processedOrVisitedChildrenOf = true;
            }

            // A collapsed, non-recursive node's descendants are skipped entirely, even if some of
            // them would be visible.
            if (element.isRecursive() || element.isExpanded())
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Visit children of: " + element.getElementInfo());
                }

                visitChildrenOf(element);

                processedOrVisitedChildrenOf = true;
            }

            // The flag only drives this trace message and has no effect on the collected state.
            if (!processedOrVisitedChildrenOf)
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Neither processed nor children visited: " + element.getElementInfo());
                }
            }
        }
    }

    /**
     * Called for each node that applyNodesState selects. applyState passes null, so no callback
     * happens on that path.
     */
    public interface IApplyStateListener
    {
        void selected(ArchitecturalViewNode node);
    }

    private StateHandler()
    {
    }

    /**
     * Besides the node state, the snapshot records the representation's levelization restriction,
     * which applyState later reapplies.
     */
    public static ExplorationViewState createState(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        LOGGER.debug("Create state");
        final ExplorationViewState state = new ExplorationViewState();
        representation.accept(new StateCollector(state));
        state.setLevelizationRestricted(representation.isLevelizationRestricted());

        LOGGER.debug("Create state - done");
        return state;
    }

    /**
     * Builds a state directly from the given nodes and relative paths without walking the
     * representation, which is only checked for null.
     */
    public static ExplorationViewState createOnDemandState(Set<ArchitecturalViewNode> nodes, Set<String> nodeRelPaths,
            ExplorationViewRepresentation representation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'createOnDemandState' must not be null";
        assert nodeRelPaths != null : "Parameter 'nodeRelPaths' of method 'createOnDemandState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createOnDemandState' must not be null";

        LOGGER.debug("Create on demand state");

        final ExplorationViewState state = new ExplorationViewState(nodes, nodeRelPaths);

        LOGGER.debug("Create on demand state - done");
        return state;
    }

    /**
     * Runs three passes: expanded nodes first, then selected nodes, then selections stored only as
     * relative paths. A stored node that is no longer valid is re-resolved from the relative path
     * kept as its map value, and it is skipped if resolution returns null.
     */
    static void applyNodesState(ExplorationViewState state, IApplyStateListener listener, ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyNodesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyNodesState' must not be null";

        LOGGER.debug("Apply nodes state");

        for (Map.Entry<ArchitecturalViewNode, String> nextEntry : state.getExpanded().entrySet())
        {
            ArchitecturalViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }
                nextNode = ArchitecturalViewElementResolver.resolve(nextEntry.getValue(), ArchitecturalViewNode.class, representation, false);
            }

            // Only visible, expandable nodes are expanded. A node that cannot be resolved, or that
            // is hidden or not expandable, is skipped silently.
            if (nextNode != null && nextNode.isVisible() && nextNode.isExpandable())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Expanding node: " + nextNode.getRelativePath());
                }
                /**
                 * Notify the creator before the children are accessed by expanding.
                 */
                representation.getCreator().aboutToAccessChildrenOf(nextNode, representation);
                nextNode.setExpanded(true);
            }
        }

        for (Map.Entry<ArchitecturalViewNode, String> nextEntry : state.getSelected().entrySet())
        {
            ArchitecturalViewNode nextNode = nextEntry.getKey();
            if (!nextNode.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Node is not valid trying to resolve: " + nextEntry.getValue());
                }
                nextNode = ArchitecturalViewElementResolver.resolve(nextEntry.getValue(), ArchitecturalViewNode.class, representation, false);
            }

            // canBeShown is used here instead of isVisible because a selected node may sit under
            // collapsed parents. Its parent chain is expanded so that it becomes visible.
            if (nextNode != null && nextNode.canBeShown())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Selecting node: " + nextNode.getRelativePath());
                }
                NodeHandler.expandParentChainOf(Collections.singletonList(nextNode), true, representation, true);
                if (listener != null)
                {
                    listener.selected(nextNode);
                }
            }
        }

        // These entries carry no node object, so every path is resolved on each application. Paths
        // that no longer resolve are skipped.
        for (String next : state.getSelectedNodeRelPaths())
        {
            final ArchitecturalViewNode nextNode = ArchitecturalViewElementResolver.resolve(next, ArchitecturalViewNode.class, representation, false);
            if (nextNode != null && nextNode.canBeShown())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Selecting node: " + nextNode.getRelativePath());
                }
                NodeHandler.expandParentChainOf(Collections.singletonList(nextNode), true, representation, true);
                if (listener != null)
                {
                    listener.selected(nextNode);
                }
            }
        }

        LOGGER.debug("Apply nodes state - done");
    }

    /**
     * Reselects each stored dependency between two nodes. Either end that is no longer valid is
     * re-resolved through the descriptor's from or to path. A pair is dropped silently when either
     * end fails to resolve or the from node has no outgoing dependency to the to node.
     */
    static void applyDependenciesState(ExplorationViewState state, ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyDependenciesState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyDependenciesState' must not be null";

        LOGGER.debug("Apply dependencies state");

        for (Map.Entry<StrictPair<ArchitecturalViewNode, ArchitecturalViewNode>, ArchitecturalViewDependencyDescriptor> nextEntry : state
                .getSelectedDependencies().entrySet())
        {
            ArchitecturalViewNode nextFrom = nextEntry.getKey().getFirst();
            ArchitecturalViewNode nextTo = nextEntry.getKey().getSecond();
            final ArchitecturalViewDependencyDescriptor nextDescriptor = nextEntry.getValue();
            if (!nextFrom.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("From node is not valid trying to resolve: " + nextDescriptor.getFrom());
                }
                nextFrom = ArchitecturalViewElementResolver.resolve(nextDescriptor.getFrom(), ArchitecturalViewNode.class, representation, false);
            }

            if (!nextTo.isValid())
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("To node is not valid trying to resolve: " + nextDescriptor.getTo());
                }
                nextTo = ArchitecturalViewElementResolver.resolve(nextDescriptor.getTo(), ArchitecturalViewNode.class, representation, false);
            }

            if (nextFrom != null && nextTo != null)
            {
                final ArchitecturalViewNode.ArchitecturalViewDependency nextDependency = nextFrom.getOutgoingDependency(nextTo);
                if (nextDependency != null)
                {
                    nextDependency.setSelected(true);
                }
            }
        }

        LOGGER.debug("Apply dependencies state - done");
    }

    /**
     * Restores a state onto a valid representation that is not in modification. It returns the
     * node resolved from revealNodeWithRelativePath, or null when no path is given or the path
     * does not resolve.
     */
    public static ArchitecturalViewNode applyState(ExplorationViewState state, PresentationMode presentationMode, ExplorationViewSortMode sortMode,
            ExplorationViewFocus focus, String revealNodeWithRelativePath, ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'applyState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'applyState' must not be null";
        assert sortMode != null : "Parameter 'sortMode' of method 'applyState' must not be null";
        assert focus != null : "Parameter 'focus' of method 'applyState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applyState' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        //Lock modifications on the representation
        synchronized (representation)
        {
            LOGGER.debug("Apply state");

            // Checked inside the lock so that no modification can begin between the check and the
            // steps below.
            assert !representation.inModification() : "Unexpected representation in modification";

            // Order matters: the structure change is announced, aggregated dependencies are
            // removed and every node is collapsed, so the expansions that follow start from a
            // fully collapsed tree. structureChanged at the end closes this change.
            RepresentationHandler.aboutToChangeStructure(false, representation);
            RepresentationHandler.removeAggregatedDependencies(false, representation);

            RepresentationHandler.collapseAll(true, representation);

            // Each setting is applied only when it differs from the current one, and null means
            // unchanged. For example, if the requested sort mode equals
            // representation.getSortMode(), applySortMode is null and the sort mode is not
            // reapplied.
            final PresentationMode applyPresentationMode = !presentationMode.equals(representation.getPresentationMode()) ? presentationMode : null;
            final ExplorationViewSortMode applySortMode = !sortMode.equals(representation.getSortMode()) ? sortMode : null;
            final ExplorationViewFocus applyFocus = !focus.equals(representation.getFocus()) ? focus : null;
            final Boolean levelizationRestricted = state.getLevelizationRestricted();
            // The levelization setter runs here, inside the condition, and only when the state
            // carries a value. Its boolean result decides whether levelization counts as a change,
            // and the call happens before FocusHandler.startOperation.
            final boolean applyLevelization = levelizationRestricted != null && OperationHandler.setLevelizationRestricted(levelizationRestricted,
                    representation);

            if (applyPresentationMode != null || applySortMode != null || applyFocus != null || applyLevelization)
            {
                ExplorationViewFocus currentlyAppliedFocus = null;
                // startOperation returns the focus in effect before the operation, and that focus
                // is handed back to finishOperation when the focus itself is unchanged.
                currentlyAppliedFocus = FocusHandler.startOperation(representation);

                // The structure is finished and the leaf nodes are re-sorted only for
                // presentation, sort or levelization changes. A change of focus alone skips this
                // rebuild.
                if (applyPresentationMode != null || applySortMode != null || applyLevelization)
                {
                    if (applySortMode != null)
                    {
                        LOGGER.debug("Apply sort mode from state: " + applySortMode);
                        representation.setSortMode(applySortMode);
                    }

                    if (applyPresentationMode != null)
                    {
                        LOGGER.debug("Apply presentation mode from state: " + applyPresentationMode);
                        representation.accept(new SetPresentationModeVisitor(applyPresentationMode));
                    }

                    final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishElementStructure(representation);
                    // Sorting uses DefaultWorkerContext.INSTANCE because no caller context is
                    // passed into applyState.
                    RepresentationHandler.sortNodes(DefaultWorkerContext.INSTANCE, nodeInfo.getLeafNodes(), representation);
                }

                // Exactly one finishOperation follows startOperation, using either the new focus
                // or the previous one.
                if (applyFocus != null)
                {
                    LOGGER.debug("Apply focus from state");
                    FocusHandler.finishOperation(applyFocus, representation);
                }
                else
                {
                    FocusHandler.finishOperation(currentlyAppliedFocus, representation);
                }
            }

            /**
             * Apply nodes state: Expanded and selected nodes
             */
            applyNodesState(state, null, representation);

            /**
             * Aggregate
             */
            RepresentationHandler.createAggregatedDependencies(false, representation);

            /**
             * Apply dependencies state
             */
            applyDependenciesState(state, representation);

            ArchitecturalViewNode resolvedNode = null;
            if (revealNodeWithRelativePath != null)
            {
                assert revealNodeWithRelativePath.length() > 0 : "Parameter 'revealNodeWithRelativePath' of method 'applyState' must not be empty";
                // Unlike the restore passes, which pass false, the reveal lookup passes true as
                // the last resolver argument.
                resolvedNode = ArchitecturalViewElementResolver.resolve(revealNodeWithRelativePath, ArchitecturalViewNode.class, representation, true);
                if (resolvedNode != null)
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Node to reveal resolved '" + revealNodeWithRelativePath + "'");
                    }
                    // The parent chain is expanded only for a node that can be shown but is
                    // currently hidden, and null is passed where applyNodesState passes true.
                    if (resolvedNode.canBeShown() && !resolvedNode.isVisible())
                    {
                        NodeHandler.expandParentChainOf(Collections.singletonList(resolvedNode), null, representation, false);
                    }
                }
                else
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Node to reveal not resolved '" + revealNodeWithRelativePath + "'");
                    }
                }
            }

            // Ends the structure change announced by aboutToChangeStructure at the start of this
            // block.
            RepresentationHandler.structureChanged(false, false, representation);

            LOGGER.debug("Apply state - done");
            return resolvedNode;
        }
    }

    /**
     * Caches resolution results per relative path, storing the representation's null node as a
     * marker for paths that do not resolve. For example, the first lookup of an unresolvable path
     * "a" calls the resolver, caches the null node and returns null. A second lookup of "a" finds
     * the marker and returns null without resolving again.
     */
    private static ArchitecturalViewNode resolve(Map<String, ArchitecturalViewNode> relPathToNode, String relPath,
            ExplorationViewRepresentation representation)
    {
        assert relPathToNode != null : "Parameter 'relPathToNode' of method 'resolve' must not be null";
        assert relPath != null : "Parameter 'relPath' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        final NullArchitecturalViewNode nullNode = representation.getNullNode();
        ArchitecturalViewNode nextResolved = relPathToNode.get(relPath);

        if (nextResolved == null)
        {
            /**
             * Cache the result; unresolved paths are remembered with the null node
             */
            nextResolved = ArchitecturalViewElementResolver.resolve(relPath, ArchitecturalViewNode.class, representation, true);
            if (nextResolved != null)
            {
                relPathToNode.put(relPath, nextResolved);
            }
            else
            {
                relPathToNode.put(relPath, nullNode);
                nextResolved = nullNode;
            }
        }
        return (nextResolved == nullNode) ? null : nextResolved;
    }

    /**
     * Builds a new state holding only the entries whose relative paths still resolve in the
     * representation, and drops the rest. Expanded and selected entries are rebuilt from the
     * resolved nodes. Path-only selections are kept as the original strings once they resolve.
     * Dependency descriptors are copied rather than shared with the old state.
     */
    private static ExplorationViewState update(Map<String, ArchitecturalViewNode> relPathToNode, ExplorationViewState state,
            ExplorationViewRepresentation representation)
    {
        assert relPathToNode != null : "Parameter 'relPathToNode' of method 'update' must not be null";
        assert state != null : "Parameter 'state' of method 'update' must not be null";
        assert representation != null : "Parameter 'representation' of method 'update' must not be null";

        final ExplorationViewState updated = new ExplorationViewState();

        // A null levelization flag is left unset so that applyState does not touch levelization
        // for the updated state.
        if (state.getLevelizationRestricted() != null)
        {
            updated.setLevelizationRestricted(state.getLevelizationRestricted());
        }

        for (String next : state.getExpanded().values())
        {
            final ArchitecturalViewNode nextResolved = resolve(relPathToNode, next, representation);

            if (nextResolved != null)
            {
                updated.addExpanded(nextResolved);
            }
        }

        for (String next : state.getSelected().values())
        {
            final ArchitecturalViewNode nextResolved = resolve(relPathToNode, next, representation);

            if (nextResolved != null)
            {
                updated.addSelected(nextResolved);
            }
        }

        for (String next : state.getSelectedNodeRelPaths())
        {
            final ArchitecturalViewNode nextResolved = resolve(relPathToNode, next, representation);

            if (nextResolved != null)
            {
                updated.addSelectedNodeRelPaths(next);
            }
        }

        for (ArchitecturalViewDependencyDescriptor nextDescriptor : state.getSelectedDependencies().values())
        {
            final ArchitecturalViewNode nextFrom = resolve(relPathToNode, nextDescriptor.getFrom(), representation);
            final ArchitecturalViewNode nextTo = resolve(relPathToNode, nextDescriptor.getTo(), representation);
            // A dependency survives only when both of its ends resolve. Whether the dependency
            // itself still exists is checked later by applyDependenciesState.
            if (nextFrom != null && nextTo != null)
            {
                updated.addSelectedDependency(nextFrom, nextTo, nextDescriptor.copy());
            }
        }
        return updated;
    }

    /**
     * Returns one updated state per input state, in the same order. The list must not be empty.
     */
    public static List<ExplorationViewState> updateStates(List<ExplorationViewState> states, ExplorationViewRepresentation representation)
    {
        assert states != null && !states.isEmpty() : "Parameter 'states' of method 'updateStates' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'updateStates' must not be null";

        // A single cache shared across all states, so a relative path that appears in several
        // states is resolved only once, and misses are remembered as well.
        final Map<String, ArchitecturalViewNode> relPathToNode = new THashMap<>();
        final List<ExplorationViewState> updated = new ArrayList<>(states.size());

        for (ExplorationViewState next : states)
        {
            updated.add(StateHandler.update(relPathToNode, next, representation));
        }
        return updated;
    }
}

/*
 * Puts an exploration view representation into a modifiable state and later rebuilds and restores
 * it. startModification captures state and focus, then strips aggregated dependencies, focus,
 * expansion and top-level artifact nodes, and resets nodes to their original locations.
 * finishModification rebuilds the element and artifact structure, sorts the nodes, and reapplies
 * state and focus around the recreation of aggregated dependencies. The pair returned by
 * startModification is meant to come back as focus and state, and its null entries make
 * finishModification skip the matching restore steps.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ResetInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

public final class ModificationHandler implements IExplorationViewRepresentationHandler
{
    private ModificationHandler()
    {
    }

    /**
     * Sets the representation in 'isModified' state. Only in this state the representation can be modified.
     * @param representation the representation that must not be in modified state yet.
     * @return state and focus of the system before modification.
     *         State or focus may be null to indicate that they are empty in the corresponding meaning of "empty".
     */
    public static Pair<ExplorationViewFocus, ExplorationViewState> startModification(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'startModification' must not be null";
        assert !representation.inInitialCreation() : "In initial creation";

        ExplorationViewLogger.logStartModification(representation);

        final ResetInfo resetInfo = representation.startModification();
        RepresentationHandler.aboutToChangeStructure(true, representation);

        // The state is captured before the aggregated dependencies are removed and the focus is
        // reset, so it records the view as it was before modification began.
        final ExplorationViewState state = StateHandler.createState(representation);
        RepresentationHandler.removeAggregatedDependencies(true, representation);

        final ExplorationViewFocus focus = representation.getFocus();
        if (!focus.isEmpty())
        {
            FocusHandler.resetFocus(true, representation);
        }

        RepresentationHandler.collapseAll(false, representation);

        // The root nodes assigned to top-level artifacts are integrated into the representation
        // before the artifact nodes themselves are removed.
        final List<ArtifactNode> topLevelArtifacts = representation.getChildren(ArtifactNode.class);
        if (!topLevelArtifacts.isEmpty())
        {
            final List<NonRecursiveRootNode> assignedTopLevelNodes = AssignedToplevelNodesCollector.collect(topLevelArtifacts);
            assignedTopLevelNodes.forEach(a -> StructureHandler.integrate(a, representation, null, true, representation));
            topLevelArtifacts.forEach(n -> n.remove());
        }

        RepresentationHandler.reset(resetInfo.getNodeToOriginalLocation(), representation);
        // An empty focus or state is returned as null, and finishModification treats null as
        // nothing to apply.
        return new Pair<>(focus.isEmpty() ? null : focus, state.isEmpty() ? null : state);
    }

    /**
     * Finish modification and revert representation to original state as found in state and focus.
     */
    public static void finishModification(final IWorkerContext workerContext, final ExplorationViewRepresentation representation,
            final ExplorationViewFocus focus, final ExplorationViewState state, final StateHandler.IApplyStateListener applyStateListener,
            final ArchitecturalViewNodeInfo nodeInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishModification' must not be null";
        assert representation != null : "Parameter 'state' of method 'finishModification' must not be null";

        ExplorationViewLogger.logFinishModification(representation);

        final List<ArchitecturalViewNode> leafNodes;
        // A caller that has already finished the element structure passes nodeInfo to skip that
        // step; either way, the leaf nodes drive the sorting.
        if (nodeInfo == null)
        {
            workerContext.working("Finish element stucture", true);
            final ArchitecturalViewNodeInfo nodeInfoNew = RepresentationHandler.finishElementStructure(representation);
            leafNodes = nodeInfoNew.getLeafNodes();
        }
        else
        {
            leafNodes = nodeInfo.getLeafNodes();
        }

        workerContext.working("Finish artifact model", true);
        ArtifactHandler.finishArtifactModelModification(true, representation);

        workerContext.working("Sort nodes", true);
        RepresentationHandler.sortNodes(workerContext, leafNodes, representation);

        // The state is applied in two parts. Node state is applied before the focus, and
        // dependency state only after createAggregatedDependencies has recreated the dependencies
        // that startModification removed.
        if (state != null)
        {
            workerContext.working("Apply nodes state", true);
            StateHandler.applyNodesState(state, applyStateListener, representation);
        }

        if (focus != null)
        {
            workerContext.working("Apply focus", true);
            FocusHandler.applyFocus(focus, representation);
        }

        workerContext.working("Create aggregated dependencies", true);
        RepresentationHandler.createAggregatedDependencies(true, representation);

        if (state != null)
        {
            workerContext.working("Apply dependencies state", true);
            StateHandler.applyDependenciesState(state, representation);
        }

        representation.modificationFinished();

        //show changes and refresh highlightings etc
        RepresentationHandler.structureChanged(true, true, representation);
    }
}

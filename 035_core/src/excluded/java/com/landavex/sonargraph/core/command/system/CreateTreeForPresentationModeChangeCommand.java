/*
 * Recomputes a tree representation under a different PresentationMode, starting from a previous
 * tree. The constructor stores the previous tree and the target mode. createResult refuses to run
 * when that tree has no main nodes. execute asks
 * TreeRepresentationController.changePresentationMode for the new tree, passing the base class's
 * getTargetIndex, and stores the result with setRepresentation.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;

public class CreateTreeForPresentationModeChangeCommand extends RepresentationCommand<TreeRepresentation>
{
    private final TreeRepresentation previousRepresentation;
    private final PresentationMode presentationMode;

    /**
     * The parameter collectProgrammingElementsRecursively is stored as the target
     * presentationMode. Both arguments must be non-null when assertions are enabled.
     */
    public CreateTreeForPresentationModeChangeCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter adapter, TreeRepresentation previousTreeRepresentation,
            PresentationMode collectProgrammingElementsRecursively)
    {
        super(controller, adapter);
        assert previousTreeRepresentation != null : "Parameter 'previousRepresentation' of method 'CreateTreeForProgrammingElementCollectionModeChangeCommand' must not be null";
        assert collectProgrammingElementsRecursively != null : "Parameter 'collectProgrammingElementsRecursively' of method 'CreateTreeForPresentationModeChangeCommand' must not be null";
        previousRepresentation = previousTreeRepresentation;
        presentationMode = collectProgrammingElementsRecursively;
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        // The main-node check runs only on a successful base result, so a base failure comes back
        // without this extra message.
        if (result.isSuccess())
        {
            if (previousRepresentation.getMainNodes().isEmpty())
            {
                result.addErrorMessage("No main path nodes to modify the tree");
            }
        }
        return result;
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_TREE_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The previous tree is passed as it was at construction, together with the target mode and
        // the target index from RepresentationCommand.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).changePresentationMode(workerContext, previousRepresentation, presentationMode,
                getTargetIndex()));
    }
}

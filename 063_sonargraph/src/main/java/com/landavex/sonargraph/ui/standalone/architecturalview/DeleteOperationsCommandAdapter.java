/*
 * Lets the user delete operations selected in an architectural view. The flow matches the other
 * delete adapters, but it uses the `IArchitecturalViewOperationProvider` extension for both the
 * feasibility check and the lookup of the owning view file. `applicable` returns a label
 * containing that file's path or null. `apply` filters the same selection, supplies it to
 * `DeleteOperationsCommand` through an interaction, and runs the command via
 * `UserInterfaceAdapter`.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteOperationsCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteOperationsCommand.DeleteOperationsData;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteOperationsCommand.IDeleteOperationsInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewOperationProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class DeleteOperationsCommandAdapter extends ArchitecturalViewCommandAdapter
{

    public DeleteOperationsCommandAdapter()
    {
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_OPERATIONS;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final Applicable applicable;

        // Requires the software-system-opened workbench state and a non-empty selection; otherwise
        // the result is null. `getSoftwareSystem` below relies on this check.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && !elements.isEmpty())
        {
            // An empty result means the selection is not purely operations, and the action is
            // rejected.
            final List<ArchitecturalViewOperation> operations = CommandHandler.getMultipleSelectionIfAllAreAssignable(
                    ArchitecturalViewOperation.class, elements);

            if (!operations.isEmpty())
            {
                final IArchitecturalViewOperationProvider architecturalViewProvider = provider.getSoftwareSystem().getExtension(
                        IArchitecturalViewOperationProvider.class);
                // The operation extension decides whether the deletion is possible; false yields
                // null.
                if (architecturalViewProvider.isDeleteOperationsPossible(operations))
                {
                    // One owning view file is resolved for the whole operation list and asserted
                    // non-null.
                    final ArchitecturalViewFile file = architecturalViewProvider.getArchitecturalViewFile(operations);
                    assert file != null : "'file' of method 'applicable' must not be null";
                    if (operations.size() == 1)
                    {
                        // Only the long label is passed here; unlike the other delete adapters, no
                        // short name is given. One operation at path p gives "Operation In
                        // Architectural View [p]".
                        applicable = new Applicable("Operation In Architectural View [" + file.getIdentifyingPath() + "]");
                    }
                    else
                    {
                        applicable = new Applicable("Operations In Architectural View [" + file.getIdentifyingPath() + "]");
                    }
                }
                else
                {
                    applicable = null;
                }
            }
            else
            {
                applicable = null;
            }
        }
        else
        {
            applicable = null;
        }

        return applicable;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        // `apply` assumes `applicable` already accepted these elements. An empty selection is an
        // assertion failure rather than a silent no-op.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        final List<ArchitecturalViewOperation> operations = CommandHandler.getMultipleSelectionIfAllAreAssignable(
                ArchitecturalViewOperation.class, elements);

        assert operations != null && !operations.isEmpty() : "'operations' of method 'apply' must not be empty";

        // The interaction captures the filtered operations. `collect` writes them into the
        // command's data object.
        final DeleteOperationsCommand command = new DeleteOperationsCommand(provider, new IDeleteOperationsInteraction()
        {
            @Override
            public boolean collect(DeleteOperationsData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setOperations(operations);
                return true;
            }

            @Override
            public void processDeleteOperationsResult(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processDeleteOperationsResult' must not be null";
                // Hands the outcome of the deletion to the UI adapter.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });

        UserInterfaceAdapter.getInstance().run(command);
    }

}

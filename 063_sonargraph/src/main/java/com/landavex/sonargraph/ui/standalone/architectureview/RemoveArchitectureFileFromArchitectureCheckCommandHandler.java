/*
 * Adds a handler for the command that takes the selected architecture files out of the
 * architecture check. mayBeExecuted leaves the enable decision to the architecture provider.
 * createCommand builds the remove command with an interaction callback. The callback supplies the
 * same selection as the command's data and passes the operation result to the user interface.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.RemoveArchitectureFileFromArchitectureCheckCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class RemoveArchitectureFileFromArchitectureCheckCommandHandler extends ArchitectureFileToArchitectureCheckCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This identifier links the handler to the core remove command, so each handler subclass
        // returns its own identifier here.
        return CoreCommandId.REMOVE_ARCHITECTURE_FILE_FROM_ARCHITECTURE_CHECK;
    }

    @Override
    protected boolean mayBeExecuted(final IArchitectureProvider architectureProvider, final List<Element> selected)
    {
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";

        // The provider alone decides whether removal is allowed; the asserts above run only when
        // assertions are enabled, so a null or empty list reaches this call otherwise.
        return architectureProvider.mayBeRemovedFromArchitectureCheck(selected);
    }

    @Override
    protected Command createCommand(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";

        // The command takes its software system provider from the workbench registry, and the
        // anonymous interaction is the only channel through which it gets the selection and
        // reports back.
        final Command command = new RemoveArchitectureFileFromArchitectureCheckCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new RemoveArchitectureFileFromArchitectureCheckCommand.IRemoveInteraction()
                {
                    @Override
                    public void processRemoveResult(final OperationResult result)
                    {
                        // The result is handed to the shared UserInterfaceAdapter instance; this
                        // handler does nothing further with it.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collect(final RemoveArchitectureFileFromArchitectureCheckCommand.RemoveData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The enclosing method's selected list is captured by the callback, so the
                        // command removes exactly what was selected when the command was created.
                        data.addElements(selected);
                        // True is returned unconditionally, since no dialog or further input is
                        // gathered here.
                        return true;
                    }
                });
        return command;
    }
}

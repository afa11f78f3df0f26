/*
 * Command handler that puts the selected elements into the architecture check. The inherited
 * enablement check calls mayBeExecuted, which asks the architecture provider whether the selection
 * may be added. Execution builds an add command with an interaction callback. That callback fills
 * the command's data with the captured selection and hands the outcome to the user interface
 * adapter.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.AddArchitectureFileToArchitectureCheckCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class AddArchitectureFileToArchitectureCheckCommandHandler extends ArchitectureFileToArchitectureCheckCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ADD_ARCHITECTURE_FILE_TO_ARCHITECTURE_CHECK;
    }

    @Override
    protected boolean mayBeExecuted(IArchitectureProvider architectureProvider, List<Element> selected)
    {
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // The provider decides, so enablement follows the model's rules rather than the element
        // types in the selection.
        return architectureProvider.mayBeAddedToArchitectureCheck(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";
        // The command is built with the workbench registry's current provider.
        return new AddArchitectureFileToArchitectureCheckCommand(WorkbenchRegistry.getInstance().getProvider(),
                new AddArchitectureFileToArchitectureCheckCommand.IAddInteraction()
        {
            @Override
            public void processAddResult(OperationResult result)
            {
                // The operation result goes to the shared UI adapter, which shows it to the user.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean collect(AddArchitectureFileToArchitectureCheckCommand.AddData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // The selection comes from the enclosing method's final parameter. It is added
                // directly, without asking the user, and collect always reports success.
                data.addElements(selected);
                return true;
            }
        });
    }
}

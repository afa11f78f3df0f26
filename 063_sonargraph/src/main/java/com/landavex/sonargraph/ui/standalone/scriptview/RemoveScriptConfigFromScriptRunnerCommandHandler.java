/*
 * A command handler that removes the selected script run configurations from the script runner.
 * mayBeExecuted lets the groovy provider decide whether the selection can be removed.
 * createCommand builds a RemoveScriptConfigFromScriptRunnerCommand. Its interaction callback
 * supplies the selected elements when the command collects its data and passes the operation
 * result to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.script.RemoveScriptConfigFromScriptRunnerCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class RemoveScriptConfigFromScriptRunnerCommandHandler extends ScriptRunConfigToScriptRunnerCommandHandler
{
    public ICommandId getCorrespondingCommandId()
    {
        // Ties this handler to the core command id for removing script configs from the script
        // runner.
        return CoreCommandId.REMOVE_SCRIPT_CONFIG_FROM_SCRIPTRUNNER;
    }

    @Override
    protected boolean mayBeExecuted(IGroovyProvider groovyProvider, List<Element> selected)
    {
        assert groovyProvider != null : "Parameter 'groovyProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // Both assertions require a non-empty selection. The provider alone decides whether these
        // elements may be removed.
        return groovyProvider.mayBeRemovedFromScriptRunner(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";
        // The selection is captured by the anonymous interaction and added in collect, not passed
        // to the command's constructor. The software system provider comes from the workbench
        // registry.
        return new RemoveScriptConfigFromScriptRunnerCommand(WorkbenchRegistry.getInstance().getProvider(),
                new RemoveScriptConfigFromScriptRunnerCommand.IRemoveInteraction()
                {
                    @Override
                    public void processRemoveResult(OperationResult result)
                    {
                        // The outcome of the removal is handed to the shared UserInterfaceAdapter.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collect(RemoveScriptConfigFromScriptRunnerCommand.RemoveData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // Adds the whole selection and always returns true.
                        data.addElements(selected);
                        return true;
                    }
                });
    }
}

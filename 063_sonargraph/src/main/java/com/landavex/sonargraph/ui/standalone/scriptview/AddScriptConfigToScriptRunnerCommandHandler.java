/*
 * Handler that adds the selected elements to the script runner. mayBeExecuted lets the Groovy
 * provider decide whether the selection qualifies. createCommand builds an
 * AddScriptConfigToScriptRunnerCommand whose interaction fills the add data with the selection and
 * forwards the outcome to UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.script.AddScriptConfigToScriptRunnerCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class AddScriptConfigToScriptRunnerCommandHandler extends ScriptRunConfigToScriptRunnerCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ADD_SCRIPT_CONFIG_TO_SCRIPT_RUNNER;
    }

    @Override
    protected boolean mayBeExecuted(IGroovyProvider groovyProvider, List<Element> selected)
    {
        assert groovyProvider != null : "Parameter 'groovyProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";

        // The decision rests entirely on the Groovy provider's judgement of the whole selection; a
        // non-empty list is a precondition.
        return groovyProvider.mayBeAddedToScriptRunnerExecution(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";

        // The selected list is captured by the anonymous interaction and read only when the
        // command calls collect.
        return new AddScriptConfigToScriptRunnerCommand(WorkbenchRegistry.getInstance().getProvider(),
                new AddScriptConfigToScriptRunnerCommand.IAddInteraction()
        {
            @Override
            public boolean collect(AddScriptConfigToScriptRunnerCommand.AddData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                // Every selected element is added in one call, and collect always returns true
                // afterwards.
                data.addElements(selected);
                return true;
            }

            @Override
            public void processAddResult(OperationResult result)
            {
                // Reporting of the add outcome is left to UserInterfaceAdapter.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
    }
}

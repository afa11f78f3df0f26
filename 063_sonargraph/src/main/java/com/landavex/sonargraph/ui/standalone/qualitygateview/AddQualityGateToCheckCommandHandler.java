/*
 * Command handler that adds the selected elements to the quality gate check. mayBeExecuted lets
 * the quality gate provider decide whether the selection qualifies. createCommand then builds the
 * add command with an interaction that supplies the selection and hands the outcome to the user
 * interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.AddQualityGateToCheckCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class AddQualityGateToCheckCommandHandler extends QualityGateToCheckCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ADD_QUALITY_GATE_TO_CHECK;
    }

    @Override
    protected boolean mayBeExecuted(IQualityGateProvider qualityGateProvider, List<Element> selected)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // Delegates entirely to the provider; the assertions require a non-empty selection.
        return qualityGateProvider.mayBeAddedToCheck(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";

        // The command is built with the provider obtained from the workbench registry.
        return new AddQualityGateToCheckCommand(WorkbenchRegistry.getInstance().getProvider(), new AddQualityGateToCheckCommand.IAddInteraction()
        {
            @Override
            public void processAddResult(OperationResult result)
            {
                // Hands the operation result to the shared UserInterfaceAdapter instance.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean collect(AddQualityGateToCheckCommand.AddData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // Adds every selected element to the command's data, and collect always returns
                // true.
                data.addElements(selected);
                return true;
            }
        });
    }
}

/*
 * Handler that removes the selected elements from the check. Enablement defers to the quality gate
 * provider's mayBeRemovedFromCheck for the whole selection. Execution builds a
 * RemoveQualityGateFromCheckCommand whose interaction supplies the selected elements and hands the
 * result to UserInterfaceAdapter. The enablement flow, the run through UserInterfaceAdapter and
 * the always-shown context menu entry come from QualityGateToCheckCommandHandler.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.RemoveQualityGateFromCheckCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class RemoveQualityGateFromCheckCommandHandler extends QualityGateToCheckCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REMOVE_QUALITY_GATE_FROM_CHECK;
    }

    @Override
    protected boolean mayBeExecuted(IQualityGateProvider qualityGateProvider, List<Element> selected)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // The selection is judged as one list by the provider, not element by element here.
        return qualityGateProvider.mayBeRemovedFromCheck(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";
        // The command takes the registry's current provider rather than the provider parameter;
        // when called from execute, both are the same WorkbenchRegistry provider.
        return new RemoveQualityGateFromCheckCommand(WorkbenchRegistry.getInstance().getProvider(),
                new RemoveQualityGateFromCheckCommand.IRemoveInteraction()
                {
                    @Override
                    public void processRemoveResult(OperationResult result)
                    {
                        // The removal result, success or failure, is passed to
                        // UserInterfaceAdapter.process.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collect(RemoveQualityGateFromCheckCommand.RemoveData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The anonymous interaction captures the selected list from createCommand
                        // and adds all of its elements when the command collects its data.
                        data.addElements(selected);
                        return true;
                    }
                });
    }
}

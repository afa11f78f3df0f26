/*
 * Adds the selected elements to the quality gate check. Enablement uses the same mayBeActivated
 * check of the system diff provider as baseline activation. Execution builds an
 * AddQualityGateToCheckCommand whose interaction adds the whole selection to its data and hands
 * the outcome to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.AddQualityGateToCheckCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class AddQualityGateToCheckCommandHandler extends AbstractBaselineActivationCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ADD_QUALITY_GATE_TO_CHECK;
    }

    @Override
    protected boolean mayBeExecuted(ISystemDiffProvider qualityGateProvider, List<Element> selected)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // Same enablement rule as ActivateBaselineCommandHandler: the diff provider's
        // mayBeActivated decides for the whole selection.
        return qualityGateProvider.mayBeActivated(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'createCommand' must not be empty";
        // The command gets the provider from WorkbenchRegistry directly rather than from the
        // provider parameter; the base class fills that parameter from the same registry call.
        return new AddQualityGateToCheckCommand(WorkbenchRegistry.getInstance().getProvider(), new AddQualityGateToCheckCommand.IAddInteraction()
        {
            @Override
            public void processAddResult(OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean collect(AddQualityGateToCheckCommand.AddData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.addElements(selected);
                return true;
            }
        });
    }
}

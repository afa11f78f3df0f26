/*
 * Activates a selected baseline as the system baseline. Enablement is delegated to the diff
 * provider's mayBeActivated check on the selection. On execution, a SetBaselineCommand is built
 * whose interaction fills in a SYSTEM baseline type, the baseline's report file and the enabled
 * flag. The interaction then passes the operation result to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.diff.SetBaselineCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public class ActivateBaselineCommandHandler extends AbstractBaselineActivationCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SET_BASELINE;
    }

    @Override
    protected boolean mayBeExecuted(ISystemDiffProvider systemDiffProvider, List<Element> selected)
    {
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        // The diff provider alone decides whether the selected elements can be activated; this
        // handler adds no checks of its own.
        return systemDiffProvider.mayBeActivated(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // The single Baseline is taken from the selection here, and the anonymous interaction
        // below captures it and reads its file later when collect is called.
        final Baseline baseline = CommandHandler.getSingleSelection(Baseline.class, elements, true);
        final SetBaselineCommand.SetBaselineCommandInteraction interaction = new SetBaselineCommand.SetBaselineCommandInteraction()
        {
            @Override
            public void processResult(OperationResult result)
            {
                // The command's outcome is reported through the user interface adapter.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean collect(SetBaselineCommand.SetBaselineInteractionData data)
            {
                data.setBaselineType(BaselineType.SYSTEM);
                data.setBaselineReport(baseline.getFile());
                data.setEnabled(true);
                return true;
            }
        };

        return new SetBaselineCommand(provider, interaction);
    }
}

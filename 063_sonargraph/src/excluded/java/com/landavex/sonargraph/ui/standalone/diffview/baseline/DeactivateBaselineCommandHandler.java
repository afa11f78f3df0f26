/*
 * Deactivates a baseline: the handler maps to the deactivate-baseline command id, lets the diff
 * provider decide whether the selection may be deactivated, and builds a detach-from-baseline
 * command for the system provider.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.diff.DetachFromBaselineCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandardCommandInteractionWithResult;

import java.util.List;

public class DeactivateBaselineCommandHandler extends AbstractBaselineActivationCommandHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DEACTIVATE_BASELINE;
    }

    /**
     * A non-empty selection is required, and the decision rests wholly on the diff provider, so
     * this handler adds no rule of its own.
     */
    @Override
    protected boolean mayBeExecuted(ISystemDiffProvider systemDiffProvider, List<Element> selected)
    {
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'mayBeExecuted' must not be null";
        assert selected != null && !selected.isEmpty() : "Parameter 'selected' of method 'mayBeExecuted' must not be empty";
        return systemDiffProvider.mayBeDeactivated(selected);
    }

    @Override
    protected Command createCommand(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // The elements are only checked for null and never passed on, so the command receives just
        // the provider and a standard interaction that returns a result.
        return new DetachFromBaselineCommand(provider, new StandardCommandInteractionWithResult());
    }
}

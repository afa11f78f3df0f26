/*
 * A composite command adapter that offers a delete action when every selected element is a
 * Baseline. applicable builds the menu label and returns null to hide the action. apply runs a
 * DeleteBaselineCommand whose interaction callbacks feed it the selection, ask the user to confirm
 * and pass the outcome to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.diff.DeleteBaselineCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public final class DeleteBaselineCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_BASELINE;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // A null result means the adapter does not apply, which is the case for an empty
        // selection.
        if (elements.isEmpty())
        {
            return null;
        }

        // A single non-Baseline element rejects the whole selection, so mixed selections never
        // show this action.
        for (Element nextElement : elements)
        {
            if (!(nextElement instanceof Baseline))
            {
                return null;
            }
        }

        // One baseline yields a label of its presentation kind followed by its identifying path in
        // brackets. Several baselines yield the kind with an "s" appended, so the label does not
        // list them individually.
        Baseline baseline = (Baseline) elements.get(0);
        if (elements.size() == 1)
        {
            return new Applicable(baseline.getPresentationKind() + " [" + baseline.getIdentifyingPath() + "]", baseline.getPresentationKind());
        }
        return new Applicable(baseline.getPresentationKind() + "s");
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Store multiple selection
        final List<Baseline> baselines = CommandHandler.getMultipleSelection(Baseline.class, elements);

        // The callbacks run inside the command. collect hands over every baseline that was
        // captured before the command ran, and returns true so the command proceeds.
        DeleteBaselineCommand.IDeleteInteraction interaction = new DeleteBaselineCommand.IDeleteInteraction()
        {
            @Override
            public boolean collect(DeleteBaselineCommand.InteractionData data)
            {
                for (Baseline next : baselines)
                {
                    data.addBaseline(next);
                }
                return true;
            }

            @Override
            public void processResult(OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean confirmDeletion(String info)
            {
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";
                // Only an explicit CONFIRMED answer deletes. Any other feedback, such as a cancel,
                // returns false.
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        };
        final DeleteBaselineCommand cmd = new DeleteBaselineCommand(provider, interaction);
        // The command is dispatched through the user interface adapter rather than executed
        // directly.
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

/*
 * Offers and runs the deletion of baselines selected in the user interface. applicable accepts
 * only a non-empty selection made up entirely of Baseline elements and builds the action's label
 * from the first of them. apply collects the selected baselines into an interaction callback and
 * passes a DeleteBaselinesCommand built with that callback to the user interface adapter to run.
 * Through this callback the command gets its baselines, asks the user for confirmation and reports
 * its result.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.diff.DeleteBaselinesCommand;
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
        return CoreCommandId.DELETE_BASELINES;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // A null return marks the action as not applicable; this happens for an empty selection or
        // when any element is not a Baseline.
        if ((!elements.isEmpty()) // --
                && (!elements.stream().anyMatch(e -> !(e instanceof Baseline)))) // --
        {
            // The first baseline names the action. A single selection shows its kind with its
            // identifying path in brackets, and a larger selection shows the kind with an "s"
            // appended.
            final Baseline baseline = (Baseline) elements.get(0);

            if (elements.size() == 1)
            {
                return new Applicable(baseline.getPresentationKind() + " [" + baseline.getIdentifyingPath() + "]", baseline.getPresentationKind());
            }
            return new Applicable(baseline.getPresentationKind() + "s");
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // The selection is captured here, and the interaction below adds exactly these baselines
        // to the command's data.
        final List<Baseline> baselines = CommandHandler.getMultipleSelection(Baseline.class, elements);

        final DeleteBaselinesCommand.IDeleteInteraction interaction = new DeleteBaselinesCommand.IDeleteInteraction()
        {
            @Override
            public boolean collect(DeleteBaselinesCommand.InteractionData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                for (final Baseline next : baselines)
                {
                    data.addBaseline(next);
                }
                return true;
            }

            @Override
            public void processResult(OperationResult result)
            {
                // The operation result is handed to the user interface adapter for processing.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public boolean confirmDeletion(String info)
            {
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";

                // Deletion goes ahead only on CONFIRMED feedback; any other answer cancels it.
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        };

        // The command receives the interaction through its constructor and is run by the user
        // interface adapter.
        final DeleteBaselinesCommand cmd = new DeleteBaselinesCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);

    }
}

/*
 * Offers deletion of quality gates in the files view and performs it with
 * DeleteQualityGateCommand. applicable offers the action only when every selected element is a
 * QualityGate, labelling one gate by its kind and path and several by the plural kind. apply
 * filters the selection to quality gates, then gives the command an interaction that hands it
 * those gates, asks the user with the text the command supplies, and passes the result to the
 * UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.qualitygate.DeleteQualityGateCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public final class DeleteQualityGateCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_QUALITY_GATE;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (!elements.isEmpty())
        {
            // One element that is not a QualityGate makes the action unavailable for the whole
            // selection.
            for (Element nextElement : elements)
            {
                if (!(nextElement instanceof QualityGate))
                {
                    return null;
                }
            }
            // The loop above has checked that the first element is a QualityGate; its kind names
            // the action.
            final QualityGate qualityGate = (QualityGate) elements.get(0);
            if (elements.size() == 1)
            {
                // A single gate is labelled by kind with its identifying path in brackets.
                return new Applicable(qualityGate.getPresentationKind() + " [" + qualityGate.getIdentifyingPath() + "]",
                        qualityGate.getPresentationKind());
            }
            // The plural label appends "s" to the kind of the first gate.
            return new Applicable(qualityGate.getPresentationKind() + "s");
        }
        // An empty selection is never applicable.
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Only QualityGate instances from the selection are kept before the interaction captures
        // them.
        final List<QualityGate> qualityGates = CommandHandler.getMultipleSelection(QualityGate.class, elements);

        final DeleteQualityGateCommand.IDeleteInteraction interaction = new DeleteQualityGateCommand.IDeleteInteraction()
        {
            @Override
            public boolean collect(DeleteQualityGateCommand.InteractionData data)
            {
                for (QualityGate next : qualityGates)
                {
                    data.addQualityGate(next);
                }
                // Always true, since the gates are known before the command runs and no user input
                // is collected here.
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
                // The command supplies the confirmation text; only a CONFIRMED answer lets
                // deletion proceed.
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }
        };

        // Run through the UserInterfaceAdapter; the command calls the interaction's methods.
        final DeleteQualityGateCommand cmd = new DeleteQualityGateCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

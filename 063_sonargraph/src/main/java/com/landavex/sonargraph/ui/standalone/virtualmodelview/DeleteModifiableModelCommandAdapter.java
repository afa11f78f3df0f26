/*
 * Offers deletion of a single modifiable model as a composite command. applicable returns a
 * non-null Applicable only when exactly one element is a ModifiableModel and the system's virtual
 * model provider reports it as deletable. apply builds an interaction that puts the selected model
 * into the command data, asks the user to confirm with a question dialog and passes the result to
 * the user interface adapter. It then runs the command through that adapter.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.DeleteModifiableModelCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IVirtualModelProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.List;

public final class DeleteModifiableModelCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_MODIFIABLE_MODEL;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Stays null, meaning "not applicable", for any selection that fails the checks below.
        Applicable result = null;
        if (elements.size() == 1)
        {
            final ModifiableModel modifiableModel = CommandHandler.getSingleSelection(ModifiableModel.class, elements,
                    false);
            if (modifiableModel != null)
            {
                final IVirtualModelProvider virtualModelProvider = provider.getSoftwareSystem().getExtension(IVirtualModelProvider.class);
                final boolean isDeletable = virtualModelProvider.isDeletable(modifiableModel);
                if (isDeletable)
                {
                    // The first argument combines the presentation kind with the identifying path
                    // in brackets, so a kind "Model" with path "A" gives "Model [A]".
                    result = new Applicable(modifiableModel.getPresentationKind() + " [" + modifiableModel.getIdentifyingPath() + "]",
                            modifiableModel.getPresentationKind());
                }
            }
        }
        return result;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        // apply expects the selection that applicable has already accepted, that is, a single
        // ModifiableModel.
        final ModifiableModel modifiableModel = CommandHandler.getSingleSelection(ModifiableModel.class, elements, true);

        final DeleteModifiableModelCommand.IDeleteModifiableModelInteraction interaction = new DeleteModifiableModelCommand.IDeleteModifiableModelInteraction()
        {
            @Override
            public INavigationState getNavigationState()
            {
                // No navigation state is provided to the command.
                return null;
            }

            @Override
            public boolean collect(final DeleteModifiableModelCommand.DeleteModifiableModelData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // Sends the model captured from the selection to the command instead of asking the
                // user for one, and always returns true.
                data.setModel(modifiableModel);
                return true;
            }

            @Override
            public boolean confirmDeletion(final ModifiableModel model, final String info)
            {
                assert model != null : "Parameter 'model' of method 'confirmDeletion' must not be null";
                assert info != null && info.length() > 0 : "Parameter 'info' of method 'confirmDeletion' must not be empty";

                // Only CONFIRMED feedback allows the deletion; any other answer returns false.
                if (UserInterfaceAdapter.getInstance().question(info, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }

            @Override
            public void processResult(final OperationResult result)
            {
                // The operation result is passed unchanged to the user interface adapter for
                // handling.
                UserInterfaceAdapter.getInstance().process(result);
            }
        };

        final DeleteModifiableModelCommand cmd = new DeleteModifiableModelCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

/*
 * Delete action for architecture files and directories in the composite command menus. applicable
 * lets the architecture extension decide whether the whole selection may be deleted and builds the
 * menu label. apply wraps the selection in an anonymous interaction and runs
 * DeleteArchitectureElementsCommand through the UI adapter. The interaction asks the user to
 * confirm, listing the configuration entries that will be removed, and supplies the current
 * navigation state and the elements. It also passes the deletion result on for display.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.DeleteArchitectureElementsCommand;
import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.Collection;
import java.util.List;

public final class DeleteArchitectureFileElementsCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return DeleteArchitectureElementsCommand.ID;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // An empty selection, or one the extension refuses as a whole, yields null, so no delete
        // entry is offered.
        if (!elements.isEmpty())
        {
            final IArchitectureProvider architectureProvider = provider.getSoftwareSystem().getExtension(IArchitectureProvider.class);

            if (architectureProvider.areDeletableArchitectureFileElements(elements))
            {
                // Label rules: two or more elements get a generic label. A single file with kind K
                // and identifying path P gets "K [P]", with K passed as the second argument. Any
                // other single element gets just its kind.
                if (elements.size() > 1)
                {
                    return new Applicable("Architecture Elements");
                }

                final Element element = elements.get(0);
                final String presentationKind = element.getPresentationKind();

                if (element instanceof IFile)
                {
                    return new Applicable(presentationKind + " [" + ((IFile) element).getIdentifyingPath() + "]", presentationKind);
                }
                return new Applicable(presentationKind);
            }
        }
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        // An empty list is excluded here, which matches applicable, since that method offers no
        // entry for an empty selection.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // The anonymous interaction captures provider and elements, so the command sees exactly
        // the list passed to apply.
        final DeleteArchitectureElementsCommand.IDeleteInteraction interaction = new DeleteArchitectureElementsCommand.IDeleteInteraction()
        {
            @Override
            public boolean confirmDeletion(final Collection<String> affected, final boolean historyCleared)
            {
                assert affected != null : "Parameter 'affected' of method 'confirmDeletion' must not be null";
                final StringBuilder message = new StringBuilder();
                message.append("Deleting architecture files and/or directories cannot be undone.");
                message.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR);

                // The removed-entries list and the history note appear only when the deletion
                // touches configuration entries. Otherwise the message holds only the warning and
                // the question.
                if (!affected.isEmpty())
                {
                    // The name of the architecture check configuration file is looked up from the
                    // extension each time the message is built.
                    final String configurationFileName = provider.getSoftwareSystem().getExtension(IArchitectureProvider.class)
                            .getArchitectureCheckConfigurationFileName();

                    message.append("The following entries will be removed from '").append(configurationFileName).append("':")
                            .append(StringUtility.LINE_SEPARATOR);

                    for (final String nextAffected : affected)
                    {
                        message.append("- ").append(nextAffected);
                        message.append(StringUtility.LINE_SEPARATOR);
                    }

                    if (historyCleared)
                    {
                        message.append(StringUtility.LINE_SEPARATOR);
                        message.append("All history entries for '").append(configurationFileName).append("' will be cleared.")
                                .append(StringUtility.LINE_SEPARATOR);
                    }
                }

                message.append(StringUtility.LINE_SEPARATOR).append("Do you want to continue?");
                // Only CONFIRMED counts as consent; every other Feedback value makes
                // confirmDeletion return false.
                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(message.toString(), false);
                if (feedback == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }

            @Override
            public INavigationState getNavigationState()
            {
                // The navigation state is read when the command asks for it, not when apply ran.
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }

            @Override
            public void processDeletionResult(final OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public List<Element> getElements()
            {
                // Returns the list passed to apply itself, not a copy.
                return elements;
            }
        };
        final Command cmd = new DeleteArchitectureElementsCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

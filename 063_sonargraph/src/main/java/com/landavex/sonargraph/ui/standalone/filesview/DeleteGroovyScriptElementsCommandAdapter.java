/*
 * Offers deletion of Groovy script elements in the files view and carries it out with
 * DeleteGroovyScriptElementsCommand. applicable decides from the selection whether deletion is
 * offered and under which label. apply builds an interaction the command calls back into for the
 * elements, the navigation state, the user's confirmation and the result, then runs the command
 * through the UserInterfaceAdapter. The confirmation message lists the automated script entries to
 * be removed from the script runner configuration file and warns when its history will be cleared.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.script.DeleteGroovyScriptElementsCommand;
import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.Collection;
import java.util.List;

public final class DeleteGroovyScriptElementsCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_GROOVY_SCRIPT_ELEMENTS;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Offered only for a non-empty selection that the command itself reports as deletable;
        // otherwise null marks the action as not applicable.
        if (!elements.isEmpty() && DeleteGroovyScriptElementsCommand.areDeletableScriptElements(provider, elements))
        {
            // Several elements get one generic label instead of a single element's kind.
            if (elements.size() > 1)
            {
                return new Applicable("Script Elements");
            }

            final Element element = elements.get(0);
            // Files are labelled by kind followed by their identifying path in brackets; other
            // single elements only by kind.
            if (element instanceof IFile)
            {
                return new Applicable(element.getPresentationKind() + " [" + ((IFile) element).getIdentifyingPath() + "]", element.getPresentationKind());
            }

            return new Applicable(elements.get(0).getPresentationKind());
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // The anonymous interaction captures provider and elements; the command decides when each
        // method is called.
        final DeleteGroovyScriptElementsCommand.IInteraction interaction = new DeleteGroovyScriptElementsCommand.IInteraction()
        {

            @Override
            public boolean confirmDeletion(Collection<String> affected, boolean historyCleared)
            {
                assert affected != null : "Parameter 'affected' of method 'confirmDeletion' must not be null";

                final StringBuilder message = new StringBuilder();
                message.append("Deleting scripts, run configurations and/or directories cannot be undone.");
                message.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR);

                // The configuration file section, and with it the history note, appears only when
                // some entries are affected.
                if (!affected.isEmpty())
                {
                    // Looked up from the Groovy extension of the current software system each time
                    // a message is built.
                    final String configurationFileName = provider.getSoftwareSystem().getExtension(IGroovyProvider.class)
                            .getScriptRunnerConfigurationFileName();

                    message.append("The following automated script entries will be removed from '").append(configurationFileName).append("':")
                            .append(StringUtility.LINE_SEPARATOR);

                    for (String nextAffected : affected)
                    {
                        message.append("- ").append(nextAffected);
                        message.append(StringUtility.LINE_SEPARATOR);
                    }
                    // The history note is nested under affected entries, so historyCleared alone
                    // adds nothing.
                    if (historyCleared)
                    {
                        message.append(StringUtility.LINE_SEPARATOR);
                        message.append("All history entries for '").append(configurationFileName).append("' will be cleared.")
                                .append(StringUtility.LINE_SEPARATOR);
                    }
                }
                // The question always ends the message, also when no entries are affected.
                message.append(StringUtility.LINE_SEPARATOR).append("Do you want to continue?");

                // Any feedback other than CONFIRMED returns false.
                if (UserInterfaceAdapter.getInstance().question(message.toString(), false) == UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return true;
                }
                return false;
            }

            @Override
            public INavigationState getNavigationState()
            {
                // Hands the command the current navigation state from the shared
                // ViewNavigationManager.
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }

            @Override
            public void processDeletionResult(OperationResult result)
            {
                // The command's outcome goes to the UserInterfaceAdapter to be shown to the user.
                UserInterfaceAdapter.getInstance().process(result);

            }

            @Override
            public List<Element> getElements()
            {
                // Returns the same list that was passed to apply.
                return elements;
            }
        };

        // The command is run through the UserInterfaceAdapter rather than executed directly.
        final Command cmd = new DeleteGroovyScriptElementsCommand(provider, interaction);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

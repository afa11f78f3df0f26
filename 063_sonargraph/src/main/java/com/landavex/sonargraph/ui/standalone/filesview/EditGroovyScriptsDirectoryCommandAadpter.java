/*
 * Lets the user rename a selected Groovy script directory. applicable offers the action only for a
 * single ScriptDirectory. apply changes nothing itself: it builds an interaction callback and
 * hands it, with the provider, to an EditGroovyScriptsDirectoryPathCommand that is run through
 * UserInterfaceAdapter. Through that callback the command can collect the new name, report its
 * OperationResult, read the current navigation state and warn that undo/redo history may be
 * cleared.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.EditGroovyScriptsDirectoryPathCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.script.CreateScriptDirectoryCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import org.eclipse.jface.window.Window;

import java.util.List;

public final class EditGroovyScriptsDirectoryCommandAadpter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_GOOVY_SCRIPTS_DIRECTORY;
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (selectedElements.size() == 1)
        {
            // A single element of another type leaves directory null, the method falls through to
            // null and the action is hidden; otherwise the directory's kind is the only label.
            final ScriptDirectory directory = CommandHandler.getSingleSelection(ScriptDirectory.class, selectedElements, false);
            if (directory != null)
            {
                return new Applicable(directory.getPresentationKind());
            }
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider softwareSystemProvider, List<Element> selectedElements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert selectedElements != null : "Parameter 'elements' of method 'apply' must not be null";

        // Here true is passed and no size check precedes the lookup, so apply relies on applicable
        // having accepted exactly one ScriptDirectory first.
        final ScriptDirectory directory = CommandHandler.getSingleSelection(ScriptDirectory.class, selectedElements, true);
        // The anonymous callback captures directory and softwareSystemProvider; each of its
        // methods answers one kind of request from the command.
        final EditGroovyScriptsDirectoryPathCommand.IEditScriptsDirectoryInteraction callback = new EditGroovyScriptsDirectoryPathCommand.IEditScriptsDirectoryInteraction()
        {
            @Override
            public INavigationState getNavigationState()
            {
                // Supplies whatever navigation state is current at the moment the command asks,
                // read from the shared ViewNavigationManager.
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }

            @Override
            public void processOperationResult(OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }

            // Returns true only when the dialog is confirmed with OK, after filling data with the
            // directory and the entered name. On cancel, data is left untouched and false is
            // returned.
            @Override
            public boolean collect(EditGroovyScriptsDirectoryPathCommand.EditScriptsDirectoryInteractionData data)
            {
                // The dialog is opened inside a RunnableWithResult passed to
                // displayUiElementWithResult, which returns the Boolean stored via setResult; both
                // branches set it.
                RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                {
                    @Override
                    public void run()
                    {
                        // The name validator is built from the provider and the directory's parent
                        // DirectoryPath. The name field starts with the directory's current short
                        // name, and the description argument is null.
                        final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(
                                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Edit Script Directory", "Name",
                                CreateScriptDirectoryCommand.getDirectoryNameValidator(softwareSystemProvider,
                                        directory.getParent(DirectoryPath.class)),
                                directory.getShortName(), null);

                        if (dialog.open() != Window.OK)
                        {
                            setResult(Boolean.valueOf(false));
                        }
                        else
                        {
                            data.setDirectoryToBeModified(directory);
                            data.setModifiedName(dialog.getName());
                            setResult(Boolean.valueOf(true));
                        }
                    }
                };
                // booleanValue unboxes the Boolean that the runnable stored.
                return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable).booleanValue();
            }

            // Only informs the user. The message says the history for the given description is
            // cleared if the operation succeeds and scripts lie in this directory or its
            // subdirectories.
            @Override
            public void notifyAboutHistoryChanges(String description)
            {
                UserInterfaceAdapter.getInstance().information("History entries cleared",
                        StringUtility.LINE_SEPARATOR + "All undo/redo history entries for '" + description + "' are cleared, "
                                + "if this operation succeeds " + StringUtility.LINE_SEPARATOR
                                + "and the configuration contains scripts located in this directory or any of its subdirectories");

            }
        };
        final EditGroovyScriptsDirectoryPathCommand cmd = new EditGroovyScriptsDirectoryPathCommand(softwareSystemProvider, callback);
        // Running the command is the last step; everything above only prepares the callback it
        // uses.
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

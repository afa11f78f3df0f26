/*
 * Renames a Groovy scripts directory. internalRun lets the interaction pick the directory and the
 * new name. It validates the name with the Groovy extension's validator for the directory's parent
 * path, and a failed validation reports an error result and stops before any rename. Otherwise it
 * warns the interaction when the script runner analyzer configuration file has undo history, then
 * asks the extension to rename and reports that result. The command itself is marked as not
 * undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditGroovyScriptsDirectoryPathCommand
        extends SoftwareSystemBasedCommand<EditGroovyScriptsDirectoryPathCommand.IEditScriptsDirectoryInteraction>
{
    /**
     * collect comes first. notifyAboutHistoryChanges is called only when the script runner file
     * has undo history. processOperationResult is called once per run after a successful collect,
     * with either the validation error or the rename outcome.
     */
    public interface IEditScriptsDirectoryInteraction extends ICommandInteraction
    {
        boolean collect(EditScriptsDirectoryInteractionData data);

        void processOperationResult(OperationResult operationResult);

        void notifyAboutHistoryChanges(String scriptRunnerFileIdentifier);
    }

    /**
     * Filled by collect. Both fields stay null until set, and internalRun reads both without null
     * checks, so collect must set both before returning true.
     */
    public static class EditScriptsDirectoryInteractionData implements ICommandInteractionData
    {
        private ScriptDirectory m_directoryToBeModified;
        private String m_modifiedName;

        public EditScriptsDirectoryInteractionData()
        {
        }

        public void setDirectoryToBeModified(final ScriptDirectory path)
        {
            assert path != null : "Parameter 'path' of method 'setDirectoryToBeModified' must not be null";

            m_directoryToBeModified = path;
        }

        public ScriptDirectory getDirectoryToBeModified()
        {
            return m_directoryToBeModified;
        }

        public void setModifiedName(final String name)
        {
            // An empty name is rejected here, so validation later only has to judge non-empty
            // names.
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setNewName' must not be empty";

            m_modifiedName = name;
        }

        public String getModifiedName()
        {
            return m_modifiedName;
        }
    }

    public EditGroovyScriptsDirectoryPathCommand(final ISoftwareSystemProvider provider, final IEditScriptsDirectoryInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_GOOVY_SCRIPTS_DIRECTORY;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final EditScriptsDirectoryInteractionData data = new EditScriptsDirectoryInteractionData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // This result is used only on the validation-failure path; on success it is replaced by
        // the extension's result. Its title holds the old and new short names, for example "Rename
        // script directory 'scripts' to 'groovy'".
        OperationResult operationResult = new OperationResult(
                "Rename script directory '" + data.getDirectoryToBeModified().getShortName() + "' to '" + data.getModifiedName() + "'");
        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IGroovyExtension groovyExtension = softwareSystem.getExtension(IGroovyExtension.class);
        // The validator is obtained for the parent DirectoryPath, so the name rules are those of
        // the location holding the directory; isValid receives both the current short name and the
        // proposed one.
        final ITextValidator validator = groovyExtension.getDirectoryNameValidator(data.getDirectoryToBeModified().getParent(DirectoryPath.class));
        final ValidationResult validationResult = validator.isValid(data.getDirectoryToBeModified().getShortName(), data.getModifiedName());
        if (validationResult.isFailure())
        {
            // The error carries only the rejected name under a fixed cause; the validation
            // result's own messages are not copied into the operation result.
            operationResult.addError(IOMessageCause.UNEXPECTED_DIRECTORY_NAME, data.getModifiedName());
            getInteraction().processOperationResult(operationResult);
            return;
        }

        final IUndoRedoExtension undoRedoExtension = softwareSystem.getExtension(IUndoRedoExtension.class);
        // Without an undo/redo extension the history check is skipped and the rename goes ahead
        // directly.
        if (undoRedoExtension != null)
        {
            final Files files = softwareSystem.getUniqueExistingChild(Files.class);
            // The script runner configuration file is located among the analyzer files by short
            // name: the script runner's standard name followed by the default extension for
            // analyzer configuration files.
            final ShortNameFilter filter = new ShortNameFilter(
                    CoreAnalyzerId.SCRIPT_RUNNER.getStandardName() + CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension());
            final IModifiableFile scriptRunnerFile = files.getAnalyzers().getUniqueChild(filter, IModifiableFile.class);

            if (scriptRunnerFile != null)
            {
                // Only a non-empty history triggers the notice. Because the notice returns
                // nothing, the rename runs afterwards whatever the interaction does with it.
                if (undoRedoExtension.getHistorySize(scriptRunnerFile) > 0)
                {
                    getInteraction().notifyAboutHistoryChanges(scriptRunnerFile.getIdentifyingPath());
                }
            }
        }

        // The rename result overwrites the prepared result and is reported in its place.
        operationResult = groovyExtension.editScriptsDirectory(workerContext, data.getDirectoryToBeModified(), data.getModifiedName());
        getInteraction().processOperationResult(operationResult);
    }
}

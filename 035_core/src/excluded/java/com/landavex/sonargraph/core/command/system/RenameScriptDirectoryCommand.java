/*
 * Command that renames a script directory through the GroovyScriptProvider extension. It asks the
 * interaction for the directory and the new name, then checks the name with the validator of the
 * directory's parent path. On failure it shows an error and stops. If file history exists and the
 * script runner's analyzer configuration file has recorded changes, it passes that file's path to
 * requestNewName. The rename then runs, and its result is shown.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.FileHistoryController;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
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

public final class RenameScriptDirectoryCommand extends SoftwareSystemBasedCommand<RenameScriptDirectoryCommand.Interaction>
{
    public interface Interaction extends CommandInteraction
    {
        boolean requestData(RenameScriptDirectoryData data);

        void showResult(OperationResult result);

        void requestNewName(String requestNewName);
    }

    /**
     * Plain holder filled by the interaction. Fields stay null until set, and the setters reject
     * null or empty values only when assertions are enabled.
     */
    public static class RenameScriptDirectoryData implements CommandData
    {
        private ScriptDirectory directory;
        private String newName;

        public void setDirectory(ScriptDirectory path)
        {
            assert path != null : "Parameter 'path' of method 'setDirectoryToBeModified' must not be null";
            directory = path;
        }

        public ScriptDirectory getDirectory()
        {
            return directory;
        }

        public void setNewName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setNewName' must not be empty";
            newName = name;
        }

        public String getNewName()
        {
            return newName;
        }
    }

    public RenameScriptDirectoryCommand(ISoftwareSystemProvider provider, Interaction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EDIT_GOOVY_SCRIPTS_DIRECTORY;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        RenameScriptDirectoryData data = new RenameScriptDirectoryData();
        final boolean hasData = getInteraction().requestData(data);

        if (!hasData)
        {
            return;
        }

        // The result is prepared first so that a validation failure can be reported in it. For
        // example, renaming 'scripts' to 'tools' gives the description "Rename script directory
        // 'scripts' to 'tools'".
        OperationResult result = new OperationResult("Rename script directory '" + data.getDirectory().getShortName() + "' to '"
                + data.getNewName() + "'");
        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        final GroovyScriptProvider extension = softwareSystem.getExtension(GroovyScriptProvider.class);

        // The validator is obtained for the directory's parent DirectoryPath, and isValid receives
        // both the current short name and the proposed one.
        final ITextValidator validator = extension.getDirectoryNameValidator(data.getDirectory().getParent(DirectoryPath.class));
        final ValidationResult validationResult = validator.isValid(data.getDirectory().getShortName(), data.getNewName());
        if (validationResult.isFailure())
        {
            // The error carries the rejected name and an empty argument array. The run stops here,
            // and nothing is renamed.
            result.addError(IOMessageCause.UNEXPECTED_DIRECTORY_NAME, data.getNewName(), new Object[]
            {});
            getInteraction().showResult(result);
            return;
        }

        final FileHistoryController undoRedoExtension = softwareSystem.getExtension(FileHistoryController.class);
        // When the system has no file history extension, the changed-file check is skipped and the
        // rename goes ahead.
        if (undoRedoExtension != null)
        {
            // Among the analyzer files, this finds the one whose short name is the script runner's
            // standard name followed by the analyzer configuration file extension.
            final IModifiableFile scriptRunnerFile = softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers()
                    .getUniqueChild(new ShortNameFilter(
                            CoreAnalyzerId.SCRIPT_RUNNER.getStandardName() + CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension()),
                            IModifiableFile.class);
            // If no such file exists, the command has nothing to pass on and continues to the
            // rename.
            if (scriptRunnerFile == null)
            {
                //ok
            }
            else if (undoRedoExtension.countFileChanges(scriptRunnerFile) > 0)
            {
                // Only the file's identifying path is passed. No answer is read back, so the
                // rename below runs whether or not this call happens.
                getInteraction().requestNewName(scriptRunnerFile.getIdentifyingPath());
            }
        }
        // The rename's own result replaces the prepared one, so only the rename outcome reaches
        // showResult.
        result = extension.renameScriptDirectory(workerContext, data.getDirectory(), data.getNewName());
        getInteraction().showResult(result);
    }
}

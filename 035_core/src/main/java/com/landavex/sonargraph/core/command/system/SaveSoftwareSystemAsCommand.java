/*
 * Saves the open software system under a new name in a chosen base directory. Pending modified
 * files are first saved through SaveSoftwareSystemCommand, after a confirmation; declining or
 * canceling ends the run. The interaction then fills SaveAsData, and the target directory is built
 * from the name with a ".sonargraph" suffix. An existing target needs an overwrite confirmation,
 * and the controller's saveSoftwareSystemAs does the saving, its result passed to
 * processSavedAsResult. The static getters expose the controller's validators so callers can check
 * the name and directory before running the command.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import de.schlichtherle.truezip.file.TFile;

public final class SaveSoftwareSystemAsCommand extends SonargraphCommand
{
    /**
     * Casts the provider to ISoftwareSystemController, so a provider of any other type throws
     * ClassCastException.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null"; //$NON-NLS-1$
        return ((ISoftwareSystemController) controller).getSoftwareSystemNameValidator();
    }

    public static IPathValidator getPathValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getPathValidator' must not be null"; //$NON-NLS-1$
        return ((ISoftwareSystemController) controller).getSoftwareSystemBaseDirectoryValidator();
    }

    /**
     * Both fields stay null until the interaction calls the setters, which assert non-empty and
     * non-null input.
     */
    public static final class SaveAsData implements ICommandInteractionData
    {
        private String m_name;
        private TFile m_directory;

        public String getName()
        {
            return m_name;
        }

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty"; //$NON-NLS-1$
            m_name = name;
        }

        public TFile getDirectory()
        {
            return m_directory;
        }

        public void setDirectory(TFile directory)
        {
            assert directory != null : "Parameter 'directory' of method 'setDirectory' must not be null"; //$NON-NLS-1$
            // The directory must already exist as a directory when it is set; a path that does not
            // exist fails this assertion.
            assert directory.isDirectory() : "Not a directory: " + directory; //$NON-NLS-1$
            m_directory = directory;
        }
    }

    public interface IInteraction extends SaveSoftwareSystemCommand.ISaveInteraction
    {
        boolean collect(SaveAsData data);

        void processSavedAsResult(OperationResult result);

        default boolean confirmSaveOnSaveAs(String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmSaveOnSaveAs' must not be empty";
            //approval is automatically granted;
            return true;
        }

        default boolean confirmOverwrite(String message)
        {
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'confirmOverwrite' must not be empty";
            //approval is automatically granted;
            return true;
        }
    }

    private final IInteraction m_interaction;

    public SaveSoftwareSystemAsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'SaveSoftwareSystemAsCommand' must not be null"; //$NON-NLS-1$
        m_interaction = interaction;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.SAVE_SOFTWARE_SYSTEM_AS;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public Result isEnabled()
    {
        // Starts from a fresh Result rather than a base-class check. It needs only an opened
        // system, not modified files or non-empty content.
        final Result enabled = new Result();

        if (!getController().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No software system opened"); //$NON-NLS-1$
        }
        return enabled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null"; //$NON-NLS-1$
        final SaveSoftwareSystemCommand saveSoftwareSystemCommand = new SaveSoftwareSystemCommand(getController(), m_interaction);
        // The confirmation is asked only when modified files exist, that is, when the save command
        // is enabled.
        if (saveSoftwareSystemCommand.isEnabled().isSuccess())
        {
            if (!m_interaction
                    .confirmSaveOnSaveAs("System contains modified files. These files will be saved immediately.\n\nDo you want to proceed?"))
            {
                return;
            }
            // Runs the save in the same worker context, before any name or directory is collected.
            runPrerequisiteCommand(saveSoftwareSystemCommand, workerContext);
            if (saveSoftwareSystemCommand.canceled())
            {
                return;
            }
        }

        final SaveAsData data = new SaveAsData();
        // A false return from collect ends the run; the modified files saved above stay saved.
        if (!m_interaction.collect(data))
        {
            return;
        }
        // For example, directory "work" and name "Demo" give "work/Demo.sonargraph".
        final TFile targetSystemDirectory = new TFile(data.getDirectory(), data.getName() //$NON-NLS-1$
                + ".sonargraph");
        // The message states that the existing directory is not emptied, so files already in the
        // target that are not written again stay in place.
        if (targetSystemDirectory.exists() && !m_interaction.confirmOverwrite("System directory '" + targetSystemDirectory.getNormalizedAbsolutePath() + "' already exists!\n"
                + "The existing directory will not be emptied first, existing files are simply overwritten!\n\nDo you want to proceed?"))
        {
            return;
        }
        // Passes the name and parent directory rather than targetSystemDirectory, which served
        // here only for the existence check.
        final OperationResult result = getController().saveSoftwareSystemAs(workerContext, data.getName(), data.getDirectory());
        m_interaction.processSavedAsResult(result);

    }
}

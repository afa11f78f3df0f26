/*
 * Creates a new software system and sets it up for Python in one run. It checks that the generic
 * creation command is enabled and collects the Python data: root directory, interpreter path and
 * skeleton flag. It then runs the generic command as a prerequisite, initializes the Python
 * workspace through the new system's extension and saves the system. The interaction object serves
 * both the generic command and the Python data collection. Only a failed result is shown; success
 * is silent.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;
import com.landavex.sonargraph.languageprovider.python.controller.system.PythonWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

public class CreatePythonSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Exposed statically so callers can refer to this command's id without building an instance.
     */
    public final static ICommandId ID = PythonCommandId.CREATE_SOFTWARE_SYSTEM;

    /**
     * Filled by collectSystemData before the system exists. Fields left unset stay null and false
     * and are passed on as they are.
     */
    public static class PythonSystemData implements ICommandInteractionData
    {
        private TFile m_rootDirectory;
        private TFile m_interpreterPath;
        private boolean m_forceSkeletonGeneration;

        public TFile getRootDirectory()
        {
            return m_rootDirectory;
        }

        public void setRootDirectory(final TFile rootDirectory)
        {
            m_rootDirectory = rootDirectory;
        }

        public TFile getInterpreterPath()
        {
            return m_interpreterPath;
        }

        public void setInterpreterPath(final TFile virtualEnvironment)
        {
            m_interpreterPath = virtualEnvironment;
        }

        public boolean isForceSkeletonGeneration()
        {
            return m_forceSkeletonGeneration;
        }

        public void setForceSkeletonGeneration(final boolean forceSkeletonGeneration)
        {
            m_forceSkeletonGeneration = forceSkeletonGeneration;
        }
    }

    /**
     * Extends the generic creation interaction so that the same object can be handed to
     * CreateSoftwareSystemCommand.
     */
    public interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        boolean collectSystemData(PythonSystemData data);

        void processResult(OperationResult operationResult);
    }

    private final IInteraction m_interaction;

    public CreatePythonSystemCommand(final ISoftwareSystemProvider provider, final CreatePythonSystemCommand.IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreatePythonSystemCommand' must not be null";

        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // The generic command is given this command's interaction, so both steps use the same
        // callbacks.
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        // Checked before asking for Python data, so the user is not prompted when a system cannot
        // be created. In that case the run ends silently.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }

        final PythonSystemData data = new PythonSystemData();
        // Collection happens before creation, so declining leaves no half-made system behind.
        if (!m_interaction.collectSystemData(data))
        {
            return;
        }

        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // Without the hasSoftwareSystem check, the getSoftwareSystem call below could run with no
        // system to return.
        if (createSoftwareSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            return;
        }

        final SoftwareSystem system = getController().getSoftwareSystem();

        final PythonWorkspaceExtension wsExt = system.getExtension(PythonWorkspaceExtension.class);
        // Starts a result that initPythonSystem fills with its messages.
        final OperationResult result = new OperationResult("Initializing Python System");
        wsExt.initPythonSystem(workerContext, result, data.getRootDirectory(), data.getInterpreterPath(), data.isForceSkeletonGeneration());
        // The system is saved only when initialization did not fail. The save's messages are
        // merged into the same result so they are reported together.
        if (!result.isFailure())
        {
            final OperationResult saveResult = getController().saveSoftwareSystem();

            result.addMessagesFrom(saveResult);
        }

        // The interaction hears only of failures. For example, a successful initialization
        // followed by a save that adds no failure reports nothing.
        if (result.isFailure())
        {
            m_interaction.processResult(result);
        }
    }
}

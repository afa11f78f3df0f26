/*
 * Creates a new architecture file from a name, a directory path and an example-snippet flag
 * collected by the interaction. internalRun fills a CreateData through collect and calls
 * createArchitectureFile on the architecture extension. It reports the result through
 * processCreateResult and then keeps the result's outcome. After the run, callers can read the
 * created file with getArchitectureFile.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateArchitectureFileCommand extends SoftwareSystemBasedCommand<CreateArchitectureFileCommand.ICreateInteraction>
{

    public static final class CreateData implements ICommandInteractionData
    {
        private String m_name;
        private DirectoryPath m_directoryPath;
        /**
         * This defaults to false, so no example snippet is requested unless the interaction sets
         * it.
         */
        private boolean m_addExampleSnippet;

        public String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";

            return m_name;
        }

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";

            // The name is stored trimmed, so " Layers " becomes "Layers". The assertion above
            // checks the input before trimming.
            m_name = name.trim();
        }

        public DirectoryPath getDirectoryPath()
        {
            assert m_directoryPath != null : "'m_directoryPath' of method 'getDirectoryPath' must not be null";

            return m_directoryPath;
        }

        public void setDirectoryPath(DirectoryPath directoryPath)
        {
            assert directoryPath != null : "Parameter 'directoryPath' of method 'setDirectoryPath' must not be null";

            m_directoryPath = directoryPath;
        }

        /**
         * These are an overloaded pair: the form with a boolean argument sets the flag, and the
         * form with no argument reads it.
         */
        public void addExampleSnippet(boolean add)
        {
            m_addExampleSnippet = add;
        }

        public boolean addExampleSnippet()
        {
            return m_addExampleSnippet;
        }
    }

    public interface ICreateInteraction extends ICommandInteraction
    {
        boolean collect(CreateData data);

        void processCreateResult(OperationResult eventResult);
    }

    /**
     * This stays null when collect cancels the run. Otherwise it holds whatever outcome the create
     * result carried.
     */
    private ArchitectureFile m_architectureFile;

    public CreateArchitectureFileCommand(ISoftwareSystemProvider controller, ICreateInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURE_FILE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ICreateInteraction interaction = getInteraction();
        final CreateData data = new CreateData();

        // Cancelling here returns before the extension call, leaving m_architectureFile unchanged.
        if (!interaction.collect(data))
        {
            return;
        }

        final OperationResultWithOutcome<ArchitectureFile> result = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class)
                .createArchitectureFile(workerContext, data.getName(), data.getDirectoryPath(), data.addExampleSnippet());

        // The result is reported to the interaction before its outcome is stored in the field.
        interaction.processCreateResult(result);
        m_architectureFile = result.getOutcome();
    }

    /**
     * This is only meaningful after internalRun has reached the create call.
     */
    public ArchitectureFile getArchitectureFile()
    {
        return m_architectureFile;
    }
}

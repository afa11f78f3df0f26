/*
 * Creates a new architecture directory for the current software system. internalRun fills a fresh
 * CreateData through the interaction and passes its directory path and name to the system's
 * architecture extension. The extension's OperationResult then goes back to the interaction. If
 * collect returns false, nothing is created and processCreateResult is not called.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateArchitectureDirectoryCommand extends SoftwareSystemBasedCommand<CreateArchitectureDirectoryCommand.ICreateInteraction>
{
    /**
     * The caller supplies this callback contract. collect runs first, and a false return cancels
     * the command. processCreateResult runs only after the extension has attempted the creation.
     */
    public interface ICreateInteraction extends ICommandInteraction
    {
        boolean collect(CreateData data);

        void processCreateResult(OperationResult result);
    }

    public static final class CreateData implements ICommandInteractionData
    {
        /**
         * Filled only through setName. getName asserts that it has been set, so with assertions
         * enabled, reading it before collect has filled it fails.
         */
        private String m_name;
        private DirectoryPath m_directoryPath;

        public CreateData()
        {

        }

        public String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            // The name is stored trimmed, so ' api ' passed in is kept and later returned as
            // 'api'.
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
    }

    public CreateArchitectureDirectoryCommand(ISoftwareSystemProvider controller, ICreateInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURE_DIRECTORY;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ICreateInteraction interaction = getInteraction();
        // A new data object is made on every run, so no name or path carries over from an earlier
        // execution.
        final CreateData data = new CreateData();
        if (!interaction.collect(data))
        {
            return;
        }
        // The extension is looked up again on each run, from whatever software system the
        // controller provides at that moment.
        final IArchitectureExtension architectureExtension = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class);
        final OperationResult result = architectureExtension.createDirectory(workerContext, data.getDirectoryPath(), data.getName());
        interaction.processCreateResult(result);
    }
}

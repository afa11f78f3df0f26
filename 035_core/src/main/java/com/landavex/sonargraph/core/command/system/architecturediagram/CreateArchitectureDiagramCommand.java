/*
 * Creates an architecture diagram in three steps. First the interaction fills a fresh data object
 * with the target architecture file. Then the diagram extension of the controller's current system
 * creates the diagram within the worker context. Finally the resulting operation result is handed
 * back to the interaction. If collect returns false, nothing further happens. The command runs
 * modally and is never undoable, so its transaction type is NONE.
 */
package com.landavex.sonargraph.core.command.system.architecturediagram;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureDiagramExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateArchitectureDiagramCommand extends ArchitectureDiagramCommand<CreateArchitectureDiagramCommand.ICreateArchitectureDiagramInteraction>
{
    //-----interaction-----------------------------------------

    public interface ICreateArchitectureDiagramInteraction extends IArchitectureDiagramCommandInteraction
    {
        /**
         * Returns false to cancel; a true return must come with a prior setFile call, since
         * getFile asserts a file is set.
         */
        boolean collect(CreateArchitectureDiagramData interactionData);

        void processCreateArchitectureDiagramResult(OperationResult result);
    }

    //---interaction data-----------------------------------------

    public final static class CreateArchitectureDiagramData implements IArchitectureDiagramCommandInteractionData
    {
        /**
         * Null until the interaction calls setFile during collect.
         */
        private ArchitectureFile m_file;

        /**
         * Package-private so only this package builds the data object; internalRun creates a new
         * one on each run.
         */
        CreateArchitectureDiagramData()
        {
        }

        public final void setFile(ArchitectureFile file)
        {
            assert file != null : "Parameter 'file' of method 'setFile' must not be null";
            m_file = file;
        }

        final ArchitectureFile getFile()
        {
            assert m_file != null : "'m_file' of method 'getFile' must not be null";
            return m_file;
        }
    }

    public CreateArchitectureDiagramCommand(ISoftwareSystemProvider provider, ICreateArchitectureDiagramInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURE_DIAGRAM;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateArchitectureDiagramData data = new CreateArchitectureDiagramData();
        // Only a true return leads to creation; on false the extension is never touched and no
        // result is reported.
        if (getInteraction().collect(data))
        {
            // Reads the system from the controller, not the one captured at construction; the base
            // isEnabled reports an error when these two differ.
            final IArchitectureDiagramExtension extension = getController().getSoftwareSystem().getExtension(IArchitectureDiagramExtension.class);
            final OperationResult result = extension.create(workerContext, data.getFile());
            getInteraction().processCreateArchitectureDiagramResult(result);
        }
    }

}

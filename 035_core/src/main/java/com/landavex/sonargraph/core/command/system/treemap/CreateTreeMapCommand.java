/*
 * Creates a treemap in two steps. The interaction first fills a CreateTreeMapData with the treemap
 * properties, and its collect answer decides whether anything happens. On true, the software
 * system's treemap extension builds the treemap file from those properties with the worker
 * context. The outcome, including the created TreeMapFile, is handed back to the interaction for
 * display or further use. The command reports itself not undoable.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ITreeMapExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateTreeMapCommand extends TreeMapCommand<CreateTreeMapCommand.ICreateTreeMapInteraction>
{
    public interface ICreateTreeMapInteraction extends ITreeMapCommandInteraction
    {
        /**
         * Returning false cancels the command with no further callback. Returning true requires
         * setProperties to have been called, or getProperties fails its assertion.
         */
        boolean collect(CreateTreeMapData data);

        void processCreateTreeMapResult(OperationResultWithOutcome<TreeMapFile> result);
    }

    public static final class CreateTreeMapData implements ITreeMapCommandInteractionData
    {
        private TreeMapProperties m_properties;

        /**
         * The constructor is package private, so only commands in this package create the data
         * object handed to the interaction.
         */
        CreateTreeMapData()
        {
        }

        public void setProperties(TreeMapProperties properties)
        {
            assert properties != null : "Parameter 'properties' of method 'setProperties' must not be null";
            m_properties = properties;
        }

        final TreeMapProperties getProperties()
        {
            assert m_properties != null : "Parameter 'm_properties' of method 'getProperties' must not be null";
            return m_properties;
        }
    }

    public CreateTreeMapCommand(ISoftwareSystemProvider provider, ICreateTreeMapInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_TREE_MAP;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final CreateTreeMapData createData = new CreateTreeMapData();

        // Nothing is created and processCreateTreeMapResult is not called when collection is
        // cancelled.
        if (getInteraction().collect(createData))
        {
            final ITreeMapExtension extension = getController().getSoftwareSystem().getExtension(ITreeMapExtension.class);
            // The extension is looked up on each run from the current software system of the
            // controller.
            final OperationResultWithOutcome<TreeMapFile> result = extension.create(workerContext, createData.getProperties());
            getInteraction().processCreateTreeMapResult(result);
        }
    }
}

/*
 * Changes the properties of an existing treemap file. The interaction fills an EditTreeMapData
 * with the file and its new properties, and its collect answer decides whether the edit happens.
 * On true, the software system's treemap extension applies the properties to the file with the
 * worker context, and the result is passed back to the interaction. Unlike the create, delete and
 * load commands, this one reports itself undoable, and it runs modally.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ITreeMapExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditTreeMapCommand extends TreeMapCommand<EditTreeMapCommand.IEditTreeMapInteraction>
{
    public interface IEditTreeMapInteraction extends ITreeMapCommandInteraction
    {
        boolean collect(EditTreeMapData data);

        void processEditTreeMapResult(OperationResult result);
    }

    public static final class EditTreeMapData implements ITreeMapCommandInteractionData
    {
        private TreeMapFile m_file;
        private TreeMapProperties m_properties;

        EditTreeMapData()
        {
        }

        /**
         * The file and properties are set together, so a data object that was filled in once
         * always holds both.
         */
        public void setData(TreeMapFile file, TreeMapProperties properties)
        {
            assert file != null : "Parameter 'file' of method 'setData' must not be null";
            assert properties != null : "Parameter 'properties' of method 'setData' must not be null";

            m_file = file;
            m_properties = properties;
        }

        /**
         * Asserts that setData ran; when collect returns true without calling it, the assertion
         * fails here.
         */
        TreeMapFile getFile()
        {
            assert m_file != null : "'m_file' of method 'getFile' must not be null";
            return m_file;
        }

        final TreeMapProperties getProperties()
        {
            assert m_properties != null : "'m_properties' of method 'getProperties' must not be null";
            return m_properties;
        }
    }

    public EditTreeMapCommand(ISoftwareSystemProvider provider, IEditTreeMapInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_TREE_MAP;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public boolean isUndoable()
    {
        // This is the only treemap command in this package that returns true.
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final EditTreeMapData data = new EditTreeMapData();
        // When collection is cancelled, no edit takes place and processEditTreeMapResult is not
        // called.
        if (getInteraction().collect(data))
        {
            final ITreeMapExtension extension = getController().getSoftwareSystem().getExtension(ITreeMapExtension.class);
            // The file and properties come from the same setData call, so they always belong
            // together.
            final OperationResult result = extension.edit(workerContext, data.getFile(), data.getProperties());
            getInteraction().processEditTreeMapResult(result);
        }
    }
}

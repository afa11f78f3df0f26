/*
 * Opens an existing treemap file for a chosen set of workspace modules. The interaction fills a
 * LoadTreeMapData with the file and a non-empty module list, and its collect answer decides
 * whether anything is opened. On true, the software system's treemap extension opens the file for
 * those modules with the worker context, and the result goes back to the interaction. The command
 * runs modally and is not undoable. When collection is cancelled, it ends without calling
 * processLoadTreeMapResult.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ITreeMapExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class LoadTreeMapCommand extends TreeMapCommand<LoadTreeMapCommand.ILoadTreeMapInteraction>
{
    public static final class LoadTreeMapData implements ITreeMapCommandInteractionData
    {
        private TreeMapFile m_file;
        /**
         * These are the workspace modules the treemap is opened for; the list is filled only
         * through setFile.
         */
        private List<com.landavex.sonargraph.core.model.workspace.Module> m_modules;

        LoadTreeMapData()
        {
        }

        /**
         * The list must hold at least one module. It is copied, so later changes to the caller's
         * list do not affect the load.
         */
        public final void setFile(TreeMapFile file, List<com.landavex.sonargraph.core.model.workspace.Module> modules)
        {
            assert file != null : "Parameter 'file' of method 'setFile' must not be null";
            assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'setFile' must not be empty";
            m_file = file;
            m_modules = new ArrayList<>(modules);
        }

        /**
         * Asserts that setFile ran before the command reads the data.
         */
        final TreeMapFile getFile()
        {
            assert m_file != null : "'m_file' of method 'getFile' must not be null";
            return m_file;
        }

        /**
         * Returns the list copied in setFile itself, not a view, and asserts that it is non-empty.
         */
        List<com.landavex.sonargraph.core.model.workspace.Module> getModules()
        {
            assert m_modules != null && !m_modules.isEmpty() : "'m_modules' of method 'getModules' must not be empty";

            return m_modules;
        }
    }

    public interface ILoadTreeMapInteraction extends ITreeMapCommandInteraction
    {
        boolean collect(LoadTreeMapData data);

        void processLoadTreeMapResult(OperationResult result);
    }

    public LoadTreeMapCommand(ISoftwareSystemProvider provider, ILoadTreeMapInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.LOAD_TREE_MAP;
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

        final LoadTreeMapData data = new LoadTreeMapData();
        // On cancellation, nothing is opened and no result callback is made.
        if (getInteraction().collect(data))
        {
            final ITreeMapExtension extension = getController().getSoftwareSystem().getExtension(ITreeMapExtension.class);
            // The file and modules come from the same setFile call, so they always belong
            // together.
            final OperationResult result = extension.open(workerContext, data.getFile(), data.getModules());
            getInteraction().processLoadTreeMapResult(result);
        }
    }
}

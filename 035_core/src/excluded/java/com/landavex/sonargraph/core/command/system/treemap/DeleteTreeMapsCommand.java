/*
 * Deletes treemap files the user picks, asking for confirmation first. The command creates a fresh
 * DeleteTreeMapsData and hands it to the interaction's provideData. It builds a numbered
 * confirmation message from the chosen files. Only after the user confirms does it call the
 * TreeMapController extension of the software system, and it then shows the result. The data
 * object is the only state shared with the interaction, and provideData must call setFiles before
 * it returns true.
 */
package com.landavex.sonargraph.core.command.system.treemap;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.TreeMapController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteTreeMapsCommand extends TreeMapCommand<DeleteTreeMapsCommand.DeleteTreeMapsInteraction>
{
    public interface DeleteTreeMapsInteraction extends TreeMapInteraction
    {
        boolean provideData(DeleteTreeMapsData data);

        boolean confirm(String message);

        void showResult(OperationResult result);
    }

    public static final class DeleteTreeMapsData implements TreeMapData2
    {
        /**
         * Holds the command's own copy of the chosen files; null until setFiles is called.
         */
        private List<TreeMapFile> files;

        /**
         * Package-private, so interaction code outside this package fills instances it receives
         * but cannot create them.
         */
        DeleteTreeMapsData()
        {
        }

        public final void setFiles(List<TreeMapFile> files)
        {
            assert files != null && !files.isEmpty() : "Parameter 'files' of method 'setFiles' must not be empty";
            // Copying keeps later changes to the caller's list out of both the confirmation text
            // and the deletion.
            this.files = new ArrayList<>(files);
        }

        final List<TreeMapFile> getFiles()
        {
            assert files != null && !files.isEmpty() : "'m_files' of method 'getFiles' must not be empty";
            // Callers get a read-only view, so the listed files and the deleted files stay the
            // same.
            return Collections.unmodifiableList(files);
        }
    }

    public DeleteTreeMapsCommand(ISoftwareSystemProvider softwareSystemProvider, DeleteTreeMapsInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.DELETE_TREE_MAPS;
    }

    @Override
    public boolean isUndoable()
    {
        // Matches the "This cannot be undone" warning in the confirmation text.
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void runInContext(IWorkerContext context)
    {
        assert context != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final DeleteTreeMapsData deleteData = new DeleteTreeMapsData();

        // A false return cancels the command: nothing is confirmed, deleted or shown.
        if (getInteraction().provideData(deleteData))
        {
            final StringBuilder question = new StringBuilder();
            question.append("This will delete ").append(deleteData.getFiles().size()).append(" treemap(s):\n");
            // Numbering starts at 1; for files a and b the message reads "This will delete 2
            // treemap(s):", a blank line, "(1) a", "(2) b", then the warning.
            int counter = 1;
            for (TreeMapFile nextFile : deleteData.getFiles())
            {
                question.append("\n(").append(counter).append(") ").append(nextFile.getIdentifyingPath());
                counter++;
            }
            question.append("\n\nThis cannot be undone. Continue?");

            // Declining ends the command without deleting anything or calling showResult.
            if (getInteraction().confirm(question.toString()))
            {
                final TreeMapController tmController = getProvider().getSoftwareSystem().getExtension(TreeMapController.class);
                // Passes the same unmodifiable list that was shown in the message, together with
                // the worker context.
                final OperationResult result = tmController.deleteTreeMaps(context, deleteData.getFiles());
                getInteraction().showResult(result);
            }
        }
    }
}

/*
 * Deletes treemap files after an explicit confirmation. The interaction first picks the files into
 * a DeleteTreeMapFilesData. The command then builds a numbered list of their paths and asks the
 * interaction to confirm it. Only on confirmation does the software system's treemap extension
 * delete them, and the result goes back to the interaction. Cancelling at either step ends the run
 * without any result callback. The command runs modally and is not undoable.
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
import java.util.Collections;
import java.util.List;

public final class DeleteTreeMapFilesCommand extends TreeMapCommand<DeleteTreeMapFilesCommand.IDeleteTreeMapFilesInteraction>
{
    public interface IDeleteTreeMapFilesInteraction extends ITreeMapCommandInteraction
    {
        boolean collect(DeleteTreeMapFilesData data);

        boolean confirmDeletion(String message);

        void processDeleteTreeMapFilesResult(OperationResult result);
    }

    public static final class DeleteTreeMapFilesData implements ITreeMapCommandInteractionData
    {
        private List<TreeMapFile> m_files;

        DeleteTreeMapFilesData()
        {
        }

        /**
         * The list must be non-empty. It is copied, so later changes to the caller's list do not
         * alter which files get deleted.
         */
        public final void setFiles(List<TreeMapFile> files)
        {
            assert files != null && !files.isEmpty() : "Parameter 'files' of method 'setFiles' must not be empty";
            m_files = new ArrayList<>(files);
        }

        final List<TreeMapFile> getFiles()
        {
            assert m_files != null && !m_files.isEmpty() : "'m_files' of method 'getFiles' must not be empty";
            // An unmodifiable view of the copy is handed out, so neither the message builder nor
            // the extension can change the selection.
            return Collections.unmodifiableList(m_files);
        }
    }

    public DeleteTreeMapFilesCommand(ISoftwareSystemProvider provider, IDeleteTreeMapFilesInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_TREE_MAPS;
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

        final DeleteTreeMapFilesData data = new DeleteTreeMapFilesData();
        if (getInteraction().collect(data))
        {
            // For two files the message is "This will delete 2 treemap(s):", a blank line, "(1)
            // pathA", "(2) pathB", a blank line, and "This cannot be undone. Continue?".
            final StringBuilder question = new StringBuilder("This will delete ");
            question.append(data.getFiles().size()).append(" treemap(s):\n");
            // The numbering is 1-based to match the count shown in the first line.
            int i = 1;
            for (final TreeMapFile nextFile : data.getFiles())
            {
                question.append("\n(").append(i).append(") ").append(nextFile.getIdentifyingPath());
                i++;
            }
            question.append("\n\nThis cannot be undone. Continue?");
            // A declined confirmation leaves all files in place and skips
            // processDeleteTreeMapFilesResult.
            if (!getInteraction().confirmDeletion(question.toString()))
            {
                return;
            }
            final ITreeMapExtension extension = getController().getSoftwareSystem().getExtension(ITreeMapExtension.class);
            // The same files listed in the message are passed for deletion, because both come from
            // the same getFiles view.
            final OperationResult result = extension.deleteTreeMaps(workerContext, data.getFiles());
            getInteraction().processDeleteTreeMapFilesResult(result);
        }
    }
}

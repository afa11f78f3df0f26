/*
 * Defines the non-undoable command that deletes architectural view files after explicit
 * confirmation. The interaction collects a non-empty file list. The extension's
 * isDeleteArchitecturalViewsPossible turns that list into a DeleteArchitecturalViewFileInfo
 * holding the chosen files and the files that depend on them. A numbered question built from that
 * info goes to confirmDeletion. Only on confirmation does delete run with the same info, and its
 * result goes to processDeletionResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.DeleteArchitecturalViewFileInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteArchitecturalViewsCommand
        extends ArchitecturalViewCommand<DeleteArchitecturalViewsCommand.IDeleteArchitecturalViewsInteraction>
{
    public interface IDeleteArchitecturalViewsInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(DeleteArchitecturalViewsData data);

        boolean confirmDeletion(String question);

        void processDeletionResult(OperationResult result);
    }

    public static final class DeleteArchitecturalViewsData implements IArchitecturalViewCommandInteractionData
    {
        private List<ArchitecturalViewFile> m_files;

        protected DeleteArchitecturalViewsData()
        {
        }

        public void setFiles(List<ArchitecturalViewFile> files)
        {
            // Null and empty lists are both rejected, so the interaction must select at least one
            // file.
            assert files != null && !files.isEmpty() : "Parameter 'files' of method 'setFiles' must not be empty";
            m_files = new ArrayList<>(files);
        }

        List<ArchitecturalViewFile> getFiles()
        {
            assert m_files != null && !m_files.isEmpty() : "'m_files' of method 'getFiles' must not be empty";
            // A read-only view is returned, so the extension cannot change the stored copy through
            // it.
            return Collections.unmodifiableList(m_files);
        }
    }

    public DeleteArchitecturalViewsCommand(ISoftwareSystemProvider controllerProvider, IDeleteArchitecturalViewsInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEWS;
    }

    @Override
    public boolean isUndoable()
    {
        // This matches the warning, appended to the confirmation question, that the deletion
        // cannot be undone.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final DeleteArchitecturalViewsData data = new DeleteArchitecturalViewsData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // Both the question and the delete call use this info rather than the raw file list.
        // Depending files found here are therefore part of the deletion that the question
        // announces.
        final DeleteArchitecturalViewFileInfo info = extension.isDeleteArchitecturalViewsPossible(data.getFiles());
        assert info != null : "Parameter 'info' of method 'internalRun' must not be null";
        assert info.getNumberOfAllFiles() > 0 : "No files to delete";
        final StringBuilder question = new StringBuilder("This will delete ");

        question.append(info.getNumberOfAllFiles()).append(" architectural view file(s):\n");

        // One counter numbers both loops, so depending files continue the sequence. For example,
        // with two selected files and one dependent file, the entries read (1), (2) and (3), and
        // the third is marked (depending).
        int i = 1;
        for (ArchitecturalViewFile nextFile : info.getFiles())
        {
            question.append("\n(").append(i).append(") ").append(nextFile.getIdentifyingPath());
            i++;
        }
        for (ArchitecturalViewFile nextFile : info.getDependingFiles())
        {
            question.append("\n(").append(i).append(") ").append(nextFile.getIdentifyingPath()).append(" (depending)");
            i++;
        }
        question.append("\n\nThis cannot be undone. Continue?");

        // Declining stops the run here, before anything is deleted and without reporting a result.
        if (!getInteraction().confirmDeletion(question.toString()))
        {
            return;
        }
        final OperationResult result = extension.delete(workerContext, info);
        getInteraction().processDeletionResult(result);
    }
}

/*
 * Deletes architecture elements once the user has confirmed. internalRun takes the elements from
 * the interaction and checks whether the architecture check configuration file has undo history.
 * It then asks the extension which files the deletion affects and passes both facts to the
 * interaction for confirmation. Only then does the architecture extension delete the elements, and
 * the result is reported back. A null or empty element list, or a declined confirmation, ends the
 * run with no deletion and no report.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.List;

public final class DeleteArchitectureElementsCommand extends SoftwareSystemBasedCommand<DeleteArchitectureElementsCommand.IDeleteInteraction>
{
    public interface IDeleteInteraction extends ICommandInteraction
    {
        List<? extends Element> getElements();

        void processDeletionResult(OperationResult result);

        /**
         * Receives the file names the extension reports as affected and whether the check
         * configuration has undo history. Returning false aborts the deletion before anything is
         * removed.
         */
        boolean confirmDeletion(Collection<String> affectedFiles, boolean hasHistory);
    }

    public static final ICommandId ID = CoreCommandId.DELETE_ARCHITECTURE_ELEMENTS;

    public DeleteArchitectureElementsCommand(ISoftwareSystemProvider controller, IDeleteInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return ID;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IDeleteInteraction interaction = getInteraction();
        final List<? extends Element> elementsToDelete = interaction.getElements();
        if (elementsToDelete == null || elementsToDelete.isEmpty())
        {
            return;
        }
        final SoftwareSystem system = getController().getSoftwareSystem();
        final IArchitectureExtension architectureExt = system.getExtension(IArchitectureExtension.class);
        final IUndoRedoExtension undoRedoExtension = system.getExtension(IUndoRedoExtension.class);

        // hasHistory stays false when the system has no undo/redo extension or no check
        // configuration file. It becomes true only when that file's history size is above zero: a
        // size of 3 gives true, a size of 0 gives false.
        boolean hasHistory = false;
        if (undoRedoExtension != null)
        {
            final IModifiableFile architectureCheckConfigurationFile = architectureExt.getArchitectureCheckConfigurationFile();
            if (architectureCheckConfigurationFile != null)
            {
                hasHistory = undoRedoExtension.getHistorySize(architectureCheckConfigurationFile) > 0;
            }
        }

        // Computed before asking for confirmation, so the interaction can show the user which
        // files the deletion would affect.
        final Collection<String> affectedFiles = architectureExt.architectureFileElementsDeletionAffectsArchitectureCheck(elementsToDelete);
        final boolean ok = interaction.confirmDeletion(affectedFiles, hasHistory);
        if (!ok)
        {
            return;
        }

        // The deletion uses the same element list that was shown for confirmation.
        final OperationResult result = architectureExt.deleteArchitectureElements(workerContext, elementsToDelete);
        interaction.processDeletionResult(result);
    }
}

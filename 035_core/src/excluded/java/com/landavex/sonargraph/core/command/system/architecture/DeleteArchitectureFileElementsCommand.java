/*
 * Deletes a set of architecture file elements that the interaction supplies, but only after the
 * user confirms. internalRun first reads the elements from the interaction. It then checks whether
 * the architecture check configuration file has undo history and asks the architecture extension
 * which checked entries the deletion would affect. Both facts go to confirmDeletion. Only when
 * that returns true does it delete the elements and pass the OperationResult to
 * processDeletionResult.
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

public final class DeleteArchitectureFileElementsCommand extends SoftwareSystemBasedCommand<DeleteArchitectureFileElementsCommand.IDeleteInteraction>
{
    public static final ICommandId ID = CoreCommandId.DELETE_ARCHITECTURE_FILE_ELEMENTS;

    /**
     * The command calls this interaction in a fixed order: getElements first, then
     * confirmDeletion, and processDeletionResult last, only if the deletion actually ran.
     */
    public interface IDeleteInteraction extends ICommandInteraction
    {
        List<? extends Element> getElements();

        void processDeletionResult(OperationResult result);

        /**
         * checkedElementNames are the names the extension returns for the elements, and
         * existHistoryEntries is true when the configuration file has at least one history entry.
         * Returning false cancels the run with no change.
         */
        boolean confirmDeletion(Collection<String> checkedElementNames, boolean existHistoryEntries);
    }

    public DeleteArchitectureFileElementsCommand(ISoftwareSystemProvider controller, IDeleteInteraction interaction)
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
        final List<? extends Element> toBeRemoved = interaction.getElements();
        // A null or empty list ends the run before any extension lookup or prompt, so nothing is
        // deleted and no result is reported.
        if (toBeRemoved == null || toBeRemoved.isEmpty())
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();

        final IArchitectureExtension architectureExtension = softwareSystem.getExtension(IArchitectureExtension.class);
        final IUndoRedoExtension undoRedo = softwareSystem.getExtension(IUndoRedoExtension.class);

        // The flag stays false when there is no undo/redo extension, no configuration file, or a
        // history size of zero. For example, a history size of 3 sets it true.
        boolean existHistoryEntries = false;
        if (undoRedo != null)
        {
            final IModifiableFile configFile = architectureExtension.getArchitectureCheckConfigurationFile();

            if (configFile != null && undoRedo.getHistorySize(configFile) > 0)
            {
                existHistoryEntries = true;
            }
        }

        // This is computed before asking, so the confirmation can show which checked entries the
        // deletion touches.
        final Collection<String> checkedEntryNames = architectureExtension.architectureFileElementsDeletionAffectsArchitectureCheck(toBeRemoved);

        // A false answer returns before deletion, and processDeletionResult is then never called.
        if (!interaction.confirmDeletion(checkedEntryNames, existHistoryEntries))
        {
            return;
        }

        // Deletion runs in the given worker context, and its result goes straight back to the
        // interaction.
        final OperationResult result = architectureExtension.deleteArchitectureFileElements(workerContext, toBeRemoved);
        interaction.processDeletionResult(result);

    }
}

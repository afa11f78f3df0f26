/*
 * Moves physical architecture elements into a target directory. internalRun lets the interaction
 * fill a MoveCommandData and asks the architecture extension which architecture files apply to or
 * require those elements. It then lets the interaction decide whether to save those files and
 * continue before the extension moves the elements. The result goes back to the interaction only
 * when a move was attempted. A false return from collectData or confirmSaveBeforeMove ends the run
 * with nothing changed.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controller.system.ArchitectureExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.List;

public final class MoveArchitectureElementsCommand extends SoftwareSystemBasedCommand<MoveArchitectureElementsCommand.IMoveInteraction>
{
    /**
     * A plain holder with no checks. Both values stay null until collectData sets them, and are
     * then passed as they are to the extension.
     */
    public static class MoveCommandData
    {
        private List<? extends IPhysicalArchitectureElement> m_elements;
        private DirectoryPath m_targetDirectory;

        public List<? extends IPhysicalArchitectureElement> getElements()
        {
            return m_elements;
        }

        public void setElements(List<? extends IPhysicalArchitectureElement> elements)
        {
            m_elements = elements;
        }

        public DirectoryPath getTargetDirectory()
        {
            return m_targetDirectory;
        }

        public void setTargetDirectory(DirectoryPath targetDirectory)
        {
            m_targetDirectory = targetDirectory;
        }
    }

    public interface IMoveInteraction extends ICommandInteraction
    {
        boolean collectData(MoveCommandData data);

        void processMoveResult(OperationResult result);

        /**
         * Returns false if the move should be cancelled.
         *
         * @param elementsToMove all elements which are supposed to be moved
         * @param applyingFiles all files requiring save before move
         * @return true if move can be executed on file system
         */
        boolean confirmSaveBeforeMove(Collection<? extends IPhysicalArchitectureElement> elementsToMove, Collection<ArchitectureFile> applyingFiles);
    }

    public static final ICommandId ID = CoreCommandId.MOVE_ARCHITECTURE_ELEMENTS;

    public MoveArchitectureElementsCommand(ISoftwareSystemProvider controller, IMoveInteraction interaction)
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
        final IMoveInteraction interaction = getInteraction();
        final MoveCommandData data = new MoveCommandData();
        if (!interaction.collectData(data))
        {
            return;
        }

        final SoftwareSystem system = getController().getSoftwareSystem();
        // getApplyingAndRequiringFiles and moveElements are both called on this one extension
        // instance.
        final ArchitectureExtension architectureExtension = system.getExtension(ArchitectureExtension.class);

        // Computed from the same data object whose elements are later moved, so the confirmation
        // refers to exactly the elements being moved.
        final Collection<ArchitectureFile> applyingFiles = architectureExtension.getApplyingAndRequiringFiles(data.getElements());
        if (!interaction.confirmSaveBeforeMove(data.getElements(), applyingFiles))
        {
            return;
        }
        // Reads the elements and target directory from the data filled by collectData. The
        // directory is used only here, not in the confirmation step.
        final OperationResult result = architectureExtension.moveElements(workerContext, data.getElements(), data.getTargetDirectory());
        interaction.processMoveResult(result);
    }
}

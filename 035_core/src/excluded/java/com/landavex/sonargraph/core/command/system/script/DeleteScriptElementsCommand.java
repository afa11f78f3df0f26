package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandIdentifier;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptExtension;
import com.landavex.sonargraph.core.controllerinterface.system.UndoRedoExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.List;

/**
 * Removes script elements. This command is never undoable.
 */
public final class DeleteScriptElementsCommand extends SystemCommand<DeleteScriptElementsCommand.DeleteScriptElementsInteraction>
{
    /**
     * Checks deletability without changing anything. Returns false when the provider has no
     * software system loaded. The element list must be non-null and non-empty; this is asserted
     * only.
     */
    public static boolean canDeleteScriptElements(ISoftwareSystemProvider softwareSystemProvider, List<Element> elements)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'areDeletableScriptElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeletableScriptElements' must not be empty";

        return softwareSystemProvider.hasSoftwareSystem()
                && softwareSystemProvider.getSoftwareSystem().getExtension(GroovyScriptExtension.class).areDeletableScriptElements(elements);
    }

    /**
     * A call back interface for user interaction.
     */
    public static interface DeleteScriptElementsInteraction extends CommandInteraction
    {
        /**
         * Provides a list of all elements that should be deleted.
         * @return a list of all elements to delete. Nothing is deleted if it is <code>null</code> or empty.
         */
        List<? extends Element> getElements();

        /**
         * Allows to set the operation result of this command
         * @param result the result
         */
        void setOperationResult(OperationResult result);

        /**
         * Confirms the deletion of script elements.
         * @param affectedScriptRunnerElements the names of the script runner elements referenced by the list of elements about to be removed.
         * @param hasHistoryEntries <code>true</code> if the script runner configuration file has undo/redo history entries
         * @return <code>true</code> if the command should proceed, <code>false</code> otherwise
         */
        boolean confirmDeletion(Collection<String> affectedScriptRunnerElements, boolean hasHistoryEntries);
    }

    public DeleteScriptElementsCommand(ISoftwareSystemProvider softwareSystemProvider, DeleteScriptElementsInteraction callback)
    {
        super(softwareSystemProvider, callback);
    }

    @Override
    public final CommandIdentifier getCommandIdentifier()
    {
        return CoreCommandId.DELETE_GROOVY_SCRIPT_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        // Deletion is never recorded for undo, matching the class contract, so the confirmation
        // dialog is told about existing history instead.
        return false;
    }

    @Override
    protected void doExecute(IWorkerContext workerContext)
    {
        final List<? extends Element> elements = getInteraction().getElements();
        // A null or empty selection ends the command silently: no confirmation is asked and no
        // operation result is set.
        if (elements == null || elements.isEmpty())
        {
            return;
        }
        final SoftwareSystem system = getSoftwareSystemProvider().getSoftwareSystem();

        final GroovyScriptExtension groovyScriptExtension = system.getExtension(GroovyScriptExtension.class);
        final UndoRedoExtension undoRedoExtension = system.getExtension(UndoRedoExtension.class);
        // Stays false when no UndoRedoExtension is registered, or when there is no script runner
        // configuration file or it has no history entries.
        boolean hasHistoryEntries = false;
        if (undoRedoExtension != null)
        {
            final IModifiableFile file = groovyScriptExtension.getScriptRunnerConfigurationFile();
            if (file != null && undoRedoExtension.getNumberOfHistoryEntries(file) > 0)
            {
                hasHistoryEntries = true;
            }
        }

        // Computed before asking, so the confirmation can list the script runner entries that
        // reference the elements about to go.
        final Collection<String> affectedScriptRunnerElements = groovyScriptExtension.scriptElementsDeletionAffectsScriptRunner(elements);
        final boolean proceed = getInteraction().confirmDeletion(affectedScriptRunnerElements, hasHistoryEntries);
        // If the user declines, nothing is deleted and setOperationResult is never called, so the
        // interaction keeps whatever result it had.
        if (!proceed)
        {
            return;
        }
        // The result of the deletion, success or failure, always goes back through the
        // interaction.
        getInteraction().setOperationResult(groovyScriptExtension.deleteScriptElements(workerContext, elements));
    }
}

/*
 * Deletes chosen script elements of the software system, but only after the user confirms. A
 * static check reports whether a list of elements can be deleted, and it returns false when no
 * system is loaded. A run first asks the interaction for the elements. It then asks the Groovy
 * extension which script-runner entries the deletion touches, and checks whether the script-runner
 * configuration file has undo history. Both facts go to the interaction for confirmation, and only
 * a confirmed run deletes and hands the result back to the interaction.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.List;

public final class DeleteGroovyScriptElementsCommand extends SoftwareSystemBasedCommand<DeleteGroovyScriptElementsCommand.IInteraction>
{
    /**
     * The Groovy extension of the loaded system makes the decision. With no system loaded the
     * answer is false. The asserts require a non-null provider and a non-empty list.
     */
    public static boolean areDeletableScriptElements(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'areDeletableScriptElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'areDeletableScriptElements' must not be empty";

        if (provider.hasSoftwareSystem())
        {
            final IGroovyExtension scriptExtension = provider.getSoftwareSystem().getExtension(IGroovyExtension.class);
            if (scriptExtension.areDeletableScriptElements(elements))
            {
                return true;
            }
        }
        return false;
    }

    public DeleteGroovyScriptElementsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.DELETE_GROOVY_SCRIPT_ELEMENTS;
    }

    @Override
    public boolean isUndoable()
    {
        // The deletion cannot be undone through the command framework.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final List<? extends Element> scriptElements = getInteraction().getElements();
        // A null or empty selection ends the run quietly: no confirmation is shown and nothing is
        // deleted.
        if (scriptElements == null || scriptElements.isEmpty())
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IGroovyExtension scriptExtension = softwareSystem.getExtension(IGroovyExtension.class);
        final IUndoRedoExtension undoRedoExtension = softwareSystem.getExtension(IUndoRedoExtension.class);
        // This stays false when the system has no undo/redo extension or no script-runner
        // configuration file. Otherwise it is true when that file's undo history has at least one
        // entry, so a history size of 2 gives true and 0 gives false.
        boolean hasScriptRunnerConfigFileChanges = false;
        if (undoRedoExtension != null)
        {
            final IModifiableFile configurationFile = scriptExtension.getScriptRunnerConfigurationFile();
            if (configurationFile != null)
            {
                hasScriptRunnerConfigFileChanges = undoRedoExtension.getHistorySize(configurationFile) > 0;
            }
        }

        // Names of the script-runner entries this deletion would affect, passed to the interaction
        // for its confirmation step.
        final Collection<String> affectedScriptRunnerElements = scriptExtension.scriptElementsDeletionAffectsScriptRunner(scriptElements);

        // If the user declines, the run ends without deleting anything and without calling
        // processDeletionResult.
        if (getInteraction().confirmDeletion(affectedScriptRunnerElements, hasScriptRunnerConfigFileChanges))
        {
            final OperationResult result = scriptExtension.delete(workerContext, scriptElements);

            getInteraction().processDeletionResult(result);
        }
    }

    /**
     * The command calls these in order: getElements, then confirmDeletion, then
     * processDeletionResult, which runs only after a confirmed delete.
     */
    public interface IInteraction extends ICommandInteraction
    {
        public List<? extends Element> getElements();

        void processDeletionResult(OperationResult operationResult);

        boolean confirmDeletion(Collection<String> affectedScriptRunnerElements, boolean hasScriptRunnerConfigFileChanges);
    }
}

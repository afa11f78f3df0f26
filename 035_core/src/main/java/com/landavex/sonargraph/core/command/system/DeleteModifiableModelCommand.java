/*
 * Deletes a modifiable model and its modifiable child models after the user confirms a generated
 * description of the consequences. internalRun first fills DeleteModifiableModelData through
 * collect. It then builds the question text from the chosen model, its recursive child models and
 * the system's current model, and passes it to confirmDeletion. Only on confirmation does it call
 * the virtual model extension and hand the outcome to processResult. Either callback returning
 * false ends the run with no change, and the command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public final class DeleteModifiableModelCommand
        extends SoftwareSystemBasedCommand<DeleteModifiableModelCommand.IDeleteModifiableModelInteraction>
{
    public interface IDeleteModifiableModelInteraction extends ICommandInteraction
    {
        boolean collect(DeleteModifiableModelData data);

        /**
         * Receives the model and the full question text. Returning false aborts before anything is
         * deleted.
         */
        boolean confirmDeletion(ModifiableModel model, String question);

        void processResult(OperationResult result);
    }

    public static class DeleteModifiableModelData implements ICommandInteractionData
    {
        private ModifiableModel m_modifiableModel;

        public void setModel(ModifiableModel model)
        {
            assert model != null : "Parameter 'model' of method 'setModel' must not be null"; //$NON-NLS-1$
            m_modifiableModel = model;
        }

        public ModifiableModel getModifiableModel()
        {
            return m_modifiableModel;
        }
    }

    public DeleteModifiableModelCommand(ISoftwareSystemProvider provider, IDeleteModifiableModelInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_MODIFIABLE_MODEL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final DeleteModifiableModelData data = new DeleteModifiableModelData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // Read before the text is built. The chosen model is compared to it by identity, and the
        // child list is checked with contains.
        final VirtualModel currentModel = getSoftwareSystem().getCurrentModel();
        final ModifiableModel model = data.getModifiableModel();
        assert model != null : "Parameter 'model' of method 'internalRun' must not be null";

        final StringBuilder question = new StringBuilder();
        // Used both to list the children in the text and to test whether the current model is one
        // of them.
        final List<ModifiableModel> childModels = model.getChildrenRecursively(ModifiableModel.class);

        // The model named SoftwareSystem.DEFAULT_MODIFIABLE_MODEL is described as reset to default
        // content rather than only deleted, and its paths are listed only if it exists on disk.
        // For example, a default model on disk with one child, where the child is current, yields
        // the delete list with two paths, then the reset line, then the apply line.
        if (model.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
        {
            if (model.existsOnDisk())
            {
                question.append("This will delete:");
                question.append("\n '").append(model.getIdentifyingPath()).append("' (modifiable model)");

                if (!childModels.isEmpty())
                {
                    for (ModifiableModel nextChildModel : childModels)
                    {
                        question.append("\n '").append(nextChildModel.getIdentifyingPath()).append("' (modifiable child model)");
                    }
                }
                question.append("\n\n");
            }

            question.append("The modifiable model will be reset to the default content.");
            // Only the children are tested here. When the default model itself is current, no
            // apply line is added.
            if (childModels.contains(currentModel))
            {
                question.append("\nThe modifiable model '").append(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL).append("' will be applied.");
            }
        }
        else
        {
            question.append("This will delete:");
            question.append("\n '").append(model.getIdentifyingPath()).append("' (modifiable model)");

            if (!childModels.isEmpty())
            {
                for (ModifiableModel nextChildModel : childModels)
                {
                    question.append("\n '").append(nextChildModel.getIdentifyingPath()).append("' (modifiable child model)");
                }
            }

            // Both branches append the same line: whether the chosen model or one of its children
            // is current, the text announces that the default model will be applied.
            if (model == currentModel)
            {
                question.append("\n\nThe modifiable model '").append(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL).append("' will be applied.");
            }
            else if (childModels.contains(currentModel))
            {
                question.append("\n\nThe modifiable model '").append(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL).append("' will be applied.");
            }
        }
        // Every variant of the question ends with this warning, which matches isUndoable returning
        // false.
        question.append("\n\nThis cannot be undone. Continue?");
        if (!getInteraction().confirmDeletion(data.getModifiableModel(), question.toString()))
        {
            return;
        }

        final IVirtualModelExtension extension = getController().getSoftwareSystem().getExtension(IVirtualModelExtension.class);
        final OperationResult result = extension.deleteModifiableModel(workerContext, data.getModifiableModel());

        getInteraction().processResult(result);
    }
}

/*
 * Creates a modifiable model based on an existing virtual model. internalRun gives an empty
 * CreateModifiableModelData to the interaction's collect. When that returns true, the virtual
 * model extension creates the model from the collected name, description, base model and boolean
 * flag, and the interaction receives the result. The static getModelNameValidator gives callers
 * the extension's name validator without running the command.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateModifiableModelCommand extends SoftwareSystemBasedCommand<CreateModifiableModelCommand.ICreateInteraction>
{
    public interface ICreateInteraction extends ICommandInteraction
    {
        /**
         * Returns false to cancel; in that case nothing is created and processCreateResult is not
         * called.
         */
        boolean collect(CreateModifiableModelData data);

        void processCreateResult(OperationResult result);
    }

    public final static class CreateModifiableModelData implements ICommandInteractionData
    {
        private String m_modelName;
        /**
         * Defaults to empty, so the description is optional.
         */
        private String m_description = "";
        private VirtualModel m_basedOn;
        /**
         * Flag set through setModel(boolean) and read through setModel(). It stays false unless
         * the interaction sets it, and it is passed as the last argument of createModifiableModel.
         */
        private boolean m_set;

        CreateModifiableModelData()
        {
        }

        /**
         * Unlike the other getters, this one does not assert; it returns null if setModelName was
         * never called.
         */
        final String getModelName()
        {
            return m_modelName;
        }

        public final void setModelName(String modelName)
        {
            assert modelName != null && modelName.length() > 0 : "Parameter 'modelName' of method 'setModelName' must not be empty";
            m_modelName = modelName;
        }

        final String getDescription()
        {
            assert m_description != null : "Parameter 'm_description' of method 'getDescription' must not be null";
            return m_description;
        }

        public final void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        public final void setBasedOn(VirtualModel virtualModel)
        {
            assert virtualModel != null : "Parameter 'virtualModel' of method 'setBasedOn' must not be null";
            m_basedOn = virtualModel;
        }

        /**
         * Asserts that setBasedOn was called, so an interaction returning true from collect must
         * set a base model.
         */
        final VirtualModel getBasedOn()
        {
            assert m_basedOn != null : "Parameter 'm_basedOn' of method 'getBasedOn' must not be null";
            return m_basedOn;
        }

        /**
         * Despite its name, this is the getter for the flag; the overload taking a boolean sets
         * it.
         */
        boolean setModel()
        {
            return m_set;
        }

        public void setModel(boolean set)
        {
            m_set = set;
        }
    }

    /**
     * Looks up the virtual model extension from the given provider's software system and returns
     * its modifiable model name validator. Because the method is static, no command instance is
     * needed.
     */
    public static ITextValidator getModelNameValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getModelNameValidator' must not be null";
        final IVirtualModelExtension virtualModelExtension = provider.getSoftwareSystem().getExtension(IVirtualModelExtension.class);
        return virtualModelExtension.getModifiableModelNameValidator();
    }

    public CreateModifiableModelCommand(ISoftwareSystemProvider provider, ICreateInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_MODIFIABLE_MODEL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final CreateModifiableModelData createData = new CreateModifiableModelData();
        if (getInteraction().collect(createData))
        {
            final IVirtualModelExtension virtualModelExtension = getController().getSoftwareSystem().getExtension(IVirtualModelExtension.class);
            // The extension is fetched from the controller's current software system. The result
            // is handed to the interaction whether creation succeeded or failed.
            final OperationResultWithOutcome<ModifiableModel> result = virtualModelExtension.createModifiableModel(workerContext, createData.getModelName(), createData.getDescription(), createData.getBasedOn(),
                    createData.setModel());
            getInteraction().processCreateResult(result);
        }
    }
}

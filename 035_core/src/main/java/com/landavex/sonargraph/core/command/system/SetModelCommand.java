/*
 * Switches the software system to another virtual model chosen through an interaction, running
 * modally with progress reporting. internalRun fills a data object via collect and compares the
 * chosen model by identity with the system's current model. If they differ, it asks the
 * virtual-model extension to switch, passing the worker context for progress. The resulting
 * OperationResult goes back to the interaction through processSetModelResult. If collect returns
 * false nothing happens, and the command is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SetModelCommand extends SoftwareSystemBasedCommand<SetModelCommand.ISetModelInteraction>
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SetModelCommand.class);

    /**
     * Holds the model picked by the interaction. setModel has to run inside collect, since
     * getModel asserts that the field is set.
     */
    public final static class SetModelData implements ICommandInteractionData
    {
        private VirtualModel m_model;

        public void setModel(VirtualModel model)
        {
            assert model != null : "Parameter 'model' of method 'setModel' must not be null";
            m_model = model;
        }

        VirtualModel getModel()
        {
            assert m_model != null : "'m_model' of method 'getModel' must not be null";
            return m_model;
        }
    }

    public interface ISetModelInteraction extends ICommandInteraction
    {
        /**
         * Returns true once the data holds a model; false cancels the switch before the current
         * model is even read.
         */
        boolean collect(SetModelData data);

        /**
         * Receives the extension's outcome. It is not called when collect returns false or when
         * the chosen model is already current.
         */
        void processSetModelResult(OperationResult operationResult);
    }

    public SetModelCommand(ISoftwareSystemProvider model, ISetModelInteraction interaction)
    {
        super(model, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SET_MODEL;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SetModelData data = new SetModelData();
        if (getInteraction().collect(data))
        {
            final VirtualModel currentVirtualModel = getController().getSoftwareSystem().getCurrentModel();
            // This is an identity comparison, so only the very same model object counts as already
            // active. In that case an error is logged and the method returns before either the
            // extension or processSetModelResult is called.
            if (currentVirtualModel == data.getModel())
            {
                //make sure this does not happen
                if (LOGGER.isDebugEnabled())
                {
                    assert false : "Virtual Model '" + currentVirtualModel.getName() + "' is already active!";
                }
                LOGGER.error("Trying to switch to the already active virtual model {}", data.getModel().getName());
                return;
            }

            final OperationResult operationResult = getController().getSoftwareSystem().getExtension(IVirtualModelExtension.class)
                    .setVirtualModel(workerContext, data.getModel());
            getInteraction().processSetModelResult(operationResult);
        }
    }
}

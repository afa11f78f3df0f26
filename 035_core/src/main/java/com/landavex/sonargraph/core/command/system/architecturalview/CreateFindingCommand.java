/*
 * Defines the undoable command that records a finding in an architectural view. Its nested
 * interaction collects ArchitecturalViewFindingProperties into a CreateFindingData. internalRun
 * passes these properties to the extension's createFinding and hands the OperationResult to
 * processCreateFindingResult. The data constructor is package-private, so only this package
 * creates the holder that the interaction fills.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateFindingCommand extends ArchitecturalViewCommand<CreateFindingCommand.ICreateFindingInteraction>
{
    public interface ICreateFindingInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(CreateFindingData data);

        void processCreateFindingResult(OperationResult result);
    }

    public static final class CreateFindingData implements IArchitecturalViewCommandInteractionData
    {
        private ArchitecturalViewFindingProperties m_properties;

        /**
         * Only code in this package can create instances, so interactions receive the holder
         * instead of building their own.
         */
        CreateFindingData()
        {
        }

        /**
         * The reference is stored as given; this method does not copy the properties object.
         */
        public void setProperties(ArchitecturalViewFindingProperties properties)
        {
            assert properties != null : "Parameter 'properties' of method 'setProperties' must not be null";
            m_properties = properties;
        }

        ArchitecturalViewFindingProperties getProperties()
        {
            assert m_properties != null : "'m_properties' of method 'getProperties' must not be null";
            return m_properties;
        }
    }

    public CreateFindingCommand(ISoftwareSystemProvider controllerProvider, ICreateFindingInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_FINDING;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final CreateFindingData data = new CreateFindingData();
        // A false return stops the run, so no finding is created and no result is reported.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // getProperties asserts, so collect must have called setProperties before returning true.
        final OperationResult result = extension.createFinding(workerContext, data.getProperties());
        getInteraction().processCreateFindingResult(result);
    }
}

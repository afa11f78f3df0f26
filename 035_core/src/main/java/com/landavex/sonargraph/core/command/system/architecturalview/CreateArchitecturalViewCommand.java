/*
 * Creates a new architectural view file either with a structure mode or based on an existing view
 * file. The interaction fills a CreateArchitecturalViewData through one of two setData overloads,
 * which exclude each other because each nulls the field the other sets. internalRun picks the
 * extension's create overload by checking basedOn first and hands the OperationResultWithOutcome
 * carrying the new ArchitecturalViewFile to the interaction. A false from collect ends the run
 * with no result reported.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class CreateArchitecturalViewCommand extends ArchitecturalViewCommand<CreateArchitecturalViewCommand.ICreateArchitecturalViewInteraction>
{
    /**
     * Name and description are required in both variants; after any setData call exactly one of
     * mode and basedOn is non-null.
     */
    public final static class CreateArchitecturalViewData implements IArchitecturalViewCommandInteractionData
    {
        private String m_name;
        private String m_description;
        private ExplorationViewStructureMode m_mode;
        private ArchitecturalViewFile m_basedOn;

        CreateArchitecturalViewData()
        {
        }

        /**
         * Mode variant: the name must be non-empty, the description may be empty but not null.
         * Calling it after the basedOn overload drops the earlier basedOn.
         */
        public void setData(String name, String description, ExplorationViewStructureMode mode)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setData' must not be empty";
            assert description != null : "Parameter 'description' of method 'setData' must not be null";
            assert mode != null : "Parameter 'mode' of method 'setData' must not be null";

            m_name = name;
            m_description = description;
            m_mode = mode;
            //deactivate based on
            m_basedOn = null;
        }

        /**
         * basedOn variant with the same name and description rules; it clears any mode set before,
         * so the last setData call wins.
         */
        public void setData(String name, String description, ArchitecturalViewFile basedOn)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setData' must not be empty";
            assert description != null : "Parameter 'description' of method 'setData' must not be null";
            assert basedOn != null : "Parameter 'basedOn' of method 'setData' must not be null";

            m_name = name;
            m_description = description;
            //deactivate mode
            m_mode = null;
            m_basedOn = basedOn;
        }

        String getName()
        {
            assert m_name != null : "'m_name' of method 'getName' must not be null";
            return m_name;
        }

        String getDescription()
        {
            assert m_description != null : "'m_description' of method 'getDescription' must not be null";
            return m_description;
        }

        /**
         * No assertion because null is a valid state here, meaning the basedOn variant was chosen.
         */
        ExplorationViewStructureMode getMode()
        {
            return m_mode;
        }

        /**
         * Null means the mode variant was chosen; internalRun tests this value first.
         */
        ArchitecturalViewFile getBasedOn()
        {
            return m_basedOn;
        }
    }

    public interface ICreateArchitecturalViewInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(CreateArchitecturalViewData data);

        void processCreateArchitecturalViewResult(OperationResultWithOutcome<ArchitecturalViewFile> result);
    }

    public CreateArchitecturalViewCommand(ISoftwareSystemProvider softwareSystemProvider, ICreateArchitecturalViewInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final CreateArchitecturalViewData data = new CreateArchitecturalViewData();
        if (getInteraction().collect(data))
        {
            final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
            final OperationResultWithOutcome<ArchitecturalViewFile> result;
            final ArchitecturalViewFile basedOn = data.getBasedOn();
            // basedOn is tested before mode; since the setters keep only one of them, a non-null
            // basedOn means no mode is set.
            if (basedOn != null)
            {
                result = extension.create(workerContext, data.getName(), data.getDescription(), basedOn);
            }
            else
            {
                final ExplorationViewStructureMode mode = data.getMode();
                // A null mode here means collect returned true without calling either setData
                // overload.
                assert mode != null : "'mode' of method 'internalRun' must not be null";
                result = extension.create(workerContext, data.getName(), data.getDescription(), mode);
            }
            getInteraction().processCreateArchitecturalViewResult(result);
        }
    }
}

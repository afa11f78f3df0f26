/*
 * Defines the undoable command that creates an architectural view element, together with its
 * interaction callbacks and data holder. The interaction fills a CreateElementData with a
 * recursive creation info and a non-empty name. The extension's createElement receives both, and
 * its OperationResult goes back to processCreateElementResult. The data's getters are
 * package-private, so only this package can read what the interaction set.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateElementCommand extends ArchitecturalViewCommand<CreateElementCommand.ICreateElementInteraction>
{
    public interface ICreateElementInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(CreateElementData data);

        void processCreateElementResult(OperationResult result);
    }

    public static final class CreateElementData implements IArchitecturalViewCommandInteractionData
    {
        private RecursiveElementCreationInfo m_creationInfo;
        private String m_name;

        /**
         * This getter is package-private so that only the command reads the collected value. The
         * assertion fails when collect returned true without setting it.
         */
        RecursiveElementCreationInfo getCreationInfo()
        {
            assert m_creationInfo != null : "'m_creationInfo' of method 'getCreationInfo' must not be null";
            return m_creationInfo;
        }

        public void setCreationInfo(RecursiveElementCreationInfo creationInfo)
        {
            assert creationInfo != null : "Parameter 'creationInfo' of method 'setCreationInfo' must not be null";
            m_creationInfo = creationInfo;
        }

        public void setName(String name)
        {
            // Both null and the empty string are rejected, so a name needs at least one character;
            // a name made only of whitespace still passes.
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }

        String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }
    }

    public CreateElementCommand(ISoftwareSystemProvider controllerProvider, CreateElementCommand.ICreateElementInteraction interaction)
    {
        super(controllerProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ELEMENT;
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

        final CreateElementData data = new CreateElementData();
        // Cancelling collection skips both the extension call and the result callback.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // Both getters assert, so collect must set the creation info and the name before it
        // returns true.
        final OperationResult result = extension.createElement(workerContext, data.getCreationInfo(), data.getName());
        getInteraction().processCreateElementResult(result);
    }
}

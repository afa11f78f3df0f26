/*
 * Renames one architectural view element as an undoable command. The interaction's collect
 * supplies the element and the new name through RenameElementData.set. internalRun passes them to
 * IArchitecturalViewExtension.renameElement and returns the OperationResult through
 * processRenameElementResult. If collect returns false, the element is unchanged and no callback
 * runs.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class RenameElementCommand extends ArchitecturalViewCommand<RenameElementCommand.IRenameElementInteraction>
{
    public static final class RenameElementData implements IArchitecturalViewCommandInteractionData
    {
        private ArchitecturalViewElement m_element;
        /**
         * Holds the requested new name. It is assigned only in set, which rejects null and empty
         * strings.
         */
        private String m_name;

        RenameElementData()
        {
        }

        public final void set(ArchitecturalViewElement element, String name)
        {
            assert element != null : "Parameter 'element' of method 'setElement' must not be null";
            // Only emptiness is checked, so a single space passes with length 1.
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'set' must not be empty";

            m_element = element;
            m_name = name;
        }

        /**
         * Both getters repeat set's preconditions. A collect that returns true without calling set
         * fails here when assertions are enabled.
         */
        final ArchitecturalViewElement getElement()
        {
            assert m_element != null : "'m_element' of method 'getElement' must not be null";
            return m_element;
        }

        final String getName()
        {
            assert m_name != null && m_name.length() > 0 : "Parameter 'm_name' of method 'getName' must not be empty";
            return m_name;
        }
    }

    public interface IRenameElementInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(RenameElementData data);

        void processRenameElementResult(OperationResult result);
    }

    public RenameElementCommand(ISoftwareSystemProvider softwareSystemProvider, IRenameElementInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.RENAME_ARCHITECTURAL_VIEW_ELEMENT;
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

        final RenameElementData data = new RenameElementData();
        if (getInteraction().collect(data))
        {
            final IArchitecturalViewExtension provider = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
            // This command checks nothing beyond a non-empty name. Any further rejection must come
            // back inside the OperationResult passed to the interaction.
            final OperationResult operationResult = provider.renameElement(workerContext, data.getElement(), data.getName());
            getInteraction().processRenameElementResult(operationResult);
        }
    }
}

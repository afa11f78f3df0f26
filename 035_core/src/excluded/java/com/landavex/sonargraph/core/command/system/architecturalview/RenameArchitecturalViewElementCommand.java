/*
 * Renames a single architectural view element. runInContext passes a fresh RenameElementData to
 * the interaction's collectInput. Only if that returns true does it fetch the
 * ArchitecturalViewElementProvider extension from the software system, call renameElement with the
 * worker context, element and new name, and report the returned OperationResult back through the
 * interaction. A false return from collectInput ends the command with no rename and no report. The
 * command is marked undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class RenameArchitecturalViewElementCommand extends ArchitecturalViewCommand<RenameArchitecturalViewElementCommand.RenameElementInteraction>
{
    /**
     * Holds the element and new name chosen by the interaction; only this package can construct
     * it.
     */
    public final static class RenameElementData implements ArchitecturalViewData
    {
        private ArchitecturalViewElement element;
        private String name;

        RenameElementData()
        {
        }

        /**
         * Element must be non-null and the name non-empty, so an empty string such as "" fails the
         * assertion. The element reference is stored as given.
         */
        public final void set(ArchitecturalViewElement element, String name)
        {
            assert element != null : "Parameter 'element' of method 'setElement' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'set' must not be empty";

            this.element = element;
            this.name = name;
        }

        final ArchitecturalViewElement getElement()
        {
            assert element != null : "'m_element' of method 'getElement' must not be null";
            return this.element;
        }

        /**
         * The getters assert that set was called; without assertions they return null for an unset
         * holder.
         */
        final String getName()
        {
            assert name != null && name.length() > 0 : "Parameter 'm_name' of method 'getName' must not be empty";
            return this.name;
        }
    }

    public static interface RenameElementInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(RenameElementData data);

        void reportResult(OperationResult elementRenamed);
    }

    public RenameArchitecturalViewElementCommand(ISoftwareSystemProvider softwareSystemProvider, RenameElementInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.RENAME_ARCHITECTURAL_VIEW_ELEMENT;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // A loaded software system is required because it is dereferenced below to find the
        // provider.
        assert getProvider().hasSoftwareSystem() : "No system available";

        final RenameElementData data = new RenameElementData();
        // Only continue when the interaction confirms the input.
        if (getInteraction().collectInput(data))
        {
            final ArchitecturalViewElementProvider architecturalViewElementProvider = getProvider().getSoftwareSystem().getExtension(
                    ArchitecturalViewElementProvider.class);
            final OperationResult elementRenamed = architecturalViewElementProvider.renameElement(workerContext, data.getElement(),
                    data.getName());
            // The result, success or failure, is always handed back to the interaction once
            // renameElement has run.
            getInteraction().reportResult(elementRenamed);
        }
    }
}

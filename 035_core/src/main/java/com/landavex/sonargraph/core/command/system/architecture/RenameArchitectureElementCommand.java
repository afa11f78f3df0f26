/*
 * Renames one physical architecture element. internalRun lets the interaction fill an EditData
 * with the element and its new name. It asks the architecture extension which architecture files
 * apply to or require that element, and gets the interaction's confirmation to save them before
 * renaming. The extension performs the rename and its OperationResult goes to the interaction. A
 * false return from collect or confirmSaveOnRename stops the run before any rename.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.List;

public final class RenameArchitectureElementCommand extends SoftwareSystemBasedCommand<RenameArchitectureElementCommand.IRenameInteraction>
{
    /**
     * Interaction contract, called in this order: collect, then confirmSaveOnRename, then
     * processRenameResult. The last is reached only if both earlier calls return true.
     */
    public interface IRenameInteraction extends ICommandInteraction
    {
        boolean collect(EditData data);

        boolean confirmSaveOnRename(IPhysicalArchitectureElement architectureElement, Collection<ArchitectureFile> applyingFiles);

        void processRenameResult(OperationResult result);
    }

    /**
     * Holds the element to rename and its new name. The name is stored exactly as given, with no
     * trimming.
     */
    public static final class EditData implements ICommandInteractionData
    {
        private IPhysicalArchitectureElement m_architectureElement;
        private String m_name;

        public EditData()
        {
        }

        public IPhysicalArchitectureElement getArchitectureElement()
        {
            return m_architectureElement;
        }

        public void setArchitectureElement(IPhysicalArchitectureElement architectureElement)
        {
            assert architectureElement != null : "Parameter 'architectureElement' of method 'setArchitectureFile' must not be null";
            m_architectureElement = architectureElement;
        }

        /**
         * Asserts that the name was set, so with assertions enabled, calling this before setName
         * fails.
         */
        public String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }
    }

    public static final ICommandId ID = CoreCommandId.EDIT_ARCHITECTURE_FILE;

    public RenameArchitectureElementCommand(ISoftwareSystemProvider controller, IRenameInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IRenameInteraction interaction = getInteraction();
        final EditData data = new EditData();
        if (!interaction.collect(data))
        {
            return;
        }

        // When collect returns true it must have set the element, and the assert below checks
        // this.
        final IPhysicalArchitectureElement architectureElement = data.getArchitectureElement();
        assert architectureElement != null : "Parameter 'architectureFile' of method 'internalRun' must not be null";

        final IArchitectureExtension architectureExtension = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class);
        // The extension takes a collection, so the single element is wrapped in an immutable
        // one-element list.
        final Collection<ArchitectureFile> applyingFiles = architectureExtension.getApplyingAndRequiringFiles(List.of(architectureElement));

        if (!interaction.confirmSaveOnRename(architectureElement, applyingFiles))
        {
            return;
        }

        // The element passed here is the same one shown in the confirmation, since both come from
        // data.
        final OperationResult result = architectureExtension.renameArchitectureElement(workerContext, data.getArchitectureElement(), data.getName());
        interaction.processRenameResult(result);
    }
}

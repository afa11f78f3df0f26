/*
 * Collects a set of model elements through the interaction and passes them to the restoreElements
 * method of the system's ArchitectureOperationProvider extension. It then reports the returned
 * result. A fresh RemoveElementsData is filled by collectData for each run. Only a true return
 * leads to the restore call and the report. The command does not override isUndoable, so it keeps
 * the base class behaviour.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitectureOperationProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.List;

public final class RemoveArchitectureFileFromCheckCommand extends
        SoftwareSystemBasedCommand<RemoveArchitectureFileFromCheckCommand.RemoveArchitectureFileFromCheckInteraction>
{
    public interface RemoveArchitectureFileFromCheckInteraction extends CommandInteraction
    {
        boolean collectData(RemoveElementsData data);

        void reportResult(OperationResult result);
    }

    public static final class RemoveElementsData implements CommandData
    {
        /**
         * The list is final and created empty, so getElements never returns null, only at worst an
         * empty list.
         */
        private final List<Element> elements;

        public RemoveElementsData()
        {
            this.elements = new ArrayList<>();
        }

        /**
         * Adds to what is already held, so repeated calls build one combined list in call order,
         * duplicates included.
         */
        public void addElements(final List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addElements' must not be empty";
            this.elements.addAll(elements);
        }

        /**
         * Hands out the live list, so changes made through it also change the data object.
         */
        List<Element> getElements()
        {
            return elements;
        }
    }

    public RemoveArchitectureFileFromCheckCommand(final ISoftwareSystemProvider provider,
            final RemoveArchitectureFileFromCheckInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REMOVE_ARCHITECTURE_FILE_FROM_ARCHITECTURE_CHECK;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final RemoveElementsData data = new RemoveElementsData();
        // When collectData returns true after adding nothing, restoreElements receives an empty
        // list, as nothing here rejects it.
        if (getInteraction().collectData(data))
        {
            final OperationResult result = getProvider().getSoftwareSystem().getExtension(ArchitectureOperationProvider.class)
                    .restoreElements(workerContext, data.getElements());

            getInteraction().reportResult(result);
        }
    }
}

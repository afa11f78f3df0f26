/*
 * Asks the interaction to confirm a set of model elements and passes them to the ignoreElements
 * method of the system's ArchitectureOperationProvider extension. It then reports the returned
 * result. confirmElements fills a fresh AddElementsData and must return true before anything is
 * done. On false the run ends silently. This command does not override isUndoable, so it keeps
 * whatever SoftwareSystemBasedCommand defines.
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

public final class AddArchitectureFileToCheckCommand extends
        SoftwareSystemBasedCommand<AddArchitectureFileToCheckCommand.AddArchitectureFileToCheckInteraction>
{
    public static final class AddElementsData implements CommandData
    {
        private final List<Element> elements;

        public AddElementsData()
        {
            this.elements = new ArrayList<>();
        }

        /**
         * Appends rather than replaces, so several calls accumulate elements. Duplicates across
         * calls are kept because ArrayList.addAll does no filtering.
         */
        public void addElements(final List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";

            this.elements.addAll(elements);
        }

        /**
         * Returns the internal list itself, not a copy, so the extension receives the same list
         * the interaction filled.
         */
        List<Element> getElements()
        {
            return elements;
        }
    }

    public interface AddArchitectureFileToCheckInteraction extends CommandInteraction
    {
        boolean confirmElements(AddElementsData data);

        void reportResult(OperationResult result);
    }

    public AddArchitectureFileToCheckCommand(final ISoftwareSystemProvider provider,
            final AddArchitectureFileToCheckInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.ADD_ARCHITECTURE_FILE_TO_ARCHITECTURE_CHECK;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final AddElementsData data = new AddElementsData();
        // If confirmElements returns true without adding anything, ignoreElements is called with
        // an empty list, because no check here enforces a non-empty list.
        if (getInteraction().confirmElements(data))
        {
            // The system is fetched without the hasSoftwareSystem assertion that the architectural
            // view command uses.
            final OperationResult result = getProvider().getSoftwareSystem().getExtension(ArchitectureOperationProvider.class)
                    .ignoreElements(workerContext, data.getElements());

            getInteraction().reportResult(result);
        }
    }
}

/*
 * Asks the installation's RemoteSelectionController to select a list of elements in the standalone
 * application. runInContext passes an empty StandaloneSelectionData to provideData. When that
 * returns true, the list goes to selectElements and the resulting OperationResult to handleResult.
 * A false return ends the command without touching the controller.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.BaseInteraction;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.RemoteSelectionController;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class RequestSelectionInStandaloneCommand
        extends SoftwareSystemBasedCommand<RequestSelectionInStandaloneCommand.RequestSelectionInteraction>
{
    public interface RequestSelectionInteraction extends BaseInteraction
    {
        boolean provideData(RequestSelectionInStandaloneCommand.StandaloneSelectionData data);
    }

    public static final class StandaloneSelectionData implements CommandData
    {
        /**
         * Stored as given, not copied, so later changes to the caller's list are seen here; it
         * must be non-empty.
         */
        private List<NamedElement> m_elements;

        /**
         * Package-private, so only code in this package, such as the command, reads it. With
         * assertions enabled, it fails if provideData returned true without a non-empty list
         * having been set.
         */
        List<NamedElement> getElements()
        {
            assert m_elements != null && !m_elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            return m_elements;
        }

        public void setElements(final List<NamedElement> elements)
        {
            // With assertions disabled neither check runs, so a null or empty list can reach
            // selectElements.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'setElement' must not be empty";
            m_elements = elements;
        }
    }

    public RequestSelectionInStandaloneCommand(final ISoftwareSystemProvider softwareSystemProvider,
            final RequestSelectionInStandaloneCommand.RequestSelectionInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_STANDALONE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(final IWorkerContext context)
    {
        final StandaloneSelectionData data = new StandaloneSelectionData();
        if (getInteraction().provideData(data))
        {
            final RemoteSelectionController controller = getProvider().getInstallation().getExtension(RemoteSelectionController.class);
            final OperationResult result = controller.selectElements(data.getElements());
            getInteraction().handleResult(result);
        }
    }
}

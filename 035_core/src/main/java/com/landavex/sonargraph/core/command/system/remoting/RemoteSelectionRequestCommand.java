/*
 * Sends a selection request for a list of named elements through the installation's remote
 * selection extension. internalRun creates an empty InteractionData and lets the interaction fill
 * it through collect. Only when collect returns true does it pass the collected elements to
 * sendSelectionRequest and hand the result to processResult. InteractionData asserts that its
 * element list is non-null and non-empty both when it is set and when it is read.
 */
package com.landavex.sonargraph.core.command.system.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IRemoteSelectionExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public final class RemoteSelectionRequestCommand
        extends SoftwareSystemBasedCommand<RemoteSelectionRequestCommand.IInteraction>
{
    /**
     * Holds the elements to request; getElements is package-private, so only code in this package,
     * such as the command, reads them back, while interactions set them through the public setter.
     */
    public static final class InteractionData implements ICommandInteractionData
    {
        private List<NamedElement> m_elements;

        List<NamedElement> getElements()
        {
            // With assertions enabled, reading before setElement has been called fails here
            // instead of sending a null list.
            assert m_elements != null && !m_elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            return m_elements;
        }

        public void setElement(List<NamedElement> elements)
        {
            // An empty or null list is rejected at the point the interaction supplies it when
            // assertions are enabled; with assertions off it is stored as is.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'setElement' must not be empty";
            m_elements = elements;
        }
    }

    public interface IInteraction extends ICommandInteractionWithResult
    {
        boolean collect(InteractionData data);
    }

    public RemoteSelectionRequestCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_STANDALONE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext sourceElementIds)
    {
        InteractionData interactionData = new InteractionData();
        // A false return skips sending and reporting entirely.
        if (getInteraction().collect(interactionData))
        {
            final IRemoteSelectionExtension remoteSelectionExtension = getController().getInstallation()
                    .getExtension(IRemoteSelectionExtension.class);
            final OperationResult result = remoteSelectionExtension.sendSelectionRequest(interactionData.getElements());
            getInteraction().processResult(result);
        }
    }
}

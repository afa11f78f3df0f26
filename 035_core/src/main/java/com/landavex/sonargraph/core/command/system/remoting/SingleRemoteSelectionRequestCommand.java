/*
 * Sends a selection request for one named element, with an optional line number, through the
 * installation's remote selection extension. internalRun lets the interaction fill a fresh
 * InteractionData through collect. Only if that returns true does it call
 * sendSingleSelectionRequest with the element and line number and forward the outcome to
 * processResult. Unlike the list-based request command, neither the element nor the line number is
 * checked here.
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

public final class SingleRemoteSelectionRequestCommand
        extends SoftwareSystemBasedCommand<SingleRemoteSelectionRequestCommand.IInteraction>
{
    public static final class InteractionData implements ICommandInteractionData
    {
        /**
         * Null until collect sets it; the command passes whatever is stored, null included.
         */
        private NamedElement m_element;
        /**
         * Defaults to -1 and keeps that value when the interaction never calls setLineNumber; how
         * -1 is treated is decided by sendSingleSelectionRequest.
         */
        private int m_lineNumber = -1;

        public NamedElement getElement()
        {
            return m_element;
        }

        public void setElement(NamedElement element)
        {
            m_element = element;
        }

        public void setLineNumber(int lineNumber)
        {
            m_lineNumber = lineNumber;
        }

        public int getLineNumber()
        {
            return m_lineNumber;
        }
    }

    public interface IInteraction extends ICommandInteractionWithResult
    {
        boolean collect(InteractionData data);
    }

    public SingleRemoteSelectionRequestCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_IDE;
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
        // When collect returns false, nothing is sent and processResult is not called.
        if (getInteraction().collect(interactionData))
        {
            final IRemoteSelectionExtension remoteSelectionExtension = getController().getInstallation()
                    .getExtension(IRemoteSelectionExtension.class);
            // For example, an interaction that sets only the element sends that element with line
            // number -1.
            final OperationResult result = remoteSelectionExtension.sendSingleSelectionRequest(interactionData.getElement(),
                    interactionData.getLineNumber());
            getInteraction().processResult(result);
        }
    }
}

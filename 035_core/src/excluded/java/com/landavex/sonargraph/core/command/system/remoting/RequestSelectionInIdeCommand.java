/*
 * Asks the installation's RemoteSelectionController to select one element, optionally at a line,
 * in the IDE. runInContext passes an empty IdeSelectionData to provideData. If that returns true,
 * the element and line number go to selectElement, and its OperationResult is passed to
 * handleResult, which the interaction inherits from BaseInteraction. A false return ends the
 * command with no call to the controller.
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

public final class RequestSelectionInIdeCommand
        extends SoftwareSystemBasedCommand<RequestSelectionInIdeCommand.RequestIdeSelectionInteraction>
{
    public interface RequestIdeSelectionInteraction extends BaseInteraction
    {
        boolean provideData(RequestSelectionInIdeCommand.IdeSelectionData data);
    }

    public static final class IdeSelectionData implements CommandData
    {
        private NamedElement m_element;
        /**
         * Starts at -1, and that value is passed on unchanged when the interaction sets no line.
         */
        private int m_lineNumber = -1;

        public NamedElement getElement()
        {
            return m_element;
        }

        /**
         * Accepts null without a check, unlike the setters of the quality gate command data.
         */
        public void setElement(final NamedElement element)
        {
            m_element = element;
        }

        public void setLineNumber(final int lineNumber)
        {
            m_lineNumber = lineNumber;
        }

        public int getLineNumber()
        {
            return m_lineNumber;
        }
    }

    public RequestSelectionInIdeCommand(final ISoftwareSystemProvider softwareSystemProvider,
            final RequestSelectionInIdeCommand.RequestIdeSelectionInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_IDE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(final IWorkerContext context)
    {
        final IdeSelectionData data = new IdeSelectionData();
        if (getInteraction().provideData(data))
        {
            final RemoteSelectionController controller = getProvider().getInstallation().getExtension(RemoteSelectionController.class);
            // Element and line are read here exactly as provideData left them; a null element
            // reaches the controller unchecked.
            final OperationResult result = controller.selectElement(data.getElement(), data.getLineNumber());
            getInteraction().handleResult(result);
        }
    }
}

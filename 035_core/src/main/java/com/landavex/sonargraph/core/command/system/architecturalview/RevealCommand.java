/*
 * Reveals a request in the architectural view; the command is not undoable and reports nothing
 * back to the interaction. internalRun first asks the interaction for a RevealRequest. If that
 * request carries focus properties, it asks again through the collect overload that takes them.
 * The request reaches the IArchitecturalViewProvider extension's reveal only when every collect
 * that was called returns true.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class RevealCommand extends ArchitecturalViewCommand<RevealCommand.IRevealInteraction>
{
    public static final class RevealData implements IArchitecturalViewCommandInteractionData
    {
        private RevealRequest m_request;

        RevealData()
        {
            //NOCS
        }

        public void setRequest(RevealRequest request)
        {
            assert request != null : "Parameter 'request' of method 'setRequest' must not be null";
            m_request = request;
        }

        RevealRequest getRequest()
        {
            assert m_request != null : "Parameter 'm_request' of method 'getRequest' must not be null";
            return m_request;
        }
    }

    public interface IRevealInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(RevealData data);

        /**
         * Called only for a request whose focus properties are non-null, and it receives that same
         * object. Returning false stops the reveal.
         */
        boolean collect(ExplorationViewFocusProperties explorationViewFocusProperties);
    }

    public RevealCommand(ISoftwareSystemProvider softwareSystemProvider, IRevealInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.REVEAL_IN_ARCHITECTURAL_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final RevealData data = new RevealData();
        if (getInteraction().collect(data))
        {
            final RevealRequest request = data.getRequest();
            final ExplorationViewFocusProperties focusProperties = request.getFocusProperties();
            // Short-circuit: with null focus properties the second collect is skipped and the
            // reveal goes ahead; otherwise its return value decides.
            if (focusProperties == null || getInteraction().collect(focusProperties))
            {
                // Uses the IArchitecturalViewProvider extension rather than
                // IArchitecturalViewExtension, and no callback to the interaction follows.
                getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).reveal(request);
            }
        }
    }
}

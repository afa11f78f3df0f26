/*
 * Reveals something in the architectural view, described by a RevealRequest that the interaction
 * supplies. runInContext first collects the request through collectInput. If the request carries
 * focus properties, it then asks the interaction to confirm them through confirmFocus. Only after
 * both steps succeed does it fetch the IArchitecturalViewProvider extension and call reveal.
 * Declining at either step ends the command without revealing anything. The command is not
 * undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.RevealRequest;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class RevealInArchitecturalViewCommand extends ArchitecturalViewCommand<RevealInArchitecturalViewCommand.RevealInteraction>
{
    /**
     * Carries the single reveal request that collectInput must set before returning true.
     */
    public final static class RevealRequestData implements ArchitecturalViewData
    {
        private RevealRequest request;

        RevealRequestData()
        {
        }

        public void setRequest(RevealRequest request)
        {
            assert request != null : "Parameter 'request' of method 'setRequest' must not be null";
            this.request = request;
        }

        RevealRequest getRequest()
        {
            // Asserts the request was set; otherwise it returns null once assertions are off.
            assert request != null : "Parameter 'm_request' of method 'getRequest' must not be null";
            return this.request;
        }
    }

    public static interface RevealInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(RevealRequestData data);

        /**
         * Returns true to go ahead with revealing using the given focus properties, false to
         * abort.
         */
        boolean confirmFocus(ExplorationViewFocusProperties properties);
    }

    public RevealInArchitecturalViewCommand(ISoftwareSystemProvider softwareSystemProvider, RevealInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.REVEAL_IN_ARCHITECTURAL_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // Only the worker context is checked here; the system lookup below relies on
        // getSoftwareSystem2.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final RevealRequestData data = new RevealRequestData();
        if (getInteraction().collectInput(data))
        {
            final RevealRequest request = data.getRequest();
            final ExplorationViewFocusProperties focusProperties = request.getFocusProperties();

            // if the focus properties are not null, the focus has to be
            // confirmed before revealing
            if (focusProperties != null)
            {
                // A declined focus confirmation returns early, so reveal is never called; a
                // request without focus properties skips this check entirely.
                if (!getInteraction().confirmFocus(focusProperties))
                {
                    return;
                }
            }

            // The view provider is looked up on every run rather than cached.
            final IArchitecturalViewProvider viewProvider = getSoftwareSystem2().getExtension(IArchitecturalViewProvider.class);
            viewProvider.reveal(request);
        }
    }
}

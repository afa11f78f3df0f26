/*
 * Passes an ExpandToAssignableToArtifactLevelRequest gathered by the interaction to
 * IArchitecturalViewProvider.expandToAssignableToArtifactLevel and reports the OperationResult
 * back. Unlike the edit commands, it reaches the view through IArchitecturalViewProvider rather
 * than ArchitecturalViewElementProvider, and it declares itself not undoable. As in the other
 * commands, a collectData that returns false ends the run before the provider is touched.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExpandToAssignableToArtifactLevelRequest;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ExpandToAssignableToArtifactLevelCommand
        extends ArchitecturalViewCommand<ExpandToAssignableToArtifactLevelCommand.ExpandArtifactLevelInteraction>
{
    /**
     * Holds only the request; it implements ArchitecturalViewData directly instead of extending a
     * properties or filter holder.
     */
    public static final class ExpandArtifactLevelData implements ArchitecturalViewData
    {
        private ExpandToAssignableToArtifactLevelRequest request;

        /**
         * Package-private constructor: only code in this package, here runInContext, can create
         * the holder, although implementations elsewhere may still call setRequest on it.
         */
        ExpandArtifactLevelData()
        {
        }

        /**
         * Null is rejected only with assertions enabled; a second call replaces the first request.
         */
        public void setRequest(ExpandToAssignableToArtifactLevelRequest request)
        {
            assert request != null : "Parameter 'request' of method 'setRequest' must not be null";
            this.request = request;
        }

        /**
         * Asserts that collectData set a request before returning true.
         */
        ExpandToAssignableToArtifactLevelRequest getRequest()
        {
            assert request != null : "'m_request' of method 'getRequest' must not be null";
            return request;
        }
    }

    public interface ExpandArtifactLevelInteraction extends ArchitecturalViewInteraction
    {
        boolean collectData(ExpandArtifactLevelData data);

        void reportResult(OperationResult result);
    }

    public ExpandToAssignableToArtifactLevelCommand(ISoftwareSystemProvider provider, ExpandArtifactLevelInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EXPAND_TO_ASSIGNABLE_TO_ARTIFACT_LEVEL;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert getProvider().hasSoftwareSystem() : "No system available";

        final ExpandArtifactLevelData operationData = new ExpandArtifactLevelData();

        // A false result leaves the view unexpanded and skips reportResult.
        if (getInteraction().collectData(operationData) == false)
        {
            return;
        }
        // This is a different extension type from the one the edit and hide commands use.
        final IArchitecturalViewProvider ext = getProvider().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

        final OperationResult result = ext.expandToAssignableToArtifactLevel(workerContext, operationData.getRequest());

        getInteraction().reportResult(result);
    }
}

/*
 * Deletes a list of component filter patterns through the system's workspace extension as a modal
 * activity. internalRun fills a fresh Data through collect and returns if collect returns false.
 * Otherwise it passes the stored patterns to the extension's delete and hands the outcome to
 * processDeleteResult. Data is written by the interaction but read only within this package, since
 * getPatterns has package visibility.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteComponentFilterPatternsCommand extends SoftwareSystemBasedCommand<DeleteComponentFilterPatternsCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(Data data);

        void processDeleteResult(OperationResult result);
    }

    public static final class Data implements ICommandInteractionData
    {
        /**
         * Null until setData runs. Both setData and getPatterns require a non-empty list when
         * assertions are enabled, so collect must call setData before returning true.
         */
        private List<Pattern> m_patterns;

        public void setData(List<Pattern> patterns)
        {
            assert patterns != null && !patterns.isEmpty() : "Parameter 'patterns' of method 'setData' must not be empty";
            // Copies the list so that later changes to the caller's list do not alter the stored
            // selection.
            m_patterns = new ArrayList<>(patterns);
        }

        List<Pattern> getPatterns()
        {
            assert m_patterns != null && !m_patterns.isEmpty() : "'m_patterns' of method 'getPatterns' must not be empty";
            // Returns a read-only view of the copy, so the extension cannot change the stored list
            // through it.
            return Collections.unmodifiableList(m_patterns);
        }
    }

    public DeleteComponentFilterPatternsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_COMPONENT_FILTER_PATTERNS;
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final Data data = new Data();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IWorkspaceExtension workspaceExtension = getController().getSoftwareSystem().getExtension(IWorkspaceExtension.class);

        final OperationResult result = workspaceExtension.delete(workerContext, data.getPatterns());
        getInteraction().processDeleteResult(result);
    }
}

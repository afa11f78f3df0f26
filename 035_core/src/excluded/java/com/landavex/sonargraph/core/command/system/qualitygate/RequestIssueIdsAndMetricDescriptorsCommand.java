/*
 * Fetches the set of issue ids and the set of metric descriptors that the software system's
 * QualityGateController reports as available, and keeps them for the caller. The command is run
 * first and the pair is read afterwards through getIssueIdsAndMetricDescriptors; no data is handed
 * to an interaction, since it uses NoInteraction.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.QualityGateController;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Set;

public final class RequestIssueIdsAndMetricDescriptorsCommand
        extends SoftwareSystemBasedCommand<NoInteraction>
{
    /**
     * Null until runInContext has assigned it, so reading it before the command has run yields
     * null.
     */
    private StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> m_issueIdsAndMetricDescriptors;

    public RequestIssueIdsAndMetricDescriptorsCommand(final ISoftwareSystemProvider softwareSystemProvider)
    {
        super(softwareSystemProvider, NoInteraction.INSTANCE);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REQUEST_ISSUEIDS_AND_METRICDESCRIPTORS;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    protected boolean isUndoable()
    {
        // Not undoable; the command itself only stores the controller's answer in its own field.
        return false;
    }

    @Override
    protected void runInContext(final IWorkerContext context)
    {
        final QualityGateController controller = getProvider().getSoftwareSystem().getExtension(QualityGateController.class);
        m_issueIdsAndMetricDescriptors = controller.getAvailableIssueIdsAndMetricDescriptors(context);
    }

    /**
     * Returns the stored pair as is, from the most recent run.
     */
    public StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getIssueIdsAndMetricDescriptors()
    {
        return m_issueIdsAndMetricDescriptors;
    }
}

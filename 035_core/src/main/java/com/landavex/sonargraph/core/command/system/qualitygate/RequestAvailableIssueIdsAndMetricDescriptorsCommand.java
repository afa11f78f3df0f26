/*
 * Fetches the issue ids and metric descriptors available through the software system's quality
 * gate extension and keeps them for the caller. The command needs no interaction, runs as a modal
 * cancelable activity and is not undoable. internalRun stores the extension's pair in m_result,
 * which getResult returns afterwards.
 */
package com.landavex.sonargraph.core.command.system.qualitygate;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.NoInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.Set;

public final class RequestAvailableIssueIdsAndMetricDescriptorsCommand extends SoftwareSystemBasedCommand<NoInteraction>
{
    /**
     * Null until internalRun has run, and replaced on each run. getResult therefore returns null
     * before the first run and the latest pair after it.
     */
    private StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> m_result;

    public RequestAvailableIssueIdsAndMetricDescriptorsCommand(ISoftwareSystemProvider softwareSystemProvider)
    {
        super(softwareSystemProvider, NoInteraction.INSTANCE);
    }

    @Override
    public ICommandId getId()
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
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IQualityGateExtension qualityGateExtension = getController().getSoftwareSystem().getExtension(IQualityGateExtension.class);
        // If this call throws, the assignment does not happen and m_result keeps its previous
        // value.
        m_result = qualityGateExtension.getAvailableIssueIdsAndMetricDescriptors(workerContext);
    }

    public StrictPair<Set<IIssueId>, Set<IMetricDescriptor>> getResult()
    {
        return m_result;
    }
}

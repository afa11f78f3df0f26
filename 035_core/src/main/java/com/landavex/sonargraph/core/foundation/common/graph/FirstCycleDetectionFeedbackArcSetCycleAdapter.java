/*
 * Extends the feedback arc set cycle adapter so that the first node recorded as cyclic cancels the
 * given worker context. Any computation polling that context can therefore end as soon as one
 * cycle is known. The group data is stored through the superclass before the context is cancelled.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;

import java.util.Set;

final class FirstCycleDetectionFeedbackArcSetCycleAdapter extends FeedbackArcSetCycleAdapter<FeedbackArcSetNode>
{
    private final CancellableWorkerContext m_workerContext;

    FirstCycleDetectionFeedbackArcSetCycleAdapter(Set<FeedbackArcSetNode> nodeMap, CancellableWorkerContext workerContext)
    {
        super(nodeMap);
        assert workerContext != null : "Parameter 'workerContext' of method 'FirstCycleDetectionFeedbackArcSetCycleAdapter' must not be null";
        m_workerContext = workerContext;
    }

    @Override
    public void setGroupIndex (INode<?> node, int groupId, boolean isCyclic)
    {
        super.setGroupIndex(node, groupId, isCyclic);
        if (isCyclic)
        {
            m_workerContext.cancel();
        }
    }
}

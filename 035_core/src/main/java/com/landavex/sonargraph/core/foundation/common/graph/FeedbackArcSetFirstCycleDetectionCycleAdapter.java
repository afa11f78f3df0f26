/*
 * Records results like its base class but cancels the given worker context as soon as the first
 * cyclic node is reported, letting code that polls that context stop early.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.CancellableWorkerContext;

import java.util.Set;

final class FeedbackArcSetFirstCycleDetectionCycleAdapter extends FeedbackArcSetCycleAdapter<FeedbackArcSetNode>
{
    private final CancellableWorkerContext m_workerContext;

    FeedbackArcSetFirstCycleDetectionCycleAdapter(Set<FeedbackArcSetNode> nodes, CancellableWorkerContext workerContext)
    {
        super(nodes);

        assert workerContext != null : "Parameter 'workerContext' of method 'FirstCycleDetectionFeedbackArcSetCycleAdapter' must not be null";

        m_workerContext = workerContext;
    }

    @Override
    public void setGroupIndex(INode<?> node, int groupIndex, boolean isCyclic)
    {
        // The cyclic node is recorded before cancelling, so getCycles still holds it.
        super.setGroupIndex(node, groupIndex, isCyclic);
        if (isCyclic)
        {
            m_workerContext.cancel();
        }
    }
}

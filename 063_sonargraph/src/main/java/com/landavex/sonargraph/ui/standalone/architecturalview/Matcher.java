/*
 * Task that computes a preview of which elements would match an artifact-node filter for a given
 * target. It then reports the result to a consumer. All inputs are fixed at construction. run asks
 * the architectural view provider for the preview, collecting extra strings along the way, and
 * passes both results to the consumer on the same thread that called run.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.AssignableTargetInfo;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class Matcher implements Runnable
{
    /**
     * Callback that receives the finished result. The matcher passes itself along so that a
     * consumer which started several matchers can tell which one completed.
     */
    interface IConsumer
    {
        void finished(Matcher matcher, List<AssignableToArtifactNode> matchPreview, Set<String> multipleAttributeInfo);
    }

    private final IArchitecturalViewProvider m_provider;
    private final AssignableTargetInfo m_targetInfo;
    private final ArtifactNodeFilter m_filter;
    /**
     * This node is the only constructor argument that is not asserted non-null, and it is passed
     * to the provider unchanged.
     */
    private final ArtifactNode m_toBeEdited;
    private final IWorkerContext m_workerContext;
    private final IConsumer m_consumer;

    Matcher(IArchitecturalViewProvider provider, AssignableTargetInfo targetInfo, ArtifactNodeFilter filter, ArtifactNode toBeEdited,
            IWorkerContext workerContext, IConsumer consumer)
    {
        assert provider != null : "Parameter 'provider' of method 'Matcher' must not be null";
        assert targetInfo != null : "Parameter 'targetInfo' of method 'Matcher' must not be null";
        assert filter != null : "Parameter 'filter' of method 'Matcher' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'Matcher' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'Matcher' must not be null";

        m_provider = provider;
        m_targetInfo = targetInfo;
        m_filter = filter;
        m_toBeEdited = toBeEdited;
        m_workerContext = workerContext;
        m_consumer = consumer;
    }

    @Override
    public void run()
    {
        // A TreeSet keeps the strings the provider adds sorted and free of duplicates.
        final Set<String> multipleAttributeInfoCollector = new TreeSet<>();

        final List<AssignableToArtifactNode> matchingPreview = m_provider.calculateMatchingPreview(m_workerContext, m_targetInfo, m_filter,
                multipleAttributeInfoCollector, m_toBeEdited);
        // The consumer is called synchronously at the end of run. No further work happens in this
        // object after that call.
        m_consumer.finished(this, matchingPreview, multipleAttributeInfoCollector);
    }
}

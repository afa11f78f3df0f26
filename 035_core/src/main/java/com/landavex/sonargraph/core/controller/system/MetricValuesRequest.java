/*
 * Filters analyzer results down to requested metric values and publishes them as one event. The
 * constructor requires non-empty sets of metric descriptors and analyzer ids and copies both; a
 * target element is optional. Callers read the analyzer ids and originator to route results, then
 * consume walks every metric value in a result recursively. It keeps those whose descriptor was
 * requested and, when a target is set, whose associated element equals it. It dispatches a
 * MetricValuesAvailableEvent from the emitter only when at least one value matched.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerResultConsumer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.event.EventManager;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public final class MetricValuesRequest implements IAnalyzerResultConsumer
{
    private final ISoftwareSystemProvider m_provider;
    private final Object m_emitter;
    private final Set<IMetricDescriptor> m_metricDescriptors;
    private final IOriginator m_originator;
    private final Set<IAnalyzerId> m_analyzerIds;
    /**
     * A null target means values are not filtered by element.
     */
    private final NamedElement m_targetObject;

    public MetricValuesRequest(ISoftwareSystemProvider provider, Object emitter, Set<IMetricDescriptor> metricDescriptors, IOriginator originator,
            Set<IAnalyzerId> analyzerIds, NamedElement targetObject)
    {
        assert provider != null : "Parameter 'provider' of method 'MetricValuesRequest' must not be null";
        assert emitter != null : "Parameter 'emitter' of method 'MetricValuesRequest' must not be null";
        assert metricDescriptors != null && !metricDescriptors.isEmpty() : "Parameter 'metricDescriptors' of method 'MetricValuesRequest' must not be empty";
        assert originator != null : "Parameter 'originator' of method 'MetricValuesRequest' must not be null";
        assert analyzerIds != null && !analyzerIds.isEmpty() : "Parameter 'analyzerIds' of method 'MetricValuesRequest' must not be empty";

        m_provider = provider;
        m_emitter = emitter;
        // Copies of the given sets are held, so later changes to the caller's sets do not affect
        // this request.
        m_metricDescriptors = new THashSet<>(metricDescriptors);
        m_originator = originator;
        m_analyzerIds = new THashSet<>(analyzerIds);
        m_targetObject = targetObject;
    }

    @Override
    public Set<IAnalyzerId> getAnalyzerIds()
    {
        // Read-only view of the requested analyzer ids.
        return Collections.unmodifiableSet(m_analyzerIds);
    }

    @Override
    public IOriginator getOriginator()
    {
        return m_originator;
    }

    @Override
    public void consume(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'consume' must not be null";

        // The event is built up front, filled in the loop and dispatched only if it ends up
        // non-empty.
        MetricValuesAvailableEvent event = new MetricValuesAvailableEvent(m_provider, m_originator);

        for (IMetricValue nextValue : result.getChildrenRecursively(IMetricValue.class))
        {
            final IMetricDescriptor nextMetricDescriptor = nextValue.getMetricDescriptor();
            // Example: with descriptors {A} and target X, a value of A on X is kept, A on Y is
            // dropped and B on X is dropped; with no target, every value of A is kept.
            if (m_metricDescriptors.contains(nextMetricDescriptor)
                    && (m_targetObject == null || m_targetObject.equals(nextValue.getAssociatedElement())))
            {
                event.add(nextValue);
            }
        }

        // A result with no matching values produces no event at all.
        if (!event.isEmpty())
        {
            EventManager.getInstance().dispatch(m_emitter, event);
        }
    }
}

/*
 * Collects the elements an analyzer produces and tracks its run: the state, an error message, a
 * count of running jobs and a freeze counter. Child list access is guarded by the object's
 * monitor, as is the job counter, whose drop to zero wakes threads waiting on this object. After
 * children are added, finished builds a cache mapping each associated element to its metric
 * values, which getMetricValue searches; clear empties both the cache and the children.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;

import java.util.ArrayList;
import java.util.List;

public final class AnalyzerResult extends NamedElementContainer
{
    public static final String NAME = "Result";

    /**
     * Built only by finished and emptied by clear, so metric lookups see nothing added after the
     * last finished call.
     */
    private final MultipleValueMap<NamedElement, IMetricValue> m_metricCache = new MultipleValueMap<>();
    private final IAnalyzerId m_id;
    private AnalyzerState m_state = AnalyzerState.HAS_NOT_BEEN_RUN;
    private int m_numberOfRunningJobs = 0;
    /**
     * A nesting counter rather than a flag: two freeze calls need two unfreeze calls before
     * setState may change the state again, and resetFrozen drops it straight to zero.
     */
    private int m_frozen = 0;
    private String m_errorMessage;

    public AnalyzerResult(NamedElement parent, IAnalyzerId id)
    {
        super(parent);
        assert id != null : "Parameter 'id' of method 'AnalyzerResult' must not be null";
        m_id = id;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return NAME;
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return m_id.getPresentationName();
    }

    public IAnalyzerId getId()
    {
        return m_id;
    }

    public void freeze()
    {
        m_frozen++;
    }

    public void unfreeze()
    {
        m_frozen--;
    }

    @Override
    public String getImageResourceName()
    {
        if (getId().getFeature() == SonargraphFeature.PLUGINS)
        {
            return "Plugin";
        }
        return "Analyzer";
    }

    @Override
    public List<NamedElement> getChildrenList()
    {
        // Copies the children while holding the monitor, so callers iterate a snapshot that a
        // concurrent addChild or removeChild cannot change.
        final List<NamedElement> result = new ArrayList<>();
        synchronized (this)
        {
            result.addAll(super.getChildrenList());
        }
        return result;
    }

    @Override
    public void addChild(NamedElement child)
    {
        synchronized (this)
        {
            super.addChild(child);
        }
    }

    @Override
    public void removeChild(NamedElement child)
    {
        synchronized (this)
        {
            super.removeChild(child);
        }
    }

    public synchronized void incrementNumberOfRunningJobs()
    {
        m_numberOfRunningJobs++;
    }

    public synchronized void decrementNumberOfRunningJobs()
    {
        assert m_numberOfRunningJobs > 0 : "'m_numberOfRunningJobs' of method 'decrementNumberOfRunningJobs' must be positive";

        m_numberOfRunningJobs--;
        // Wakes all threads waiting on this result once the last running job ends.
        if (m_numberOfRunningJobs == 0)
        {
            notifyAll();
        }
    }

    public synchronized int getNumberOfRunningJobs()
    {
        return m_numberOfRunningJobs;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        assert errorMessage != null && errorMessage.length() > 0 : "Parameter 'errorMessage' of method 'setErrorMessage' must not be empty";

        m_errorMessage = errorMessage;

        // Setting a message also moves the result to ERROR.
        setState(AnalyzerState.ERROR);
    }

    public AnalyzerState getState()
    {
        return m_state;
    }

    public void setState(AnalyzerState state)
    {
        assert state != null : "Parameter 'state' of method 'setState' must not be null";

        // Setting the current state again returns early, so it is allowed even while frozen.
        if (m_state == state)
        {
            return;
        }
        assert m_frozen == 0 : "AnalyzerResult state changed for frozen result";

        m_state = state;
        // Going back to HAS_NOT_BEEN_RUN discards any earlier error message.
        if (m_state == AnalyzerState.HAS_NOT_BEEN_RUN)
        {
            m_errorMessage = null;
        }
    }

    public void finished()
    {
        m_metricCache.clear();
        // Walks all descendants, not only direct children, grouping each metric value under the
        // element it belongs to; compact runs after the last put.
        for (final IMetricValue value : this.<IMetricValue> getChildrenRecursively(IMetricValue.class))
        {
            m_metricCache.put(value.getAssociatedElement(), value);
        }
        m_metricCache.compact();
    }

    public IMetricValue getMetricValue(NamedElement element, IMetricDescriptor md)
    {
        assert element != null : "Parameter 'element' of method 'getMetricValue' must not be null";
        assert md != null : "Parameter 'md' of method 'getMetricValue' must not be null";

        for (final IMetricValue val : m_metricCache.get(element))
        {
            // Descriptors are compared by identity, so the caller must pass the same descriptor
            // instance that the value holds.
            if (val.getMetricDescriptor() == md)
            {
                return val;
            }
        }
        return null;
    }

    public boolean clear()
    {
        // Returns false when nothing was cached and there are no children, true after actually
        // clearing.
        if (m_metricCache.isEmpty() && !hasChildren())
        {
            return false;
        }
        m_metricCache.clear();
        forgetChildren(true);
        return true;
    }

    public void resetFrozen()
    {
        m_frozen = 0;
    }

    @Override
    public String toString()
    {
        return m_id + " [" + m_state + "]";
    }
}

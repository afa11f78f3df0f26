/*
 * Gathers diff fail-set settings from Gradle closures. issueDiff and metricDiff each send their
 * closure's calls to a fresh handler, and both handlers write into one shared DiffFailSet that is
 * created on first use. getDiffFailSet returns null until either method has run.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DiffFailSet;

import groovy.lang.Closure;

// This class is used internally only.
@SuppressWarnings("PMD.AtLeastOneConstructor")
class DiffFailSetHandler
{
    private DiffFailSet m_diffFailSet;
    private IssueDiffHandler m_issueDiffHandler;
    private MetricDiffHandler m_metricDiffHandler;

    public DiffFailSetHandler()
    {
    }

    public DiffFailSet getDiffFailSet()
    {
        return m_diffFailSet;
    }

    /**
     * DELEGATE_ONLY resolves calls inside the closure only against the handler. A new handler is
     * made on every call but the fail set is reused, so repeated blocks add to the same set.
     */
    public void issueDiff(Closure<?> cl)
    {
        if (m_diffFailSet == null)
        {
            m_diffFailSet = new DiffFailSet();
        }
        m_issueDiffHandler = new IssueDiffHandler(m_diffFailSet);
        cl.setDelegate(m_issueDiffHandler);
        cl.setResolveStrategy(Closure.DELEGATE_ONLY);
        cl.call();
    }

    public void metricDiff(Closure<?> cl)
    {
        if (m_diffFailSet == null)
        {
            m_diffFailSet = new DiffFailSet();
        }
        m_metricDiffHandler = new MetricDiffHandler(m_diffFailSet);
        cl.setDelegate(m_metricDiffHandler);
        cl.setResolveStrategy(Closure.DELEGATE_ONLY);
        cl.call();
    }
}

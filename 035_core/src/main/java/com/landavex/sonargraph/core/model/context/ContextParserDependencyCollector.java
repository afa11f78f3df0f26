/*
 * Gathers context dependencies into one list and lets the caller end the collection by either
 * keeping or discarding what was gathered. Callers add with addDependency, then call finish, then
 * read the result through getDependencies.
 */
package com.landavex.sonargraph.core.model.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContextParserDependencyCollector
{
    /**
     * Starts with room for 1000 entries, so large batches grow less often; finish trims the spare
     * capacity later.
     */
    private final ArrayList<ContextParserDependency> m_dependencies = new ArrayList<ContextParserDependency>(1000);

    public void addDependency(final ContextParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";
        m_dependencies.add(dependency);
    }

    /**
     * With clear set to true everything gathered is dropped; in both cases trimToSize shrinks the
     * backing array to the current size, which is zero after a clear.
     */
    public void finish(final boolean clear)
    {
        if (clear)
        {
            m_dependencies.clear();
        }
        m_dependencies.trimToSize();
    }

    /**
     * Returns a read-only view, not a copy, so dependencies added after this call are visible
     * through the returned list.
     */
    public List<ContextParserDependency> getDependencies()
    {
        return Collections.unmodifiableList(m_dependencies);
    }
}

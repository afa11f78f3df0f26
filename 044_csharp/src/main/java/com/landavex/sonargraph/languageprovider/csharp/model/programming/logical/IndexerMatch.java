/*
 * Pairs the indexer chosen for an element access with conversion information for its arguments,
 * held as a read-only list.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.List;

public final class IndexerMatch
{
    private final ProgrammingElement m_indexer;
    private final List<ConversionInfo> m_implicitConversions;

    public IndexerMatch(ProgrammingElement idx)
    {
        m_indexer = idx;
        // An empty immutable list rather than null, so callers can iterate without a null check.
        m_implicitConversions = Collections.emptyList();
    }

    public IndexerMatch(ProgrammingElement idx, List<ConversionInfo> implicitConversions)
    {
        m_indexer = idx;
        // Wraps rather than copies: later changes to the passed list still show through this view.
        m_implicitConversions = Collections.unmodifiableList(implicitConversions);
    }

    public ProgrammingElement getIndexer()
    {
        return m_indexer;
    }

    public List<ConversionInfo> getImplicitConversions()
    {
        return m_implicitConversions;
    }
}

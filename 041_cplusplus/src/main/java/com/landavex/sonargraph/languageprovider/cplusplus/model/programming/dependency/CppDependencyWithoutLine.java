/*
 * Base for C++ dependencies without their own line number. It adds one relevance flag, true by
 * default, which markAsNeutral clears. The flag gates cycle analysis, compile-time status and
 * architecture relevance. store and retrieve add the flag after the parent's data, and retrieve
 * handles older snapshot versions. Subclasses may override the hook or the relevance queries.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CppDependencyWithoutLine extends ParserDependency
{
    /**
     * Starts true, so a dependency counts as relevant until markAsNeutral is called. It also stays
     * true when read from snapshots of versions 19 to 28, which hold no flag.
     */
    private boolean m_relevant = true;

    protected CppDependencyWithoutLine(ProgrammingElement from)
    {
        super(from);
    }

    protected CppDependencyWithoutLine(ProgrammingElement from, ProgrammingElement to)
    {
        super(from, to);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The parent's fields must be written first, so that retrieve can read them back in the
        // same order before reading the flag.
        super.store(writer);
        writer.writeBoolean(m_relevant);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Snapshots of version 18 or lower may hold an older boolean for types whose hook returns
        // true. Reading and discarding it keeps the stream aligned for the following data.
        if (reader.getVersion() <= 18 && hasLegacyRelevanceFlag())
        {
            reader.readBoolean(); //just ignore it
        }

        // Only version 29 and later store the flag. For example, version 25 reads nothing here and
        // leaves the flag true, while version 30 reads the stored value.
        if (reader.getVersion() >= 29)
        {
            m_relevant = reader.readBoolean();
        }
    }

    /**
     * Subclasses return false when their old snapshots never held the extra boolean. A wrong
     * answer shifts every later read by one boolean.
     */
    protected boolean hasLegacyRelevanceFlag()
    {
        return true;
    }

    /**
     * One-way: nothing in this class sets the flag back to true except retrieving a snapshot whose
     * stored value is true.
     */
    public void markAsNeutral()
    {
        m_relevant = false;
    }

    @Override
    public boolean includeInCycleAnalysis()
    {
        // Requires both this flag and the parent's own answer. A neutral dependency is left out
        // even when the parent would include it.
        if (m_relevant && super.includeInCycleAnalysis())
        {
            return true;
        }
        return false;
    }

    public boolean isCompileTimeDependency()
    {
        return m_relevant;
    }

    @Override
    public boolean isArchitectureRelevant()
    {
        return m_relevant;
    }
}

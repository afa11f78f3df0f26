/*
 * Abstract base for inheritance dependencies with a source line. After the parent's retrieve, it
 * reads and discards one byte from snapshots of version 18 or lower. store writes nothing more, so
 * newer snapshots carry no such byte.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CppInheritance extends CppDependencyWithLine
{
    protected CppInheritance(ProgrammingElement from)
    {
        super(from);
    }

    protected CppInheritance(ProgrammingElement from, ProgrammingElement to, int lineNumber)
    {
        super(from, to, lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // The byte is dropped to keep later reads aligned for old snapshots. store never writes
        // it, so this branch only applies to version 18 or lower.
        if (reader.getVersion() <= 18)
        {
            reader.readByte(); //just ignore it
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
    }

    /**
     * Fixes the hook at false for every inheritance subclass. The older extra data is handled by
     * the byte skipped in retrieve instead.
     */
    @Override
    protected boolean hasLegacyRelevanceFlag()
    {
        return false;
    }
}

/*
 * Models a template parameter type dependency. It extends the line-less base but keeps its own
 * line number, written after the relevance flag. Snapshots of version 24 or lower hold no line, so
 * retrieve takes it from the source element. The one-argument constructor leaves the line at 0
 * until retrieve sets it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * Signature dependency: template parameter type
 */
public final class CppTemplateParameterTypeDependency extends CppDependencyWithoutLine
{
    /**
     * Set by the three-argument constructor or by retrieve. It stays 0 for an element built with
     * only a source and never retrieved.
     */
    private int m_lineNumber;

    public CppTemplateParameterTypeDependency(ProgrammingElement from)
    {
        super(from);
    }

    public CppTemplateParameterTypeDependency(ProgrammingElement from, ProgrammingElement to, int line)
    {
        super(from, to);
        m_lineNumber = line;
    }

    @Override
    public IParserDependencyType getDependencyType()
    {
        return CppDependencyType.TEMPLATE_PARAMETER_TYPE;
    }

    @Override
    public final int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // The parent must read its data and the relevance flag first, matching the order in which
        // store writes them.
        super.retrieve(reader);

        // For example, a version 24 snapshot reads no int and uses the line of getFrom(), while
        // version 25 or later reads the stored int. The fallback only works if the source element
        // already has its line.
        if (reader.getVersion() <= 24)
        {
            m_lineNumber = getFrom().getLineNumber();
        }
        else
        {
            m_lineNumber = reader.readInt();
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Always written last and always as an int, so retrieve for version 25 or later reads it
        // after the relevance flag.
        writer.writeInt(m_lineNumber);
    }
}

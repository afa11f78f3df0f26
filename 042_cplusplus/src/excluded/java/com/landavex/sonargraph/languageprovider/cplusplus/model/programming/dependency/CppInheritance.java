/*
 * Base for C++ inheritance links that carry a source line and an access specifier. The specifier
 * travels as a byte holding an enum ordinal, both from the parser constructor and through snapshot
 * store and retrieve. The order of CppAccessSpecifier constants is therefore part of the stored
 * format.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency;

import com.landavex.sonargraph.core.model.programming.DependencyWithLine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;

import java.io.IOException;

public abstract class CppInheritance extends DependencyWithLine implements ICppHasAccessSpecifier
{
    private CppAccessSpecifier m_accessSpecifier;

    protected CppInheritance(ProgrammingElement from)
    {
        super(from);
    }

    protected CppInheritance(ProgrammingElement from, ProgrammingElement to, int lineNumber, byte accessSpecifier)
    {
        super(from, to, lineNumber);
        // The byte indexes values() directly, so 0 selects the first constant. A negative or
        // too-large byte throws ArrayIndexOutOfBoundsException.
        m_accessSpecifier = CppAccessSpecifier.values()[accessSpecifier];
    }

    @Override
    public CppAccessSpecifier getAccessSpecifier()
    {
        return m_accessSpecifier;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The specifier must already be set by the four-argument constructor or by retrieve; after
        // the one-argument constructor alone it is null and ordinal() fails.
        writer.writeByte((byte) m_accessSpecifier.ordinal());
    }
}

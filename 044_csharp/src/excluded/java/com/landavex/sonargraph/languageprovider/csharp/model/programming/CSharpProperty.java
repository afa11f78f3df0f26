/*
 * Models a C# property or indexer as a member that can also be treated as a field. It keeps a
 * write access level of its own next to the inherited read access level, and it records whether a
 * getter or setter exists as bits in the inherited flag word. Indexers add bracketed signature
 * parts to their short name. store and retrieve append the write access level and the indexer flag
 * after the base data, in the same order, so the two methods must always change together.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.List;

public final class CSharpProperty extends CSharpMember implements IField
{
    /**
     * Both bits sit above the base class's highest member flag, FLAG_ASYNC (32768), and below
     * FLAG_HIDDEN (1048576). 65536 is 2048 * 32 and 131072 is 2048 * 64, so they cannot collide
     * with the shared flags.
     */
    private static final int FLAG_HAS_SETTER = 65536;
    private static final int FLAG_HAS_GETTER = 131072;

    /**
     * Stays PRIVATE until setWriteAccessSpecifier is called or a snapshot is read.
     */
    private CSharpAccessSpecifier m_writeAccessSpecifier = CSharpAccessSpecifier.PRIVATE;
    private boolean m_isIndexer;

    public CSharpProperty(NamedElement parent)
    {
        super(parent);
    }

    public CSharpProperty(final IModelServiceProvider msp, NamedElement parent, String name, boolean isIndexer)
    {
        super(msp, parent, name);
        m_isIndexer = isIndexer;
    }

    @Override
    public String getShortName()
    {
        String result = super.getShortName();
        if (m_isIndexer)
        {
            // The first entry of the parsed signature is skipped and the rest are joined inside
            // brackets. For example, a three-entry list puts only entries two and three between
            // "[" and "]" after the inherited short name.
            final List<String> sigList = parseSignature();
            result += "[" + Joiner.join(sigList.subList(1, sigList.size())) + "]";
        }
        return result;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads back what store wrote, in the same order. The byte is an enum ordinal, so
        // reordering the CSharpAccessSpecifier constants would change what existing snapshots
        // decode to.
        m_writeAccessSpecifier = CSharpAccessSpecifier.values()[reader.readByte()];
        m_isIndexer = reader.readBoolean();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeByte((byte)m_writeAccessSpecifier.ordinal());
        writer.writeBoolean(m_isIndexer);
    }

    public CSharpAccessSpecifier getReadAccessSpecifier()
    {
        return super.getAccessSpecifier();
    }

    public CSharpAccessSpecifier getWriteAccessSpecifier()
    {
        return m_writeAccessSpecifier;
    }

    public void setWriteAccessSpecifier(CSharpAccessSpecifier writeAccessSpecifier)
    {
        m_writeAccessSpecifier = writeAccessSpecifier;
    }

    public boolean isIndexer()
    {
        return m_isIndexer;
    }

    public void setHasGetter()
    {
        setFlag(FLAG_HAS_GETTER, true);
    }

    public void setHasSetter()
    {
        setFlag(FLAG_HAS_SETTER, true);
    }

    public boolean hasGetter()
    {
        return testFlag(FLAG_HAS_GETTER);
    }

    public boolean hasSetter()
    {
        return testFlag(FLAG_HAS_SETTER);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only visitCSharpProperty. The inherited dispatch
        // runs only for visitors that do not implement it.
        if (visitor instanceof CSharpProperty.IVisitor)
        {
            ((CSharpProperty.IVisitor)visitor).visitCSharpProperty(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpProperty(CSharpProperty property);
    }
}

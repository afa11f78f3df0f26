/*
 * Models a C# property or indexer. Read access is the inherited access specifier, write access is
 * held in its own field, and getter and setter presence are flag bits. setIndexerParameters turns
 * a property into an indexer: it stores each parameter's encoding, adds parameter-type
 * dependencies, renames the member to a bracketed form and marks the enclosing type as having an
 * indexer. retrieve and store must handle the same sequence after the inherited data: the write
 * access ordinal as a byte, then the signature count as a byte, then each signature string.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;

import java.io.IOException;

public final class CSharpProperty extends CSharpMember implements IField
{
    public CSharpProperty(NamedElement parent)
    {
        super(parent);
    }

    public CSharpProperty(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // The access specifier is stored as its enum ordinal, so reordering the
        // CSharpAccessSpecifier constants would change how existing snapshots read back.
        m_writeAccessSpecifier = CSharpAccessSpecifier.values()[reader.readByte()];

        final int length = reader.readByte();
        // A count of zero keeps the shared empty array, so isIndexer stays false after a round
        // trip.
        if (length != 0)
        {
            m_indexerParameterSignatures = new String[length];
            for (int i = 0; i < length; i++)
            {
                m_indexerParameterSignatures[i] = reader.readString();
            }
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeByte((byte) m_writeAccessSpecifier.ordinal());
        // The count is written as one byte, so the number of indexer parameters must fit in a byte
        // for retrieve to read it back.
        writer.writeByte((byte) m_indexerParameterSignatures.length);
        for (final String sig : m_indexerParameterSignatures)
        {
            writer.writeString(sig);
        }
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

    /**
     * A property counts as an indexer exactly when at least one parameter signature is stored.
     */
    public boolean isIndexer()
    {
        if (m_indexerParameterSignatures.length > 0)
        {
            return true;
        }
        return false;
    }

    public String[] getIndexerParameterSignatures()
    {
        return m_indexerParameterSignatures;
    }

    public void setIndexerParameters(MethodParameter[] indexerParameters)
    {
        assert indexerParameters != null : "'indexerParameters' must not be null";
        assert indexerParameters.length > 0 : "'indexerParameters' must not be empty";

        // The stored signatures hold each parameter's encoding, while the display name uses
        // printed types. For two parameters that print as int and string, a property named Item
        // becomes this[int,string] and one named Foo becomes Foo[int,string].
        m_indexerParameterSignatures = new String[indexerParameters.length];
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indexerParameters.length; i++)
        {
            final MethodParameter mp = indexerParameters[i];
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(SignaturePrinter.print(mp.getType(), false));
            m_indexerParameterSignatures[i] = mp.getEncoding();

            DependencyCreationVisitor.createDependency(this, mp, CSharpDependencyType.PARAMETER_TYPE);
        }
        // Item is the default name C# gives an indexer, so it is shown with the this[...] syntax.
        if (getShortName().equals("Item"))
        {
            setShortName(String.format("this[%s]", sb.toString()));
        }
        else
        {
            setShortName(String.format("%s[%s]", getShortName(), sb.toString()));
        }

        // This call needs a CSharpType ancestor, because it sets the indexer marker on that type.
        getParent(CSharpType.class).setHasIndexer(true);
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
        // Visitors that implement IVisitor get the property-specific callback, and all other
        // visitors fall back to the inherited member handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpProperty(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpProperty(CSharpProperty element);
    }

    /**
     * The setter flag is bit 16 and the getter flag is bit 17. The setters above only ever set
     * them and never clear them.
     */
    private static final int FLAG_HAS_SETTER = 1 << 16;
    private static final int FLAG_HAS_GETTER = FLAG_HAS_SETTER << 1;

    private static final String[] NO_PARAMS = new String[0];

    /**
     * Write access stays PRIVATE until setWriteAccessSpecifier or retrieve assigns it.
     */
    private CSharpAccessSpecifier m_writeAccessSpecifier = CSharpAccessSpecifier.PRIVATE;
    private String[] m_indexerParameterSignatures = NO_PARAMS;
}

/*
 * Models a TypeScript interface declaration as a generic interface that also carries a
 * type-parameter string and an integer id. getShortName appends the type parameters in angle
 * brackets. getName prefixes that short name with the parent's name unless the parent is a source
 * file. The id is appended to the qualified name part. Both fields are written to snapshots after
 * the base class's data and read back in the same order, and visitors implementing the nested
 * IVisitor get their own callback.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericInterface;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptInterface extends GenericInterface
{
    /**
     * Holds type parameters separated by ';'. No constructor sets it, so setTypeParameters or
     * retrieve must run before getShortName reads its length.
     */
    private String m_typeParameters;
    private int m_id;

    public TypescriptInterface(final NamedElement parent)
    {
        super(parent);
    }

    public TypescriptInterface(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber, final int id)
    {
        super(msp, parent, name, lineNumber);
        m_id = id;
    }

    public void setTypeParameters(final String typeParameters)
    {
        m_typeParameters = typeParameters;
    }

    @Override
    public String getShortName()
    {
        final StringBuilder sb = new StringBuilder(super.getShortName());
        if (m_typeParameters.length() > 0)
        {
            // For example "T;U" turns the short name "Map" into "Map<T, U>"; an empty string
            // leaves the short name unchanged.
            sb.append('<').append(m_typeParameters.replace(";", ", ")).append('>');
        }
        return sb.toString();
    }

    @Override
    public String getName()
    {
        final NamedElement parent = getParent();
        if (parent instanceof SourceFile)
        {
            return getShortName();
        }
        // For an interface nested in an element named "Outer" this yields "Outer.Map<T, U>".
        return parent.getName() + "." + getShortName();
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // With id 3, the part ends in "--3", so two interfaces whose base parts match still differ
        // when their ids differ.
        return super.getFullyQualifiedNamePart() + "--" + m_id;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The write order here must match the read order in retrieve, or the string and int would
        // be read back swapped.
        writer.writeString(m_typeParameters);
        writer.writeInt(m_id);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_typeParameters = reader.readString();
        m_id = reader.readInt();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the TypeScript-specific callback instead of the
        // generic dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypescriptInterface(final TypescriptInterface decl);
    }
}

/*
 * Models a TypeScript type alias as a programming element that can hold children, adding a type
 * parameter list kept as one semicolon-separated string. The parameters are shown in the short
 * name, getName builds on the short name, and the declaration line is appended to the fully
 * qualified name part. In snapshots the parameter string follows the superclass data.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptTypeAlias extends ProgrammingElementWithChildren
{
    private String m_typeParameters;

    public TypescriptTypeAlias(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber)
    {
        super(msp, parent, shortName, lineNumber);
    }

    public TypescriptTypeAlias(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber());
    }

    public boolean isMember()
    {
        // Every type alias reports that it is not a member.
        return false;
    }

    public void setTypeParameters(String typeParameters)
    {
        m_typeParameters = typeParameters;
    }

    @Override
    public String getShortName()
    {
        StringBuilder sb = new StringBuilder(super.getShortName());
        // The type parameters K;V turn the short name Pair into Pair<K, V>, and an empty string
        // leaves Pair unchanged.
        if (m_typeParameters.length() > 0)
        {
            sb.append('<').append(m_typeParameters.replace(";", ", ")).append('>');
        }

        return sb.toString();
    }

    @Override
    public String getName()
    {
        NamedElement parent = getParent();
        // An alias directly under a source file is named by its short name alone; otherwise the
        // parent's name is prefixed, as in Outer.Pair<K, V>.
        if (parent instanceof SourceFile)
        {
            return getShortName();
        }
        return parent.getName() + "." + getShortName();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        // Read back by the readString in retrieve at the same position.
        writer.writeString(m_typeParameters);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_typeParameters = reader.readString();
    }

    public interface IVisitor
    {
        void visitTypescriptTypeAlias(TypescriptTypeAlias typeAlias);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptTypeAlias(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

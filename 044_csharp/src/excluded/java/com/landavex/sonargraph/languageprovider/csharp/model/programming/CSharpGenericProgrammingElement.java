/*
 * Base for C# programming elements that carry generic type parameters, kept as a string array that
 * feeds the short name, the parameter count and snapshot persistence. store and retrieve must stay
 * symmetric: the superclass data comes first, then a one-byte count, then each parameter name in
 * order.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;

public abstract class CSharpGenericProgrammingElement extends CSharpProgrammingElement
{
    /**
     * A shared zero-length array is used instead of null, so callers can read the length without a
     * null check.
     */
    private static String[] emptyArray = new String[0];

    private String[] m_typeParameters;

    public CSharpGenericProgrammingElement(IModelServiceProvider msp, NamedElement parent, String name, String[] typeParameters)
    {
        super(msp, parent, name);
        m_typeParameters = typeParameters == null ? emptyArray : typeParameters;
    }

    /**
     * Leaves the parameter array unset; retrieve fills it, so this constructor must be followed by
     * retrieve before the short name or the parameter count is read.
     */
    public CSharpGenericProgrammingElement(NamedElement parent)
    {
        super(parent);
    }

    public String[] getTypeParameters()
    {
        return m_typeParameters;
    }

    @Override
    public String getShortName()
    {
        String result = super.getShortName();
        // With no parameters the name stays as the superclass gives it; with T and U it becomes
        // the base name followed by the joined parameters inside angle brackets.
        if (m_typeParameters.length > 0)
        {
            result += "<" + Joiner.join(m_typeParameters) + ">";
        }

        return result;
    }

    @Override
    public int getNumberOfGenericTypeParameters()
    {
        return m_typeParameters.length;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeByte((byte) m_typeParameters.length);
        for (String typeParameter : m_typeParameters)
        {
            writer.writeString(typeParameter);
        }
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        final int length = reader.readByte();
        // A zero count reuses the shared empty array instead of allocating a new one.
        m_typeParameters = length == 0 ? emptyArray : new String[length];
        for (int i = 0; i < length; i++)
        {
            m_typeParameters[i] = reader.readString();
        }
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpGenericProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpGenericProgrammingElement(CSharpGenericProgrammingElement element);
    }
}

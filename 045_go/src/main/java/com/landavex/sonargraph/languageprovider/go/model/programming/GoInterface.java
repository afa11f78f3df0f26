/*
 * Models a Go interface as a generic interface with a list of type parameters, which appear in its
 * presentation name and give its generic parameter count. The list is stored after the base
 * snapshot data as one ';'-joined string and split back on retrieve. It never reports itself as a
 * member and offers a Go-specific visitor callback.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericInterface;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoInterface extends GenericInterface implements IRefactorable
{
    private List<String> m_typeParameters;

    public GoInterface(final NamedElement parent)
    {
        super(parent);
    }

    public GoInterface(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final List<String> typeParameters)
    {
        super(msp, parent, name, lineNumber);
        // The full constructor requires a list, so an interface without type parameters passes an
        // empty one.
        assert typeParameters != null;
        m_typeParameters = typeParameters;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        // An external interface is its own original; otherwise the model service provider resolves
        // it.
        return !isExternal() ? (ProgrammingElement) getOriginal(getModelServiceProvider()) : this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return !isExternal() ? (ProgrammingElement) getRepresentative(getModelServiceProvider()) : this;
    }

    public List<String> getTypeParameters()
    {
        return m_typeParameters;
    }

    public int getNumberOfGenericTypeParameters()
    {
        return m_typeParameters.size();
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        final StringBuilder sb = new StringBuilder();
        // Unlike GoFunction, the long form always adds the parent's presentation name, without
        // checking the parent's type.
        if (!shortName)
        {
            sb.append(getParent().getPresentationName(shortName)).append('.');
        }
        sb.append(getShortName());

        // Example: short name Set with type parameters [T] gives "Set[T]", and with none it is
        // just "Set".
        if (!m_typeParameters.isEmpty())
        {
            sb.append('[').append(Joiner.join(m_typeParameters)).append(']');
        }

        return sb.toString();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Must stay in step with retrieve, which reads this single string right after the base
        // data.
        writer.writeString(Joiner.join(m_typeParameters, ";"));
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        final String typeParamsStr = reader.readString();

        // An empty string means no type parameters, since splitting it would produce one empty
        // entry.
        final String[] typeParams = typeParamsStr.isEmpty() ? new String[0] : typeParamsStr.split(";");

        m_typeParameters = new ArrayList<>(typeParams.length);

        Arrays.stream(typeParams).forEach(tp -> m_typeParameters.add(tp));
    }

    @Override
    public boolean isMember()
    {
        // A Go interface is never a member, whatever the base class would report.
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Go-aware visitors get visitGoInterface, and all others get the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoInterface(GoInterface type);
    }
}

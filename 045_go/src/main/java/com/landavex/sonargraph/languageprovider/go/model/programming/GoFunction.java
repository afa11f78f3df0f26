/*
 * Models a Go function as a generic function with three extra string lists: parameter types,
 * result types and type parameters. The setters or a snapshot fill these lists, and they drive the
 * presentation name, which also serves as the fully qualified name part. A snapshot holds the base
 * data first, then the three lists as ';'-joined strings that retrieve reads back in the same
 * order.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoFunction extends GenericFunction implements IRefactorable
{
    /**
     * Declared parameter types in declaration order, exposed through getArgumentTypes.
     */
    private List<String> m_parameterTypes;
    private List<String> m_returnTypes;
    private List<String> m_typeParameters;

    public GoFunction(final NamedElement parent)
    {
        super(parent);
    }

    public GoFunction(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int numberOfParameters)
    {
        super(msp, parent, name, lineNumber, numberOfParameters);
    }

    @Override
    public final ProgrammingElement getOriginal()
    {
        // An external function is its own original; otherwise the model service provider resolves
        // it and the result is cast to ProgrammingElement.
        return !isExternal() ? (ProgrammingElement) getOriginal(getModelServiceProvider()) : this;
    }

    @Override
    public final ProgrammingElement getRepresentative()
    {
        return !isExternal() ? (ProgrammingElement) getRepresentative(getModelServiceProvider()) : this;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Uses the short form, so the name part carries type parameters and signature but no
        // parent prefix.
        return getPresentationName(true);
    }

    public List<String> getArgumentTypes()
    {
        return m_parameterTypes;
    }

    public void setParameterTypes(final List<String> parameterTypes)
    {
        m_parameterTypes = parameterTypes;
    }

    public List<String> getReturnTypes()
    {
        return m_returnTypes;
    }

    public void setReturnTypes(final List<String> returnTypes)
    {
        m_returnTypes = returnTypes;
    }

    public List<String> getTypeParameters()
    {
        return m_typeParameters;
    }

    public void setTypeParameters(final List<String> typeParameters)
    {
        m_typeParameters = typeParameters;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // These reads must match the order in which store writes the strings; swapping one side
        // shifts every later field.
        final String paramTypesStr = reader.readString();
        final String returnTypesStr = reader.readString();
        final String typeParamsStr = reader.readString();

        // An empty string stands for an empty list, because splitting an empty string would yield
        // one empty element rather than none.
        final String[] paramTypes = paramTypesStr.isEmpty() ? new String[0] : paramTypesStr.split(";");
        final String[] returnTypes = returnTypesStr.isEmpty() ? new String[0] : returnTypesStr.split(";");
        final String[] typeParams = typeParamsStr.isEmpty() ? new String[0] : typeParamsStr.split(";");

        // Fresh lists replace whatever the setters installed before.
        m_parameterTypes = new ArrayList<>(paramTypes.length);
        m_returnTypes = new ArrayList<>(returnTypes.length);
        m_typeParameters = new ArrayList<>(typeParams.length);

        Arrays.stream(paramTypes).forEach(pt -> m_parameterTypes.add(pt));
        Arrays.stream(returnTypes).forEach(rt -> m_returnTypes.add(rt));
        Arrays.stream(typeParams).forEach(tp -> m_typeParameters.add(tp));
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(Joiner.join(m_parameterTypes, ";"));
        writer.writeString(Joiner.join(m_returnTypes, ";"));
        writer.writeString(Joiner.join(m_typeParameters, ";"));
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        final StringBuilder sb = new StringBuilder();

        // The parent prefix appears only in the long form, and only when the parent is itself a
        // programming element.
        if (!shortName && getParent() instanceof ProgrammingElement)
        {
            sb.append(getParent().getPresentationName(shortName)).append('.');
        }
        sb.append(getShortName());

        // Example: short name Map, type parameters [T], parameter types [int] and result types [T]
        // give "Map[T](int) T".
        if (m_typeParameters.size() > 0)
        {
            //Type parameters: name[T any]
            sb.append('[').append(Joiner.join(m_typeParameters)).append(']');
        }

        //Parameters
        sb.append('(').append(Joiner.join(m_parameterTypes)).append(')');

        //Results: a single one plain, several in parentheses
        if (m_returnTypes.size() > 0)
        {
            // A single result follows the parameter list after a space; two or more come directly
            // after it in parentheses, with no space.
            if (m_returnTypes.size() > 1)
            {
                sb.append('(').append(Joiner.join(m_returnTypes)).append(')');
            }
            else
            {
                sb.append(' ').append(m_returnTypes.get(0));
            }
        }

        return sb.toString();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Double dispatch: Go-aware visitors get visitGoFunction, and all others fall back to the
        // generic handling in the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoFunction(GoFunction type);
    }
}

/*
 * Represents a Go struct as a type-like element with children and a list of type-parameter names.
 * The list comes from the full constructor, or retrieve rebuilds it after the parent-only
 * constructor. It drives the presentation name, the fully qualified type name and the generic
 * parameter count. store and retrieve handle the list as one semicolon-joined string written after
 * the superclass data, so both must keep that order.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoStruct extends ProgrammingElementWithChildren implements IType, IRefactorable
{
    /**
     * Null after the parent-only constructor until retrieve sets it, and the name and count
     * methods dereference it.
     */
    private List<String> m_typeParameters;

    public GoStruct(NamedElement parent)
    {
        super(parent);
    }

    public GoStruct(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, List<String> typeParameters)
    {
        super(msp, parent, name, lineNumber);
        assert typeParameters != null;
        m_typeParameters = typeParameters;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        // Non-external structs resolve through the inherited lookup that takes the model service
        // provider, and the result is cast back; external ones are their own original, as in
        // getRepresentative.
        if (!isExternal())
        {
            return (ProgrammingElement) getOriginal(getModelServiceProvider());
        }
        return this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        if (!isExternal())
        {
            return (ProgrammingElement) getRepresentative(getModelServiceProvider());
        }
        return this;
    }

    public List<String> getTypeParameters()
    {
        return m_typeParameters;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(Joiner.join(m_typeParameters, ";"));
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        String typeParamsStr = reader.readString();
        // split on an empty string yields one empty element, so the array length only sizes the
        // list and the check below keeps that element out; 'K;V' gives ['K', 'V'].
        String[] typeParams = typeParamsStr.split(";");
        m_typeParameters = new ArrayList<>(typeParams.length);
        // An empty string stands for no type parameters
        if (!typeParamsStr.isEmpty())
        {
            Arrays.stream(typeParams).forEach(tp -> m_typeParameters.add(tp));
        }
    }

    @Override
    public boolean isMember()
    {
        // A struct is never a member and reports zero methods, and every IType kind flag below
        // returns false.
        return false;
    }

    @Override
    public int getNumberOfMethods()
    {
        return 0;
    }

    @Override
    public boolean isAbstract()
    {
        return false;
    }

    @Override
    public boolean isAnonymous()
    {
        return false;
    }

    @Override
    public boolean isNested()
    {
        return false;
    }

    @Override
    public boolean isInterface()
    {
        return false;
    }

    @Override
    public boolean isClass()
    {
        return false;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        final StringBuilder sb = new StringBuilder();
        if (!shortName)
        {
            // The long form recurses through the parent's long name: parent 'pkg', short name
            // 'Box' and parameters ['T'] give 'pkg.Box[T]', while the short form gives 'Box[T]'.
            sb.append(getParent().getPresentationName(shortName)).append('.');
        }
        sb.append(getShortName());
        if (!m_typeParameters.isEmpty())
        {
            sb.append('[').append(Joiner.join(m_typeParameters)).append(']');
        }

        return sb.toString();
    }

    @Override
    public String getFullyQualifiedTypeName()
    {
        return getPresentationName(false);
    }

    @Override
    public int getNumberOfGenericTypeParameters()
    {
        return m_typeParameters.size();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // GoStruct.IVisitor does not extend INamedElementVisitor, so only a visitor implementing
        // both reaches visitGoStruct, which then replaces the superclass accept.
        if (visitor instanceof GoStruct.IVisitor)
        {
            ((GoStruct.IVisitor) visitor).visitGoStruct(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoStruct(GoStruct goStruct);
    }
}

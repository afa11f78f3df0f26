/*
 * Represents a Go type alias as a leaf programming element that holds the aliased type as text
 * plus type-parameter names. Both come from the full constructor, or from retrieve after the
 * parent-only constructor. Its fully qualified name part carries the declaration line. store and
 * retrieve write the type string and then the semicolon-joined parameters after the superclass
 * data, and both must use the same order.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoTypeAlias extends ProgrammingElement implements IRefactorable
{

    private String m_type;
    /**
     * Null after the parent-only constructor until retrieve sets it, and getPresentationName needs
     * it set.
     */
    private List<String> m_typeParameters;

    public GoTypeAlias(NamedElement parent)
    {
        super(parent);
    }

    public GoTypeAlias(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber, String type, List<String> typeParameters)
    {
        super(msp, parent, shortName, lineNumber);
        assert type != null;
        assert typeParameters != null;
        m_type = type;
        m_typeParameters = typeParameters;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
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
    public String getPresentationName(boolean shortName)
    {
        final StringBuilder sb = new StringBuilder();
        if (!shortName)
        {
            // This uses the same scheme as GoStruct: parent 'pkg', alias 'Id' and parameters ['T']
            // give 'pkg.Id[T]' in long form and 'Id[T]' in short form.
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
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber());
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    public String getType()
    {
        return m_type;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_type);
        writer.writeString(Joiner.join(m_typeParameters, ";"));
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads the aliased type first, matching the write order in store.
        m_type = reader.readString();
        String typeParamsStr = reader.readString();
        String[] typeParams = typeParamsStr.split(";");
        // An empty string splits into one empty element, so the length only sizes the list and the
        // check below leaves it empty.
        m_typeParameters = new ArrayList<>(typeParams.length);
        // An empty string stands for no type parameters
        if (!typeParamsStr.isEmpty())
        {
            Arrays.stream(typeParams).forEach(tp -> m_typeParameters.add(tp));
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof GoTypeAlias.IVisitor)
        {
            ((GoTypeAlias.IVisitor) visitor).visitGoTypeAlias(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoTypeAlias(GoTypeAlias goTypeAlias);
    }
}

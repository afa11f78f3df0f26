/*
 * Represents a Go variable as a generic variable that also keeps its declared type as text. store
 * and retrieve append that string after the superclass data. Membership is decided by looking for
 * an enclosing GoStruct. Visitors that implement the nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class GoVariable extends GenericVariable implements IRefactorable
{
    private String m_type;

    public GoVariable(NamedElement parent)
    {
        super(parent);
    }

    public GoVariable(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber, String type)
    {
        super(msp, parent, shortName, lineNumber);

        m_type = type;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        // Non-external variables resolve through the inherited lookup that takes the model service
        // provider, and external ones return themselves, the same as in getRepresentative.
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

    public String getType()
    {
        return m_type;
    }

    @Override
    public boolean isMember()
    {
        // The variable is a member exactly when the parent lookup in FIRST_PARENT mode finds a
        // GoStruct; a null result means it is not a member.
        final GoStruct type = getParent(GoStruct.class, ParentMode.FIRST_PARENT);
        if (type != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_type);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_type = reader.readString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor extends INamedElementVisitor, so any such visitor passed here gets
        // visitGoVariable instead of the superclass dispatch.
        if (visitor instanceof GoVariable.IVisitor)
        {
            ((GoVariable.IVisitor) visitor).visitGoVariable(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitGoVariable(GoVariable goVariable);
    }
}

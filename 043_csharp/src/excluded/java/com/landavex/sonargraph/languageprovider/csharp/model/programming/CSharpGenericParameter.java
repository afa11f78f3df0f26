/*
 * Models a C# generic type parameter with its constraint strings and variance mode, and persists
 * both in snapshots. store writes the inherited state, each constraint, a null terminator and the
 * mode ordinal. retrieve reads them back in that order and skips the mode for snapshots of version
 * 1. Lookups of other generic parameters by name or index go to the parent that implements
 * IGenericParameterResolver.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSharpGenericParameter extends ProgrammingElement implements IGenericParameter
{
    /**
     * Null until the first addConstraint call, which creates the list.
     */
    private List<String> m_constraints;
    /**
     * Stays null after the parent-only constructor and after reading a version 1 snapshot; getMode
     * then reports INVARIANT.
     */
    private IGenericParameter.Mode m_mode;

    public CSharpGenericParameter(NamedElement parent)
    {
        super(parent);
    }

    public CSharpGenericParameter(IModelServiceProvider msp, NamedElement parent, String name, IGenericParameter.Mode mode)
    {
        super(msp, parent, name);
        m_mode = mode;
    }

    @Override
    public IGenericParameter.Mode getMode()
    {
        return m_mode == null ? IGenericParameter.Mode.INVARIANT : m_mode;
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        // Resolution is delegated upward, so sibling parameters are found through the declaring
        // element rather than this one.
        return getParent(IGenericParameterResolver.class).getGenericParameterByName(name);
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        return getParent(IGenericParameterResolver.class).getGenericParameterAt(index);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        if (m_constraints != null)
        {
            for (String constraint : m_constraints)
            {
                // For example, constraints class and IDisposable are written as two strings,
                // followed by the null terminator and one mode byte.
                writer.writeString(constraint);
            }
        }
        // A null string terminates the constraint list
        writer.writeString(null);
        // Written as an ordinal byte, so the order of the Mode constants must stay fixed for
        // stored snapshots to read back correctly.
        writer.writeByte((byte) getMode().ordinal());
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        String constraint;
        // Reads constraints until the null terminator written by store; an empty list yields no
        // addConstraint calls.
        while ((constraint = reader.readString()) != null)
        {
            addConstraint(constraint);
        }
        if (reader.getVersion() > 1)
        {
            m_mode = IGenericParameter.Mode.values()[reader.readByte()];
        }
    }

    public void addConstraint(String sig)
    {
        if (m_constraints == null)
        {
            m_constraints = new ArrayList<>(2);
        }
        m_constraints.add(sig);
    }

    @Override
    public List<String> getConstraints()
    {
        if (m_constraints == null)
        {
            return Collections.emptyList();
        }
        // Callers get a read-only view; new constraints must go through addConstraint.
        return Collections.unmodifiableList(m_constraints);
    }

    @Override
    public int getSourceElementCount()
    {
        return 0;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpGenericParameter(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpGenericParameter(CSharpGenericParameter genericParameter);
    }
}

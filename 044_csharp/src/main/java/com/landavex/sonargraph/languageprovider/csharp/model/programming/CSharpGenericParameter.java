/*
 * Models a generic parameter of a C# type or method, holding its constraint signatures and
 * variance mode. Name and index lookups, the owner and the master parameter all come from the
 * nearest parent that implements IGenericParameterResolver, so the parameter must sit below such a
 * parent. store and retrieve persist the parent's fields, then each constraint string followed by
 * a null terminator, then the mode's ordinal as a byte.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSharpGenericParameter extends ProgrammingElement implements IGenericParameter
{
    /**
     * Created on the first constraint, so parameters without constraints hold no list.
     */
    private List<String> m_constraints = null;
    private Mode m_mode;

    public CSharpGenericParameter(NamedElement parent)
    {
        // Leaves the mode unset, so getMode reports INVARIANT until retrieve reads one.
        super(parent);
    }

    public CSharpGenericParameter(IModelServiceProvider msp, NamedElement parent, String name, Mode mode)
    {
        super(msp, parent, name);
        m_mode = mode;
    }

    @Override
    public Mode getMode()
    {
        // A null mode, from the short constructor or from an older snapshot, reads as INVARIANT.
        return m_mode == null ? Mode.INVARIANT : m_mode;
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        return getParent(IGenericParameterResolver.class).getGenericParameterByName(name);
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        return getParent(IGenericParameterResolver.class).getGenericParameterAt(index);
    }

    @Override
    public String getEncodingName()
    {
        // Parameters of a method encode by short name alone, e.g. T; others are qualified with the
        // parent's name, so TKey under a parent named Dictionary gives Dictionary.TKey.
        if (getParent() instanceof IMethod)
        {
            return getShortName();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(getParent().getName()).append('.').append(getShortName());
        return sb.toString();
    }

    @Override
    public ProgrammingElement getOwner()
    {
        return getParent(IGenericParameterResolver.class).getOwner();
    }

    public boolean isMember()
    {
        return false;
    }

    @Override
    public IGenericParameter getMaster()
    {
        IGenericParameterResolver resolver = getParent(IGenericParameterResolver.class);
        // A secondary fragment of a partial declaration defers to the parameter its resolver finds
        // under the same short name; otherwise this parameter is its own master.
        if (resolver.isSecondaryPartialFragment())
        {
            return resolver.getGenericParameterByName(getShortName());
        }
        return this;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        if (m_constraints != null)
        {
            for (String constraint : m_constraints)
            {
                writer.writeString(constraint);
            }
        }
        // The null string ends the constraint list and is what the loop in retrieve stops on, so a
        // constraint itself must never be null.
        writer.writeString(null);
        // Stored as the enum ordinal, so reordering the constants of Mode would change what
        // existing snapshots decode to.
        writer.writeByte((byte) getMode().ordinal());
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        String constraint;
        while ((constraint = reader.readString()) != null)
        {
            // Goes through addConstraint, so duplicates in the stream are dropped.
            addConstraint(constraint);
        }
        // Snapshots of version 1 carry no mode byte, which leaves the mode null and thus
        // INVARIANT.
        if (reader.getVersion() > 1)
        {
            m_mode = Mode.values()[reader.readByte()];
        }
    }

    public void addConstraint(String sig)
    {
        if (m_constraints == null)
        {
            m_constraints = new ArrayList<>(2);
        }
        // Keeps constraints unique while preserving insertion order.
        if (!m_constraints.contains(sig))
        {
            m_constraints.add(sig);
        }
    }

    @Override
    public List<String> getConstraints()
    {
        if (m_constraints == null)
        {
            return Collections.emptyList();
        }
        // Callers get a read-only view, so changes go through addConstraint.
        return Collections.unmodifiableList(m_constraints);
    }

    public int getSourceElementCount()
    {
        return 0;
    }


    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the specific callback; all others fall back to the
        // generic handling in the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpGenericParameter(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        void visitCSharpGenericParameter(CSharpGenericParameter generic);
    }
}

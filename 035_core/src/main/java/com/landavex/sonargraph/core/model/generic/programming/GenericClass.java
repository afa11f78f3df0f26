/*
 * Models a type that is always a class, never an interface or member, whose routine children count
 * as its methods. It records an abstract flag, set by the full constructor or restored from a
 * snapshot. Snapshot data is written after the superclass data and read back in the same order,
 * with the flag only present for versions above 22. Visitors that implement its IVisitor get
 * visitGenericClass, and all others fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;

public class GenericClass extends ProgrammingElementWithChildren implements IType
{
    /**
     * The parent-only constructor leaves this false until retrieve sets it.
     */
    private boolean m_isAbstract;

    public GenericClass(final NamedElement parent)
    {
        super(parent);
    }

    public GenericClass(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNr, final boolean isAbstract)
    {
        super(msp, parent, name, lineNr);
        m_isAbstract = isAbstract;
    }

    @Override
    public String getImageResourceName()
    {
        return "Class";
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    @IntProperty
    public int getNumberOfMethods()
    {
        // Counts only children implementing IRoutine, such as GenericFunction.
        return getChildren(IRoutine.class).size();
    }

    @Override
    public boolean isAbstract()
    {
        return m_isAbstract;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getShortName() + "-" + getLineNumber();
    }

    @Override
    public boolean isAnonymous()
    {
        // An empty short name marks the class as anonymous.
        if (super.getShortName().length() == 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNested()
    {
        // Nested whenever getParent(IType.class) finds an enclosing type.
        if (getParent(IType.class) != null)
        {
            return true;
        }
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
        return true;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data; retrieve must read in this same order.
        writer.writeBoolean(m_isAbstract);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        //Snapshots up to version 22 do not contain the abstract flag
        if (reader.getVersion() <= 22)
        {
            m_isAbstract = false;
        }
        else
        {
            // Read from the same position that store writes it, right after the superclass data.
            m_isAbstract = reader.readBoolean();
        }
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors without the class-specific callback still reach this element through the
        // superclass.
        if (visitor instanceof GenericClass.IVisitor)
        {
            ((IVisitor) visitor).visitGenericClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitGenericClass(GenericClass classRepresentation);
    }

    @Override
    public String getFullyQualifiedTypeName()
    {
        return getPresentationName(false);
    }
}

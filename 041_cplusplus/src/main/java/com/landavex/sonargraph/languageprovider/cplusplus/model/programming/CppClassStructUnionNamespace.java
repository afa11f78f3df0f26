/*
 * Models a class, struct or union in its role as a namespace: an element with children that refers
 * to one CppClassStructUnion. It takes its short name, presentation name, externality and icon
 * from that type. The reference is set by the element constructor or later by setType, and the
 * element is valid only once the reference is set and itself valid. The full name comes from
 * NameHelper, the element is left out of model search, and the referenced type is written to
 * snapshots after the inherited state.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;

import java.io.IOException;

public final class CppClassStructUnionNamespace extends ProgrammingElementWithChildren implements ICppNamespaceComponent, IRefactorable
{
    private CppClassStructUnion m_type;

    public CppClassStructUnionNamespace(NamedElement parent)
    {
        super(parent);
    }

    public CppClassStructUnionNamespace(IModelServiceProvider msp, NamedElement parent, CppClassStructUnion element)
    {
        // The null checks run before the assertion because the super call must come first. Without
        // an element, the name is null and the line number -1.
        super(msp, parent, element == null ? null : element.getName(), element == null ? -1 : element.getLineNumber());
        assert element != null;
        m_type = element;
    }

    /**
     * With this constructor the referenced type stays null until setType is called, and isValid
     * returns false until then.
     */
    public CppClassStructUnionNamespace(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name, -1);
        assert name != null;
    }

    /**
     * Besides storing the reference, this copies its line number and short name onto this element.
     */
    public void setType(CppClassStructUnion type)
    {
        assert type != null;
        m_type = type;
        setLineNumber(type.getLineNumber());
        setShortName(type.getShortName());
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return (ProgrammingElement) getOriginal(getModelServiceProvider());
    }

    @Override
    public int getSourceElementCount()
    {
        // Always -1, independent of the children this element holds.
        return -1;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement) getRepresentative(getModelServiceProvider());
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    public boolean ignoreInModelSearch()
    {
        return true;
    }

    /**
     * Reacts to the last child being removed by removing the element itself, matching
     * removeOnLastChildRemoval below.
     */
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return true;
    }

    /**
     * Picks the icon name by the concrete subtype. An unset reference or any other subtype yields
     * the empty string, since instanceof is false for null.
     */
    public String getImageResourceName()
    {
        final CppClassStructUnion cppClassStructUnion = getReferencedType();
        if (cppClassStructUnion instanceof CppClass)
        {
            return "CppClass";
        }
        else if (cppClassStructUnion instanceof CppStruct)
        {
            return "CppStruct";
        }
        else if (cppClassStructUnion instanceof CppUnion)
        {
            return "CppUnion";
        }
        return "";
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        // Delegates to the referenced type, so the type must be set before this is called.
        return getReferencedType().getPresentationName(parentIsPresented);
    }

    @Override
    public boolean isValid()
    {
        if (!super.isValid() || m_type == null || !m_type.isValid())
        {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isExternal()
    {
        // Without a referenced type the element counts as not external, just as getShortName falls
        // back to the inherited name.
        return m_type == null ? false : m_type.isExternal();
    }

    @Override
    public String getShortName()
    {
        return m_type == null ? super.getShortName() : m_type.getShortName();
    }

    public CppClassStructUnion getReferencedType()
    {
        return m_type;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads the reference at the same position where store writes it, after the inherited
        // state; changing one order without the other would misread snapshots.
        m_type = reader.read(CppClassStructUnion.class, new SnapshotArgument[0]);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.write(m_type);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the type-specific callback instead of the inherited
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnionNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public boolean isMember()
    {
        return false;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace cppClassStructUnionNamespace);
    }
}

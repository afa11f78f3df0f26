/*
 * Represents a namespace-like container that is bound to a class, struct or union element. It
 * takes its name and line number from that element, and it delegates its display name, short name,
 * external flag and part of its validity to it. Children are held by
 * ProgrammingElementWithChildren. When the last child goes away, the element removes itself.
 * Snapshots hold the superclass data first and then the referenced type. A visitor that implements
 * the nested IVisitor gets its own callback; any other visitor goes to the inherited accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;

public final class CppClassStructUnionNamespace extends ProgrammingElementWithChildren
{
    /**
     * The referenced type is set by the main constructor or by retrieve. The getters below
     * dereference it directly, so it has to be set before they run.
     */
    private CppClassStructUnion m_type;

    /**
     * Used for snapshot retrieval.
     */
    public CppClassStructUnionNamespace(NamedElement parent)
    {
        super(parent);
    }

    public CppClassStructUnionNamespace(IModelServiceProvider msp, NamedElement parent, CppClassStructUnion element)
    {
        // The null checks sit inside the super call because that call must be the first statement.
        // A null element yields a null name and line -1, and then the assert below fails when
        // assertions are enabled.
        super(msp, parent, element == null ? null : element.getName(), element == null ? -1 : element.getLineNumber());
        assert element != null : "Parameter 'element' of method 'CppClassStructUnionNamespace' must not be null";

        m_type = element;
    }

    @Override
    protected void lastChildRemoved()
    {
        // This works with removeOnLastChildRemoval returning true: once emptied, the container
        // deletes itself instead of staying behind empty.
        this.remove();
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public String getImageResourceName()
    {
        // The icon name follows the runtime subtype of the referenced type. For example, a
        // CppStruct yields "CppStruct". Any other subtype, or null, yields the empty string.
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
        else
        {
            return "";
        }
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return getReferencedType().getPresentationName(parentIsPresented);
    }

    @Override
    public boolean isValid()
    {
        // The element is valid only when both its own base state and the referenced type are
        // valid.
        if (super.isValid() && m_type.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isExternal()
    {
        return m_type.isExternal();
    }

    @Override
    public String getShortName()
    {
        return m_type.getShortName();
    }

    public CppClassStructUnion getReferencedType()
    {
        return m_type;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // This must read in the same order that store writes: superclass data first, then the
        // type.
        m_type = reader.read(CppClassStructUnion.class);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.write(m_type);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnionNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace element);
    }

    @Override
    public boolean isMember()
    {
        // Always false, unlike the member elements such as fields.
        return false;
    }
}

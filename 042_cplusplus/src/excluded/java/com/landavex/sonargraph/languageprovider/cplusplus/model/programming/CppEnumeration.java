/*
 * Models a C++ enumeration whose children are its constants and which records whether it is
 * scoped. As an IType it gives fixed answers: it is never an interface, class or abstract, and it
 * has no methods. Its name is the full name built by NameHelper. Whether it is external is taken
 * from its parent. Snapshots add one byte for the scoped flag after the superclass data.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;

public final class CppEnumeration extends ProgrammingElementWithChildren implements IType, ICacheable
{
    /**
     * The scoped flag is set by the main constructor or by retrieve.
     */
    private boolean m_isScopedEnumeration;

    //only used for loading snapshot
    public CppEnumeration(NamedElement parent)
    {
        super(parent);
    }

    public CppEnumeration(IModelServiceProvider msp, NamedElement parent, String name, boolean isScoped, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
        m_isScopedEnumeration = isScoped;
    }

    public CppEnumerationConstant findConstantByValue(long value)
    {
        // A linear scan over the constant children returns the first one whose value matches. With
        // duplicate values the earliest child wins, and with no match the result is null. The int
        // value is widened to long for the comparison.
        for (CppEnumerationConstant next : getChildren(CppEnumerationConstant.class))
        {
            if (next.getValue() == value)
            {
                return next;
            }
        }
        return null;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Any nonzero byte reads as true, while store only ever writes 1 or 0.
        m_isScopedEnumeration = reader.readByte() == 0 ? false : true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeByte((byte) (m_isScopedEnumeration ? 1 : 0));
    }

    public boolean isScopedEnumeration()
    {
        return m_isScopedEnumeration;
    }

    /**
     * From model element cache interface.
     * 
     * @return fully qualified name of the enumeration.
     */
    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public final boolean isExternal()
    {
        // The enumeration is external exactly when its parent is external; a parent is required.
        return getParent().isExternal();
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppEnumeration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    // IType
    @Override
    public ProgrammingElement getElement()
    {
        return this;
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
    public boolean isMember()
    {
        return false;
    }

    @IntProperty
    @Override
    public int getNumberOfMethods()
    {
        // Always zero, since enumerations report no methods.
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
        // The enumeration counts as anonymous when its short name is null or empty.
        return getShortName() == null || getShortName().isEmpty();
    }

    @Property
    @Override
    public boolean isNested()
    {
        // The enumeration counts as nested when some enclosing element is a ProgrammingElement.
        return getParent(ProgrammingElement.class) != null;
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppEnumeration(CppEnumeration enumeration);
    }
}

/*
 * Models one enumerator that carries an int value and always counts as a member. Whether it is
 * external is taken from its parent. Snapshots append the value after the superclass data, and
 * retrieve reads it back in the same order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;

public final class CppEnumerationConstant extends ProgrammingElement
{
    /**
     * This is the value compared by CppEnumeration.findConstantByValue. It is set only by the main
     * constructor or by retrieve.
     */
    private int m_value;

    //Used for snapshot loading
    public CppEnumerationConstant(NamedElement parent)
    {
        super(parent);
    }

    public CppEnumerationConstant(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, int value)
    {
        super(msp, parent, name, lineNumber);
        m_value = value;
    }

    @Property
    public int getValue()
    {
        return m_value;
    }

    @Override
    public boolean isMember()
    {
        // Always true, since an enumerator belongs to its enumeration.
        return true;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // This must follow super.retrieve, mirroring store, which writes the value last.
        m_value = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_value);
    }

    @Override
    public final boolean isExternal()
    {
        // The constant is external exactly when its parent is external.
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
            ((IVisitor) visitor).visitCppEnumerationConstant(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppEnumerationConstant(CppEnumerationConstant constant);
    }
}

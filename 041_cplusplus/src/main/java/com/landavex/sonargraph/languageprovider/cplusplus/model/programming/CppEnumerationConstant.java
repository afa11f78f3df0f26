/*
 * Models one C++ enumeration constant as a member programming element holding an int value. The
 * value is zero after either constructor, and within this class only retrieve changes it.
 * Snapshots append the value as a single int after the base data, so store and retrieve must keep
 * that order. Visitors implementing IVisitor get the constant-specific callback; all others use
 * the base handling.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class CppEnumerationConstant extends ProgrammingElement implements ICppProgrammingElement
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppEnumerationConstant(CppEnumerationConstant element);
    }

    /**
     * This class has no setter, so the value is 0 unless it was read from a snapshot.
     */
    private int m_value;

    public CppEnumerationConstant(NamedElement parent)
    {
        super(parent);
    }

    public CppEnumerationConstant(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
        m_value = 0;
    }

    public int getValue()
    {
        return m_value;
    }

    @Override
    public boolean isMember()
    {
        return true;
    }

    @Override
    public ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_value = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeInt(m_value);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppEnumerationConstant(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

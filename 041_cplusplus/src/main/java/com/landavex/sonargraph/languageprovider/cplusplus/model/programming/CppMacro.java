/*
 * Models a preprocessor macro as a programming element that stays out of the logical model and
 * reports itself as neither a real element nor a member. Its state is the trimmed definition text
 * plus a serial number that, when positive, is appended in parentheses to its '#'-prefixed
 * qualified name part. Both values are written after the base element's data and read back in the
 * same order. Snapshots of older formats carry no serial number.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;

public final class CppMacro extends ProgrammingElement implements ICppProgrammingElement, IHasFqnSerialNumber
{
    private String m_definition;
    /**
     * 0 means no suffix in the qualified name part; it is set through
     * setSerialNumberForQualifiedName or retrieve.
     */
    private int m_version = 0;

    public CppMacro(NamedElement parent)
    {
        super(parent);
    }

    public CppMacro(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Property
    public String getDefinition()
    {
        return m_definition;
    }

    public void setDefinition(String definition)
    {
        // Whitespace around the definition is trimmed before it is kept; passing null throws a
        // NullPointerException here.
        m_definition = definition.trim();
    }

    public boolean includeInLogicalModel()
    {
        return false;
    }

    @Override
    public boolean isRealElement()
    {
        return false;
    }

    public boolean isMember()
    {
        return false;
    }

    @Override
    public void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName)
    {
        // The short is widened into the int field; any value of 0 or below leaves the name part
        // without a suffix.
        m_version = serialNumberFoQualifiedName;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Example: a base name part FOO gives #FOO, and with serial number 2 it gives #FOO(2).
        final StringBuilder sb = new StringBuilder("#"); //$NON-NLS-1$
        sb.append(super.getFullyQualifiedNamePart());
        if (m_version > 0)
        {
            sb.append('(');
            sb.append(m_version);
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The write order must match retrieve: base data first, then the definition, then the
        // serial number.
        super.store(writer);
        writer.writeString(m_definition);
        writer.writeInt(m_version);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_definition = reader.readString();

        // Snapshot formats 7 and older have no serial number, so none is read and it resets to 0;
        // reading one anyway would shift every later value in the stream.
        if (reader.getVersion() <= 7)
        {
            m_version = 0;
        }
        else
        {
            m_version = reader.readInt();
        }
    }

    @Override
    public final ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    public interface IVisitor extends ProgrammingElement.INamedElementVisitor
    {
        void visitCppMacro(CppMacro macro);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement the nested IVisitor get the macro-specific callback; any other
        // visitor falls back to the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppMacro(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

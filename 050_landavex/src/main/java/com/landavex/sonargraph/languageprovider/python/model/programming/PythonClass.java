/*
 * Models a Python class as a generic class extended with a serial number and a statement count.
 * Both extra values are persisted after the superclass data in store and read back in the same
 * order in retrieve. The serial number turns into a suffix on the fully qualified name part, and
 * the statement count feeds the source element count.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;

public final class PythonClass extends GenericClass
{

    /**
     * Stays 0 when the one-argument constructor is used and until retrieve reads the stored value;
     * 0 means no suffix is added to the name part.
     */
    private int m_serialNumber;
    private int m_numberOfStatements;

    public PythonClass(final NamedElement parent)
    {
        super(parent);
    }

    public PythonClass(final IModelServiceProvider msp, final NamedElement parent, final String fqName, final int lineNumber,
            final int serialNumber)
    {
        super(msp, parent, fqName, lineNumber, false);
        m_serialNumber = serialNumber;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        if (m_serialNumber == 0)
        {
            return super.getFullyQualifiedNamePart();
        }
        else
        {
            // A serial number of 2 on a class whose name part is "Foo" gives "Foo-2".
            return super.getFullyQualifiedNamePart() + "-" + Integer.toString(m_serialNumber);
        }
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must read the same fields in the same order that store writes them, first the serial
        // number and then the statement count, or the snapshot stream gets out of step.
        m_serialNumber = reader.readInt();
        m_numberOfStatements = reader.readInt();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_serialNumber);
        writer.writeInt(m_numberOfStatements);
    }

    @Override
    @IntProperty
    public int getSourceElementCount()
    {
        if (isDefinedInEnclosingElement() && !isExternal())
        {
            // Counts the class itself plus its statements, so a class with 4 statements gives 5;
            // classes that are external or not defined in an enclosing element report -1 instead.
            return 1 + m_numberOfStatements;
        }
        else
        {
            return -1;
        }
    }

    @IntProperty
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    public void setNumberOfStatements(final int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // IVisitor does not extend INamedElementVisitor, so a visitor has to implement both
        // interfaces to reach visitPythonClass; any other visitor gets the superclass dispatch.
        if (visitor instanceof PythonClass.IVisitor)
        {
            ((PythonClass.IVisitor) visitor).visitPythonClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitPythonClass(PythonClass clazz);
    }
}

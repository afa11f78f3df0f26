/*
 * Models a Python function that has a body, adding a serial number and an async flag to the
 * generic function state. A nonzero serial number is appended to the fully qualified name part
 * after a hyphen, so functions that share a name get distinct name parts. store writes both fields
 * after the superclass state, and retrieve must read them back in that same order. accept gives
 * visitors that implement the nested IVisitor a dedicated callback and sends every other visitor
 * to the superclass dispatch.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class PythonFunction extends GenericFunctionWithBody implements IPythonRoutine
{
    /**
     * A value of 0 means no suffix in the name part; nonzero values come only from the full
     * constructor or from a snapshot.
     */
    private int m_serialNumber = 0;
    private boolean m_isAsync;

    /**
     * Sets neither field, so the serial number stays 0 and async stays false until retrieve or
     * markAsAsync changes them.
     */
    public PythonFunction(final NamedElement parent)
    {
        super(parent);
    }

    public PythonFunction(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int serialNumber)
    {
        super(msp, parent, name, lineNumber);
        assert serialNumber >= 0;
        m_serialNumber = serialNumber;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, if the superclass part is "f", serial 0 yields "f" and serial 2 yields
        // "f-2".
        if (m_serialNumber == 0)
        {
            return super.getFullyQualifiedNamePart();
        }
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(m_serialNumber);
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.languageprovider.python.model.programming.IPythonRoutine#isAsync()
     */
    @Override
    public boolean isAsync()
    {
        return m_isAsync;
    }

    @Override
    public void markAsAsync()
    {
        // Setting the flag cannot be undone, because no method here clears it.
        m_isAsync = true;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must read in exactly the order store writes (int, then boolean) right after the
        // superclass state, or every later value in the snapshot is misread.
        m_serialNumber = reader.readInt();
        m_isAsync = reader.readBoolean();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_serialNumber);
        writer.writeBoolean(m_isAsync);
    }

    public interface IVisitor
    {
        void visitPythonFunction(final PythonFunction func);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A matching visitor gets only the dedicated callback; the superclass accept is not called
        // in that case.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitPythonFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

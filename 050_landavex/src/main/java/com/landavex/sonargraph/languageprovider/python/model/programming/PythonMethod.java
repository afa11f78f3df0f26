/*
 * Models a Python method on top of the generic method, adding a Kind (plain, class or static), a
 * serial number and an async flag. Both constructors start with Kind METHOD and async false, and
 * setKind can change the kind afterwards. isStatic is true only for STATIC_METHOD, so class
 * methods count as non-static. The snapshot layout after the superclass state is the kind's
 * constant name as a string, then the serial number, then the async flag. Visitor dispatch works
 * as it does for functions.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericMethod;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class PythonMethod extends GenericMethod implements IPythonRoutine
{
    public interface IVisitor
    {
        void visitPythonMethod(final PythonMethod method);
    }

    /**
     * Kinds are persisted by constant name, so renaming a constant makes retrieve fail with
     * IllegalArgumentException on snapshots that hold the old name.
     */
    public static enum Kind
    {
        METHOD,
        CLASS_METHOD,
        STATIC_METHOD;
    }

    private Kind m_kind;
    private int m_serialNumber;
    private boolean m_isAsync;

    public PythonMethod(final NamedElement parent)
    {
        super(parent);
        m_kind = Kind.METHOD;
        m_isAsync = false;
    }

    public PythonMethod(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int serialNumber)
    {
        super(msp, parent, name, lineNumber);
        assert serialNumber >= 0;
        m_kind = Kind.METHOD;
        m_serialNumber = serialNumber;
        m_isAsync = false;
    }

    public boolean isInitializer()
    {
        // The comparison is exact and case-sensitive against the short name only, so "__init__"
        // matches and "__INIT__" does not.
        return getShortName().equals("__init__");
    }

    public boolean isStatic()
    {
        // CLASS_METHOD and METHOD both fall through to false.
        if (m_kind == Kind.STATIC_METHOD)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // With a superclass part "m" and serial 3, the result is "m-3"; serial 0 leaves "m"
        // unchanged.
        if (m_serialNumber == 0)
        {
            return super.getFullyQualifiedNamePart();
        }
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(m_serialNumber);
    }

    public Kind getKind()
    {
        return m_kind;
    }

    /**
     * Any value is accepted, but store calls name() on the kind, so the kind must be non-null
     * before storing.
     */
    public void setKind(final Kind kind)
    {
        m_kind = kind;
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
        m_isAsync = true;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        final String kind = reader.readString();
        // valueOf throws IllegalArgumentException if the stored string names no Kind constant.
        m_kind = Kind.valueOf(kind);
        m_serialNumber = reader.readInt();
        m_isAsync = reader.readBoolean();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The write order (string, int, boolean) must mirror retrieve.
        writer.writeString(m_kind.name());
        writer.writeInt(m_serialNumber);
        writer.writeBoolean(m_isAsync);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitPythonMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
};

/*
 * Represents a class literal used as an annotation value: the class name as written, its line
 * number, and an optional resolved type element. getClassName prefers the resolved element's name
 * and falls back to the written name. toString and the diagnostics always use the written name.
 * The snapshot form is name, type element, then line number, and retrieve reads them in that same
 * order.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;

public final class ClassAnnotation extends AnnotationValue implements AnnotationValue.IClassAnnotation, ISnapshotWriter.IWriteStorableContext
{
    private String m_className;
    private NamedElement m_type;
    private int m_lineNumber;

    /**
     * Empty constructor for snapshot reading; retrieve sets all three fields.
     */
    public ClassAnnotation()
    {
    }

    public ClassAnnotation(String className, int lineNumber)
    {
        assert className != null && className.length() > 0 : "Parameter 'className' of method 'ClassAnnotation' must not be empty";

        m_className = className;
        m_lineNumber = lineNumber;
    }

    @Override
    public void removeInvalidElementReference()
    {
        // Discards a type element that is no longer valid, so getClassName falls back to the
        // stored name.
        if (m_type != null && !m_type.isValid())
        {
            m_type = null;
        }
    }

    @Override
    public NamedElement getReferencedElement()
    {
        return m_type;
    }

    @Override
    public String getClassName()
    {
        // When a type is resolved, its name (which getDebugInfo labels the full name) takes
        // precedence over the written name. After the reference is dropped, the written name is
        // returned again.
        if (m_type != null)
        {
            return m_type.getName();
        }

        return m_className;
    }

    @Override
    public NamedElement getType()
    {
        return m_type;
    }

    public void setType(NamedElement type)
    {
        m_type = type;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";

        writer.writeString(m_className);
        // A null type is written too, which keeps the field order fixed for retrieve. This object
        // serves as the write context.
        writer.write(m_type, this);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void addDiagnosticInfo(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addDiagnosticInfo' must not be null";
        builder.append("Class Name: ").append(m_className).append("\n");
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";

        m_className = reader.readString();
        m_type = reader.read(NamedElement.class);
        m_lineNumber = reader.readInt();
    }

    @Override
    public IClassAnnotation asClass()
    {
        return this;
    }

    public static interface IVisitor
    {
        void visitClassAnnotation(ClassAnnotation classAnnotation);
    }

    @Override
    public void accept(AnnotationVisitor v)
    {
        // A visitor implementing ClassAnnotation.IVisitor gets the class-specific callback; any
        // other visitor gets the generic one.
        if (v instanceof IVisitor)
        {
            ((IVisitor) v).visitClassAnnotation(this);
        }
        else
        {
            super.accept(v);
        }
    }

    @Override
    public String toString()
    {
        // For example, className Foo prints as Foo.class, even when a resolved type exists.
        return m_className + ".class";
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Class name: ");
        builder.append(m_className);

        builder.append(" [");
        // States whether the type reference is absent, invalid or valid, and gives its name when
        // it is valid.
        if (m_type == null)
        {
            builder.append("null");
        }
        else if (!m_type.isValid())
        {
            builder.append("reference not valid");
        }
        else
        {
            builder.append("reference is valid - full name: ").append(m_type.getName());
        }
        builder.append("]");
        return builder.toString();
    }
}

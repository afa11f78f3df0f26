/*
 * Represents an enum constant used as an annotation value: the constant as written in source, its
 * line number, and an optional resolved element for the constant. getEnumFieldName prefers the
 * resolved element's short name and otherwise takes the text after the last dot of the written
 * string. store and retrieve use the same snapshot order: string, element, line number. accept
 * dispatches to the nested IVisitor when the visitor implements it.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class EnumAnnotationValue extends AnnotationValue implements AnnotationValue.IEnumAnnotation, ISnapshotWriter.IWriteStorableContext
{
    private String m_enumString;
    private NamedElement m_enumConstant;
    private int m_lineNumber;

    public EnumAnnotationValue()
    {
    }

    public EnumAnnotationValue(String enumString, int lineNumber)
    {
        assert enumString != null && enumString.length() > 0 : "Parameter 'enumString' of method 'EnumAnnotationValue' must not be empty";

        m_enumString = enumString;
        m_lineNumber = lineNumber;
    }

    @Override
    public void removeInvalidElementReference()
    {
        // An invalid constant element is dropped, so later calls rely on the written string.
        if (m_enumConstant != null && !m_enumConstant.isValid())
        {
            m_enumConstant = null;
        }
    }

    @Override
    public NamedElement getReferencedElement()
    {
        return m_enumConstant;
    }

    @Override
    public NamedElement getEnumConstant()
    {
        return m_enumConstant;
    }

    public void setEnumConstant(NamedElement enumConstant)
    {
        m_enumConstant = enumConstant;
    }

    @Override
    public String getEnumString()
    {
        return m_enumString;
    }

    @Override
    public String getEnumFieldName()
    {
        // A resolved constant supplies its short name directly.
        if (m_enumConstant != null)
        {
            return m_enumConstant.getShortName();
        }
        // For example, "Color.RED" has its last dot at index 5 and yields "RED", while "RED" has
        // no dot and is returned whole. A dot at index 0, as in ".RED", fails the dot > 0 test, so
        // the whole string is returned.
        final int dot = m_enumString.lastIndexOf('.');
        if (dot > 0)
        {
            return m_enumString.substring(dot + 1);
        }

        return m_enumString;
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public IEnumAnnotation asEnumConstant()
    {
        return this;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";

        // Must read in the order that store writes: string, element, line number.
        m_enumString = reader.readString();
        m_enumConstant = reader.read(NamedElement.class);
        m_lineNumber = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";

        writer.writeString(m_enumString);
        // The element is written even when it is null, so the field layout stays fixed.
        writer.write(m_enumConstant, this);
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void addDiagnosticInfo(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addDiagnosticInfo' must not be null";
        builder.append("Enum Constant: ").append(m_enumString).append("\n");
    }

    @Override
    public void accept(AnnotationVisitor v)
    {
        if (v instanceof IVisitor)
        {
            ((IVisitor) v).visitEnumAnnotationValue(this);
        }
        else
        {
            super.accept(v);
        }
    }

    @Override
    public String toString()
    {
        // Prints the written string, not the resolved element's name.
        return m_enumString;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");

        builder.append("Enum constant name: ");
        builder.append(m_enumString);

        builder.append(" [");
        // Marks the constant reference as absent, invalid or valid, and gives its name when it is
        // valid.
        if (m_enumConstant == null)
        {
            builder.append("null");
        }
        else if (!m_enumConstant.isValid())
        {
            builder.append("reference not valid");
        }
        else
        {
            builder.append("reference is valid - full name: ").append(m_enumConstant.getName());
        }
        builder.append("]");

        return builder.toString();
    }

    public static interface IVisitor
    {
        void visitEnumAnnotationValue(EnumAnnotationValue enumAnnotationValue);
    }
}

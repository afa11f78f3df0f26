/*
 * Models one annotation occurrence: the annotation class name as written, its line number, an
 * optional resolved element for the annotation class, and its key/value members. The members are
 * kept in a singly linked chain of AnnotationValueEntry in insertion order. Members are added
 * through addValue, then read by key or as an ordered map, walked by visitors, and rendered by
 * toString and getDebugInfo. store and retrieve handle the same sequence: class name, class
 * element, line number, then key/value pairs ended by a null key.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Annotation extends AnnotationValue implements AnnotationValue.IAnnotation, ISnapshotWriter.IWriteStorableContext
{
    private String m_annotationClassName;
    private int m_lineNumber;
    private NamedElement m_annotationClass;

    /**
     * Head of the member chain. It is null until the first addValue, and each later entry is
     * appended behind it.
     */
    private AnnotationValueEntry m_firstEntry;

    public Annotation()
    {
    }

    public Annotation(String annotationClassName, int lineNumber)
    {
        assert (annotationClassName != null && annotationClassName.length() > 0) : "Parameter 'annotationClassName' of method 'Annotation' must not be empty";

        // The name is interned, so equal names across many annotations share one String instance.
        m_annotationClassName = annotationClassName.intern();
        m_lineNumber = lineNumber;
    }

    @Override
    public void removeInvalidElementReference()
    {
        // Drops the resolved annotation class once it reports itself invalid, which leaves only
        // the name string.
        if (m_annotationClass != null && !m_annotationClass.isValid())
        {
            m_annotationClass = null;
        }
    }

    @Override
    public NamedElement getReferencedElement()
    {
        return m_annotationClass;
    }

    public void addValue(String key, AnnotationValue value)
    {
        assert key != null : "Parameter 'key' of method 'addValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addValue' must not be null";

        final AnnotationValueEntry newEntry = new AnnotationValueEntry(key, value);

        // The first member becomes the head. Later members are walked to the tail by
        // AnnotationValueEntry.add, so each add traverses the whole chain. Keys are not checked
        // for duplicates.
        if (m_firstEntry == null)
        {
            m_firstEntry = newEntry;
        }
        else
        {
            m_firstEntry.add(newEntry);
        }
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public AnnotationValue getValue(String key)
    {
        assert (key != null && key.length() > 0) : "Parameter 'key' of method 'getValue' must not be empty";

        // Linear scan from the head. With duplicate keys the earliest added value wins, and an
        // absent key yields null.
        AnnotationValueEntry entry = m_firstEntry;
        while (entry != null)
        {
            if (entry.getKey().equals(key))
            {
                return entry.getValue();
            }

            entry = entry.getNext();
        }

        return null;
    }

    public Map<String, AnnotationValue> getKeyToAnnotationValue()
    {
        // LinkedHashMap keeps insertion order. If a key was added twice, for example a=1 then a=2,
        // the map holds a=2 at the position of the first a, whereas getValue returns 1.
        final Map<String, AnnotationValue> keyToAnnotationValue = new LinkedHashMap<>();

        AnnotationValueEntry entry = m_firstEntry;
        while (entry != null)
        {
            keyToAnnotationValue.put(entry.getKey(), entry.getValue());
            entry = entry.getNext();
        }

        return keyToAnnotationValue;
    }

    @Override
    public NamedElement getAnnotationClass()
    {
        return m_annotationClass;
    }

    public void setAnnotationClass(NamedElement annotation)
    {
        m_annotationClass = annotation;
    }

    @Override
    public String getAnnotationClassName()
    {
        return m_annotationClassName;
    }

    @Override
    public IAnnotation asAnnotation()
    {
        return this;
    }

    public static interface IVisitor
    {
        void visitAnnotation(Annotation annotation);
    }

    @Override
    public void visitChildren(AnnotationVisitor v)
    {
        AnnotationValueEntry entry = m_firstEntry;
        while (entry != null)
        {
            // Each member value is handed to the visitor through its own accept, so nested lists,
            // class and enum values reach their specific visit methods.
            entry.getValue().accept(v);
            entry = entry.getNext();
        }
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        m_annotationClassName = reader.readString();
        m_annotationClass = reader.read(NamedElement.class);
        m_lineNumber = reader.readInt();

        String key;
        // Keys are read until the null string that store writes as a terminator. Each value is
        // re-linked through addValue in the stored order.
        while ((key = reader.readString()) != null)
        {
            final AnnotationValue value = reader.read(AnnotationValue.class);
            addValue(key, value);
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";

        writer.writeString(m_annotationClassName);
        // The resolved class element is written even when it is null, which keeps the field order
        // fixed for retrieve. This object is passed as the write context.
        writer.write(m_annotationClass, this);
        writer.writeInt(m_lineNumber);

        AnnotationValueEntry entry = m_firstEntry;
        while (entry != null)
        {
            writer.writeString(entry.getKey());
            writer.write(entry.getValue(), this);

            entry = entry.getNext();
        }
        // A null key marks the end of the member list for retrieve.
        writer.writeString(null);
    }

    @Override
    public void addDiagnosticInfo(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addDiagnosticInfo' must not be null";

        builder.append("Annotation class name: ").append(m_annotationClassName).append("\n");
    }

    @Override
    public void accept(AnnotationVisitor v)
    {
        // A visitor that implements Annotation.IVisitor gets the annotation-specific callback. Any
        // other visitor falls back to the generic visitAnnotationValue.
        if (v instanceof IVisitor)
        {
            ((IVisitor) v).visitAnnotation(this);
        }
        else
        {
            super.accept(v);
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append('@').append(m_annotationClassName);

        if (m_firstEntry != null)
        {
            sb.append('(');

            AnnotationValueEntry entry = m_firstEntry;
            while (entry != null)
            {
                // Puts a separator before every member except the head. For example, the members
                // value=1 and flag=true print as @Name(value=1, flag=true), and an annotation with
                // no members prints just @Name.
                if (entry != m_firstEntry)
                {
                    sb.append(", ");
                }

                sb.append(entry.getKey()).append('=').append(entry.getValue().toString());

                entry = entry.getNext();
            }
            sb.append(')');
        }

        return sb.toString();
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");

        builder.append("Annotation class name: ");
        builder.append(m_annotationClassName);

        builder.append(" [");
        // Reports whether the resolved class element is missing, invalid or valid, and names it in
        // the last case.
        if (m_annotationClass == null)
        {
            builder.append("null");
        }
        else if (!m_annotationClass.isValid())
        {
            builder.append("reference not valid");
        }
        else
        {
            builder.append("reference is valid - full name: ").append(m_annotationClass.getName());
        }
        builder.append("]");

        AnnotationValueEntry entry = m_firstEntry;
        while (entry != null)
        {
            builder.append("\n");
            builder.append("[").append(entry.getKey()).append("] ");
            builder.append(entry.getValue().getDebugInfo());

            entry = entry.getNext();
        }

        return builder.toString();
    }
}

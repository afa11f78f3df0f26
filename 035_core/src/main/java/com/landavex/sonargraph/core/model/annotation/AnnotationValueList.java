/*
 * An annotation value holding an ordered list of nested values. Values are appended with addValue,
 * finishModification trims spare capacity, and readers get an unmodifiable view. The snapshot form
 * is the element count followed by each value, which retrieve reads back in the same order.
 */
package com.landavex.sonargraph.core.model.annotation;

import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnnotationValueList extends AnnotationValue implements ISnapshotWriter.IWriteStorableContext
{
    private final ArrayList<AnnotationValue> m_list = new ArrayList<>();

    @Override
    public void finishModification()
    {
        // Trims the backing array's capacity to its current size. A later addValue still works but
        // grows the array again.
        m_list.trimToSize();
        super.finishModification();
    }

    public void addValue(AnnotationValue value)
    {
        assert value != null : "Parameter 'value' of method 'addValue' must not be null";

        m_list.add(value);
    }

    @Override
    public List<AnnotationValue> asList()
    {
        // Callers cannot change the list through this view, but the view reflects later addValue
        // calls.
        return Collections.unmodifiableList(m_list);
    }

    public boolean isEmpty()
    {
        return m_list.isEmpty();
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        int size = reader.readInt();
        // Reads exactly the count that store wrote. A zero or negative count reads nothing.
        while (size > 0)
        {
            m_list.add(reader.read(AnnotationValue.class));
            size--;
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";

        writer.writeInt(m_list.size());
        for (AnnotationValue value : m_list)
        {
            writer.write(value, this);
        }

    }

    @Override
    public void addDiagnosticInfo(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addDiagnosticInfo' must not be null";
    }

    @Override
    public void visitChildren(AnnotationVisitor v)
    {
        // Visits only the direct elements. Each element's accept picks its specific callback, and
        // going deeper is left to the visitor.
        m_list.forEach(value -> value.accept(v));
    }

    public interface IVisitor
    {
        void visitAnnotationValueList(AnnotationValueList annotationValueList);
    }

    @Override
    public void accept(AnnotationVisitor v)
    {
        if (v instanceof IVisitor)
        {
            ((IVisitor) v).visitAnnotationValueList(this);
        }
        else
        {
            super.accept(v);
        }
    }

    @Override
    public String toString()
    {
        return "{ " + Joiner.join(m_list) + " }";
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");

        // The header counts the direct elements, and each element's debug text follows on its own
        // line.
        builder.append("Contains ").append(m_list.size()).append(" annotations:");
        for (AnnotationValue next : m_list)
        {
            builder.append("\n");
            builder.append(next.getDebugInfo());
        }

        return builder.toString();
    }
}

/*
 * A context-carrying dependency that may hold an optional Annotation, saves it to and restores it
 * from snapshots, and can write itself out as diagnostic text. store writes the superclass data,
 * then a presence flag, then the annotation if there is one. retrieve reads the superclass data,
 * then for snapshot version 7 or later reads the flag and the annotation, so both methods must
 * keep this order.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming.dependency;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class AnnotationDependencyWithContext extends JavaDependencyWithContext implements ISnapshotWriter.IWriteStorableContext
{
    /**
     * Null when no annotation was set or read; store encodes null as a false flag with nothing
     * after it.
     */
    private Annotation m_annotation;

    public AnnotationDependencyWithContext(ProgrammingElement from)
    {
        super(from);
    }

    public AnnotationDependencyWithContext(ProgrammingElement from, ProgrammingElement to, int startLineNumber, JavaDependencyContext dependencyContext)
    {
        super(from, to, startLineNumber, dependencyContext);
    }

    public Annotation getAnnotation()
    {
        return m_annotation;
    }

    public void setAnnotation(Annotation annotation)
    {
        m_annotation = annotation;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Annotation data is only present in snapshots of version 7 and later
        if (reader.getVersion() >= 7)
        {
            // The flag tells whether an annotation follows; if it is false, m_annotation keeps its
            // current value.
            if (reader.readBoolean())
            {
                m_annotation = reader.read(Annotation.class);
            }
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeBoolean(m_annotation != null);
        if (m_annotation != null)
        {
            // Passes this dependency as the write context, which this class provides by
            // implementing IWriteStorableContext.
            writer.write(m_annotation, this);
        }
    }

    public void addDiagnosticInfo(StringBuilder builder)
    {
        assert builder != null : "Parameter 'builder' of method 'addDiagnosticInfo' must not be null";

        // The file is searched among the ancestors of the from element; if none is found, a "No
        // file path" line is written instead, so the output always has three lines.
        final IFile file = getFrom().getParent(IFile.class);
        if (file != null)
        {
            builder.append("File path: " + file.getAbsolutePath()).append("\n");
        }
        else
        {
            builder.append("No file path").append("\n");
        }

        builder.append("Line: " + getLineNumber()).append("\n");
        builder.append("Dependency info: " + getDependencyInfo()).append("\n");
    }

}

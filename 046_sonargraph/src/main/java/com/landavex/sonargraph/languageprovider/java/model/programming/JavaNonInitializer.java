/*
 * Models a Java method that is not an initializer and adds an end line number that is reset on
 * reparse and kept in snapshots. Visitors that implement the nested IVisitor get a dedicated
 * callback; other visitors fall back to the inherited dispatch.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;

public final class JavaNonInitializer extends JavaMethod
{
    /**
     * -1 means no end line is known: before setEndLineNumber is called, after aboutToReparse, and
     * for snapshots older than version 16.
     */
    private int m_endLineNumber = -1;

    public JavaNonInitializer(IModelServiceProvider msp, NamedElement parent, String name, String descriptor)
    {
        super(msp, parent, name, descriptor);
    }

    public JavaNonInitializer(NamedElement parent)
    {
        super(parent);
    }

    @Override
    protected boolean mightHaveParameters()
    {
        return true;
    }

    @Override
    public String getPresentationKind()
    {
        return "Java Method";
    }

    @Override
    public boolean isInitializer()
    {
        return false;
    }

    /**
     * True when the method is not defined in its enclosing element.
     */
    @Property
    public boolean isMethodDefinedInSuperType()
    {
        return !isDefinedInEnclosingElement();
    }

    public void setEndLineNumber(int endLine)
    {
        // Only one assignment per parse is expected; aboutToReparse resets the value so the next
        // parse may set it again.
        assert m_endLineNumber == -1 : "End line number must only be set once!";
        m_endLineNumber = endLine;
    }

    @Override
    public int getEndLineNumber()
    {
        return m_endLineNumber;
    }

    @Override
    public void aboutToReparse()
    {
        m_endLineNumber = -1;
        super.aboutToReparse();
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Snapshots before version 16 carry no end line, so the value stays unknown. store always
        // writes the end line after the inherited data, and retrieve reads it in that same
        // position.
        if (reader.getVersion() >= 16)
        {
            m_endLineNumber = reader.readInt();
        }
        else
        {
            m_endLineNumber = -1;
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_endLineNumber);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Dispatches to the Java-specific callback when the visitor supports it; otherwise the
        // inherited accept handles it.
        if (visitor instanceof JavaNonInitializer.IVisitor)
        {
            final JavaNonInitializer.IVisitor langVisitor = (JavaNonInitializer.IVisitor) visitor;
            langVisitor.visitJavaNonInitializer(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaNonInitializer(JavaNonInitializer method);
    }
}

/*
 * Represents a compiled class file in the Java model, carrying the JDK version it targets and an
 * integer size alongside the state JavaFile keeps. Both values are written to and read from
 * snapshots after the superclass data, and retrieve accepts two layouts, chosen by the snapshot's
 * version number.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public final class JavaClassFile extends JavaFile
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaClassFile(JavaClassFile classFile);
    }

    /**
     * Holds "n/a" until setJdkVersion or retrieve supplies a value; m_size likewise stays 0 until
     * it is set.
     */
    private String m_jdkVersion = "n/a";
    private int m_size = 0;

    public JavaClassFile(NamedElement parent)
    {
        super(parent);
    }

    public JavaClassFile(NamedElement parent, TFile file, RootDirectoryPath baseDirectory)
    {
        super(parent, file, baseDirectory);
    }

    public void setJdkVersion(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'setJdkVersion' must not be empty";
        // Interning lets the many class files that share one version string reference a single
        // instance.
        m_jdkVersion = version.intern();
    }

    @Property
    public String getJdkVersion()
    {
        return m_jdkVersion;
    }

    @Override
    public IFileType getFileType()
    {
        return JavaFileType.CLASS_FILE;
    }

    public void setSize(int size)
    {
        m_size = size;
    }

    public int getSize()
    {
        return m_size;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The order matters: for snapshots newer than version 8, retrieve reads the version string
        // and then the size in this same order, after super.retrieve.
        writer.writeString(m_jdkVersion);
        writer.writeInt(m_size);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        if (reader.getVersion() > 8)
        {
            m_jdkVersion = reader.readString();
            m_size = reader.readInt();
        }
        else
        {
            // Snapshots of version 8 or lower hold the size first and the version as a byte, so
            // byte 6 becomes "1.6" while byte 11 becomes "11".
            m_size = reader.readInt();
            /*
             * Older snapshot versions store the JDK version as a single byte;
             * values below 9 are mapped to the "1.x" form.
             */
            final byte version = reader.readByte();
            if (version < 9)
            {
                m_jdkVersion = "1." + Byte.toString(version);
            }
            else
            {
                m_jdkVersion = Byte.toString(version);
            }
        }
        if (m_jdkVersion != null)
        {
            m_jdkVersion = m_jdkVersion.intern();
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaClassFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

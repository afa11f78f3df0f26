/*
 * File path element for a Java-side file. It keeps the root directory it belongs to and an
 * optional numeric suffix that is appended to its fully qualified name part. store and retrieve
 * persist both values in a snapshot after the superclass data and in the same order: base
 * directory, then suffix. Snapshots older than version 28 hold the suffix as a single byte, and
 * newer ones hold it as an int.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IClearable;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

public abstract class JavaFile extends FilePath implements IClearable
{
    private RootDirectoryPath m_baseDirectory;
    /**
     * A value of -1 means no suffix, and it is also the value stored when no suffix was set.
     */
    private int m_fullyQualifiedNamePartSuffix = -1;

    /**
     * This constructor leaves the base directory null, and retrieve fills it when a snapshot is
     * read.
     */
    public JavaFile(final NamedElement parent)
    {
        super(parent);
    }

    public JavaFile(final NamedElement parent, final TFile file, final RootDirectoryPath baseDirectory)
    {
        super(parent, file, baseDirectory);
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'JavaFile' must not be null";
        m_baseDirectory = baseDirectory;
    }

    @Override
    public final RootDirectoryPath getBaseDirectory()
    {
        return m_baseDirectory;
    }

    public final void setFullyQualifiedNamePartSuffix(final int fullyQualifiedNamePartSuffix)
    {
        m_fullyQualifiedNamePartSuffix = fullyQualifiedNamePartSuffix;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, name part "Foo.java" with suffix 2 becomes "Foo.java", then the separator,
        // then "2". With -1 the name part is unchanged.
        if (m_fullyQualifiedNamePartSuffix == -1)
        {
            return super.getFullyQualifiedNamePart();
        }
        return super.getFullyQualifiedNamePart() + INNER_NAME_PARTS_SEPARATOR + Integer.toString(m_fullyQualifiedNamePartSuffix);
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The write order here must match the read order in retrieve, or later fields would be
        // read from the wrong position.
        writer.write(m_baseDirectory);
        writer.writeInt(m_fullyQualifiedNamePartSuffix); //Older snapshot versions stored a single byte here
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_baseDirectory = (RootDirectoryPath) reader.read(NamedElement.class);

        // The snapshot version decides the width of the suffix field, either a byte before version
        // 28 or an int from 28 on.
        if (reader.getVersion() < 28)
        {
            m_fullyQualifiedNamePartSuffix = reader.readByte();
        }
        else
        {
            m_fullyQualifiedNamePartSuffix = reader.readInt();
        }
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get visitJavaFile, and all other visitors go to the
        // superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitJavaFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaFile(final JavaFile javaFile);
    }
}

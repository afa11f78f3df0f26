/*
 * Base for file elements that keep a modification timestamp next to the path, so later checks can
 * tell whether the file on disk changed. The timestamp comes from the file when one is given, from
 * an explicit argument, or is -1 when only a parent or a path string is known. It is written to
 * snapshots and read back after the superclass data.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Date;

public abstract class FilePath extends Path
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitFilePath(FilePath filePath);
    }

    private long m_timestamp;

    protected FilePath(NamedElement parent)
    {
        super(parent);
        // -1 marks an unknown timestamp, and getLastFileModification returns null for it.
        m_timestamp = -1;
    }

    protected FilePath(NamedElement parent, TFile file)
    {
        super(parent, file);
        m_timestamp = file.lastModified();
    }

    protected FilePath(NamedElement parent, TFile file, long timestamp)
    {
        super(parent, file);
        m_timestamp = timestamp;
    }

    protected FilePath(NamedElement parent, TFile file, IBaseDirectory baseDirectory)
    {
        super(parent, file, baseDirectory);
        m_timestamp = file.lastModified();
    }

    protected FilePath(NamedElement parent, String path)
    {
        super(parent, path);
        m_timestamp = -1;
    }

    abstract public IFileType getFileType();

    public String getExtension()
    {
        final String fileName = getShortName();
        // Only the last dot counts, and the dot is kept: "a.tar.gz" gives ".gz", and a name
        // without a dot gives "".
        final int dotPos = fileName.lastIndexOf('.');
        if (dotPos >= 0)
        {
            return fileName.substring(dotPos);
        }
        return "";
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // This must stay in the same position as the read in retrieve, after the superclass
        // fields, or snapshots are misread.
        writer.writeLong(m_timestamp);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_timestamp = reader.readLong();
    }

    public final long getTimestamp()
    {
        return m_timestamp;
    }

    public final boolean isModified()
    {
        // Any difference counts, whether the file on disk is older or newer.
        if (m_timestamp != getFile().lastModified())
        {
            return true;
        }
        return false;
    }

    public final void setTimestamp(long timestamp)
    {
        m_timestamp = timestamp;
    }

    @Property
    public final String getLastFileModification()
    {
        if (m_timestamp != -1)
        {
            return StringUtility.getDateTimeStringFromLocale(new Date(m_timestamp));
        }
        return null;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing FilePath.IVisitor gets the specific callback instead of the
        // inherited handling.
        if (visitor instanceof FilePath.IVisitor)
        {
            ((IVisitor) visitor).visitFilePath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

/*
 * Holds a directory path with a file counter and an optional replacement name, and persists the
 * counter in snapshots after the superclass state. The counter uses -1 for not counted.
 * initializeCounter sets it to 0, each incrementNumberOfFiles call adds one, and clearCounter
 * returns it to -1. Once an original path is set, getName and getIdentifyingPath both return it in
 * place of the superclass name.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

/**
 * Abstract class to provide common functionality for sub classes with a
 * root directory and a file counter.
 */
public abstract class RootDirectoryPathWithFilesCounter
        extends DirectoryPath
        implements IBaseDirectoryWithFilesCounter
{
    private int m_numberOfFiles = -1;
    private String m_originalPath;

    public RootDirectoryPathWithFilesCounter(NamedElement parent, TFile directory)
    {
        super(parent, directory);
    }

    public RootDirectoryPathWithFilesCounter(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data, so retrieve must read it at the same point; the
        // original path is not written here.
        writer.writeInt(m_numberOfFiles);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_numberOfFiles = reader.readInt();
    }

    @Override
    protected final String getPersistentPath(ISnapshotWriter writer, String path)
    {
        assert writer != null : "Parameter 'writer' of method 'getPersistentPath' must not be null";
        // In workspace mode the path is kept exactly as given; in any other mode the writer's root
        // path mapping decides the stored form.
        if (writer.getMode() == ISnapshotProcessor.Mode.WORKSPACE)
        {
            return path;
        }
        return writer.mapRootPath(path);
    }

    public final int getNumberOfFiles()
    {
        return m_numberOfFiles;
    }

    @Override
    public final void initializeCounter()
    {
        m_numberOfFiles = 0;
    }

    @Override
    public final void clearCounter()
    {
        m_numberOfFiles = -1;
    }

    @Override
    public final void incrementNumberOfFiles()
    {
        // Without a prior initializeCounter the count starts from -1, so the first increment
        // yields 0, not 1.
        ++m_numberOfFiles;
    }

    @Override
    public final String getName()
    {
        return m_originalPath == null ? super.getName() : m_originalPath;
    }

    @Override
    public final String getIdentifyingPath()
    {
        // This falls back to super.getName, not to a superclass identifying path, so without an
        // original path the identifying path equals the name.
        return m_originalPath == null ? super.getName() : m_originalPath;
    }

    /**
     * Set the original path, which is then used as name and identifying path.
     *
     * @param originalPath the original path
     */
    public final void setOriginalPath(String originalPath)
    {
        m_originalPath = originalPath;
    }
}

/*
 * Models a file in the system that tracks whether it exists on disk, whether it needs saving, a
 * time-based id and a timestamp, reporting each change to a listener. The main constructor reads
 * disk existence, creates the id and then calls created() on the listener; the copy constructor
 * shares the other file's listener, existence flag and id, sends no created() call and leaves
 * needsSave false. Path changes call pathModified() with the previous path, while removal calls
 * deleted() before the superclass removal.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public abstract class ModifiableFile extends FilePath implements IModifiableFile
    {
    private final IModifiablePathListener m_listener;
    private String m_fileId;
    private boolean m_existsOnDisk;
    private boolean m_needsSave;

    protected ModifiableFile(NamedElement parent, TFile file, IModifiablePathListener listener)
        {
        super(parent, file);
        assert listener != null : "IModifiableFileListener for ModifiableFile must not be null";
        m_existsOnDisk = file.exists();
        // Runs before m_listener is set; it only needs getName().
        createNewFileId();
        m_listener = listener;
        m_listener.created(this);
        }

    protected ModifiableFile(NamedElement parent, ModifiableFile other)
        {
        super(parent, other.getFile());
        m_listener = other.m_listener;
        m_existsOnDisk = other.m_existsOnDisk;
        m_fileId = other.m_fileId;
        }

    /**
     * Reads existence from disk again, which notifies only if it changed, then takes the timestamp
     * from the file's last-modified time.
     */
    public final void reSync()
        {
        setExistsOnDisk(getFile().exists());
        resetTimestamp();
        }

    public final void setExistsOnDisk(boolean exists)
        {
        if (exists != m_existsOnDisk)
            {
            m_existsOnDisk = exists;
            m_listener.additionalInformationModified(this);
            }
        }

    @Override
    public final boolean existsOnDisk()
        {
        return m_existsOnDisk;
        }

    /**
     * Sets timestamp and save flag directly, so neither modified() nor saved() fires; only
     * reloaded() is sent.
     */
    public final void reloaded(long timestamp, boolean needsSave)
        {
        setTimestamp(timestamp);
        m_needsSave = needsSave;
        m_listener.reloaded(this);
        }

    /**
     * Uses the plain name, not the full path.
     */
    @Override
    public final String getIdentifyingPath()
        {
        return getName();
        }

    @Override
    public final void reallocate()
        {
        // Captured first so pathModified() gets the old path; for a file under a base directory or
        // with no parent, previous equals the unchanged path and the event still fires.
        String previous = this.getPath();
        final DirectoryPath parent = getParent(DirectoryPath.class);
        if (parent != null && !(parent instanceof IBaseDirectory))
            {
            final String ownPath = getPath();
            int pos = ownPath.lastIndexOf("/");
            assert pos != -1 : "No path separator found: " + ownPath;

            final String parentPath = parent.getPath();
            assert parentPath != null && parentPath.length() > 0 : "'parentPath' of method 'reallocate' must not be empty";

            // Example: "/a/old/x.txt" under parent "/b" becomes "/b/x.txt".
            setPath(parentPath + ownPath.substring(pos));
            }
        resetFile();
        getFile();
        m_listener.pathModified(this, previous);
        }

    @Override
    public final void createNewFileId()
        {
        m_fileId = StringUtility.createTimebasedId(getName());
        }

    /**
     * Always false.
     */
    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
        {
        return false;
        }

    @Override
    public final boolean needsSave()
        {
        return m_needsSave;
        }

    /**
     * Notifies on every call, even when the flag does not change: true sends modified(), false
     * sends saved() and refreshes the timestamp from the file on disk.
     */
    @Override
    public final void setNeedsSave(boolean needsSave)
        {
        m_needsSave = needsSave;
        if (m_needsSave)
            {
            m_listener.modified(this);
            }
        else
            {
            m_listener.saved(this);
            resetTimestamp();
            }
        }

    @Override
    public void setPath(TFile path)
        {
        String previous = this.getPath();
        super.setPath(path);
        m_listener.pathModified(this, previous);
        }

    protected final void modified()
        {
        m_listener.modified(this);
        }

    protected final void additionalInformationModified()
        {
        m_listener.additionalInformationModified(this);
        }

    @Override
    public final String getFileId()
        {
        return m_fileId;
        }

    @Override
    public final void remove()
        {
        m_listener.deleted(this);
        super.remove();
        }

    @Override
    public final void parentRemoved()
        {
        m_listener.deleted(this);
        super.parentRemoved();
        }

    @Override
    public final void resetTimestamp()
        {
        setTimestamp(getFile().lastModified());
        }
    }

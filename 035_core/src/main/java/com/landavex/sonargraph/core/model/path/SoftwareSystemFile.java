/*
 * Represents the system definition file, whose fixed name is NAME, and tracks whether it has
 * unsaved changes. The constructor notifies the listener with created. Each setNeedsSave call then
 * notifies it with modified or saved, depending on the new flag. checkSoftwareSystemFile reports
 * only the first problem it finds with a candidate: missing, not a regular file, or a name the
 * software system file type rejects. The identifying path is not stored; it is computed relative
 * to the base directory on each call.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class SoftwareSystemFile extends FilePath implements IModifiableFile, ISoftwareSystemDefinitionElement
{
    public static final String NAME = "system.sonargraph";

    public static void checkSoftwareSystemFile(TFile file, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'checkSoftwareSystemFile' must not be null";
        assert result != null : "Parameter 'result' of method 'checkSoftwareSystemFile' must not be null";

        if (!file.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, file.getAbsolutePath());
        }
        else if (!file.isFile())
        {
            result.addError(IOMessageCause.NOT_A_FILE, file.getAbsolutePath());
        }
        else if (!CoreFileType.SOFTWARE_SYSTEM.endsWith(file.getName()))
        {
            result.addError(IOMessageCause.UNEXPECTED_FILE_EXTENSION, "Not a system file:" + file.getAbsolutePath());
        }
    }

    /**
     * Receives the created, modified and saved notifications; asserted non-null in the
     * constructor.
     */
    private final IModifiablePathListener m_listener;
    private boolean m_needsSave;
    /**
     * May be null when passed to the constructor, whereas setFileId asserts a non-empty value.
     */
    private String m_fileId;

    public SoftwareSystemFile(NamedElement parent, TFile file, long timestamp, String fileId, IModifiablePathListener listener)
    {
        super(parent, file, timestamp);
        assert listener != null : "Parameter 'listener' of method 'SoftwareSystemFile' must not be null";
        m_listener = listener;
        m_fileId = fileId;
        // Called after both fields are assigned, so the listener sees a fully set up object.
        m_listener.created(this);
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.SOFTWARE_SYSTEM;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "SoftwareSystem"; //$NON-NLS-1$
    }

    @Override
    public String getPresentationKind()
    {
        return "System";
    }

    @Override
    public boolean needsSave()
    {
        return m_needsSave;
    }

    @Override
    public void setNeedsSave(boolean needsSave)
    {
        // Every call notifies the listener, even when the flag is unchanged; setting false twice
        // reports saved twice.
        m_needsSave = needsSave;

        if (m_needsSave)
        {
            m_listener.modified(this);
        }
        else
        {
            m_listener.saved(this);
        }
    }

    @Override
    public void reallocate()
    {
        // Drops the cached file and resolves it again at once through getFile; the returned value
        // is not needed here.
        resetFile();
        getFile();
    }

    @Override
    public void createNewFileId()
    {
        // Nothing to do
    }

    @Override
    public String getIdentifyingPath()
    {
        // Computed from the current file on each call, so after reallocate it reflects the new
        // location.
        return FileUtility.calculateRelativePath(getFile(), getBaseDirectory().getDirectoryFile());
    }

    @Override
    public String getFileId()
    {
        return m_fileId;
    }

    public void setFileId(String fileId)
    {
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'setFileId' must not be empty";
        m_fileId = fileId;
    }

    @Override
    public boolean existsOnDisk()
    {
        // Software system definition always exists on disc
        return true;
    }

    @Override
    public void resetTimestamp()
    {
        // Reads the modification time from disk; for a missing file, File.lastModified returns 0.
        setTimestamp(getFile().lastModified());
    }

}

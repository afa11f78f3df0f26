/*
 * Represents a file on disk as a path candidate that never becomes dirty: its save flag is fixed
 * to false, its id is set once at construction, and its timestamp comes straight from the file.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public final class ModifiableFileCandidate extends ModifiablePathCandidate implements IModifiableFile
    {
    private final String m_fileId;
    private final IFileType m_fileType;

    public ModifiableFileCandidate(String identifyingPath, TFile file, IFileType fileType, String imageResourceName)
        {
        super(identifyingPath, file, imageResourceName);
        // Assertions run only when enabled with -ea, so otherwise null or empty arguments pass
        // unchecked.
        assert fileType != null : "Parameter 'fileType' of method 'ModifiableFileCandidate' must not be null";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'ModifiableFileCandidate' must not be empty";

        m_fileType = fileType;
        // The id is built once from the file's name, and createNewFileId does not replace it.
        m_fileId = StringUtility.createTimebasedId(file.getName());
        }

    @Override
    public void remove()
        {
        //code intentionally left blank
        }

    @Override
    public String getFileId()
        {
        return m_fileId;
        }

    @Override
    public boolean needsSave()
        {
        // Stays false regardless of setNeedsSave, which ignores its argument.
        return false;
        }

    @Override
    public IFileType getFileType()
        {
        return m_fileType;
        }

    @Override
    public void setNeedsSave(boolean needsSave)
        {
        }

    @Override
    public void createNewFileId()
        {
        }

    @Override
    public boolean existsOnDisk()
        {
        // Returns true without checking the file.
        return true;
        }

    @Override
    public long getTimestamp()
        {
        // Read from the file on every call rather than cached, so it follows changes on disk.
        return getFile().lastModified();
        }

    @Override
    public void resetTimestamp()
        {
        }
    }

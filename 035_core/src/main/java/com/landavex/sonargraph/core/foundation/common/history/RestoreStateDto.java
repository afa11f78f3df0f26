/*
 * Carries the data for one restore of a file state: the operation is fixed on construction, while
 * the file id, file path and current state entry are filled in afterwards through the setters.
 * Each getter returns null until its setter has run; the setters accept only non-null values, and
 * the id and path setters also reject empty strings.
 */
package com.landavex.sonargraph.core.foundation.common.history;

public final class RestoreStateDto
{
    private final FileHistoryOperation m_operation;

    /**
     * Null until set; the setters assert that the values are not empty.
     */
    private String m_fileId;
    private String m_filePath;
    /**
     * Entry for the current state of the file, null until set.
     */
    private ModifiableFileHistory.FileHistoryEntry m_currentStateFileEntry;

    public RestoreStateDto(FileHistoryOperation operation)
    {
        assert operation != null : "Parameter 'operation' of method 'RestoreStateDto' must not be null";

        m_operation = operation;
    }

    public FileHistoryOperation getOperation()
    {
        return m_operation;
    }

    public void setModifiableFileId(String fileId)
    {
        assert fileId != null && fileId.length() > 0 : "Parameter 'fileId' of method 'setFileId' must not be empty";
        m_fileId = fileId;
    }

    public void setModifiableFilePath(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setFilePath' must not be empty";
        m_filePath = path;
    }

    public void setCurrentStateFileEntry(ModifiableFileHistory.FileHistoryEntry currentEntry)
    {
        assert currentEntry != null : "Parameter 'currentEntry' of method 'setCurrentStateFileEntry' must not be null";
        m_currentStateFileEntry = currentEntry;
    }

    public String getModifiableFileId()
    {
        return m_fileId;
    }

    public String getModifiableFilePath()
    {
        return m_filePath;
    }

    public ModifiableFileHistory.FileHistoryEntry getCurrentStateFileEntry()
    {
        return m_currentStateFileEntry;
    }
}

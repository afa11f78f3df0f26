/*
 * Checks a file path chosen as new input and returns a ValidationResult holding at most one error.
 * The checks run in order: an empty or null path, then existence and read permission when enabled,
 * then the extension against the file type. The first check that fails is reported. exists and
 * canRead are protected so that subclasses can replace the file-system checks.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public class StandardFilePathValidator implements IPathValidator
{
    private final IFileType m_fileType;
    private final boolean m_checkReadPermission;
    private final boolean m_canBeEmpty;

    /**
     * Checks read permission and rejects an empty path.
     */
    public StandardFilePathValidator(IFileType fileType)
    {
        this(fileType, true, false);
    }

    public StandardFilePathValidator(IFileType fileType, boolean checkReadPermission)
    {
        this(fileType, checkReadPermission, false);
    }

    public StandardFilePathValidator(IFileType fileType, boolean checkReadPermission, boolean canBeEmpty)
    {
        assert fileType != null : "Parameter 'fileType' of method 'StandardFilePathValidator' must not be null";

        m_fileType = fileType;
        m_checkReadPermission = checkReadPermission;
        m_canBeEmpty = canBeEmpty;
    }

    @Override
    public PathType getType()
    {
        return IPathValidator.PathType.FILE;
    }

    protected IFileType getFileType()
    {
        return m_fileType;
    }

    protected boolean exists(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'exists' must not be null";
        return file.exists();
    }

    protected boolean canRead(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'canRead' must not be null";
        return file.canRead();
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // The result is told whether the new input differs from the current one according to
        // FileUtility.areEqual, independent of any error added below.
        ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

        if (newInput == null || newInput.getPath().isEmpty())
        {
            if (!m_canBeEmpty)
            {
                result.addError("Path must not be empty");
            }
        }
        else if (m_checkReadPermission && newInput != null && !exists(newInput))
        {
            result.addError("File does not exist");
        }
        else if (m_checkReadPermission && newInput != null && !canRead(newInput))
        {
            result.addError("Invalid path: No read permission");
        }
        else if (newInput != null && !m_fileType.hasExtension(FileUtility.getExtension(newInput)))
        {
            result.addError("File is not a " + m_fileType.getPresentationName());
        }
        return result;
    }

}

/*
 * Checks that a chosen path names an existing, readable directory, and also a writable one when
 * READ_WRITE was requested, reporting the outcome as a ValidationResult.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public class StandardDirectoryValidator implements IPathValidator
{
    public enum Permission
    {
        READ,
        READ_WRITE;

    }

    private Permission m_permission;

    public StandardDirectoryValidator(Permission permission)
    {
        assert permission != null : "Parameter 'permission' of method 'StandardDirectoryValidator' must not be null";
        m_permission = permission;
    }

    @Override
    public PathType getType()
    {
        return IPathValidator.PathType.DIRECTORY;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // The inputModified flag is true when FileUtility.areEqual finds that the new path differs
        // from the current one. The checks form an else-if chain, so at most one error is
        // reported: a missing path yields only "Does not exist", never a permission error too.
        ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

        if (newInput == null || newInput.getPath().isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (!newInput.exists())
        {
            result.addError("Does not exist");
        }
        else if (!newInput.isDirectory())
        {
            result.addError("Is not a directory");
        }
        else if (!newInput.canRead())
        {
            result.addError("No read permission");
        }
        else if (m_permission == Permission.READ_WRITE && !newInput.canWrite())
        {
            result.addError("No write permission");
        }
        return result;

    }
}

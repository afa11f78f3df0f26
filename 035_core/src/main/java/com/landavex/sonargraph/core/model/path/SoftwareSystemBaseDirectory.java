/*
 * Represents the base directory of a software system: a DirectoryPath that acts as an
 * IBaseDirectory without one of its own, is not persisted to snapshots, is ignored in the model
 * representation and stays when emptied. Its static validator checks a candidate directory path.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

/**
 * Base directory of a software system; provides a validator for its path.
 */
public final class SoftwareSystemBaseDirectory extends DirectoryPath implements IBaseDirectory
{
    /**
     * Each call returns a new validator. The result is constructed with whether the new file
     * differs from the original, and at most one error is added, checked in order: null or empty
     * path, missing, not a directory, not writable. Example: an existing regular file yields only
     * "Is not a directory".
     */
    public static IPathValidator getValidator()
    {
        return new IPathValidator()
            {
                @Override
                public ValidationResult isValid(TFile original, TFile newValue)
                {
                    ValidationResult result = new ValidationResult(!FileUtility.areEqual(original, newValue));
                    if (newValue == null || newValue.getPath().isEmpty())
                    {
                        result.addError("Must not be empty");
                    }
                    else if (!newValue.exists())
                    {
                        result.addError("Does not exist");
                    }
                    else if (!newValue.isDirectory())
                    {
                        result.addError("Is not a directory");
                    }
                    else if (!newValue.canWrite())
                    {
                        result.addError("No write permission");
                    }

                    return result;
                }

                @Override
                public PathType getType()
                {
                    return PathType.DIRECTORY;
                }
            };
    }

    public SoftwareSystemBaseDirectory(NamedElement parent)
    {
        super(parent);
    }

    public SoftwareSystemBaseDirectory(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // A fixed part, so the fully qualified name does not depend on the actual directory.
        return "BaseDirectory";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        // Returns false for every mode, so this element is not persisted in any snapshot.
        return false;
    }

    @Override
    protected void lastChildRemoved()
    {
        //do nothing
    }

    @Override
    public boolean removeOnLastChildRemoval()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return DirectoryPath.class.getSimpleName();
    }

    @Override
    public IBaseDirectory getBaseDirectory()
    {
        // Null because this element is a base directory itself rather than lying under one.
        return null;
    }

    @Override
    public TFile getDirectoryFile()
    {
        return getFile();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        // Returns true so the element is left out of the model representation.
        return true;
    }
}

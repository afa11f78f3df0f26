/*
 * Models the directory that holds a software system's definition and offers two checks on
 * candidate directories. The first is a stateless validator from getValidator, used for path
 * input. The second is checkDirectory, which reports into an OperationResult. Both test existence,
 * then directory type, then the DIRECTORY_SUFFIX ending, and stop at the first failure. After that
 * the validator requires SoftwareSystemFile.NAME inside the directory, while checkDirectory
 * instead requires a non-empty name before the suffix. getSoftwareSystemName strips the suffix and
 * only asserts the rules checkDirectory reports, so callers should run checkDirectory first.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IDirectoryType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;

public final class SoftwareSystemDirectory extends SoftwareSystemFilesDirectory
{
    private static class Validator implements IPathValidator
    {
        @Override
        public PathType getType()
        {
            return IPathValidator.PathType.DIRECTORY;
        }

        @Override
        public ValidationResult isValid(TFile currentInput, TFile newInput)
        {
            // The result's flag comes from whether the new input differs from the current one;
            // errors added below are recorded separately from that flag.
            final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

            // Null and an empty path are handled first so the path lookups below never see them.
            if (newInput == null || newInput.getPath().isEmpty())
            {
                result.addError("Must not be empty");
            }
            else
            {
                // The remaining checks use a plain java.io.File built from the identifying path of
                // the new input.
                final File newInputFile = new File(FileUtility.getIdentifyingPath(newInput));

                // Only the first failing rule is reported, in this order: missing, not a
                // directory, wrong suffix, no system file.
                if (!newInputFile.exists())
                {
                    result.addError("Does not exist");
                }
                else if (!newInputFile.isDirectory())
                {
                    result.addError("Is not a directory");
                }
                else if (!newInputFile.getName().endsWith(SoftwareSystemDirectory.DIRECTORY_SUFFIX))
                {
                    result.addError("Does not end with '" + SoftwareSystemDirectory.DIRECTORY_SUFFIX + "'");
                }
                else
                {
                    // The system file is looked for only directly inside the directory, under its
                    // fixed name.
                    final File systemFile = new File(newInputFile, SoftwareSystemFile.NAME);
                    if (!systemFile.exists())
                    {
                        result.addError("No system file in specified directory");
                    }
                }
            }
            return result;
        }
    }

    public static final String DIRECTORY_SUFFIX = ".sonargraph";

    public static IPathValidator getValidator()
    {
        // Each call returns a new instance; sharing one would be equivalent because Validator has
        // no fields.
        return new Validator();
    }

    public static void checkDirectory(TFile directory, OperationResult result)
    {
        assert directory != null : "Parameter 'directory' of method 'checkDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'checkDirectory' must not be null";

        if (!directory.exists())
        {
            result.addError(IOMessageCause.DIRECTORY_NOT_FOUND, directory.getAbsolutePath());
        }
        else if (!directory.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, directory.getAbsolutePath());
        }
        else if (!directory.getName().endsWith(SoftwareSystemDirectory.DIRECTORY_SUFFIX))
        {
            result.addError(IOMessageCause.UNEXPECTED_DIRECTORY_NAME, "Directory does not end with '" + SoftwareSystemDirectory.DIRECTORY_SUFFIX
                    + "': " + directory.getAbsolutePath());
        }
        else
        {
            final String name = directory.getName();
            // The name part is everything before the last occurrence of the suffix. For example,
            // "Demo" followed by the suffix gives pos 4 and systemName "Demo".
            final int pos = name.lastIndexOf(SoftwareSystemDirectory.DIRECTORY_SUFFIX);
            assert pos != -1 : "No .sonargraph found in: " + name;
            final String systemName = name.substring(0, pos);
            // A directory named exactly the suffix passes the earlier checks but gives pos 0 and
            // an empty name part, which is reported here.
            if (systemName == null || systemName.isEmpty())
            {
                result.addError(IOMessageCause.UNEXPECTED_DIRECTORY_NAME, "Directory ends with '" + SoftwareSystemDirectory.DIRECTORY_SUFFIX
                        + "' but has no name part: " + directory.getAbsolutePath());
            }
        }
    }

    public static String getSoftwareSystemName(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'getSoftwareSystemName' must not be null";
        // Precondition: the directory should already have passed checkDirectory, since these
        // asserts mirror its rules instead of reporting errors.
        assert directory.isDirectory() : "Not a directory: " + directory;

        final String name = directory.getName();
        final int pos = name.lastIndexOf(SoftwareSystemDirectory.DIRECTORY_SUFFIX);
        assert pos != -1 : "No .sonargraph found in: " + name;
        final String systemName = name.substring(0, pos);
        assert systemName != null && systemName.length() > 0 : "'systemName' of method 'getSoftwareSystemName' must not be empty";
        return systemName;
    }

    public SoftwareSystemDirectory(NamedElement parent, String relPath)
    {
        super(parent, relPath);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.SYSTEM;
    }


    @Override
    public String getFullyQualifiedNamePart()
    {
        return "SystemDirectory";
    }

    @Override
    public String getDescription()
    {
        return "Contains the system file";
    }

    public void reallocate(String path)
    {
        // The path is stored first so the reallocation that follows works from the new location.
        setPath(path);
        reallocate();
    }
}

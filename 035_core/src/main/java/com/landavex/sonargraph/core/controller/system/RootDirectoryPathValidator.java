/*
 * Checks root directory paths of modules in two ways. The instance method isValid checks a newly
 * entered path against the file system and against the roots of class m_clazz already held by the
 * given modules. It reports file-system problems as warnings and an empty or already used path as
 * errors. The static validate re-checks an existing RootDirectoryPath and records the problems it
 * finds as issues on that path.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.path.RootDirectoryDoesNotExist;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootPathNoReadPermission;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public final class RootDirectoryPathValidator implements IPathValidator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RootDirectoryPathValidator.class);

    private final List<Module> m_modules;
    private final PathType m_pathType;
    private final Class<? extends RootDirectoryPath> m_clazz;

    /**
     * The module list must be non-empty and is copied, so later changes to the caller's list do
     * not affect the duplicate check; the path type must be DIRECTORY or ARCHIVE_OR_DIRECTORY.
     */
    public RootDirectoryPathValidator(final List<Module> modules, final PathType pathType, final Class<? extends RootDirectoryPath> clazz)
    {
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'RootDirectoryPathValidator' must not be empty";
        assert pathType != null : "Parameter 'pathType' of method 'RootDirectoryPathValidator' must not be null";
        assert pathType == PathType.DIRECTORY || pathType == PathType.ARCHIVE_OR_DIRECTORY : "Unexpected root path type: " + pathType;
        assert clazz != null : "Parameter 'clazz' of method 'RootDirectoryPathValidator' must not be null";
        m_modules = new ArrayList<>(modules);
        m_pathType = pathType;
        m_clazz = clazz;
    }

    @Override
    public PathType getType()
    {
        return m_pathType;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // The result is given whether the new input differs from the current one before any check
        // runs, so even an input with errors reports whether it changed.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
        // Null or empty input returns at once with a single error and skips the duplicate check.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            result.addError("Must not be empty");
            return result;
        }

        // A missing path or one of the wrong kind only produces a warning, so it can still be
        // accepted; the duplicate check below still runs.
        if (!newInput.exists())
        {
            result.addWarning("Root path does not exist");
        }
        else
        {
            // In ARCHIVE_OR_DIRECTORY mode an existing path passes if it is either a directory or
            // an archive; in DIRECTORY mode only a directory passes.
            if (m_pathType == PathType.ARCHIVE_OR_DIRECTORY)
            {
                if (!newInput.isDirectory() && !FileUtility.isArchive(newInput))
                {
                    result.addWarning("Neither an archive nor a directory");
                }
            }
            else if (!newInput.isDirectory())
            {
                result.addWarning("Not a directory");
            }
        }

        // Each matching root adds its own error, so a path already used in two modules yields two
        // errors naming each module.
        for (final Module nextModule : m_modules)
        {
            for (final RootDirectoryPath nextRootDirectory : nextModule.getChildren(m_clazz, true))
            {
                if (FileUtility.areEqual(newInput, nextRootDirectory.getDirectoryFile()))
                {
                    result.addError("Root path already present in module: '" + nextModule.getName() + "'");
                }
            }
        }

        return result;
    }

    /**
     * Only the two issue types that validate can add are removed, leaving any other issues on the
     * path in place.
     */
    public static void removeIssues(final RootDirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'removeIssues' must not be null";

        path.removeIssues(CoreIssueId.ROOT_PATH_DOES_NOT_EXIST, CoreIssueId.ROOT_PATH_NO_READ_PERMISSION);
    }

    /**
     * Returns true only when the path is a readable directory. Old issues are removed first, so
     * repeated calls leave at most one current issue.
     */
    public static boolean validate(final RootDirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'validate' must not be null";

        removeIssues(path);

        boolean result = true;

        try
        {
            final TFile rootDir = path.getFile();
            // Anything that is not a directory, including an existing plain file, is reported as a
            // missing root directory.
            if (rootDir.isDirectory())
            {
                if (!rootDir.canRead())
                {
                    path.addIssue(new RootPathNoReadPermission(path));
                    result = false;
                }
            }
            else
            {
                path.addIssue(new RootDirectoryDoesNotExist(path));
                result = false;
            }
        }
        catch (final InvalidPathException ex)
        {
            LOGGER.error("Failed to validate path: ", ex);
            path.addIssue(new RootDirectoryDoesNotExist(path));
            result = false;
        }

        return result;
    }
}

/*
 * Checks that a root directory path points to a readable directory. The result is recorded as
 * issues on the path itself and also returned as a boolean.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.path.RootDirectoryDoesNotExist;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootPathNoReadPermission;

import de.schlichtherle.truezip.file.TFile;

public final class RootPathValidator
{
    private RootPathValidator()
    {

    }

    public static boolean validate(final RootDirectoryPath path)
    {
        assert path != null : "Parameter 'path' of method 'validate' must not be null";

        // Both issue kinds are cleared first, so repeated validation does not stack stale issues,
        // and a path that has become valid ends up with neither.
        path.removeIssues(CoreIssueId.ROOT_PATH_DOES_NOT_EXIST, CoreIssueId.ROOT_PATH_NO_READ_PERMISSION);

        boolean result = true;
        TFile rootDir = path.getFile();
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
            // Also reached when the path exists but is not a directory.
            path.addIssue(new RootDirectoryDoesNotExist(path));
            result = false;
        }
        return result;
    }
}

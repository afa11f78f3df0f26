/*
 * Rejects adding a directory that a search path already lists by recording an error on the given
 * result rather than throwing. Subclasses inherit this check through validate.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public abstract class SearchPathValidator implements ISearchPathValidator
{
    @Override
    public void validate(SearchPath searchPath, TFile newPath, OperationResult result)
    {
        assert newPath != null : "Parameter 'path' of method 'checkIfPathCanBeAdded' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'validate' must not be null";
        // Membership uses the stored directories' equals against newPath. On a hit the error names
        // the absolute path and the method returns.
        if (searchPath.getDirectories().contains(newPath))
        {
            result.addError(InstallationConfigCause.SEARCH_PATH_DIR_DUPLICATED,
                    "Search path already contains directory" + StringUtility.LINE_SEPARATOR + "'" + newPath.getAbsolutePath() + "'");
            return;
        }
    }
}

/*
 * Adds one check to the base search path validation: a directory equal to the installation
 * directory is rejected as a search path entry unless the installation settings are marked as
 * modified. While modified is false, setInstallationSettings must be called before validate,
 * because installationDir is dereferenced only in that case.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.InstallationConfigCause;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;

import de.schlichtherle.truezip.file.TFile;

/**
 * {@link SearchPathValidator} that takes installation related settings into account.
 */
public class InstallationAwareSearchPathValidator extends SearchPathValidator
{
    private TFile installationDir;
    private boolean modified;

    public void setInstallationSettings(final TFile installationDir, final boolean modified)
    {
        this.installationDir = installationDir;
        this.modified = modified;
    }

    @Override
    public void validate(final SearchPath searchPath, final TFile newPath, final OperationResult result)
    {
        super.validate(searchPath, newPath, result);
        // The installation check runs only when the base checks passed, so it never adds a second
        // error to a result that has already failed.
        if (result.isFailure())
        {
            return;
        }

        if (!modified && installationDir.getNormalizedAbsolutePath().equals(newPath.getNormalizedAbsolutePath()))
        {
            result.addError(InstallationConfigCause.SEARCH_PATH_DIR_DUPLICATED, "Directory '" + installationDir.getNormalizedAbsolutePath() + "'"
                    + StringUtility.LINE_SEPARATOR + "cannot be added to search path, because it is already used for installation specific settings.");
        }
    }
}

/*
 * Extends the base search path validation with one check: a new directory must not be the
 * installation specific settings directory. The two directories are compared by their normalized
 * absolute paths.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.model.system.settings.InstallationConfigCause;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public class InstSpecDirSearchPathValidator extends SearchPathValidator
{
    private TFile m_instSpecDir;
    private boolean m_isModifiedInstSpecDir;

    /**
     * Must be called before validate, which reads m_instSpecDir. Passing isModified as true turns
     * off the duplicate check below.
     */
    public void setInstSpecDir(TFile dir, boolean isModified)
    {
        m_instSpecDir = dir;
        m_isModifiedInstSpecDir = isModified;
    }

    @Override
    public void validate(SearchPath searchPath, TFile newPath, OperationResult result)
    {
        super.validate(searchPath, newPath, result);

        // If the base checks already failed, the method stops here, so the duplicate error is
        // added only for an otherwise valid path.
        if (result.isFailure())
        {
            return;
        }

        // Normalized absolute paths are compared so that relative and absolute spellings of the
        // same directory are treated as equal.
        if (!m_isModifiedInstSpecDir && m_instSpecDir.getNormalizedAbsolutePath().equals(newPath.getNormalizedAbsolutePath()))
        {
            result.addError(InstallationConfigCause.SEARCH_PATH_DIR_DUPLICATED, "Directory '" + m_instSpecDir.getNormalizedAbsolutePath()
                    + "'" + StringUtility.LINE_SEPARATOR + "cannot be added to search path, because it is already used for installation specific settings.");
        }
    }
}

/*
 * Checks how adding a directory to a search path affects the active compiler definition when that
 * definition is loaded from a file. Definitions from a bundle or generated ones are skipped. For a
 * file definition, its file name is looked up in a search path that holds the new directory first
 * and the existing directories after it. The outcome becomes a warning in the operation result
 * when the definition would no longer be found or would come from a different file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CppSearchPathValidator extends SearchPathValidator
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CppSearchPathValidator.class);

    /**
     * Supplies the active definition and the platform default named in the not-found warning.
     */
    private final ICPlusPlusInstallationExtension installationExtension;

    public CppSearchPathValidator(final ICPlusPlusInstallationExtension provider)
    {
        assert provider != null : "Parameter 'provider' of method 'CppSearchPathValidator' must not be null";
        installationExtension = provider;
    }

    @Override
    public void validate(final SearchPath searchPath, final TFile newPath, final OperationResult result)
    {
        final InstCompilerDefinition activeDefinition = installationExtension.getActiveCompilerDefinition();
        // Without an active definition there is nothing to check.
        if (activeDefinition == null)
        {
            return;
        }

        if (activeDefinition instanceof InstCompilerDefinitionFromBundle || activeDefinition instanceof GeneratedInstCompilerDefinition)
        {
            LOGGER.debug("Active compiler definition from bundle is not affected by changes to the search path");
            return;
        }

        // Any definition type not matched above is handled as one loaded from a file.
        final InstCompilerDefinitionFromFile activeDefFromFile = (InstCompilerDefinitionFromFile) activeDefinition;
        final TFile file = activeDefFromFile.getFile();

        // Add new path and calc file for definition.
        final SearchPath newSearchPath = new SearchPath(new TFile[]
        { newPath });
        // The new path comes first, so it wins when several directories hold a file with the
        // definition's name; e.g. new dir x with existing a and b searches x, a, b.
        for (final TFile dir : searchPath.getDirectories())
        {
            newSearchPath.add(dir);
        }

        // Only the file name is looked up, so a same-named file in an earlier directory takes the
        // place of the current one.
        final TFile newDefFile = newSearchPath.locateFile(file.getName());
        if (newDefFile == null)
        {
            // No match means the definition would be lost; the warning names the platform default
            // as the fallback.
            result.addWarning(CppCauses.ACTIVE_COMPILER_DEFINITION_NON_EXISTENT,
                    "Specified active definition '" + activeDefFromFile.getName() + "' is no longer found in search path." + StringUtility.LINE_SEPARATOR
                            + "Using default compiler definition '" + installationExtension.getDefaultDefinitionIdForPlatform() + "' instead.");
            return;
        }

        // Resolving to the same file means nothing changes, so no warning is added.
        if (FileUtility.areEqual(file, newDefFile))
        {
            return;
        }

        // A different file with the same name would be loaded instead, and the warning gives both
        // normalized paths.
        result.addWarning(CppCauses.ACTIVE_COMPILER_DEFINITION_CHANGED, "Specified active definition '" + activeDefFromFile + "' loaded from file '"
                + file.getNormalizedAbsolutePath() + "' will be replaced by definition loaded from file '" + newDefFile.getNormalizedAbsolutePath() + "'");
    }
}

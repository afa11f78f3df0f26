/*
 * Checks whether a change to the compiler-definition search path affects the active C++ compiler
 * definition, and adds a warning to the operation result when it does. Only file-based definitions
 * are checked: the definition's file name is looked up again in a search path built from the new
 * path followed by the existing directories. A warning is added if the name is no longer found or
 * if a different file is found.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CppSearchPathValidator extends SearchPathValidator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CppSearchPathValidator.class);

    private final ICPlusPlusInstallationExtension m_provider;

    public CppSearchPathValidator(ICPlusPlusInstallationExtension provider)
    {
        super();
        assert provider != null : "Parameter 'provider' of method 'CppSearchPathValidator' must not be null";
        m_provider = provider;
    }

    @Override
    public void validate(SearchPath searchPath, TFile newPath, OperationResult result)
    {
        // Nothing to check while no definition is active.
        final InstCompilerDefinition activeDefinition = m_provider.getActiveCompilerDefinition();
        if (activeDefinition == null)
        {
            //No active compiler definition yet
            return;
        }

        // Bundled and generated definitions are not looked up through the search path here.
        if ((activeDefinition instanceof InstCompilerDefinitionFromBundle) || (activeDefinition instanceof GeneratedInstCompilerDefinition))
        {
            LOGGER.debug("Active compiler definition from bundle is not affected by changes to the search path");
            return;
        }

        // Any other kind of definition reaching here is treated as file-based.
        final InstCompilerDefinitionFromFile activeDefFromFile = (InstCompilerDefinitionFromFile) activeDefinition;

        final TFile file = activeDefFromFile.getFile();

        // The new path comes first, then every existing directory, so the lookup covers the
        // combined set.
        final SearchPath newSearchPath = new SearchPath(newPath);
        for (TFile dir : searchPath.getDirectories())
        {
            newSearchPath.add(dir);
        }
        // Only the bare file name is searched, so a file with that name in any listed directory
        // counts as found.
        final TFile newDefFile = newSearchPath.locateFile(file.getName());
        if (newDefFile == null)
        {
            //Not found in new search path
            result.addWarning(
                    CppCauses.ACTIVE_COMPILER_DEFINITION_NON_EXISTENT, "Specified active definition '" + activeDefFromFile.getName()
                            + "' is no longer found in search path." + StringUtility.LINE_SEPARATOR + "Using default compiler definition '"
                            + m_provider.getDefaultDefinitionIdForPlatform() + "' instead.");
            return;
        }

        // Finding the same file again means nothing changes, and no warning is added.
        if (FileUtility.areEqual(file, newDefFile))
        {
            //Same definition in new search path
            return;
        }

        // A different file with the same name was found; the warning names both absolute paths.
        result.addWarning(
                CppCauses.ACTIVE_COMPILER_DEFINITION_CHANGED, "Specified active definition '" + activeDefFromFile + "' loaded from file '"
                        + file.getNormalizedAbsolutePath() + "' will be replaced by definition loaded from file '"
                        + newDefFile.getNormalizedAbsolutePath() + "'");
    }
}

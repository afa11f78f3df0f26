/*
 * Turns C and C++ source files into parsing requests for a ParsingService, choosing compiler
 * options by the file's language and its module's active compiler options. Callers first call
 * aboutToParse to fetch the system's settings provider and preprocessor output directory, then
 * addToQueue for each file, then parsingFinished to delete that directory. Module options are
 * cached while consecutive files share a module name, so files grouped by module are validated
 * once per group. In preprocessing mode each request also carries options that write preprocessed
 * output into that directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParsingRequest;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParsingService;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MissingSysIncludeForModuleIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CPlusPlusFileConsumer
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CPlusPlusFileConsumer.class);

    private final ParsingService m_parsingService;

    /**
     * Name of the module whose options are cached in m_currentModuleOptions; null until the first
     * addToQueue call, which forces the first lookup.
     */
    private String m_currentModuleName;
    private ModuleCompilerOptions m_currentModuleOptions;
    private ICPlusPlusSoftwareSystemSettingsProvider m_settingsProvider;
    /**
     * System include directories of the cached module options; an empty set makes
     * determineCurrentOptions report a module issue.
     */
    private Set<TFile> m_systemIncludes;

    /**
     * Set by aboutToParse and may be null if no output directory was obtained; addToQueue throws
     * in preprocessing mode when it is null.
     */
    private TFile m_preprocessorDir;

    private final boolean m_isPreprocessing;

    CPlusPlusFileConsumer(final ParsingService ps, final boolean isPreprocessingOnly)
    {
        assert ps != null : "Parameter 'ps' of method 'CPlusPlusFileConsumer' must not be null";

        m_isPreprocessing = isPreprocessingOnly;
        m_parsingService = ps;
    }

    /**
     * Must run before addToQueue, because addToQueue and determineCurrentOptions dereference
     * m_settingsProvider without a null check.
     */
    void aboutToParse(final SoftwareSystem system)
    {
        assert system != null : "'system' must not be null";

        m_settingsProvider = system.getExtension(ICPlusPlusSoftwareSystemSettingsProvider.class);

        final OperationResultWithOutcome<TFile> outputDirResult = m_settingsProvider.initPreprocessorOutputDirectory();
        m_preprocessorDir = outputDirResult.getOutcome();
    }

    void addToQueue(final CPlusPlusModule module, final CppSourceFile sourceFile, final OperationResult opResult) throws IOException
    {
        assert module != null : "Parameter 'module' of method 'parse' must not be null: " + sourceFile.getPath();
        assert sourceFile != null : "'file' must not be null";

        // Options are recomputed only when the module name changes; for files of modules A, A, B,
        // A the lookup and validation run three times, not four or one.
        if (m_currentModuleName == null || !m_currentModuleName.equals(module.getName()))
        {
            m_currentModuleName = module.getName();
            determineCurrentOptions(module);
        }
        if (m_currentModuleOptions.hasIssues())
        {
            LOGGER.warn("Options for file '" + sourceFile.getName() + "' contain issues.");
        }

        // Stays null for any file type other than C++ or C source.
        List<String> options = null;
        if (sourceFile.getFileType() == CPlusPlusFileType.CPP_SOURCE)
        {
            options = m_settingsProvider.getCppCompilerOptionsForSource(m_currentModuleOptions, sourceFile);
        }
        else if (sourceFile.getFileType() == CPlusPlusFileType.C_SOURCE)
        {
            options = m_settingsProvider.getCCompilerOptionsForSource(m_currentModuleOptions, sourceFile);
        }
        else
        {
            final String message = "Unsupported file type '" + sourceFile.getFileType() + "' of source file '" + sourceFile.getAbsolutePath()
                    + "'";
            LOGGER.warn(message);
            assert false : message;
        }

        //In preprocessing mode the preprocessed source is written to a file in the preprocessor output directory
        if (m_isPreprocessing)
        {
            if (m_preprocessorDir == null)
            {
                throw new IOException("Missing output directory for preprocessing files. Check sonargraph.log for details.");
            }
            assert options != null;

            // Appended after the provider's options, so the preprocessing flags follow the regular
            // compiler options in the same list.
            options.add("--preprocess");
            // Each file in preprocessing mode gets the same output path, preprocessed.txt inside
            // the preprocessor directory.
            final String outputFilePath = new TFile(m_preprocessorDir, "preprocessed.txt").getNormalizedAbsolutePath();
            options.add("--output=" + outputFilePath);
        }

        final ParsingRequest request = new ParsingRequest(module, sourceFile, options);
        m_parsingService.addParsingRequest(request);
    }

    /**
     * Validates the options at module configuration level, but a failure is only logged and the
     * options are still cached and used. A missing system include adds a
     * MissingSysIncludeForModuleIssue to the module settings. Otherwise issues with the
     * SYSINCLUDE_INVALID id are removed.
     */
    private void determineCurrentOptions(final CPlusPlusModule module)
    {
        m_currentModuleOptions = m_settingsProvider.getActiveCompilerOptions(module);
        final Result result = m_currentModuleOptions.validate(true, ConfigurationLevel.MODULE);
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        if (result.isFailure())
        {
            LOGGER.error("Compiler options for module '" + module + "' are invalid: " + result.getErrorMessage());
        }

        m_systemIncludes = m_settingsProvider.getSystemIncludes(m_currentModuleOptions);
        if (m_systemIncludes.isEmpty())
        {
            moduleSettings.addIssue(new MissingSysIncludeForModuleIssue(moduleSettings,
                    "No --sys_include option found for module '" + m_currentModuleName + "'. Check the configuration on the installation (preferences) and module level."));
            LOGGER.error("No system includes found to be used for parsing files of module '" + module.getName() + "'");
        }
        else
        {
            moduleSettings.removeIssues(CPlusPlusIssueId.SYSINCLUDE_INVALID);
        }
        if (LOGGER.isDebugEnabled())
        {
            // Built only when debug logging is on; each entry ends with a comma, so two includes
            // log as "--sys_include=a,--sys_include=b,".
            final StringBuilder builder = new StringBuilder();
            for (final TFile sysInclude : m_systemIncludes)
            {
                builder.append("--sys_include=").append(sysInclude.getNormalizedAbsolutePath()).append(",");
            }
            LOGGER.debug("Setting sys_includes for parser context: " + builder.toString());
        }
    }

    /**
     * Removes the preprocessor output directory and its contents if it exists; a deletion failure
     * is logged rather than thrown, so finishing the parse run does not fail because of it.
     */
    void parsingFinished(final SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'parsingFinished' must not be null";

        if (m_preprocessorDir != null && m_preprocessorDir.exists())
        {
            try
            {
                FileUtility.deleteRecursively(m_preprocessorDir.getAbsolutePath());
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to delete preprocessing output directory", e);
            }
        }
    }

    public boolean isPreprocessing()
    {
        return m_isPreprocessing;
    }
}

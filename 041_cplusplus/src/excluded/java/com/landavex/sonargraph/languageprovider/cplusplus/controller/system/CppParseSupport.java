/*
 * Prepares and runs the external parser on one C or C++ source file at a time. aboutToParse must
 * be called first: it stores the parser and the system settings extension, obtains the
 * preprocessor output directory and configures EDG type sizes from the installation's active
 * compiler definition. parseFile reloads the compiler options and system includes whenever the
 * module name changes, picks C++ or C options by file type, hands the -I directories and system
 * includes to the parser context, and invokes the parser with a ParseResultProcessor callback. In
 * preprocessing-only mode it adds --preprocess and an output file, and parsingFinished deletes
 * that output directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.ParseResultProcessor;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.ParserContext;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.CompilerSettingsExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserInvoker;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParsingResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MissingSysIncludeForModuleIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppSystemSettingsExtension;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CppParseSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CppParseSupport.class);

    private ParserInvoker parser;
    /**
     * Name of the module whose options are held in compilerOptions and systemIncludes; files of A,
     * then B, then A again reload A's options a second time.
     */
    private String moduleName;
    private ModuleCompilerOptions compilerOptions;
    private ICppSystemSettingsExtension systemSettingsExtension;
    private Set<TFile> systemIncludes;
    /**
     * Stays null when the settings extension gives no outcome; parseFile then throws in
     * preprocessing mode and parsingFinished skips deletion.
     */
    private TFile preprocessorOutputDir;
    private final boolean preprocessingOnly;

    CppParseSupport(final boolean isPreprocessingOnly)
    {
        this.preprocessingOnly = isPreprocessingOnly;
    }

    void aboutToParse(final SoftwareSystem system, final ParserInvoker parser)
    {
        assert system != null : "'system' must not be null";
        assert parser != null : "Parameter 'parser' of method 'aboutToParse' must not be null";
        this.systemSettingsExtension = (ICppSystemSettingsExtension)system.getExtension(ICppSystemSettingsExtension.class);
        final OperationResultWithOutcome<TFile> outputDirResult = this.systemSettingsExtension.initPreprocessorOutputDirectory();
        // Only the outcome is kept here; its null case is checked in parseFile before it is used.
        this.preprocessorOutputDir = outputDirResult.getOutcome();

        this.parser = parser;

        final Installation installation = ((ISoftwareSystemProvider)system.getExtension(ISoftwareSystemProvider.class)).getInstallation();

        assert installation != null : "'installation' of method 'aboutToParse' must not be null";

        final InstCompilerDefinition definition = ((CompilerSettingsExtension)installation.getExtension(CompilerSettingsExtension.class))
                .getActiveCompilerDefinition();

        assert definition != null : "'definition' of method 'aboutToParse' must not be null";

        LOGGER.info("About to parse using active compiler definiton '{}'", definition.getName()); //$NON-NLS-1$

        // Type sizes of the active compiler definition are set before any file is parsed.
        EDG.configure(definition.getLongSize(), definition.getPointerSize(), definition.getWideCharSize());
    }

    ParsingResult parseFile(final CPlusPlusModule module, final CppSourceFile sourceFile, final ParserContext parserContext,
            final OperationResult opResult) throws IOException
    {
        assert module != null : "Parameter 'module' of method 'parse' must not be null: " + sourceFile.getPath(); //$NON-NLS-1$
        assert sourceFile != null : "'file' must not be null"; //$NON-NLS-1$

        // A null name means no module has been loaded yet, so the first file always loads options.
        if (this.moduleName == null || !this.moduleName.equals(module.getName()))
        {
            this.moduleName = module.getName();
            updateCompilerOptions(module);
        }

        // Issues in the options are only logged; parsing still proceeds with them.
        if (this.compilerOptions.hasIssues())
        {
            LOGGER.warn("Options for file '" + sourceFile.getName() + "' contain issues."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        List<String> options = null;
        if (sourceFile.getFileType() == CPlusPlusFileType.CPP_SOURCE)
        {
            options = this.systemSettingsExtension.getCppCompilerOptionsForSource(this.compilerOptions, sourceFile);
        }
        else if (sourceFile.getFileType() == CPlusPlusFileType.C_SOURCE)
        {
            options = this.systemSettingsExtension.getCCompilerOptionsForSource(this.compilerOptions, sourceFile);
        }
        else
        {
            final String message = "Unsupported file type '" + sourceFile.getFileType() + "' of source file '" + sourceFile.getAbsolutePath() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + "'";
            LOGGER.warn(message);
            // With assertions off, an unsupported file type yields null instead of a
            // ParsingResult.
            assert false : message;
            return null;
        }

        parserContext.setSystemIncludes(this.systemIncludes);

        // Example: options "-I/usr/inc", "-I/usr/inc", "-DX" give one TFile "/usr/inc"; the
        // duplicate is dropped and only "-I" words count.
        final List<TFile> otherIncludes = options.stream().filter(o -> o.startsWith("-I")).distinct().map(o -> new TFile(o.substring(2)))
                .collect(Collectors.toList());

        parserContext.setOtherIncludes(otherIncludes);

        final ParseResultProcessor processor = new ParseResultProcessor(parserContext, sourceFile);

        if (this.preprocessingOnly)
        {
            if (this.preprocessorOutputDir == null)
            {
                throw new IOException("Missing output directory for preprocessing files. Check sonargraph.log for details."); //$NON-NLS-1$
            }
            // Appended to the list returned by the settings extension; every call writes to the
            // same preprocessed.txt in the output directory.
            options.add("--preprocess"); //$NON-NLS-1$
            final String outputFilePath = new TFile(this.preprocessorOutputDir, "preprocessed.txt").getNormalizedAbsolutePath(); //$NON-NLS-1$
            options.add("--output=" + outputFilePath); //$NON-NLS-1$
        }

        final ParsingResult result = this.parser.invokeParser(sourceFile.getFile(), options, processor.getParseCallback(), opResult);
        return result;
    }

    private void updateCompilerOptions(final CPlusPlusModule module)
    {
        this.compilerOptions = this.systemSettingsExtension.getActiveCompilerOptions(module);
        // A failed validation is only logged; the options are still used for parsing.
        final Result result = this.compilerOptions.validate(true, ConfigurationLevel.MODULE);

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        if (result.isFailure())
        {
            LOGGER.error("Compiler options for module '" + module + "' are invalid: " + result.getErrorMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }

        this.systemIncludes = this.systemSettingsExtension.getSystemIncludes(this.compilerOptions);

        // An empty include set adds a MissingSysIncludeForModuleIssue to the module settings; a
        // non-empty one removes issues with the SYSINCLUDE_INVALID id.
        if (this.systemIncludes.isEmpty())
        {
            moduleSettings.addIssue(new MissingSysIncludeForModuleIssue(moduleSettings,
                    "No --sys_include option found for module '" + this.moduleName //$NON-NLS-1$
                            + "'. Check the configuration on the installation (preferences) and module level.")); //$NON-NLS-1$
            LOGGER.error("No system includes found to be used for parsing files of module '" + module.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            moduleSettings.removeIssues(CPlusPlusIssueId.SYSINCLUDE_INVALID);
        }

        // The string is built only when debug logging is on; each entry ends with a comma,
        // including the last.
        if (LOGGER.isDebugEnabled())
        {
            final StringBuilder builder = new StringBuilder();
            for (final TFile sysInclude : this.systemIncludes)
            {
                builder.append("--sys_include=").append(sysInclude.getNormalizedAbsolutePath()).append(","); //$NON-NLS-1$ //$NON-NLS-2$
            }
            LOGGER.debug("Setting sys_includes for parser context: " + builder.toString()); //$NON-NLS-1$
        }
    }

    void parsingFinished(final SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'parsingFinished' must not be null";

        // Deletion happens only when a directory was obtained and exists; an IOException is logged
        // and not rethrown.
        if (this.preprocessorOutputDir != null && this.preprocessorOutputDir.exists())
        {
            try
            {
                FileUtility.deleteRecursively(this.preprocessorOutputDir.getAbsolutePath());
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to delete preprocessing output directory", e); //$NON-NLS-1$
            }
        }
    }

    public boolean isPreprocessingOnly()
    {
        return this.preprocessingOnly;
    }
}

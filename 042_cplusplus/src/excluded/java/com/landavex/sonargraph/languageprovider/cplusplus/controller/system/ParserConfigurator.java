/*
 * Configures the EDG-based parser service and parses one C or C++ source file at a time, turning
 * parser error messages into issues on the affected file. aboutToParse must run first: it stores
 * the parser and the system's C++ settings extension, and it sets type sizes from the
 * installation's active compiler definition. parse reloads the module's compiler options and
 * system includes only when the module name differs from the previous call. The cached options,
 * includes and name therefore form shared state between calls. Failed parses still return true
 * unless the parser aborted or produced no result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.FileProcessor;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion.ParserContext;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserMessage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserService;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParsingResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ParsingResultIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MissingSysIncludeForModuleIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppSystemSettingsExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ParserConfigurator
{
    private static final Logger logger = LoggerFactory.getLogger(ParserConfigurator.class);

    /**
     * Both the parser and the settings extension are set by aboutToParse; parse depends on both.
     */
    private ParserService parser;
    /**
     * Name of the module whose options and system includes are currently cached. It is null until
     * the first call to parse.
     */
    private String moduleName;

    private ModuleCompilerOptions compilerOptions;
    private ICppSystemSettingsExtension systemSettingsExtension;

    private Set<TFile> systemIncludes;

    ParserConfigurator(boolean parseAsCPlusPlus)
    {
    }

    void aboutToParse(SoftwareSystem system, ParserService p)
    {
        assert system != null : "'system' must not be null";
        assert p != null : "Parameter 'parser' of method 'aboutToParse' must not be null";

        systemSettingsExtension = (ICppSystemSettingsExtension) system.getExtension(ICppSystemSettingsExtension.class);
        parser = p;

        final ISoftwareSystemProvider systemProvider = (ISoftwareSystemProvider) system.getExtension(ISoftwareSystemProvider.class);
        final Installation installation = systemProvider.getInstallation();
        assert installation != null : "'installation' of method 'aboutToParse' must not be null";

        final ICPlusPlusInstallationExtension extension = (ICPlusPlusInstallationExtension) installation
                .getExtension(ICPlusPlusInstallationExtension.class);

        final InstCompilerDefinition definition = extension.getActiveCompilerDefinition();
        assert definition != null : "'definition' of method 'aboutToParse' must not be null";

        // The sizes of long, pointer and wide char come from the active compiler, so the parser's
        // type layout matches it.
        EDG.configure(definition.getLongSize(), definition.getPointerSize(), definition.getWideCharSize());
    }

    boolean parse(CPlusPlusModule module, CppSourceFile sourceFile, ParserContext parserContext, OperationResult opResult)
    {
        assert module != null : "Parameter 'module' of method 'parse' must not be null";
        assert sourceFile != null : "'file' must not be null";

        // Example: parsing a.cpp and b.cpp of module M and then c.cpp of module N loads the
        // options twice, once for M and once for N. The name is set before applyModuleOptions
        // because that method's issue text reads it.
        if (moduleName == null || !moduleName.equals(module.getName()))
        {
            moduleName = module.getName();
            applyModuleOptions(module);
        }

        // The check only logs a warning; parsing goes ahead with the options anyway.
        if (compilerOptions.hasIssues(new IIssueId[]
        {}))
        {
            logger.warn("Options for file '" + sourceFile.getName() + "' contain issues.");
        }

        // The file type picks between the C++ and the C option sets. Any other type is refused
        // with false, and no parse runs.
        List<String> options = null;
        if (sourceFile.getFileType() == CPlusPlusFileType.CPP_SOURCE)
        {
            options = systemSettingsExtension.getCppCompilerOptionsForSource(compilerOptions, sourceFile);
        }
        else if (sourceFile.getFileType() == CPlusPlusFileType.C_SOURCE)
        {
            options = systemSettingsExtension.getCCompilerOptionsForSource(compilerOptions, sourceFile);
        }
        else
        {
            final String message = "Unsupported file type '" + sourceFile.getFileType() + "' of source file '" + sourceFile.getAbsolutePath()
                    + "'";
            logger.warn(message);
            assert false : message;

            return false;
        }

        // The cached system includes are added to the supplied context on every call, not only
        // when the module changes.
        parserContext.addSystemIncludes(systemIncludes);

        final FileProcessor fileProcessor = new FileProcessor(parserContext, sourceFile);

        final ParsingResult result = parser.invokeParser(sourceFile.getFile(), options, fileProcessor.getCallbacks(), opResult);
        // The result is stored even when it is null or failed, because the error messages read
        // below come back from the source file.
        sourceFile.setParsingResult(result);
        if (result == null || !result.wasSuccessful())
        {
            final List<ParserMessage> errorMessages = sourceFile.getErrorMessages();
            for (final ParserMessage next : errorMessages)
            {
                final String fName = next.getFileName();

                // A message names either the parsed file or one of its headers. It goes to the
                // header only when the name is non-blank, differs from the source path, and the
                // header can be read; otherwise it stays on the source.
                CppSource issueFile = sourceFile;
                //the message may refer to an included header
                if (fName.trim().length() > 0 && !issueFile.getAbsolutePath().equals(fName))
                {
                    final CppHeader header = parserContext.getOrCreateHeader(fName, true);
                    if (header != null && header.getFile().canRead())
                    {
                        issueFile = header;
                    }
                }
                final ElementWithIssues.IIssueManager manager = ((SoftwareSystem) module.getParent(SoftwareSystem.class)).getIssueManager();

                // Duplicates are detected by line number alone. A second parsing error on the same
                // line of the same file is dropped, even when its text differs.
                boolean issueAlreadyReported = false;
                final List<Issue> parsingErrors = manager.getElementIssues(issueFile, CPlusPlusIssueId.PARSING_ERROR);
                for (final Issue i : parsingErrors)
                {
                    final ParsingResultIssue existingIssue = (ParsingResultIssue) i;
                    if (existingIssue.getLineNumber() == next.getLineNumber())
                    {
                        issueAlreadyReported = true;
                        break;
                    }
                }

                if (!issueAlreadyReported)
                {
                    final Issue issue = new ParsingResultIssue(issueFile, next.getKind() + ": " + next.getText(), next.getLineNumber(),
                            next.getColumn());
                    manager.addElementIssue(issueFile, issue);
                }
            }
        }

        // Only a missing or aborted result yields false. A parse that finished with errors returns
        // true after its issues are recorded.
        if (result == null || result.wasAborted())
        {
            return false;
        }
        return true;

    }

    /**
     * Fetches the module's active compiler options, validates them at module level, and derives
     * the system include directories from them. It records an issue on the module settings when no
     * include directories result.
     */
    private void applyModuleOptions(CPlusPlusModule module)
    {
        compilerOptions = systemSettingsExtension.getActiveCompilerOptions(module);

        final Result result = compilerOptions.validate(true, ConfigurationLevel.MODULE);
        final ModuleSettings moduleSettings = (ModuleSettings) module.getUniqueChild(ModuleSettings.class);

        if (result.isFailure())
        {
            //This error is only logged
            logger.error("Compiler options for module '" + module
                    + "' are invalid: " + result.getErrorMessage());
        }

        systemIncludes = systemSettingsExtension.getSystemIncludes(compilerOptions);

        // An empty include set adds an issue to the module settings and logs an error. A non-empty
        // set clears SYSINCLUDE_INVALID issues from those settings.
        if (systemIncludes.isEmpty())
        {
            moduleSettings.addIssue(new MissingSysIncludeForModuleIssue(moduleSettings, "No --sys_include option found for module '" + moduleName
                    + "'. Check the configuration on the installation (preferences) and module level."));
            logger.error("No system includes found to be used for parsing files of module '" + module.getName() + "'");
        }
        else
        {
            moduleSettings.removeIssues(new IIssueId[]
            { CPlusPlusIssueId.SYSINCLUDE_INVALID });
        }

        if (logger.isDebugEnabled())
        {
            // The include list is built only when debug logging is on. Each entry ends with a
            // comma, so "--sys_include=/a,--sys_include=/b," is logged for two directories.
            final StringBuilder builder = new StringBuilder();
            for (TFile include : systemIncludes)
            {
                builder.append("--sys_include=").append(include.getNormalizedAbsolutePath()).append(",");
            }

            logger.debug("Setting sys_includes for parser context: " + builder.toString());
        }
    }

    void parsingFinished(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'parsingFinished' must not be null";

    }
}

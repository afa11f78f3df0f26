/*
 * Provides the C# variant of the problem report command, which identifies itself with the parsing
 * problem command id. Two static helpers support a report: one finds the C# language provider's
 * diagnostics directory, and the other lists every file beneath a directory, turning a read
 * failure into an error on the returned result.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.ReportProblemCommand;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpLanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public final class ReportParsingProblemCommand extends ReportProblemCommand
{
    public ReportParsingProblemCommand(final ISoftwareSystemProvider provider, final ReportProblemCommand.IInteraction interaction,
            final ProxySettings proxySettings)
    {
        super(provider, interaction, proxySettings);
    }

    /**
     * Returns the diagnostics directory of the C# language provider, which callers can pass on to
     * getDiagnosticsFiles.
     */
    public static TFile getLastDiagnosticFiles(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getLastDiagnosticFiles' must not be null";
        final ILanguageProvider languageProvider = provider.getLanguageProvider(CSharpLanguageConstants.LANGUAGE);
        assert languageProvider instanceof CSharpLanguageProvider : "Unexpected class: " + languageProvider.getClass().getName();

        // The cast depends on the provider registered for the C# language being a
        // CSharpLanguageProvider.
        final CSharpLanguageProvider csharpLanguageProvider = (CSharpLanguageProvider) languageProvider;
        return csharpLanguageProvider.getDiagnosticsDir();
    }

    /**
     * With assertions enabled, the argument must exist and be a directory. Files are collected
     * recursively through its subdirectories.
     */
    public static OperationResultWithOutcome<List<TFile>> getDiagnosticsFiles(final TFile diagnosticsDir)
    {
        assert diagnosticsDir != null : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must not be null";
        assert diagnosticsDir.exists() && diagnosticsDir.isDirectory() : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must be an existing directory";
        final OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<>("Collect all C# diagnostic files");
        try
        {
            result.setOutcome(FileUtility.getAllFilesRecursively(diagnosticsDir));
        }
        catch (final IOException ex)
        {
            // A read failure is not thrown; it is recorded as a READ_ERROR on the result, and
            // setOutcome is never called. Callers should therefore check the result before using
            // the file list.
            result.addError(IOMessageCause.READ_ERROR, "Failed to collect diagnostics files", ex);
        }
        return result;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CSharpCommandId.REPORT_PARSING_PROBLEM;
    }
}

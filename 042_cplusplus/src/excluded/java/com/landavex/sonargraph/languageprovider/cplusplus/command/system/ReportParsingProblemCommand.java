/*
 * Reports C/C++ parsing problems through the shared problem-reporting command and adds static
 * helpers for finding diagnostic output. getLastDiagnosticFiles returns the last diagnostics
 * directory held by the C++ language provider, and getDiagnosticsFiles lists every file beneath
 * such a directory, at any depth.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.ReportProblemCommand;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.CPlusPlusLanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public final class ReportParsingProblemCommand extends ReportProblemCommand
{
    public ReportParsingProblemCommand(ISoftwareSystemProvider provider, ReportProblemCommand.Interaction interaction, ProxySettings proxySettings)
    {
        super(provider, interaction, proxySettings);
    }

    public static TFile getLastDiagnosticFiles(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getLastDiagnosticFiles' must not be null";
        final ILanguageProvider lp = provider.getLanguageProvider(CPlusPlusLanguage.INSTANCE);
        // With assertions disabled, a provider of another type is not caught here, and the cast
        // below throws ClassCastException instead.
        assert lp instanceof CPlusPlusLanguageProvider : "Unexpected class: " + lp.getClass().getName();

        final CPlusPlusLanguageProvider cppLp = (CPlusPlusLanguageProvider) lp;
        return cppLp.getLastDiagnosticsDirectory();
    }

    public static OperationResultWithOutcome<List<TFile>> getDiagnosticsFiles(TFile diagnosticsDir)
    {
        assert diagnosticsDir != null : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must not be null";
        // Precondition: the directory must exist; the assertion enforces this only when assertions
        // are enabled.
        assert diagnosticsDir.exists() && diagnosticsDir.isDirectory() : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must be an existing directory";
        final OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<>("Collect all C/C++ diagnostic files");
        try
        {
            // The outcome is set only on success; when reading fails, the error is recorded and
            // the outcome stays unset, so callers must check the result before using it.
            result.setOutcome(FileUtility.getAllFilesRecursively(diagnosticsDir));
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed to collect diagnostics files", new Object[] { ex });
        }
        return result;
    }

    @Override
    public ICommandId getCommandId()
    {
        // Ties this command to the parsing-problem identifier, which is disabled for read-only
        // software systems.
        return CPlusPlusCommandId.REPORT_PARSING_PROBLEM;
    }
}

/*
 * Sends C,C++ parsing problem reports through the inherited SendFeedbackCommand behaviour and adds
 * its own command id plus two static helpers. getDiagnosticsDir finds the diagnostics directory
 * held by the C,C++ language provider. getDiagnosticsFiles lists every file beneath such a
 * directory, and the TFile that the first helper returns fits the parameter of the second.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.CPlusPlusLanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public final class CPlusPlusReportParsingProblemCommand extends SendFeedbackCommand
{
    public CPlusPlusReportParsingProblemCommand(ISoftwareSystemProvider provider, IInteraction interaction, ProxySettings proxySettings)
    {
        super(provider, interaction, proxySettings);
    }

    /**
     * Looks up the provider registered for CPlusPlusLanguage.INSTANCE and asserts that it is a
     * CPlusPlusLanguageProvider before casting. With assertions off, a provider of another type
     * would raise a ClassCastException at the cast.
     */
    public static TFile getDiagnosticsDir(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getLastDiagnosticFiles' must not be null";

        ILanguageProvider lp = provider.getLanguageProvider(CPlusPlusLanguage.INSTANCE);
        assert lp instanceof CPlusPlusLanguageProvider : "Unexpected class: " + lp.getClass().getName();
        CPlusPlusLanguageProvider cppLp = (CPlusPlusLanguageProvider)lp;
        return cppLp.getDiagnosticsDir();
    }

    /**
     * Requires an existing directory and gathers its files recursively into the outcome. An
     * IOException is recorded on the result as a READ_ERROR instead of being thrown, and in that
     * case setOutcome is never called, so callers need to check the result for errors before they
     * use the outcome.
     */
    public static OperationResultWithOutcome<List<TFile>> getDiagnosticsFiles(TFile diagnosticsDir)
    {
        assert diagnosticsDir != null : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must not be null";
        assert diagnosticsDir.exists() && diagnosticsDir.isDirectory() : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must be an existing directory";

        final OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<>("Collect all C,C++ diagnostic files");
        try
        {
            result.setOutcome(FileUtility.getAllFilesRecursively(diagnosticsDir));
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, "Failed to collect diagnostics files", ex);
        }
        return result;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.REPORT_PARSING_PROBLEM;
    }
}

/*
 * Feedback command used to report C# parsing problems. It reuses the inherited send-feedback flow
 * and only supplies its own command id. Two static helpers support it: one finds the C# language
 * provider's diagnostics directory, and the other lists every file beneath a directory. A caller
 * obtains the directory first and then passes it on, because the listing requires an existing
 * directory.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpLanguageProvider;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public final class CollectDiagnosticsCommand extends SendFeedbackCommand
{
    public CollectDiagnosticsCommand(final ISoftwareSystemProvider provider, final SendFeedbackCommand.IInteraction interaction,
            final ProxySettings proxySettings)
    {
        super(provider, interaction, proxySettings);
    }

    /**
     * Resolves the diagnostics directory through the language provider registered for C# in the
     * given system provider.
     */
    public static TFile getLastDiagnosticFiles(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getLastDiagnosticFiles' must not be null";

        final ILanguageProvider lp = provider.getLanguageProvider(CSharpLanguage.INSTANCE);
        // A provider of any other class makes the cast below throw ClassCastException; the assert
        // only documents the expectation.
        assert lp instanceof CSharpLanguageProvider : "Unexpected class: " + lp.getClass().getName();
        final CSharpLanguageProvider csharpLp = (CSharpLanguageProvider)lp;
        return csharpLp.getDiagnosticsDir();
    }

    public static OperationResultWithOutcome<List<TFile>> getDiagnosticsFiles(final TFile diagnosticsDir)
    {
        assert diagnosticsDir != null : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must not be null";
        // The directory must already exist; nothing here creates it.
        assert diagnosticsDir.exists() && diagnosticsDir.isDirectory() : "Parameter 'diagnosticsDir' of method 'getDiagnosticsFiles' must be an existing directory";

        // Errors are recorded in the result rather than thrown to the caller.
        final OperationResultWithOutcome<List<TFile>> result = new OperationResultWithOutcome<>("Collect all C# diagnostic files");
        try
        {
            // Lists files in all subdirectories, not only at the top level.
            result.setOutcome(FileUtility.getAllFilesRecursively(diagnosticsDir));
        }
        catch (final IOException ex)
        {
            // On an IOException the outcome is never set, and the result carries a read error
            // instead.
            result.addError(IOMessageCause.READ_ERROR, "Failed to collect diagnostics files", ex);
        }
        return result;
    }

    @Override
    public ICommandId getId()
    {
        // Shares the REPORT_PARSING_PROBLEM id, which is flagged as disabled for read-only
        // systems.
        return CSharpCommandId.REPORT_PARSING_PROBLEM;
    }
}

/*
 * Feedback interaction for reporting a parsing problem. It adds to the base feedback collection by
 * naming the diagnostic directory as the root for file collection, but only when the dialog says
 * additional files should be attached.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.ui.standalone.base.dialog.feedback.ReportParsingProblemDialog;

import de.schlichtherle.truezip.file.TFile;

public final class ReportParsingInteraction extends SendFeedbackHandler.FeedbackInteraction
{
    private final ReportParsingProblemDialog m_dialog;
    /**
     * Diagnostic directory passed at construction; it is used only when the user opts to attach
     * additional files.
     */
    private final TFile m_rootForZip;

    public ReportParsingInteraction(final ReportParsingProblemDialog dialog, final TFile logFile, final TFile diagnosticDir)
    {
        super(dialog, logFile);
        m_dialog = dialog;
        m_rootForZip = diagnosticDir;
    }

    @Override
    public boolean collect(SendFeedbackCommand.FeedbackData data)
    {
        // If the base collection fails, the method returns false at once and data gets no file
        // root.
        if (!super.collect(data))
        {
            return false;
        }
        if (m_dialog.attachAdditionalFiles())
        {
            data.setRootForFilesCollection(m_rootForZip);
        }
        return true;
    }
}

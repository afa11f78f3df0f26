/*
 * Fills SendFeedbackCommand's FeedbackData from the values a FeedbackDialog holds. collect refuses
 * by returning false when contact name, email, subject or feedback text is blank. Otherwise it
 * copies the fields, appends the command registry's execution context info to the feedback text
 * and, if the dialog asks for it, attaches the log file and the workspace metadata ".log" file.
 */
package com.landavex.sonargraph.ui.swt.dialog.feedback;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StandardFeedbackInteraction implements SendFeedbackCommand.IInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StandardFeedbackInteraction.class);

    private final FeedbackDialog m_dialog;
    private final TFile m_logFile;
    private final TFile m_workspaceMetaDataDirectory;

    public StandardFeedbackInteraction(final FeedbackDialog dialog, final TFile logFile, final TFile workspaceMetaDataDirectory)
    {
        assert dialog != null : "Parameter 'dialog' of method 'StandardFeedbackInteraction' must not be null";
        assert logFile != null : "Parameter 'logFile' of method 'StandardFeedbackInteraction' must not be null";
        assert workspaceMetaDataDirectory != null : "Parameter 'workspaceMetaDataDirectory' of method 'StandardFeedbackInteraction' must not be null";

        m_dialog = dialog;
        m_logFile = logFile;
        m_workspaceMetaDataDirectory = workspaceMetaDataDirectory;
    }

    @Override
    public INavigationState getNavigationState()
    {
        // No navigation state is supplied for feedback sent this way.
        return null;
    }

    @Override
    public boolean collect(final SendFeedbackCommand.FeedbackData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";

        // Phone is not required; salutation and phone are copied as they are.
        if (isNullOrEmpty(m_dialog.getContactName()) || isNullOrEmpty(m_dialog.getEmail()) || isNullOrEmpty(m_dialog.getSubject())
                || isNullOrEmpty(m_dialog.getFeedbackText()))
        {
            return false;
        }

        data.setSalutation(m_dialog.getSalutation());
        data.setContactName(m_dialog.getContactName());
        data.setEmail(m_dialog.getEmail());
        data.setPhone(m_dialog.getPhone());
        data.setSubject(m_dialog.getSubject());

        final StringBuilder feedbackText = new StringBuilder(m_dialog.getFeedbackText());
        // Two line separators keep the user's text apart from the appended context info, e.g.
        // "Crash" + LS + LS + info.
        feedbackText.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR);

        final String executionContextInfo = CommandRegistry.getInstance().getExecutionContextInfo();
        feedbackText.append(executionContextInfo);
        data.setContextInfo(feedbackText.toString());

        if (m_dialog.attachLogFile())
        {
            // The same context info is logged at error level before the log file is attached.
            LOGGER.error("Additional command execution info (also included in feedback email):" + StringUtility.LINE_SEPARATOR
                    + executionContextInfo);
            data.setLogFile(m_logFile);

            final List<TFile> additionalFiles = new ArrayList<TFile>(1);
            // Only the ".log" file inside the workspace metadata directory is added, hence
            // capacity 1.
            final TFile dotLog = new TFile(m_workspaceMetaDataDirectory, ".log");
            additionalFiles.add(dotLog);
            data.setAdditionalFiles(additionalFiles);
        }
        return true;
    }

    private boolean isNullOrEmpty(final String value)
    {
        // A whitespace-only value counts as empty, so "   " fails the check in collect.
        if (value == null || value.trim().length() == 0)
        {
            return true;
        }
        return false;
    }
}

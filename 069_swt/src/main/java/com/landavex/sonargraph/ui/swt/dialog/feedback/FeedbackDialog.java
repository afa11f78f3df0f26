/*
 * A modal dialog that hosts the feedback form and decides when it can be submitted. Its inner
 * DialogFeedbackComposite adds a log-file row with an attach checkbox and a link that opens the
 * file. The dialog registers itself as the form's listener, so every field change re-runs
 * hasValidData and enables OK only when the connection is online and name, email, subject and
 * feedback are all non-blank. On save, the form stores the contact details and the dialog stores
 * the inverted attach flag. Cancel asks for confirmation once data has been entered.
 */
package com.landavex.sonargraph.ui.swt.dialog.feedback;

import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.userfeedback.model.Feedback;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class FeedbackDialog extends StandardDialog implements FeedbackComposite.IListener
{
    /**
     * Written by the inner composite, first from preferences and then by the checkbox, and read
     * through attachLogFile.
     */
    private boolean m_attachLogFile;
    private DialogFeedbackComposite m_feedbackComposite;
    private final TFile m_logFile;
    private final String m_bundleId;

    /**
     * An inner (non-static) class because it uses the enclosing dialog's bundle id, dialog id and
     * attach flag.
     */
    public class DialogFeedbackComposite extends FeedbackComposite
    {
        /**
         * Assigned from addAdditionalWidgets during the super constructor. A field initializer
         * here would run afterwards and overwrite it.
         */
        private Button m_attachLogFileCheckBox;

        public DialogFeedbackComposite(final Composite parent, final int style, final int columns, final String introText,
                final TFile logFile, final IProxySettingsProvider proxyProvider)
        {
            // Passes the enclosing dialog as listener and always shows the subject row, which the
            // dialog's mandatory-field check relies on.
            super(parent, FeedbackDialog.this, proxyProvider, style, columns, introText, logFile, true, FeedbackDialog.this.m_bundleId);
        }

        @Override
        protected boolean validateInputFields()
        {
            return true;
        }

        @Override
        protected void addAdditionalWidgets()
        {
            // In the two-column grid this produces two rows: "Log file:" with the checkbox, then
            // an empty filler cell with the path link.
            final Label logFileLabel = new Label(this, SWT.NONE);
            logFileLabel.setText("Log file: ");
            logFileLabel.setLayoutData(new GridData(SWT.TOP, SWT.BEGINNING, false, false));

            m_attachLogFileCheckBox = new Button(this, SWT.CHECK);
            m_attachLogFileCheckBox.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
            m_attachLogFileCheckBox.setText("Attach log file");
            m_attachLogFileCheckBox.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    m_attachLogFile = m_attachLogFileCheckBox.getSelection();
                }
            });

            SwtUtility.createFillerForGridLayoutCell(this);

            final IEclipsePreferences settings = PreferencesUtility.getPreferences(m_bundleId, getDialogId());
            assert settings != null : "settings must not be null";
            // The preference stores the negation, so a missing key (default false) means the log
            // file is attached.
            m_attachLogFile = !settings.getBoolean(DONT_ATTACH_LOGFILE, false);
            m_attachLogFileCheckBox.setSelection(m_attachLogFile);

            final Link logFileLink = new Link(this, SWT.NONE);
            final GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
            layoutData.widthHint = 300;
            logFileLink.setLayoutData(layoutData);

            // getLogFile resolves to the composite's own inherited method, whose field the super
            // constructor set before calling this hook.
            final String logFilePath = getLogFile().getNormalizedAbsolutePath();
            logFileLink.setText("<a>" + logFilePath + "</a>");
            logFileLink.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent event)
                {
                    // Opens the path with whatever program the operating system associates with
                    // it.
                    Program.launch(logFilePath);
                }
            });
        }

        @Override
        protected String getContextInfoLabel()
        {
            return "Feedback: ";
        }
    }

    public FeedbackDialog(final Shell parentShell, final TFile logFile, final String bundleId, final IProxySettingsProvider proxySettingsProvider)
    {
        super(parentShell, "Send Feedback", SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'FeedbackDialog' must not be empty";
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'FeedbackDialog' must not be null";

        m_logFile = logFile;
        m_bundleId = bundleId;
        m_proxySettingsProvider = proxySettingsProvider;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        // The reference is kept because validation, the getters and saving all delegate to this
        // composite.
        m_feedbackComposite = createFeedbackComposite(composite);
        m_feedbackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    protected DialogFeedbackComposite createFeedbackComposite(final Composite composite)
    {
        return new DialogFeedbackComposite(composite, SWT.NONE, getNumberOfColumns(), FeedbackComposite.DEFAULT_INTRO_TEXT, m_logFile,
                m_proxySettingsProvider);
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Two columns: labels on the left, input widgets on the right.
        return 2;
    }

    private final IProxySettingsProvider m_proxySettingsProvider;

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.FEEDBACK_DIALOG;
    }

    @Override
    protected void applyData()
    {
        super.applyData();
    }

    @Override
    public boolean hasValidData()
    {
        // Phone and salutation play no part here; being offline alone keeps OK disabled, even when
        // every field is filled.
        if (m_feedbackComposite.getConnectionMode() == ConnectionMode.ONLINE && !isAnyMandatoryFieldEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True if any of the four mandatory values is null or blank after trimming.
     */
    private boolean isAnyMandatoryFieldEmpty()
    {
        if (!isNullOrEmpty(m_feedbackComposite.getContactName()) && !isNullOrEmpty(m_feedbackComposite.getEmail())
                && !isNullOrEmpty(m_feedbackComposite.getSubject()) && !isNullOrEmpty(m_feedbackComposite.getContextInfo()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Treats whitespace-only values as empty: " " returns true, " a " returns false.
     */
    private boolean isNullOrEmpty(final String value)
    {
        if ((value != null && value.trim().length() != 0))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean attachLogFile()
    {
        return m_attachLogFile;
    }

    public Feedback.Salutation getSalutation()
    {
        return m_feedbackComposite.getSalutation();
    }

    public String getContactName()
    {
        return m_feedbackComposite.getContactName();
    }

    public String getEmail()
    {
        return m_feedbackComposite.getEmail();
    }

    public String getPhone()
    {
        return m_feedbackComposite.getPhone();
    }

    public String getFeedbackText()
    {
        return m_feedbackComposite.getContextInfo();
    }

    public String getSubject()
    {
        return m_feedbackComposite.getSubject();
    }

    public void setSubject(final String subject)
    {
        assert subject != null && subject.length() > 0 : "Parameter 'subject' of method 'setSubject' must not be empty";

        m_feedbackComposite.setSubject(subject);
    }

    public void setContextInfo(final String contextInfo)
    {
        assert contextInfo != null && contextInfo.length() > 0 : "Parameter 'contextInfo' of method 'setFeedbackText' must not be empty";
        m_feedbackComposite.setContextInfo(contextInfo);
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        m_feedbackComposite.storeSettings();
        final IEclipsePreferences settings = getPreferences(m_bundleId);

        // Inverted again on storage, so that a missing key means attach when the composite reads
        // it back.
        settings.putBoolean(FeedbackComposite.DONT_ATTACH_LOGFILE, !attachLogFile());

        return settings;
    }

    // Called whenever a field was modified -> enable ok button if the data is valid
    @Override
    public void modified()
    {
        // Re-evaluates validity on every change and enables or disables the OK button to match.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    protected TFile getLogFile()
    {
        return m_logFile;
    }

    @Override
    protected void cancelPressed()
    {
        // Asks before discarding when OK is enabled or when a subject or feedback text exists;
        // otherwise the dialog closes at once.
        if (getButton(IDialogConstants.OK_ID).isEnabled() || essentialInfoProvided())
        {
            if (MessageDialog.openQuestion(getParentShell(), "Cancel", "Do you really want to cancel?\n\nAlready provided details will be lost."))
            {
                super.cancelPressed();
            }
        }
        else
        {
            super.cancelPressed();
        }
    }

    private boolean essentialInfoProvided()
    {
        // Unlike isNullOrEmpty, this check does not trim, so a subject of only spaces counts as
        // provided and triggers the confirmation.
        if ((getSubject() != null && getSubject().length() > 0) || (getFeedbackText() != null && getFeedbackText().length() > 0))
        {
            return true;
        }
        return false;
    }
}

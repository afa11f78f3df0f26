/*
 * Shows an error dialog after an unexpected throwable, with a "Send error report" checkbox and an
 * embedded feedback form prefilled with contact data read from the feedback dialog's preferences.
 * The details button toggles an extra panel below the button bar that holds the full exception
 * text, a clickable log file path and an "Attach log file" checkbox. The send flag is tied to the
 * checkbox and forced to false whenever the form reports a connection mode other than ONLINE.
 * close writes both checkbox states back as negated "don't" flags and copies the form's values
 * into fields, which callers read through the getters once the dialog is closed.
 */
package com.landavex.sonargraph.ui.swt.dialog.feedback;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class FeedbackOnErrorDialog extends MessageDialog
{

    private static final String DETAILS_INTRO_TEXT = "Please consider providing additional context information to help us fixing the issue.\nIf you provide your contact details we will inform you about the progress.";
    /**
     * Stored negated, so an absent key (read with default false) means the checkbox starts
     * checked.
     */
    private static final String DONT_SENDERROREMAIL = "Feedback_Dont_Send_Error_Email";

    /**
     * MessageDialog gives each button the index of its label as id, so the label at index 0 of
     * additionalButtons becomes the details toggle handled in buttonPressed.
     */
    public static final int SHOW_DETAILS_INDEX = 0;
    public static final int CLOSE_BUTTON_INDEX = 1;
    public static final int CONTINUE_BUTTON_INDEX = 2;

    private final Throwable m_throwable;
    /**
     * True only while the send checkbox is selected and the form is in ONLINE mode; returned by
     * sendErrorEmail and persisted in close.
     */
    private boolean m_sendErrorEmail;
    /**
     * Updated from the attach checkbox, which exists only while the details panel is shown.
     */
    private boolean m_attachLogFile;
    private Button m_sendEmailCheckBox;
    /**
     * Parent of the button bar, captured in createButtonBar; the details panel is added to it
     * after the buttons, so it appears below them.
     */
    private Composite m_parentComposite;
    private FeedbackComposite m_feedbackComposite;

    /**
     * Form variant whose only change is that input validation reports false for every input.
     */
    private class FeedbackOnErrorComposite extends FeedbackComposite
    {
        public FeedbackOnErrorComposite(final Composite parent, final IListener listener, final int style, final int columns,
                final String introText, final TFile logFile, final boolean showSubject, final String bundleId,
                final IProxySettingsProvider proxySettingsProvider)
        {
            super(parent, listener, proxySettingsProvider, style, columns, introText, logFile, showSubject, bundleId);
        }

        @Override
        protected boolean validateInputFields()
        {
            return false;
        }
    }

    /**
     * Details panel, created anew each time details are shown and disposed when they are hidden.
     */
    private class ErrorComposite extends Composite
    {
        private final Button m_attachLogFileCheckBox;

        public ErrorComposite(final Composite parent, final int styles)
        {
            super(parent, styles);
            setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(1));

            final Composite composite = new Composite(this, styles);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2));

            final Label contactLabel = new Label(composite, SWT.NONE);
            contactLabel.setText("Contact name: ");
            // Drawing the text in its background colour hides it while it still widens the first
            // column to the width of "Contact name: ".
            contactLabel.setForeground(contactLabel.getBackground());

            // Empty label fills the second cell, so the exception row starts in the first column.
            final Label dummyLabel2 = new Label(composite, SWT.NONE);
            dummyLabel2.setText("");

            final Label errorLabel = new Label(composite, SWT.NONE);
            errorLabel.setText("Exception: ");
            errorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

            final Text detailsText = new Text(composite, SWT.READ_ONLY | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
            final GridData layoutDataException = new GridData(SWT.FILL, SWT.FILL, true, true);
            layoutDataException.heightHint = 200;
            detailsText.setLayoutData(layoutDataException);
            // The whole throwable, as collected by ExceptionUtility.collectAll, is shown
            // read-only.
            detailsText.setText(ExceptionUtility.collectAll(m_throwable));

            final Label logFileLabel = new Label(composite, SWT.NONE);
            logFileLabel.setText("Log file: ");
            logFileLabel.setLayoutData(new GridData(SWT.TOP, SWT.BEGINNING, false, false));

            m_attachLogFileCheckBox = new Button(composite, SWT.CHECK);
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

            // Filler takes the first cell of the next row, so the log file link lands in the
            // second column below the checkbox.
            SwtUtility.createFillerForGridLayoutCell(composite);

            // Read under this dialog's own id, not under the feedback dialog id that the
            // constructor uses for contact data.
            final IEclipsePreferences settings = PreferencesUtility.getPreferences(getBundleId(), getDialogId());
            assert settings != null : "settings must not be null"; // NOPMD
            // Negated flag: with no stored value the checkbox starts selected.
            m_attachLogFile = !settings.getBoolean("Feedback_Dont_Attach_Logfile", false);
            m_attachLogFileCheckBox.setSelection(m_attachLogFile);

            final Link logFileLink = new Link(composite, SWT.NONE);
            final GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
            layoutData.widthHint = 300;
            logFileLink.setLayoutData(layoutData);
            final String logFilePath = m_logFile.getNormalizedAbsolutePath();
            logFileLink.setText("<a>" + logFilePath + "</a>");

            logFileLink.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent event)
                {
                    // Opens the log file path with the program the operating system associates
                    // with it.
                    Program.launch(logFilePath);
                }
            });
        }
    };

    private Feedback.Salutation m_salutation;
    private String m_contactName = "";
    private String m_email = "";
    private String m_phone = "";
    private final TFile m_logFile;
    private String m_contextInfo = "";
    private ErrorComposite m_errorComposite;
    private final String m_bundleId;
    private final IProxySettingsProvider m_proxySettingsProvider;
    private final String m_infoText;

    /**
     * Requires a non-null throwable, log file and proxy provider and a non-empty bundle id and
     * info text; additionalButtons are the button labels and defaultIndex is passed to
     * MessageDialog.
     */
    public FeedbackOnErrorDialog(final Shell parentShell, final Throwable throwable, final TFile logFile, final String bundleId,
            final IProxySettingsProvider proxySettingsProvider, final String infoText, final String[] additionalButtons,
            final int defaultIndex)
    {
        super(parentShell, "Sonargraph - Error", null, "We are sorry, but an unexpected error occurred.", MessageDialog.ERROR,
                additionalButtons, defaultIndex);

        assert throwable != null : "Parameter 'throwable' of method 'FeedbackOnErrorDialog' must not be null";
        assert logFile != null : "Parameter 'logFile' of method 'StandardErrorDialog' must not be null";
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'FeedbackOnErrorDialog' must not be empty";
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'FeedbackOnErrorDialog' must not be null";
        assert infoText != null && infoText.length() > 0 : "Parameter 'infoText' of method 'FeedbackOnErrorDialog' must not be empty";

        m_logFile = logFile;
        m_throwable = throwable;
        m_bundleId = bundleId;
        m_proxySettingsProvider = proxySettingsProvider;
        m_infoText = infoText;

        // Salutation, name, email and phone are read under the feedback dialog id, with "" as
        // default for the strings.
        final IEclipsePreferences settings = PreferencesUtility.getPreferences(bundleId, UiSwtDialogId.FEEDBACK_DIALOG);
        assert settings != null : "settings must not be null"; // NOPMD
        m_salutation = FeedbackComposite.initSalutationFromPreferences(settings);
        m_contactName = settings.get("Feedback_Contact_Name", "");
        m_email = settings.get("Feedback_Email", "");
        m_phone = settings.get("Feedback_Phone", "");
        // Resizing is allowed, and buttonPressed changes the shell height when details are
        // toggled.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'configureShell' must not be null";
        super.configureShell(shell);
        shell.setImage(UiResourceManager.getInstance().getImage("icon_64x64"));
    }

    private IDialogId getDialogId()
    {
        return UiSwtDialogId.FEEDBACK_ON_ERROR_DIALOG;
    }

    private String getBundleId()
    {
        return m_bundleId;
    }

    @Override
    protected Control createCustomArea(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'fillDialogArea' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label label = new Label(composite, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        label.setText(m_infoText);

        final Label alanImage = new Label(composite, SWT.NONE);
        // Alternates between the two images depending on the current time
        final String image = System.currentTimeMillis() % 2 == 0 ? "Alan" : "Bob";
        alanImage.setImage(UiResourceManager.getInstance().getImage(image));
        alanImage.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        m_sendEmailCheckBox = new Button(composite, SWT.CHECK);
        m_sendEmailCheckBox.setText("Send error report");
        m_sendEmailCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_sendErrorEmail = m_sendEmailCheckBox.getSelection();
            }
        });
        m_sendEmailCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // When the form reports a change, the send checkbox is enabled only in ONLINE mode;
        // otherwise it is disabled and sending is forced off while its selection is kept, so it
        // takes effect again after returning to ONLINE.
        m_feedbackComposite = new FeedbackOnErrorComposite(composite, new FeedbackComposite.IListener()
        {

            @Override
            public void modified()
            {
                if (m_feedbackComposite.getConnectionMode() == ConnectionMode.ONLINE)
                {
                    m_sendErrorEmail = m_sendEmailCheckBox.getSelection();
                    m_sendEmailCheckBox.setEnabled(true);
                }
                else
                {
                    m_sendEmailCheckBox.setEnabled(false);
                    m_sendErrorEmail = false;
                }
            }
        }, SWT.NONE, 2, DETAILS_INTRO_TEXT, m_logFile, false, m_bundleId, m_proxySettingsProvider);

        final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        m_feedbackComposite.setLayoutData(layoutData);

        // Each value is pushed into the form only when non-null; contextInfo is "" until a
        // previous close copied it from the form.
        if (m_contactName != null)
        {
            m_feedbackComposite.setContactName(m_contactName);
        }
        if (m_email != null)
        {
            m_feedbackComposite.setEmail(m_email);
        }
        if (m_phone != null)
        {
            m_feedbackComposite.setPhone(m_phone);

        }
        if (m_contextInfo != null)
        {
            m_feedbackComposite.setContextInfo(m_contextInfo);
        }

        final IEclipsePreferences settings = PreferencesUtility.getPreferences(getBundleId(), getDialogId());
        assert settings != null : "settings must not be null"; // NOPMD
        // Example: with no stored flag the box is checked; if the form is offline, the next line
        // still yields false.
        m_sendEmailCheckBox.setSelection(!settings.getBoolean(DONT_SENDERROREMAIL, false));

        // Computed here because the listener may not have fired yet, so the initial flag respects
        // both the checkbox and the connection mode.
        m_sendErrorEmail = m_sendEmailCheckBox.getSelection() && m_feedbackComposite.getConnectionMode() == ConnectionMode.ONLINE;

        return composite;
    }

    @Override
    protected Control createButtonBar(final Composite parent)
    {
        final Control control = super.createButtonBar(parent);
        m_parentComposite = parent;
        // Makes the button with id 1 (CLOSE_BUTTON_INDEX) the default, replacing the one chosen
        // through defaultIndex.
        getShell().setDefaultButton(getButton(1));
        return control;
    }

    public boolean sendErrorEmail()
    {
        return m_sendErrorEmail;
    }

    @Override
    protected void buttonPressed(final int buttonId)
    {
        // Every id except the details toggle goes to MessageDialog, which records it as return
        // code and closes the dialog.
        if (buttonId != SHOW_DETAILS_INDEX)
        {
            super.buttonPressed(buttonId);
            return;
        }

        final Button detailsButton = getButton(SHOW_DETAILS_INDEX);

        // The current label decides the direction: "show" builds the panel, anything else removes
        // it.
        if (detailsButton.getText().equals(IDialogConstants.SHOW_DETAILS_LABEL))
        {
            detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
            // Added to the button bar's parent after the buttons, so the panel appears below them.
            m_errorComposite = new ErrorComposite(m_parentComposite, SWT.NONE);
            m_errorComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        }
        else
        {
            detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
            m_errorComposite.setVisible(false);
            m_errorComposite.dispose();
        }
        // Width is kept while the height is recomputed, so the shell grows or shrinks only
        // vertically to fit the panel.
        final Point previousSize = getShell().getSize();
        final Point desiredSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        getShell().setSize(previousSize.x, desiredSize.y);
    }

    @Override
    public boolean close()
    {
        final IEclipsePreferences settings = PreferencesUtility.getPreferences(getBundleId(), getDialogId());
        assert settings != null : "settings must not be null"; // NOPMD

        // Both flags are stored negated to match how they are read back with default false.
        settings.putBoolean(DONT_SENDERROREMAIL, !m_sendErrorEmail);
        settings.putBoolean("Feedback_Dont_Attach_Logfile", !m_attachLogFile);

        // Null if the dialog closes before createCustomArea ran; then the values loaded in the
        // constructor remain.
        if (m_feedbackComposite != null)
        {
            m_feedbackComposite.storeSettings();

            m_salutation = m_feedbackComposite.getSalutation();
            m_contactName = m_feedbackComposite.getContactName();
            m_email = m_feedbackComposite.getEmail();
            m_phone = m_feedbackComposite.getPhone();
            m_contextInfo = m_feedbackComposite.getContextInfo();
        }

        // Saved and read before super.close, because the form's widgets are no longer usable once
        // the dialog is disposed.
        PreferencesUtility.save(settings);
        return super.close();
    }

    /**
     * These getters report the form's values as of the last close, or the stored values if the
     * form was never created.
     */
    public Feedback.Salutation getSalutation()
    {
        return m_salutation;
    }

    public String getContactName()
    {
        return m_contactName;
    }

    public String getEmail()
    {
        return m_email;
    }

    public String getPhone()
    {
        return m_phone;
    }

    public String getContextInfo()
    {
        return m_contextInfo;
    }
}

/*
 * Builds the input form of a feedback dialog: a connection note with a link to configure the
 * internet connection, a salutation combo, contact name, email, phone, an optional subject and a
 * multi-line context field. Name, email, phone and salutation are preloaded from preferences
 * scoped to the bundle id and the feedback dialog id, and storeSettings writes them back. Every
 * edit copies the widget text into a cached field and calls the listener's modified(), so the
 * owning dialog reads current values through the getters instead of from widgets. Subclasses can
 * change the context label, append widgets and turn off the not-empty validation.
 */
package com.landavex.sonargraph.ui.swt.dialog.feedback;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.userfeedback.model.Feedback;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public abstract class FeedbackComposite extends Composite
{
    /**
     * Callback fired after any field value or the connection state changes, so the owner can
     * re-check the form.
     */
    public static interface IListener
    {
        void modified();
    }

    /**
     * Preference keys; the salutation is stored under its presentation name, not its ordinal.
     */
    private static final String FEEDBACK_SALUTATION = "Feedback_Salutation";
    public static final String FEEDBACK_CONTACT_NAME = "Feedback_Contact_Name";
    public static final String FEEDBACK_EMAIL = "Feedback_Email";
    public static final String FEEDBACK_PHONE = "Feedback_Phone";
    public static final String DONT_ATTACH_LOGFILE = "Feedback_Dont_Attach_Logfile";

    public static final String DEFAULT_INTRO_TEXT = "Your feedback will be forwarded to support@vendor.example. We will try to get back to you as quickly as possible.";

    private final ValidatingTextWidget m_contactNameText;
    private final ValidatingTextWidget m_emailText;
    private final Text m_phoneText;
    private final ValidatingTextWidget m_contextText;
    private final ValidatingTextWidget m_subjectText;
    private final ModifyListener m_phoneModifyListener;
    private final IListener m_listener;
    private final TFile m_logFile;

    /**
     * Holds the connection note and the configure link in a single row that spans every grid
     * column.
     */
    private final Composite m_connectionConfigurationOrInfo;
    /**
     * Read once at construction and replaced whenever the user goes through the configure link.
     */
    private ConnectionMode m_connectionMode;

    /**
     * Cached field values, kept in step with the widgets by their listeners; the getters return
     * these rather than querying the widgets.
     */
    private Feedback.Salutation m_salutation;
    private String m_contactName = "";
    private String m_email = "";
    private String m_phone = "";
    private String m_subject = "";
    private String m_contextInfo = "";

    private String m_bundleId;

    /**
     * The asserts require a listener, a proxy provider, and non-empty introText and bundleId;
     * columns sets the grid width, and showSubject decides whether a subject row exists at all.
     */
    public FeedbackComposite(final Composite parent, final IListener listener, final IProxySettingsProvider proxyProvider, final int style,
            final int columns, final String introText, final TFile logFile, final boolean showSubject, final String bundleId)
    {
        super(parent, style);
        assert listener != null : "Parameter 'listener' of method 'FeedbackComposite' must not be null";
        assert proxyProvider != null : "Parameter 'proxyProvider' of method 'FeedbackComposite' must not be null";
        assert introText != null && introText.length() > 0 : "Parameter 'introText' of method 'FeedbackComposite' must not be empty";
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'FeedbackComposite' must not be empty";

        m_listener = listener;
        m_connectionMode = ConnectionDialog.getConnectionMode(proxyProvider);
        m_bundleId = bundleId;

        setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(columns));

        // Stored values must be read before the widgets are built, because they become the
        // widgets' initial texts and combo selection.
        final IEclipsePreferences settings = PreferencesUtility.getPreferences(bundleId, UiSwtDialogId.FEEDBACK_DIALOG);
        assert settings != null : "settings must not be null";

        m_contactName = settings.get(FEEDBACK_CONTACT_NAME, "");
        m_email = settings.get(FEEDBACK_EMAIL, "");
        m_phone = settings.get(FEEDBACK_PHONE, "");
        m_salutation = FeedbackComposite.initSalutationFromPreferences(settings);

        m_connectionConfigurationOrInfo = new Composite(this, SWT.NONE);
        // Zero margins keep the nested note and link aligned with the outer grid's own margin.
        final GridLayout connectionConfigurationLayout = new GridLayout(1, false);
        connectionConfigurationLayout.marginBottom = 0;
        connectionConfigurationLayout.marginLeft = 0;
        connectionConfigurationLayout.marginRight = 0;
        connectionConfigurationLayout.marginTop = 0;
        connectionConfigurationLayout.marginWidth = 0;
        m_connectionConfigurationOrInfo.setLayout(connectionConfigurationLayout);

        final Label note = new Label(m_connectionConfigurationOrInfo, SWT.NONE);
        // Offline mode swaps the intro text for a warning in another font.
        if (m_connectionMode == ConnectionMode.OFFLINE)
        {
            note.setFont(UiResourceManager.getInstance().getFont(1));
            //Also changed in selection listener below
            note.setText("No internet connection detected!");
        }
        else
        {
            note.setFont(UiResourceManager.getInstance().getFont(0));
            note.setText(introText);
        }
        note.setLayoutData(new GridData(SWT.NONE, SWT.END, false, false));

        final Link link = new Link(m_connectionConfigurationOrInfo, SWT.LEFT);
        link.setText("<a>Configure Internet Connection</a>");
        link.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The mode is reassigned on every click, but the note is relaid out and the
                // listener told only when the result is ONLINE; any other result leaves the note
                // as it was.
                m_connectionMode = ConnectionDialog.getOrConfigureConnectionMode(getShell(), false, true, proxyProvider);
                if (m_connectionMode == ConnectionMode.ONLINE)
                {
                    final Composite parent = m_connectionConfigurationOrInfo.getParent();
                    if (m_connectionMode == ConnectionMode.OFFLINE)
                    {
                        note.setFont(UiResourceManager.getInstance().getFont(1));
                        note.setText("No internet connection detected: ");
                    }
                    else
                    {
                        note.setFont(UiResourceManager.getInstance().getFont(0));
                        note.setText(introText);
                    }
                    // Relays out the parent and its children so the changed note text gets its new
                    // size.
                    parent.layout(true, true);
                    m_listener.modified();
                }
            }
        });
        link.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false));
        m_connectionConfigurationOrInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columns, 1));

        final Label salutationLabel = new Label(this, SWT.NONE);
        salutationLabel.setText("Salutation:");

        final Combo salutationCombo = new Combo(this, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
        salutationCombo.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        // select by ordinal works only because getSalutations lists the names in values() order,
        // so index i is the constant with ordinal i.
        salutationCombo.setItems(getSalutations());
        salutationCombo.select(m_salutation.ordinal());
        salutationCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Maps the shown text back to the enum; the read-only combo limits the text to the
                // names set above.
                m_salutation = Feedback.Salutation.fromPresentationName(salutationCombo.getText());
                assert m_salutation != null : "Unknown salutation '" + salutationCombo.getText() + "'";
            }
        });

        final Label nameLabel = new Label(this, SWT.NONE);
        nameLabel.setText("Contact name:");
        // One validator is shared by the name, email, subject and context widgets. It marks the
        // result changed when the new input differs from the initial one, and adds an error for
        // null or whitespace-only input only while validateInputFields() returns true; for example
        // "  " fails while validation is on and passes when a subclass turns it off.
        final ITextValidator notEmptyValidator = new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, final String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
                if (validateInputFields() && (newInput == null || newInput.trim().length() == 0))
                {
                    result.addError("Must not be empty");
                }
                return result;
            }
        };

        // The consumer stores the input as given, untrimmed, and then notifies the listener.
        m_contactNameText = new ValidatingTextWidget(this, notEmptyValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_contactName = input;
                m_listener.modified();
            }
        }, m_contactName, SWT.SINGLE | SWT.BORDER);
        m_contactNameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        final Label emailLabel = new Label(this, SWT.NONE);
        emailLabel.setText("Email: ");
        m_emailText = new ValidatingTextWidget(this, notEmptyValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_email = input;
                m_listener.modified();
            }
        }, m_email, SWT.SINGLE | SWT.BORDER);
        m_emailText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        final Label phoneLabel = new Label(this, SWT.NONE);
        phoneLabel.setText("Phone: ");
        // Phone is a plain Text with no validator, so it may stay empty and never reports an
        // error.
        m_phoneText = new Text(this, SWT.SINGLE | SWT.BORDER);
        m_phoneText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        m_phoneText.setText(m_phone);
        m_phoneModifyListener = new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent e)
            {
                // Ignores modify events that did not come from the phone field itself.
                if (e.getSource() != m_phoneText)
                {
                    return;
                }

                // Unlike the validated fields, the phone value is trimmed before it is cached.
                m_phone = m_phoneText.getText().trim();
                m_listener.modified();
            }

        };
        m_phoneText.addModifyListener(m_phoneModifyListener);

        // Without a subject row m_subjectText stays null and m_subject stays empty, so setSubject
        // must not be called then.
        if (showSubject)
        {
            final Label subjectLabel = new Label(this, SWT.NONE);
            subjectLabel.setText("Subject: ");

            m_subjectText = new ValidatingTextWidget(this, notEmptyValidator, new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
                {
                    m_subject = input;
                    m_listener.modified();
                }
            }, "", SWT.SINGLE | SWT.BORDER);
            m_subjectText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        else
        {
            m_subjectText = null;
        }

        final Label contextLabel = new Label(this, SWT.NONE);
        // Called during construction, so an override must not depend on subclass fields set after
        // super().
        contextLabel.setText(getContextInfoLabel());
        contextLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        // The context widget starts empty and, unlike the single-line fields, is not filled from
        // preferences.
        m_contextText = new ValidatingTextWidget(this, notEmptyValidator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_contextInfo = input;
                m_listener.modified();
            }
        }, "", true, true, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // Grabs the remaining space in both directions; the 500 pixel minimum width keeps the
        // dialog from collapsing the text area.
        final GridData layoutDataContext = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutDataContext.heightHint = 80;
        layoutDataContext.widthHint = 500;
        layoutDataContext.minimumWidth = 500;
        m_contextText.setLayoutData(layoutDataContext);

        m_logFile = logFile;

        // Runs last, so widgets added here follow the context field in the grid order.
        addAdditionalWidgets();
    }

    /**
     * Falls back to MR when the key is missing or the stored name matches no salutation, so the
     * result is never null.
     */
    static Feedback.Salutation initSalutationFromPreferences(final IEclipsePreferences settings)
    {
        final String salutationString = settings.get(FEEDBACK_SALUTATION, null);
        Feedback.Salutation salutation = null;
        if (salutationString != null)
        {
            salutation = Feedback.Salutation.fromPresentationName(salutationString);
        }
        if (salutation == null)
        {
            return Feedback.Salutation.MR;
        }
        return salutation;
    }

    /**
     * Builds the combo items in enum declaration order from each constant's presentation name.
     */
    private String[] getSalutations()
    {
        final Feedback.Salutation[] values = Feedback.Salutation.values();
        final String[] presentationNames = new String[values.length];
        for (int i = 0; i < values.length; i++)
        {
            presentationNames[i] = values[i].getPresentationName();
        }
        return presentationNames;
    }

    /**
     * Returns the last mode found, which can change after construction through the configure link.
     */
    public final ConnectionMode getConnectionMode()
    {
        return m_connectionMode;
    }

    protected String getContextInfoLabel()
    {
        return "Context info: ";
    }

    /**
     * Hook for subclasses; the base class adds nothing.
     */
    protected void addAdditionalWidgets()
    {
        // Add your code to add additional widgets.
    }

    public final Feedback.Salutation getSalutation()
    {
        return m_salutation;
    }

    public final String getContactName()
    {
        return m_contactName;
    }

    public final String getEmail()
    {
        return m_email;
    }

    public final String getPhone()
    {
        return m_phone;
    }

    public final String getContextInfo()
    {
        return m_contextInfo;
    }

    public final String getSubject()
    {
        return m_subject;
    }

    /**
     * Persists salutation, name, email and phone only; subject and context are per-message and are
     * not saved. Null values are written as empty strings so the next load returns "".
     */
    public void storeSettings()
    {
        final IEclipsePreferences settings = PreferencesUtility.getPreferences(m_bundleId, UiSwtDialogId.FEEDBACK_DIALOG);
        settings.put(FEEDBACK_SALUTATION, getSalutation().getPresentationName());
        settings.put(FEEDBACK_CONTACT_NAME, getContactName() == null ? "" : getContactName());
        settings.put(FEEDBACK_EMAIL, getEmail() == null ? "" : getEmail());
        settings.put(FEEDBACK_PHONE, getPhone() == null ? "" : getPhone());
        PreferencesUtility.save(settings);
    }

    public void setContactName(final String contactName)
    {
        assert contactName != null : "Parameter 'contactName' of method 'setContactName' must not be null";
        m_contactName = contactName;
        // Setting the widget text may fire its consumer, which stores the same value again and
        // notifies the listener.
        m_contactNameText.setText(m_contactName);
    }

    public void setEmail(final String email)
    {
        assert email != null : "Parameter 'email' of method 'setEmail' must not be null";
        m_email = email;
        m_emailText.setText(m_email);
    }

    public void setPhone(final String phone)
    {
        assert phone != null : "Parameter 'phone' of method 'setPhone' must not be null";
        m_phone = phone;
        // SWT's Text.setText raises a Modify event, so the listener replaces m_phone with the
        // trimmed text; setPhone(" 12 ") leaves getPhone() returning "12".
        m_phoneText.setText(phone);
    }

    public void setSubject(final String subject)
    {
        assert subject != null : "Parameter 'subject' of method 'setSubject' must not be null";
        // Valid only when the composite was built with showSubject true.
        assert m_subjectText != null : "'m_subjectText' of method 'setSubject' must not be null";
        m_subject = subject;
        m_subjectText.setText(subject);
    }

    public void setContextInfo(final String contextInfo)
    {
        assert contextInfo != null : "Parameter 'contextInfo' of method 'setContextInfo' must not be null";
        m_contextInfo = contextInfo;
        m_contextText.setText(contextInfo);
    }

    /**
     * The log file given at construction, passed through unchanged and possibly null since the
     * constructor does not check it.
     */
    protected TFile getLogFile()
    {
        return m_logFile;
    }

    protected String getBundleId()
    {
        return m_bundleId;
    }

    /**
     * Subclasses return false to let the shared validator accept empty input.
     */
    protected boolean validateInputFields()
    {
        return true;
    }

}

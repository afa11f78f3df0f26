/*
 * Lets the user pick a license, preview it and install it, either by requesting it with an
 * activation code or by loading a license file. Both paths go through the shared license handler.
 * A load leaves a license "in validation", which the dialog shows in the info widget and whose
 * messages it writes into the feedback text. Pressing OK installs that license. fillDialogArea
 * builds the controls through addChooseModePanel and chooses the initial mode, and applyData then
 * selects the matching radio button and sets which controls are enabled. The mode flag, the
 * activation code text, the connection mode and the license server settings are shared between the
 * radio handlers, the text callback and the link handlers, and together they decide whether the
 * Request button is enabled.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.core.command.common.SonargraphLicense;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult.Message;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for handling licenses.
 */
public final class LicenseDialog extends StandardDialog implements ValidatingTextOrComboWidget.IConsumer,
    ValidatingPathWidget.IConsumer
{
    /**
     * Holds both the installed license and the license in validation, and supplies the validators
     * for the activation code field and the file path field.
     */
    private final SonargraphLicenseHandler m_sonargraphLicenseHandler;
    private final ISoftwareSystemProvider m_systemProvider;
    private final IDialogId m_dialogId;
    private final IProxySettingsProvider m_proxySettingsProvider;

    /**
     * Starts as the constructor argument and is replaced whenever the user opens the internet
     * connection configuration. It is read by every rule that decides whether Request is enabled.
     */
    private ConnectionMode m_connectionMode;
    /**
     * Starts from LicenseServerComposite and is replaced only when the license server dialog
     * returns a host. Its URL counts as valid when HttpConnectionCheck.isValidUrl returns null,
     * and that check together with isActive gates the Request button.
     */
    private LicenseServerHost m_licenseServer;

    //controls for activation code settings
    private ValidatingPathWidget m_textFieldLicenseFilePath; //browse for file
    private ValidatingTextWidget m_textFieldActivationCode; //enter activation code

    /**
     * Holds the connection note label and the two configuration links. It is disabled while a
     * license is being loaded and re-enabled in the finally blocks of both load methods.
     */
    private Composite m_connectionConfiguration;

    //Radio buttons for activation settings
    private Button m_licenseFileRadioButton;
    private Button m_activationCodeRadioButton;

    /**
     * Starts disabled. It is enabled only when the activation code text is non-empty and the
     * connection condition of whichever method last updated it holds.
     */
    private Button m_requestActivationCodeBasedLicenseButton;

    //state of dialog's activation settings section
    private boolean m_useActivationCode;
    /**
     * Updated by the text widget callback, or pre-filled from the installed license's activation
     * code. It stays null until one of these sets it.
     */
    private String m_activationCodeText;

    private LicenseInfoWidget m_licenseInfoWidget;
    /**
     * Starts as the installed license, if there is one. Each load resets it to null and then sets
     * it to whatever the handler holds in validation, so a failed load leaves it null. It drives
     * OK enablement and the colour of the feedback text.
     */
    private SonargraphLicense m_currentlyShownLicense;

    /**
     * Read-only area under the license info, sharing the sash with it at a 90/10 split. It
     * collects the validation and load messages.
     */
    private StyledText m_feedbackText;

    /**
     * Appends the text as a new line and scrolls so the last line is visible. For example, "A"
     * followed by "B" gives "A\nB". Empty text is ignored so that no blank lines appear, and
     * nothing happens once the widget is disposed.
     */
    private void addFeedbackText(final String textToAdd)
    {
        assert textToAdd != null : "Parameter 'textToAdd' of method 'addFeedbackText' must not be null";

        if (!m_feedbackText.isDisposed() && !textToAdd.isEmpty())
        {
            String currentText = m_feedbackText.getText();
            if (currentText.isEmpty())
            {
                m_feedbackText.setText(textToAdd);
            }
            else
            {
                m_feedbackText.setText(currentText + "\n" + textToAdd);
                m_feedbackText.setTopIndex(m_feedbackText.getLineCount() - 1);
            }
        }
    }

    /**
     * Set by widgetDisposed. The activation code path checks it after the handler call returns, so
     * it touches no widgets once the dialog is gone.
     */
    private boolean m_isDisposed = false;

    /**
     * The software system provider is not asserted and is only passed on to the license info
     * widget.
     */
    public LicenseDialog(final Shell parentShell, final SonargraphLicenseHandler sonargraphLicenseHandler,
            final ISoftwareSystemProvider provider, final ConnectionMode connectionMode, final IDialogId dialogId,
            final IProxySettingsProvider proxySettingsProvider)
    {
        super(parentShell, "License", SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
        assert sonargraphLicenseHandler != null : "Parameter 'sonargraphLicenseHandler' of method 'LicenseDialog' must not be null";
        assert connectionMode != null : "Parameter 'connectionMode' of method 'LicenseDialog' must not be null";
        assert dialogId != null : "Parameter 'dialogId' of method 'LicenseDialog' must not be null";
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'LicenseDialogNew' must not be null";

        m_systemProvider = provider;

        m_sonargraphLicenseHandler = sonargraphLicenseHandler;
        // Captures the installed license up front so that fillDialogArea can show it and derive
        // the initial mode from it.
        if (m_sonargraphLicenseHandler.hasLicense())
        {
            m_currentlyShownLicense = m_sonargraphLicenseHandler.getLicense();
        }

        m_connectionMode = connectionMode;
        m_licenseServer = LicenseServerComposite.createLicenseServerSettings(true);
        m_dialogId = dialogId;
        m_proxySettingsProvider = proxySettingsProvider;
    }

    @Override
    protected Point getInitialLocation(final Point initialSize)
    {
        // Centres the dialog on the screen when a size is known and the shell is still alive. In
        // every other case, including a null location from the utility, it falls back to the
        // default placement.
        if (initialSize != null)
        {
            final Shell shell = getShell();
            if (shell != null && !shell.isDisposed())
            {
                final Point location = SwtUtility.calculateScreenCenteredLocation(shell, initialSize);
                if (location != null)
                {
                    return location;
                }
            }
        }

        return super.getInitialLocation(initialSize);
    }

    @Override
    public boolean hasValidData()
    {
        // Only a license in validation counts. An installed license alone never makes the data
        // valid.
        if (m_sonargraphLicenseHandler.hasLicenseInValidation() && m_sonargraphLicenseHandler.getLicenseInValidation().isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(700, 600);
    }

    @Override
    public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
    {
        assert source != null : "Parameter 'source' of method 'setText' must not be null";

        // Reacts only to the activation code widget and ignores every other source. Because &&
        // binds tighter than ||, the rule reads as ONLINE or (URL valid and server active). For
        // example, OFFLINE with an inactive server and a non-empty code leaves Request disabled.
        if (m_textFieldActivationCode == source)
        {
            assert m_requestActivationCodeBasedLicenseButton != null : "'m_requestActivationCodeBasedLicense' of method 'setText' must not be null";
            m_activationCodeText = input;
            m_requestActivationCodeBasedLicenseButton.setEnabled(m_activationCodeText != null
                    && !m_activationCodeText.isEmpty()
                    && (m_connectionMode == ConnectionMode.ONLINE || HttpConnectionCheck.isValidUrl(m_licenseServer.getUrl()) == null
                            && m_licenseServer.isActive()));
        }
    }

    @Override
    public void setPath(final TFile input, final boolean inputModified)
    {
        // Only a non-null path that the user actually changed triggers a load, so setting the path
        // programmatically does not reload the file.
        if (input != null && inputModified)
        {
            loadLicenseInfoFromFile(input);
        }
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        // The mode panel is added before the sash so that it occupies the upper grid rows. The
        // feedback text must exist before process is called further down.
        super.fillDialogArea(composite);

        addChooseModePanel(composite);

        final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        m_licenseInfoWidget = new LicenseInfoWidget(sashForm);

        m_feedbackText = new StyledText(sashForm, SWT.V_SCROLL | SWT.H_SCROLL);
        m_feedbackText.setEditable(false);

        sashForm.setWeights(new int[] { 90, 10 });
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Chooses the initial mode. An installed license with an activation code property selects
        // activation code mode and pre-fills the field, an installed file-based license selects
        // file mode, and no license selects activation code mode. The radio buttons themselves are
        // only set later, in applyData.
        String additionalInfo = "";
        if (m_sonargraphLicenseHandler.hasLicense())
        {
            final String usedActivationCode = m_sonargraphLicenseHandler.getLicense()
                    .getValue(SonargraphLicense.Property.ACTIVATION_CODE);
            if (usedActivationCode != null)
            {
                m_useActivationCode = true;
                m_activationCodeText = usedActivationCode;
                m_textFieldActivationCode.setText(m_activationCodeText);
                additionalInfo = "(of installed activation code based license)";
            }
            else
            {
                m_useActivationCode = false;
                additionalInfo = "(of installed file based license)";
            }
        }
        else
        {
            m_useActivationCode = true;
            additionalInfo = "(no installed license found)";
        }

        m_licenseInfoWidget.show(m_currentlyShownLicense, additionalInfo, m_systemProvider);
        if (m_currentlyShownLicense != null)
        {
            // Shows the installed license's non-property validation messages in the feedback area.
            // process colours them red when that license is invalid.
            process(m_currentlyShownLicense.getNonPropertyValidationResults().toArray(new OperationResult[0]));
        }

        reLayout();
    }

    @Override
    protected void applyData()
    {
        super.applyData();

        // Runs after the controls exist and applies the mode chosen in fillDialogArea.
        // setSelection on an SWT radio button does not fire selection events, so
        // setStateOfModeSelection has to be called explicitly to update which controls are
        // enabled.
        if (m_useActivationCode)
        {
            m_activationCodeRadioButton.setSelection(true);
        }
        else
        {
            m_licenseFileRadioButton.setSelection(true);
        }
        getButton(IDialogConstants.OK_ID).setText("Install");

        setStateOfModeSelection();
    }

    @Override
    protected IDialogId getDialogId()
    {
        return m_dialogId;
    }

    @Override
    protected void okPressed()
    {
        // Collects the install messages one per line and shows them with an information icon on
        // success and an error icon otherwise. The dialog then closes whatever the result was.
        final OperationResult result = m_sonargraphLicenseHandler.installLicenseInValidation(false);

        final StringBuilder builder = new StringBuilder();
        for (final Message nextMessage : result.getMessages())
        {
            builder.append(nextMessage.getMessage());
            builder.append("\n");
        }
        final MessageBox msgBox = new MessageBox(getShell(), result.isSuccess() ? SWT.ICON_INFORMATION : SWT.ICON_ERROR);
        msgBox.setText("Sonargraph - Install License");
        msgBox.setMessage(builder.toString());
        msgBox.open();
        super.okPressed();
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Three columns: a radio button in the first and its input field spanning the other two.
        // Full-width rows span all three.
        return 3;
    }

    /**
     * Called after either configuration link has changed the server or the connection mode. When
     * OFFLINE, Request needs a code, a valid URL and an active server, and the note shows the
     * not-connected text. Otherwise it needs a code and either an inactive server or a valid URL,
     * and the note is cleared. Nothing happens if any of the widgets is disposed.
     */
    private void updateRequestActivationCodeBasedLicenseState(final Composite parent, final Label note, final String notConnectedLabel)
    {
        assert parent != null : "Parameter 'parent' of method 'updateRequestActivationCodeBasedLicenseState' must not be null";
        assert note != null : "Parameter 'note' of method 'updateRequestActivationCodeBasedLicenseState' must not be null";
        assert notConnectedLabel != null : "Parameter 'notConnectedLabel' of method 'updateRequestActivationCodeBasedLicenseState' must not be null";

        if (!parent.isDisposed() && !m_requestActivationCodeBasedLicenseButton.isDisposed() && !note.isDisposed())
        {
            if (m_connectionMode == ConnectionMode.OFFLINE)
            {
                m_requestActivationCodeBasedLicenseButton.setEnabled(m_activationCodeText != null
                        && !m_activationCodeText.isEmpty() && HttpConnectionCheck.isValidUrl(m_licenseServer.getUrl()) == null
                        && m_licenseServer.isActive());
                note.setText(notConnectedLabel);
            }
            else
            {
                m_requestActivationCodeBasedLicenseButton.setEnabled(m_activationCodeText != null
                        && !m_activationCodeText.isEmpty()
                        && (!m_licenseServer.isActive() || HttpConnectionCheck.isValidUrl(m_licenseServer.getUrl()) == null));
                note.setText("");
            }
            // Lays out the whole subtree again, with changed set to true, so that the note label
            // is resized to its new text.
            parent.layout(true, true);
        }
    }

    /**
     * Adds the controls to the parent grid row by row: the activation code radio button with its
     * field and Request button, the instructions, the connection row and a separator, then the
     * file radio button with its path widget, its instructions and a final separator. Every
     * full-width row spans all three columns.
     */
    private void addChooseModePanel(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addChooseModePanel' must not be null";
        //Activation code options
        m_activationCodeRadioButton = new Button(parent, SWT.RADIO | SWT.CENTER);
        m_activationCodeRadioButton.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        m_activationCodeRadioButton.setText("Activation Code");
        m_activationCodeRadioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                setStateOfModeSelection();
            }
        });
        m_activationCodeRadioButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        final Composite activationCodeComposite = new Composite(parent, SWT.NONE);
        final GridLayout activationCodeCompositeLayout = new GridLayout(2, false);
        activationCodeCompositeLayout.horizontalSpacing = 0;
        activationCodeCompositeLayout.marginTop = 0;
        activationCodeCompositeLayout.marginBottom = 0;
        activationCodeCompositeLayout.marginHeight = 0;
        activationCodeCompositeLayout.marginLeft = 0;
        activationCodeCompositeLayout.marginRight = 0;
        activationCodeCompositeLayout.marginWidth = 0;
        activationCodeComposite.setLayout(activationCodeCompositeLayout);
        activationCodeComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // When called from fillDialogArea, the activation code text has not been set yet, because
        // the installed code is written into the field only after this panel has been built.
        m_textFieldActivationCode = new ValidatingTextWidget(activationCodeComposite, m_sonargraphLicenseHandler
                .getActivationCodeValidator(), this, m_activationCodeText, SWT.NONE);
        m_textFieldActivationCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_requestActivationCodeBasedLicenseButton = new Button(activationCodeComposite, SWT.PUSH);
        m_requestActivationCodeBasedLicenseButton.setText("Request");
        m_requestActivationCodeBasedLicenseButton.setImage(UiResourceManager.getInstance().getImage("RequestLicenseDetails"));
        m_requestActivationCodeBasedLicenseButton
                .setToolTipText("Requires Internet access or a reachable correctly configured license server. Requests one ticket of my license pool.");
        m_requestActivationCodeBasedLicenseButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Checked again here because the code could have been cleared after the button was
                // enabled.
                if (m_activationCodeText != null && !m_activationCodeText.isEmpty())
                {
                    loadLicenseInfoFromActivationCode();
                }
            }

        });
        m_requestActivationCodeBasedLicenseButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        final StringBuilder info = new StringBuilder();
        info.append("Choose the 'Activation Code' option if you have received a code with the format XXXX-XXXX-XXXX-XXXX.");
        info.append("\n");
        info.append("1. Enter the activation code.");
        info.append("\n");
        info.append("2. Request the license details from the servers at Examplesoft using the 'Request' button on the right. These are shown once they have been received.");
        info.append("\n");
        info.append("3. Confirm the license details are correct and simply press 'Install' on the bottom.");
        final Label activationCodeInfo = new Label(parent, SWT.WRAP);
        activationCodeInfo.setText(info.toString());
        activationCodeInfo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));

        // The button stays disabled until applyData calls setStateOfModeSelection, which then sets
        // the real state.
        m_requestActivationCodeBasedLicenseButton.setEnabled(false);

        final String notConnectedLabel = "No internet connection detected (license server required for using activation codes)";

        m_connectionConfiguration = new Composite(parent, SWT.NONE);
        final GridLayout connectionConfigurationLayout = new GridLayout(3, false);
        connectionConfigurationLayout.marginBottom = 0;
        connectionConfigurationLayout.marginLeft = 0;
        connectionConfigurationLayout.marginRight = 0;
        connectionConfigurationLayout.marginTop = 0;
        m_connectionConfiguration.setLayout(connectionConfigurationLayout);

        final Label note = new Label(m_connectionConfiguration, SWT.NONE);
        note.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        // The initial note reflects the connection mode that was passed in. The link handlers
        // update it later through updateRequestActivationCodeBasedLicenseState.
        if (m_connectionMode == ConnectionMode.OFFLINE)
        {
            note.setText(notConnectedLabel);
        }
        else
        {
            note.setText("");
        }
        note.setLayoutData(new GridData(SWT.NONE, SWT.END, false, false));

        final Link link = new Link(m_connectionConfiguration, SWT.LEFT);
        link.setText("<a>Configure License Server</a>");
        link.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final LicenseServerHost newLicenseServerHost = LicenseServerDialog.configureLicenseServerHost(getShell(),
                        m_sonargraphLicenseHandler);
                // A null host keeps the current server settings and leaves the button state
                // unchanged.
                if (newLicenseServerHost != null)
                {
                    m_licenseServer = newLicenseServerHost;
                    // The parent of the connection composite is the dialog area that was passed
                    // in, so the relayout covers the note, the links and the Request button.
                    updateRequestActivationCodeBasedLicenseState(m_connectionConfiguration.getParent(), note, notConnectedLabel);
                }
            }
        });
        link.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));

        final Link internetConnectionLink = new Link(m_connectionConfiguration, SWT.LEFT);
        internetConnectionLink.setText("<a>Configure Internet Connection</a>");
        internetConnectionLink.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The returned mode is stored whatever it is, and the button state and note are
                // refreshed straight away.
                m_connectionMode = ConnectionDialog.getOrConfigureConnectionMode(getShell(), false, true, m_proxySettingsProvider);
                updateRequestActivationCodeBasedLicenseState(m_connectionConfiguration.getParent(), note, notConnectedLabel);
            }
        });
        internetConnectionLink.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
        m_connectionConfiguration.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));

        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));

        //License file options
        m_licenseFileRadioButton = new Button(parent, SWT.RADIO | SWT.CENTER);
        m_licenseFileRadioButton.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        m_licenseFileRadioButton.setText("License File");
        m_licenseFileRadioButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                setStateOfModeSelection();
            }
        });
        m_licenseFileRadioButton.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        // Spans the last two columns, next to the file radio button. A user-chosen path comes back
        // through setPath, which loads the license.
        m_textFieldLicenseFilePath = new ValidatingPathWidget(parent, this, m_sonargraphLicenseHandler.getFilePathValidator(),
                2, null, false);
        // License files are offered first, with all files as a fallback filter.
        m_textFieldLicenseFilePath.setFilterExtensions(new String[] { "*.license", "*.*" });
        m_textFieldLicenseFilePath.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_textFieldLicenseFilePath.getBrowseButton().setText("Browse");
        m_textFieldLicenseFilePath.getBrowseButton().setToolTipText("Locate and select a license file.");

        // Reuses the builder from the activation code instructions after clearing it.
        info.setLength(0);
        info.append("Choose the 'License File' option if you have received a  license file.");
        info.append("\n");
        info.append("1. Locate and select the file on your hard drive using the 'Browse' button on the right. The license details are then shown in the lower section.");
        info.append("\n");
        info.append("2. Confirm the license details are correct and simply press 'Install' on the bottom.");
        final Label licenseFileInfo = new Label(parent, SWT.WRAP);
        licenseFileInfo.setText(info.toString());
        licenseFileInfo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));

        separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
    }

    /**
     * Shows the current license, enables OK only for a valid one, and sends its validation results
     * followed by the load result to the feedback area. When no license was loaded, only the load
     * result is shown.
     */
    private void updateLicenseInformation(final String additionalInfo, final OperationResult result)
    {
        assert additionalInfo != null : "Parameter 'additionalInfo' of method 'updateLicenseInformation' must not be null";
        assert result != null : "Parameter 'result' of method 'updateLicenseInformation' must not be null";
        m_licenseInfoWidget.show(m_currentlyShownLicense, additionalInfo, m_systemProvider);
        // OK stays disabled after a load that produced no license or an invalid one, so only a
        // valid license in validation can be installed.
        getButton(IDialogConstants.OK_ID).setEnabled(m_currentlyShownLicense != null && m_currentlyShownLicense.isValid());

        if (m_currentlyShownLicense != null)
        {
            final List<OperationResult> all = new ArrayList<>(m_currentlyShownLicense.getNonPropertyValidationResults());
            all.add(result);
            process(all.toArray(new OperationResult[all.size()]));
        }
        else
        {
            process(result);
        }

        reLayout();
    }

    /**
     * Clears the previous feedback and disables the connection row while the file is loaded. The
     * finally block re-enables the row even if the load throws.
     */
    private void loadLicenseInfoFromFile(final TFile licenseFile)
    {
        assert licenseFile != null : "Parameter 'currentLicenseFileLoaded' of method 'loadLicenseInfoFromFile' must not be null";
        try
        {
            m_feedbackText.setForeground(UiResourceManager.getInstance().getForegroundColor());
            m_feedbackText.setText("");

            if (m_connectionConfiguration != null)
            {
                m_connectionConfiguration.setEnabled(false);
            }
            // Reset before loading so that a load that yields no license in validation leaves
            // nothing shown and leaves OK disabled.
            m_currentlyShownLicense = null;
            final OperationResult result = m_sonargraphLicenseHandler.loadLicenseFromFile(licenseFile);
            String additionalInfo = "";
            if (m_sonargraphLicenseHandler.hasLicenseInValidation())
            {
                m_currentlyShownLicense = m_sonargraphLicenseHandler.getLicenseInValidation();
                additionalInfo = "(of loaded file based license)";
            }

            updateLicenseInformation(additionalInfo, result);
        }
        finally
        {
            if (m_connectionConfiguration != null)
            {
                m_connectionConfiguration.setEnabled(true);
            }
        }
    }

    /**
     * Follows the same steps as the file path, but also locks both radio buttons, Cancel and OK
     * while the request runs. The finally block restores them only if the dialog is still alive,
     * and re-enables OK only for a valid license.
     */
    private void loadLicenseInfoFromActivationCode()
    {
        try
        {
            m_feedbackText.setForeground(UiResourceManager.getInstance().getForegroundColor());
            m_feedbackText.setText("");

            m_licenseFileRadioButton.setEnabled(false);
            m_activationCodeRadioButton.setEnabled(false);
            getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            if (m_connectionConfiguration != null)
            {
                m_connectionConfiguration.setEnabled(false);
            }
            m_currentlyShownLicense = null;

            // The current proxy settings are passed to the handler before every request, so
            // changes made through the connection dialog take effect.
            final ProxySettings proxySettings = m_proxySettingsProvider.getProxySettings(false);
            m_sonargraphLicenseHandler.setProxySettings(proxySettings);

            // The code is trimmed, so leading or trailing spaces typed into the field are not
            // sent.
            final OperationResult result = m_sonargraphLicenseHandler.loadLicenseFromActivationCode(m_activationCodeText.trim(),
                    null, null);
            String additionalInfo = "";
            if (m_sonargraphLicenseHandler.hasLicenseInValidation())
            {
                m_currentlyShownLicense = m_sonargraphLicenseHandler.getLicenseInValidation();
                additionalInfo = "(of loaded activation code based license)";
            }
            // The handler call may still return after the dialog has been disposed, and in that
            // case the widgets must not be touched.
            if (!m_isDisposed)
            {
                updateLicenseInformation(additionalInfo, result);
            }
        }
        finally
        {
            if (!m_isDisposed)
            {
                m_licenseFileRadioButton.setEnabled(true);
                m_activationCodeRadioButton.setEnabled(true);
                getButton(IDialogConstants.CANCEL_ID).setEnabled(true);
                getButton(IDialogConstants.OK_ID).setEnabled(m_currentlyShownLicense != null && m_currentlyShownLicense.isValid());
                if (m_connectionConfiguration != null)
                {
                    m_connectionConfiguration.setEnabled(true);
                }
            }
        }
    }

    /**
     * Joins every message of every result, one per line. If the results contain no messages, the
     * feedback area is left as it is. The colour applies to the whole feedback widget, so it is
     * chosen from the currently shown license rather than from each message.
     */
    private void process(final OperationResult... results)
    {
        assert results != null : "Parameter 'results' of method 'process' must not be null";

        final StringBuilder builder = new StringBuilder();

        for (final OperationResult nextResult : results)
        {
            for (final Message nextMessage : nextResult.getMessages())
            {
                builder.append(nextMessage.getMessage());
                builder.append("\n");
            }
        }

        if (!builder.toString().isEmpty())
        {
            final Color color;
            // Red is used when there is no license or it is invalid. For example, loading a file
            // that yields no license gives red load messages, while a valid license with warnings
            // gives them in the normal foreground colour.
            if (m_currentlyShownLicense == null || !m_currentlyShownLicense.isValid())
            {
                color = UiResourceManager.getInstance().getColor(UiResourceManager.RED);
                // Advice on renewing the ticket is added only in activation code mode, for an
                // invalid license, and when a code is entered.
                if (m_currentlyShownLicense != null && !m_currentlyShownLicense.isValid() && m_useActivationCode)
                {
                    if (m_activationCodeText != null && !m_activationCodeText.isEmpty())
                    {
                        builder.append("NOTE: Your activation code based license has validation errors!");
                        builder.append("\n");
                        builder.append(" Consider to request a new license ticket by using the 'Request' button on the right in the 'Activation Code' section.");
                        builder.append("\n");
                        builder.append(" Check 'Renew License Ticket Automatically' in the 'Help' menu to renew expired tickets automatically.");
                        builder.append("\n");
                    }
                }
            }
            else
            {
                color = UiResourceManager.getInstance().getForegroundColor();
            }
            m_feedbackText.setForeground(color);
            addFeedbackText(builder.toString());
        }

    }

    @Override
    public void widgetDisposed(final DisposeEvent event)
    {
        // The flag is set after the superclass has handled the disposal, and the activation code
        // load checks it before touching any widget.
        super.widgetDisposed(event);
        m_isDisposed = true;
    }

    /**
     * Keeps the enabled controls in line with the selected radio button and records the mode in
     * m_useActivationCode. The file option enables only the path field. The activation code option
     * enables the code field, and enables Request only when a code is entered and the mode is
     * ONLINE.
     */
    private void setStateOfModeSelection()
    {
        if (m_licenseFileRadioButton.getSelection())
        {
            m_textFieldLicenseFilePath.setEnabled(true);
            m_textFieldActivationCode.setEnabled(false);
            m_requestActivationCodeBasedLicenseButton.setEnabled(false);
            m_useActivationCode = false;
        }
        else
        {
            m_textFieldLicenseFilePath.setEnabled(false);
            m_requestActivationCodeBasedLicenseButton.setEnabled(m_activationCodeText != null && !m_activationCodeText.isEmpty()
                    && m_connectionMode == ConnectionMode.ONLINE);
            m_textFieldActivationCode.setEnabled(true);
            m_textFieldActivationCode.modifyText(null);
            m_useActivationCode = true;
        }
    }
}

/*
 * Lets the user edit the two ports of the remote selection link with an IDE plugin: the port this
 * application listens on and the port it sends selection events to. The stored
 * RemoteConfiguration, or the provider default, is loaded once as a baseline. The text widgets'
 * consumers copy each edit into the edited-port fields and call inputModified, which recomputes
 * the modified flag, validity, error message and button state. The page acts as its own
 * ISettingsDelta. On OK a ConfigureRemoteSelectionCommand saves a configuration built from the
 * edited ports and the baseline's enabled flags, then reloads the baseline and refreshes the
 * widgets.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.system.remoting.ConfigureRemoteSelectionCommand;
import com.landavex.sonargraph.core.foundation.common.base.PortValidator;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class RemoteSelectionSettingsPage extends StandardPreferencePage implements ISettingsDelta
{
    /**
     * Obtained from the installation; supplies both the stored configuration and the default one.
     */
    private final IRemoteSelectionProvider m_remoteSelectionProvider;

    /**
     * Baseline set by init: edited ports are compared against it, and its two enabled flags are
     * carried unchanged into the saved configuration.
     */
    private RemoteConfiguration m_originalConfiguration;
    private ValidatingTextWidget m_portOutgoing;
    /**
     * Outgoing port as last entered, or -1 when the widget hands over no input.
     */
    private int m_modifiedPortOutgoing;

    private ValidatingTextWidget m_portIncoming;

    private int m_modifiedPortIncoming;
    /**
     * True while either edited port differs from the baseline; this flag drives isModified,
     * whether OK saves anything, and the apply and cancel buttons.
     */
    private boolean m_modified;
    /**
     * Result of the last configure command, or null until one has run.
     */
    private OperationResult m_operationResult;

    public RemoteSelectionSettingsPage()
    {
        // The page builds its own apply and cancel buttons through createButtonsPart.
        noDefaultAndApplyButton();

        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        m_remoteSelectionProvider = installation.getExtension(IRemoteSelectionProvider.class);

        // This must run in the constructor because createPageContents reads
        // m_originalConfiguration for the widgets' initial text.
        init();
    }

    private void init()
    {
        final OperationResultWithOutcome<RemoteConfiguration> result = m_remoteSelectionProvider.getConfiguration();
        // When the stored configuration cannot be read as an outcome, the provider's default
        // becomes the baseline instead.
        if (result.getOutcome() != null)
        {
            m_originalConfiguration = result.getOutcome();
        }
        else
        {
            m_originalConfiguration = m_remoteSelectionProvider.getDefaultConfiguration();
        }

        // Edited ports start equal to the baseline, so no change is detected until the user types.
        m_modifiedPortIncoming = m_originalConfiguration.getServerPort();
        m_modifiedPortOutgoing = m_originalConfiguration.getRemotePort();
    }

    @Override
    public String getTitle()
    {
        return "Remote Selection";
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.REMOTE_SELECTION_SETTINGS_PAGE;
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        final Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label info = new Label(content, SWT.WRAP);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        // Without a width hint the wrapping label would widen the page to the full length of its
        // text.
        gridData.widthHint = 500;
        info.setLayoutData(gridData);

        info.setText("Specify the port for incoming selection events Sonargraph receives from IDE plugin "
                + "and the port for outgoing selection events that Sonargraph sends to IDE plugin.");

        SwtUtility.placeHorizontalSeparator(content, 2);

        final Label incomingPortLabel = new Label(content, SWT.NONE);
        incomingPortLabel.setText("Sonargraph Port (Incoming Requests): ");
        incomingPortLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        // PortValidator checks the typed text. A null input is stored as -1, which inputModified
        // treats as invalid because it requires both ports to be above zero.
        m_portIncoming = new ValidatingTextWidget(content, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input != null)
                {
                    m_modifiedPortIncoming = Integer.parseInt(input.trim());
                }
                else
                {
                    m_modifiedPortIncoming = -1;
                }
                // Each edit recomputes the modified flag and the button state at once.
                inputModified();
            }
        }, Integer.toString(m_originalConfiguration.getServerPort()), SWT.NONE);
        m_portIncoming.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label outgoingPortLabel = new Label(content, SWT.NONE);
        outgoingPortLabel.setText("IDE Port (Outgoing Requests): ");
        outgoingPortLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        m_portOutgoing = new ValidatingTextWidget(content, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input != null)
                {
                    m_modifiedPortOutgoing = Integer.parseInt(input.trim());
                }
                else
                {
                    m_modifiedPortOutgoing = -1;
                }
                inputModified();
            }
        }, Integer.toString(m_originalConfiguration.getRemotePort()), SWT.NONE);
        m_portOutgoing.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // The filler spans both columns and takes the spare vertical space, which keeps the
        // buttons below it at the bottom.
        final Composite filler = new Composite(content, SWT.NONE);
        filler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        createButtonsPart(content, true);

        // Both buttons start in the state of m_modified, so they stay disabled until an edit
        // differs from the baseline.
        getApplyButton().setEnabled(m_modified);
        getCancelButton().setEnabled(m_modified);

        return parent;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // The page answers isModified and reset itself, so it serves as its own delta.
        return this;
    }

    @Override
    protected void internPerformOk()
    {
        // No command runs when both ports still equal the baseline.
        if (m_modified == false)
        {
            return;
        }

        final ConfigureRemoteSelectionCommand command = new ConfigureRemoteSelectionCommand(WorkbenchRegistry.getInstance().getProvider(),
                new ConfigureRemoteSelectionCommand.IInteraction()
                {
                    @Override
                    public boolean collect(ConfigureRemoteSelectionCommand.RemoteSelectionConfigurationData data)
                    {
                        // Only the ports come from the edit. The argument order is enabled flag,
                        // incoming server port, remote-enabled flag, outgoing remote port.
                        final RemoteConfiguration configuration = new RemoteConfiguration(m_originalConfiguration.isEnabled(),
                                m_modifiedPortIncoming, m_originalConfiguration.isRemoteEnabled(), m_modifiedPortOutgoing);
                        data.setModifiedConfiguration(configuration);
                        return true;
                    }

                    @Override
                    public void processResult(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                        // Kept so that getOperationResult can report the outcome to the base page.
                        m_operationResult = result;

                        // The widget update is handed to displayUiElement and skipped once the
                        // page's widgets are disposed, since the page may already be closed when
                        // the command finishes.
                        UserInterfaceAdapter.getInstance().displayUiElement(() -> {
                            if (!m_portIncoming.isDisposed())
                            {
                                // Re-reading the configuration makes the newly saved values the
                                // baseline before the widgets are refilled from it.
                                init();
                                m_portIncoming.setText(Integer.toString(m_originalConfiguration.getServerPort()));
                                m_portOutgoing.setText(Integer.toString(m_originalConfiguration.getRemotePort()));
                            }
                        });
                    }

                });
        UserInterfaceAdapter.getInstance().run(command);
    }

    @Override
    protected final void performDefaults()
    {
        // Only the widget texts change here; the default ports are saved only when the user
        // confirms with OK.
        RemoteConfiguration defaultConfiguration = m_remoteSelectionProvider.getDefaultConfiguration();
        m_portIncoming.setText(Integer.toString(defaultConfiguration.getServerPort()));
        m_portOutgoing.setText(Integer.toString(defaultConfiguration.getRemotePort()));
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return m_operationResult;
    }

    @Override
    protected void cancel()
    {
        // Cancelling restores the baseline ports in both widgets.
        reset();
    }

    @Override
    public boolean isModified()
    {
        return m_modified;
    }

    public void reset()
    {
        m_portIncoming.setText(Integer.toString(m_originalConfiguration.getServerPort()));
        m_portOutgoing.setText(Integer.toString(m_originalConfiguration.getRemotePort()));
    }

    @Override
    public void dispose()
    {
        //don't care
    }

    private void inputModified()
    {
        // Example: with baseline incoming 5000 and outgoing 5001, typing 5000 as the outgoing port
        // sets m_modified true, because 5000 differs from 5001.
        m_modified =
                ((m_modifiedPortIncoming != m_originalConfiguration.getServerPort())
                        || (m_modifiedPortOutgoing != m_originalConfiguration.getRemotePort()));

        // A -1 from an empty or rejected field fails this test.
        boolean isValid = (m_modifiedPortIncoming > 0) && (m_modifiedPortOutgoing > 0);
        // In the same example both ports are 5000, so the check fails, the error "Ports must be
        // different" appears, apply stays disabled and cancel is enabled.
        if (isValid && (m_modifiedPortIncoming == m_modifiedPortOutgoing))
        {
            isValid = false;
            setErrorMessage("Ports must be different");
        }
        else
        {
            setErrorMessage(null);
        }

        // Consumers can fire before createButtonsPart has created the buttons, so the buttons are
        // touched only once they exist.
        if (getApplyButton() != null)
        {
            getApplyButton().setEnabled(m_modified && isValid);
            getCancelButton().setEnabled(m_modified);
        }
    }
}

/*
 * Finds out whether the license servers answer an HTTP test request and, when they do not (or when
 * a dialog is forced), asks the user through a modal dialog of radio buttons what to do. The
 * constructor seeds m_response from the detected ConnectionMode, the radio listeners overwrite it,
 * and the static methods read it once open() returns. The answer maps to ONLINE or OFFLINE, to
 * null for exit, or to a proxy configuration step. After that step the static methods call
 * themselves again, either to repeat the whole check or to show a warning and start over.
 */
package com.landavex.sonargraph.ui.swt.license;

import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.httpclient.model.ServerInfo;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.dialog.MessageDialogWithContent;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class ConnectionDialog extends StandardDialog
{
    /**
     * EXIT is the only choice that makes the static methods return null instead of a mode.
     */
    enum Response
    {
        ONLINE, OFFLINE, CONFIGURE_PROXY, EXIT
    }

    /**
     * When false, no exit radio button is created, so EXIT cannot be chosen.
     */
    private final boolean m_offerExit;
    /**
     * Holds the current choice; it starts as the detected mode and is updated on every radio
     * selection.
     */
    private Response m_response;
    private Button m_online;
    private Button m_offline;
    private Button m_configureProxy;
    private Button m_exit;
    private final IProxySettingsProvider m_proxySettingsProvider;

    /**
     * The shell may be null; the no-shell variant opens the dialog without a parent.
     */
    ConnectionDialog(final Shell shell, IProxySettingsProvider proxySettingsProvider, ConnectionMode connectionMode, boolean offerExit)
    {
        super(shell, "Internet Connection Settings", SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM);
        assert connectionMode != null : "Parameter 'connectionMode' of method 'ConnectionDialog' must not be null"; //$NON-NLS-1$
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'ConnectionDialog' must not be null"; //$NON-NLS-1$

        switch (connectionMode)
        {
            case ONLINE:
                m_response = Response.ONLINE;
                break;
            case OFFLINE:
                m_response = Response.OFFLINE;
                break;
            default:
                assert false : "Unhandled connection mode: " + connectionMode;
                break;
        }

        m_proxySettingsProvider = proxySettingsProvider;
        m_offerExit = offerExit;
    }

    @Override
    protected boolean useCalculatedSizeAsMinimumSize()
    {
        return true;
    }

    @Override
    protected Point getInitialLocation(Point initialSize)
    {
        // Escape is disabled here, just before the dialog is first placed, so the only button left
        // to close it is OK. The location is centred on screen. The base location is used when the
        // size is null, the shell is missing or disposed, or no centred point is computed.
        if (initialSize != null)
        {
            final Shell shell = getShell();
            if (shell != null && !shell.isDisposed())
            {
                SwtUtility.disableEscape(shell);
                final Point location = SwtUtility.calculateScreenCenteredLocation(shell, initialSize);
                if (location != null)
                {
                    return location;
                }
            }
        }
        return super.getInitialLocation(initialSize);
    }

    /**
     * OK is the only button and the default one; what the user wants comes from the selected radio
     * button, not from which button closes the dialog.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
    }

    @Override
    protected Control createButtonBar(final Composite parent)
    {

        final Control control = super.createButtonBar(parent);
        // OK is enabled explicitly after the base class builds the bar; the null check covers a
        // bar that lacks the button.
        if (getButton(IDialogConstants.OK_ID) != null)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        }
        return control;
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null"; //$NON-NLS-1$

        final Label text = new Label(composite, SWT.WRAP);

        final StringBuilder info = new StringBuilder();

        // The text reflects the reachability result the dialog was built with, not any later radio
        // choice.
        if (m_response == Response.ONLINE)
        {
            info.append("The servers at Acmesoft are reachable.");
        }
        else
        {
            info.append("The servers at Acmesoft are not reachable. Either you are not connected to the Internet, you are behind a proxy\n or the servers at Acmesoft are down.");
        }
        info.append("\n\n");
        info.append("What do you want to do?");

        text.setText(info.toString());
        text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        final Group group = new Group(composite, SWT.NONE);
        group.setLayout(new RowLayout(SWT.VERTICAL));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Staying online is offered only when the servers were reachable. Example: OFFLINE with
        // offerExit true gives three radios: offline (preselected), configure proxy and exit.
        if (m_response == Response.ONLINE)
        {
            m_online = new Button(group, SWT.RADIO);
            m_online.setText("Stay 'online'.");
            m_online.setSelection(true);
            m_online.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    m_response = Response.ONLINE;
                }
            });
        }

        m_offline = new Button(group, SWT.RADIO);
        m_offline.setText("Use in \"offline\" mode (activation code install, automatic ticket renewal, update check and feedback unavailable).");
        m_offline.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_response = Response.OFFLINE;
            }
        });
        // Preselects offline only when the check failed; when reachable, the online radio is the
        // preselected one.
        m_offline.setSelection(m_response == Response.OFFLINE);

        m_configureProxy = new Button(group, SWT.RADIO);
        // The label depends on whether the provider currently returns proxy settings for the
        // argument false.
        m_configureProxy.setText(m_proxySettingsProvider.getProxySettings(false) == null ? "Configure a proxy." : "Reconfigure proxy.");
        m_configureProxy.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                m_response = Response.CONFIGURE_PROXY;
            }
        });

        if (m_offerExit)
        {
            m_exit = new Button(group, SWT.RADIO);
            m_exit.setText("Exit Sonargraph.");
            m_exit.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    m_response = Response.EXIT;
                }
            });
        }
    }

    private Response getResponse()
    {
        return m_response;
    }

    /**
     * Asks each host in ServerInfo.HTTPS_AND_HTTP_HOSTS for the test path and expects the body
     * "OK\n", using the current proxy settings. The mode is ONLINE exactly when the returned pair
     * names a host.
     */
    public static ConnectionMode getConnectionMode(IProxySettingsProvider proxySettingsProvider)
    {
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'getConnectionMode' must not be null"; //$NON-NLS-1$

        final ProxySettings proxySettings = proxySettingsProvider.getProxySettings(false);
        final Pair<String, ProxySettings> hostAndProxySettings = HttpConnectionCheck.getReachableHostWithProxySettings(
                ServerInfo.HTTPS_AND_HTTP_HOSTS, "/license_contracts/test_connection", "OK\n", proxySettings);

        return hostAndProxySettings.getFirst() != null ? ConnectionMode.ONLINE
                : ConnectionMode.OFFLINE;
    }

    /**
     * Variant without a parent shell that also returns the proxy settings from the check. It
     * always offers exit and shows the dialog only when the servers are unreachable; null means
     * the user chose exit.
     */
    public static Pair<ConnectionMode, ProxySettings> getOrConfigureConnectionMode(IProxySettingsProvider proxySettingsProvider)
    {
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'getOrConfigureConnectionMode' must not be null"; //$NON-NLS-1$

        final ProxySettings proxySettings = proxySettingsProvider.getProxySettings(false);
        final Pair<String, ProxySettings> hostAndProxySettings = HttpConnectionCheck.getReachableHostWithProxySettings(
                ServerInfo.HTTPS_AND_HTTP_HOSTS, "/license_contracts/test_connection", "OK\n", proxySettings);

        final ConnectionMode connectionMode = hostAndProxySettings.getFirst() != null ? ConnectionMode.ONLINE
                : ConnectionMode.OFFLINE;
        // These settings come from the check above and go into every non-null result, including
        // the ones returned after a proxy reconfiguration.
        ProxySettings usedProxySettings = hostAndProxySettings.getSecond();

        if (connectionMode == ConnectionMode.OFFLINE)
        {
            final ConnectionDialog dialog = new ConnectionDialog(null, proxySettingsProvider, connectionMode, true);
            dialog.open();

            Response response = dialog.getResponse();
            switch (response)
            {
                case ONLINE:
                    return new Pair<>(ConnectionMode.ONLINE, usedProxySettings);
                case OFFLINE:
                    return new Pair<>(ConnectionMode.OFFLINE, usedProxySettings);
                case CONFIGURE_PROXY:
                    // Cancelling the proxy configuration restarts from the top: the settings are
                    // read again, the servers are checked again, and the dialog may appear again.
                    final int returnCode = proxySettingsProvider.configureProxySettings(null);
                    if (returnCode == Window.CANCEL)
                    {
                        return getOrConfigureConnectionMode(proxySettingsProvider);
                    }
                    else
                    {
                        // New settings are confirmed against ServerInfo.CONNECTION_CHECK_URLS. If
                        // that fails, a warning is shown and the whole sequence starts over
                        // instead of returning.
                        if (!HttpConnectionCheck.canConnect(ServerInfo.CONNECTION_CHECK_URLS, null, proxySettingsProvider.getProxySettings(false)))
                        {
                            new MessageDialogWithContent(null, "The servers at Acmesoft are not reachable with the specified proxy settings.",
                                    MessageDialog.WARNING, null).open();
                            return getOrConfigureConnectionMode(proxySettingsProvider);
                        }
                        return new Pair<>(ConnectionMode.ONLINE, usedProxySettings);
                    }
                case EXIT:
                    return null;
                default:
                    assert false : "Unhandled response: " + response;
                    // The four constants above cover every Response value.
                    return new Pair<>(ConnectionMode.OFFLINE, usedProxySettings);
            }
        }

        // Reachable on the first check, so no dialog is shown.
        return new Pair<>(ConnectionMode.ONLINE, usedProxySettings);
    }

    /**
     * Variant shown over a given shell that returns only the mode, or null for exit. forceDialog
     * shows the dialog even when the servers are reachable, so the user can still switch to
     * offline or change the proxy.
     */
    public static ConnectionMode getOrConfigureConnectionMode(Shell shell, boolean offerExit, boolean forceDialog, IProxySettingsProvider proxySettingsProvider)
    {
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'getOrConfigureConnectionMode' must not be null"; //$NON-NLS-1$

        final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);

        if (connectionMode == ConnectionMode.OFFLINE || forceDialog)
        {
            final ConnectionDialog dialog = new ConnectionDialog(shell, proxySettingsProvider, connectionMode, offerExit);
            dialog.open();

            Response response = dialog.getResponse();
            switch (response)
            {
                case ONLINE:
                    return ConnectionMode.ONLINE;
                case OFFLINE:
                    return ConnectionMode.OFFLINE;
                case CONFIGURE_PROXY:
                    final int returnCode = proxySettingsProvider.configureProxySettings(shell);
                    if (returnCode == Window.CANCEL)
                    {
                        // The retry passes forceDialog as false, so the dialog comes back only if
                        // the servers are still unreachable. Example: forced while online, the
                        // user picks the proxy choice and cancels; the retry finds the servers
                        // reachable and returns ONLINE without asking again.
                        return getOrConfigureConnectionMode(shell, offerExit, false, proxySettingsProvider);
                    }
                    else
                    {
                        if (!HttpConnectionCheck.canConnect(ServerInfo.CONNECTION_CHECK_URLS, null, proxySettingsProvider.getProxySettings(false)))
                        {
                            new MessageDialogWithContent(shell, "The servers at Acmesoft are not reachable with the specified proxy settings.",
                                    MessageDialog.WARNING, null).open();
                            return getOrConfigureConnectionMode(shell, offerExit, false, proxySettingsProvider);
                        }
                        return ConnectionMode.ONLINE;
                    }
                case EXIT:
                    return null;
                default:
                    assert false : "Unhandled response: " + response;
                    // Not reached for the four Response values handled above.
                    return ConnectionMode.OFFLINE;
            }
        }

        return ConnectionMode.ONLINE;
    }
}

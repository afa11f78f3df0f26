/*
 * Builds an SWT form for editing a server connection: URL, port and client key text fields, a
 * proxy checkbox, and an HTTP connection-check panel. Each text field checks its input through the
 * injected IConnectionValidator, stores the trimmed value in a mirror field, and then reports
 * validity and modification state to the callback. The mirror fields are the only source from
 * which getSonargraphConnection builds a connection, and that connection is used for validation,
 * for the connection test and for comparison with the initial value. init must run before reset or
 * isModified, because both read m_initialConnection.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.enterprise.IConnectionValidator;
import com.landavex.sonargraph.core.model.enterprise.SonargraphEnterpriseConnection;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.dialog.HttpConnectionCheckComposite;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class SonargraphEnterpriseConnectionWidget extends Composite
{
    public interface ICallback
    {
        /**
         * valid comes from isValid(), which also enables or disables the test button; modified is
         * true when the current field values differ from the connection passed to init.
         */
        void hasChanged(boolean valid, boolean modified);
    }

    /**
     * Stays null until init is called; reset dereferences it, so calling reset first would fail.
     */
    private SonargraphEnterpriseConnection m_initialConnection;

    /**
     * Trimmed copies of the field contents; a null input is stored as an empty string, not null.
     */
    private String m_serverUrl;
    private String m_serverPort;
    private String m_clientKey;
    private boolean m_useProxy;

    private ValidatingTextWidget m_serverUrlText;
    private ValidatingTextWidget m_portText;
    private ValidatingTextWidget m_clientKeyText;
    private Button m_useProxyCheck;
    private HttpConnectionCheckComposite m_httpCheck;

    /**
     * Checks each single field while typing, and the whole connection in isValid.
     */
    private IConnectionValidator m_connectionValidator;

    public SonargraphEnterpriseConnectionWidget(Composite parent, IConnectionValidator connectionValidator, ICallback callback)
    {
        super(parent, SWT.NONE);
        assert connectionValidator != null : "Parameter 'connectionValidator' of method 'SonargraphEnterpriseConnectionWidget' must not be null";
        assert callback != null : "Parameter 'callback' of method 'SonargraphEnterpriseConnectionWidget' must not be null";

        m_connectionValidator = connectionValidator;

        setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        Label urlLabel = new Label(this, SWT.RIGHT);
        urlLabel.setText("URL: ");
        m_serverUrlText = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The second argument is true only when the new text differs from the text already
                // shown, for example "host" becoming "host2".
                ValidationResult validationResult = connectionValidator.validateServer(newInput, !StringUtility.areEqual(currentInput,
                        newInput));
                return validationResult;
            }

        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input != null)
                {
                    m_serverUrl = input.trim();
                }
                else
                {
                    m_serverUrl = "";
                }
                // Runs after the mirror field is updated, so isValid and isModified see the new
                // value.
                callback.hasChanged(isValid(), isModified());
            }

        });
        m_serverUrlText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Label portLabel = new Label(this, SWT.RIGHT);
        portLabel.setText("Port: ");
        m_portText = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                ValidationResult result = connectionValidator.validatePort(newInput, !StringUtility.areEqual(currentInput, newInput));

                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                if (text != null)
                {
                    m_serverPort = text.trim();
                }
                else
                {
                    m_serverPort = "";
                }
                // Port is kept as a String, so its format is left to validatePort rather than
                // checked here.
                callback.hasChanged(isValid(), isModified());
            }
        });

        m_portText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        Label clientKeyLabel = new Label(this, SWT.RIGHT);
        clientKeyLabel.setText("Client Key: ");
        m_clientKeyText = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                return connectionValidator.validateClientKey(newInput, !StringUtility.areEqual(currentInput, newInput));
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input != null)
                {
                    m_clientKey = input.trim();
                }
                else
                {
                    m_clientKey = "";
                }
                callback.hasChanged(isValid(), isModified());
            }
        });

        m_clientKeyText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // An empty cell fills the label column, so the checkbox lines up under the text fields in
        // the two-column grid.
        SwtUtility.createFillerForGridLayoutCell(this);

        m_useProxyCheck = new Button(this, SWT.CHECK);
        m_useProxyCheck.setText("Use Proxy");

        m_useProxyCheck.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The flag is read from the widget on each click rather than toggled, so it cannot
                // drift from the checkbox state.
                m_useProxy = m_useProxyCheck.getSelection();
                callback.hasChanged(isValid(), isModified());
            }
        });

        m_useProxyCheck.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        m_httpCheck = new HttpConnectionCheckComposite(this, new HttpConnectionCheckComposite.IInfoProvider()
        {
            @Override
            public List<String> getUrls()
            {
                // The URL is built from the current fields when the check runs, so it reflects
                // edits not yet saved.
                return Arrays.asList(getSonargraphConnection().getConnectionCheckUrl());
            }

            @Override
            public String getExpectedResonse()
            {
                return "OK\n";
            }

            @Override
            public ProxySettings getProxy()
            {
                // Returns null when the checkbox is off, meaning the check connects without a
                // proxy.
                return m_useProxy ? getProxySettings() : null;
            }

            @Override
            public boolean isActive()
            {
                return WorkbenchRegistry.isRunning();
            }

            @Override
            public void setChecking(boolean isChecking)
            {
                // nothing to do
            }

            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the current client key as a request header; the value may be an empty
                // string.
                headers.put("X-ClientKey", m_clientKey);
                return headers;
            }

            @Override
            public String getTestConnectionButtonLabel()
            {
                return "Test Connection";
            }

        });

        // The panel spans both grid columns and takes the remaining vertical space.
        m_httpCheck.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Starts disabled; only isValid turns it on, once the whole connection validates.
        m_httpCheck.enableTestConnectionButton(false);
    }

    boolean isValid()
    {
        // Besides returning the result, this toggles the test button; when the connection is valid
        // it also makes that button the shell's default button, but an invalid result does not
        // clear the default.
        boolean isValid = m_connectionValidator.validate(getSonargraphConnection()).isSuccess();
        m_httpCheck.enableTestConnectionButton(isValid);
        if (isValid)
        {
            m_httpCheck.setDefaultButton(getShell());
        }
        return isValid;
    }

    public SonargraphEnterpriseConnection getSonargraphConnection()
    {
        // Returns a new object on every call; isModified compares it with equals, so its result
        // depends on how that type defines equality.
        return new SonargraphEnterpriseConnection(m_serverUrl, m_serverPort, m_clientKey, m_useProxy);
    }

    private ProxySettings getProxySettings()
    {
        // A new provider is created on each call, so the current proxy configuration is read each
        // time.
        StandaloneProxySettingsProvider proxyProvider = new StandaloneProxySettingsProvider();
        return proxyProvider.getProxySettings(false);
    }

    public void init(SonargraphEnterpriseConnection connection)
    {
        assert connection != null : "Parameter 'connection' of method 'init' must not be null";
        m_initialConnection = connection;
        reset();
    }

    boolean isModified()
    {
        // With the same URL, port, key and proxy flag as the initial connection this returns
        // false, even when the fields were edited and then changed back.
        return !getSonargraphConnection().equals(m_initialConnection);
    }

    public void updateProxySettings()
    {
        // Called from outside so the checkbox can follow the proxy configuration; it only changes
        // the label and the enabled state, not the selection or m_useProxy.
        if (getProxySettings() != null)
        {
            m_useProxyCheck.setText("Use Proxy");
            m_useProxyCheck.setEnabled(true);
        }
        else
        {
            m_useProxyCheck.setText("Use Proxy (Not Configured)");
            m_useProxyCheck.setEnabled(false);
        }
    }

    public void reset()
    {
        // The mirror fields are restored before the widgets, so any callback fired by the setText
        // calls below works on the initial values.
        m_serverUrl = m_initialConnection.getServer();
        m_serverPort = m_initialConnection.getPort();
        m_clientKey = m_initialConnection.getClientKey();
        m_useProxy = m_initialConnection.useProxy();

        m_serverUrlText.setText(m_serverUrl);
        m_portText.setText(m_serverPort);
        m_clientKeyText.setText(m_clientKey);
        m_useProxyCheck.setSelection(m_useProxy);
    }

}

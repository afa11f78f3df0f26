/*
 * Builds a two-column SWT form for a proxy's host, port, optional user and password, with a
 * connection test panel below, and keeps an editable ProxySettings copy in step with it. Each
 * field has a validator and a consumer. The consumer writes accepted input into
 * m_currentProxySettings, updates the host and port validity flags and calls
 * notifyAboutModification. That method reports validity to the IListener, and whether the settings
 * differ from m_initialProxySettings. The test panel reads the live working copy through an info
 * provider. storeSettings, reset and resetToDefaults move data between the provider, the snapshot
 * and the widgets, and each does nothing while a connection check is running.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.PortValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.httpclient.model.ServerInfo;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class ProxySettingsComposite extends Composite
{
    public interface IListener
    {
        /**
         * Called after each field change; isValid is hasValidData(), and isModified is true when
         * the working copy no longer equals the snapshot taken at construction or at the last
         * store.
         */
        void inputModified(boolean isValid, boolean isModified);
    }

    private final IListener m_listener;
    private final IProxySettingsProvider m_proxySettingsProvider;
    private final boolean m_runsInWorkbench;

    private final ValidatingTextWidget m_port;
    private final ValidatingTextWidget m_host;
    private final ValidatingTextWidget m_userName;
    private final ValidatingTextWidget m_password;

    /**
     * Snapshot of the last loaded or stored settings; reset restores from it and
     * notifyAboutModification compares against it to compute isModified.
     */
    private ProxySettings m_initialProxySettings;
    /**
     * Working copy that the field consumers mutate and the connection check reads directly; reset
     * and resetToDefaults replace the object rather than mutating it.
     */
    private ProxySettings m_currentProxySettings;

    private HttpConnectionCheckComposite m_connectionCheckComposite;

    /**
     * Both flags start false and only the host and port consumers set them, so hasValidData stays
     * false until each of those consumers has received non-null input.
     */
    private boolean m_hostIsValid;
    private boolean m_portIsValid;

    public ProxySettingsComposite(final Composite parent, final IListener listener, final IProxySettingsProvider proxySettingsProvider, final boolean runsInWorkbench)
    {
        super(parent, SWT.NONE);
        assert listener != null : "Parameter 'listener' of method 'ProxySettingsComposite' must not be null";
        assert proxySettingsProvider != null : "Parameter 'proxySettingsProvider' of method 'ProxySettingsComposite' must not be null";

        m_proxySettingsProvider = proxySettingsProvider;
        m_runsInWorkbench = runsInWorkbench;
        m_initialProxySettings = proxySettingsProvider.getProxySettings(true);
        // Editing a copy keeps the snapshot intact, so equals can later tell whether anything
        // changed.
        m_currentProxySettings = m_initialProxySettings.copy();

        setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        Label label = new Label(this, SWT.RIGHT);
        label.setText("Host/IP Address: ");

        m_host = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, final String newInput)
            {
                assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";

                // The result's flag marks the input as modified when it differs from the initial
                // text; the protocol check below may add an error on top of that.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

                if(!newInput.isEmpty() &&
                        (newInput.toLowerCase().startsWith("http://".toLowerCase()) || newInput.toLowerCase().startsWith("https://".toLowerCase())))
                {
                    result.addError("Specify without protocol ('http://' or 'https://')");
                }

                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // A null input marks the host invalid and leaves the stored host unchanged;
                // otherwise the trimmed text is stored, so ' proxy ' becomes 'proxy'.
                if(input != null)
                {
                    ProxySettingsComposite.this.m_currentProxySettings.setHost(input.trim());
                    m_hostIsValid = true;
                }
                else
                {
                    m_hostIsValid = false;
                }
                notifyAboutModification();
            }
        });

        GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        m_host.setLayoutData(gridData);

        label = new Label(this, SWT.RIGHT);
        label.setText("Port: ");

        m_port = new ValidatingTextWidget(this, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String text, final boolean inputModified)
            {

                // Same scheme as the host: null marks the port invalid, otherwise the trimmed text
                // is parsed, e.g. ' 8080 ' gives 8080; PortValidator screens the text first and
                // the assertion treats a parse failure as unexpected.
                if(text != null)
                {
                	try
                	{
                		final int port = Integer.parseInt(text.trim());
                		ProxySettingsComposite.this.m_currentProxySettings.setPort(port);
                		m_portIsValid = true;
                	}
                	catch (NumberFormatException nfe)
                	{
                		assert false : ExceptionUtility.collectFirstAndLast(nfe);
                	}
                }
                else
                {
                    m_portIsValid = false;
                }
                notifyAboutModification();
            }
        });

        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        m_port.setLayoutData(gridData);

        label = new Label(this, SWT.RIGHT);
        label.setText("User (Optional): ");

        m_userName = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, final String newInput)
            {
                // User name and password accept any text; their validators only report whether it
                // differs from the initial value, and neither field affects hasValidData.
                return new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                assert input != null : "Parameter 'input' of method 'setText' must not be null";
                ProxySettingsComposite.this.m_currentProxySettings.setUserName(input);
                notifyAboutModification();
            }
        });

        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        m_userName.setLayoutData(gridData);

        label = new Label(this, SWT.RIGHT);
        label.setText("Password (Optional): ");

        // The trailing SWT.PASSWORD style makes this field mask its input.
        m_password = new ValidatingTextWidget(this, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String initialInput, final String newInput)
            {
                return new ValidationResult(!StringUtility.areEqual(initialInput, newInput));
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                assert input != null : "Parameter 'input' of method 'setText' must not be null";
                ProxySettingsComposite.this.m_currentProxySettings.setPassword(input);
                notifyAboutModification();
            }
        }, null, SWT.PASSWORD);

        gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        m_password.setLayoutData(gridData);

        // Invisible separator rows used as spacing
        label = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label.setVisible(false);

        label = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        label.setVisible(false);

        // Supplies the test panel with the check URLs, the expected response body 'OK\n', the
        // proxy to route through and a hook to lock the fields during a check.
        final HttpConnectionCheckComposite.IInfoProvider infoProvider = new HttpConnectionCheckComposite.IInfoProvider()
        {
            @Override
            public List<String> getUrls()
            {
                return ServerInfo.CONNECTION_CHECK_URLS;
            }

            @Override
            public String getExpectedResonse()
            {
                return "OK\n";
            }

            @Override
            public ProxySettings getProxy()
            {
                // Returns the live working copy, not a copy, so the check uses whatever the fields
                // currently hold.
                return m_currentProxySettings;
            }

            @Override
            public boolean isActive()
            {
                // Inside the workbench the check is active only while WorkbenchRegistry reports it
                // running; standalone it is always active.
                return m_runsInWorkbench ? WorkbenchRegistry.isRunning() : true;
            }

            @Override
            public void setChecking(final boolean isChecking)
            {
                // Locks all four fields during a check so the settings object handed out by
                // getProxy is not edited mid-check.
                ProxySettingsComposite.this.m_port.setEnabled(!isChecking);
                ProxySettingsComposite.this.m_host.setEnabled(!isChecking);
                ProxySettingsComposite.this.m_userName.setEnabled(!isChecking);
                ProxySettingsComposite.this.m_password.setEnabled(!isChecking);
            }

            @Override
            public String getTestConnectionButtonLabel()
            {
                return "Test Connection Via Proxy";
            }
        };

        m_connectionCheckComposite = new HttpConnectionCheckComposite(this, infoProvider);
        // Spans both columns and two rows and grabs extra space in both directions, unlike the
        // single-row fields above.
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 2);
        m_connectionCheckComposite.setLayoutData(gridData);
        m_listener = listener;

        // Runs last so that m_listener and m_connectionCheckComposite, which
        // notifyAboutModification uses, already exist when the fields are filled.
        applyCurrentProxySettingsToWidgets();
    }

    public boolean hasValidData()
    {
        // True only when the host and port consumers both last received non-null input.
        if (m_hostIsValid && m_portIsValid)
        {
            return true;
        }
        return false;
    }

    private void notifyAboutModification()
    {
        // The test button needs both the settings' own isValid check and the field flags.
        m_connectionCheckComposite.enableTestConnectionButton(m_currentProxySettings != null && m_currentProxySettings.isValid() && hasValidData());
        // Modification is judged by ProxySettings.equals against the snapshot, so typing a value
        // and then restoring the original reports isModified as false again.
        m_listener.inputModified(hasValidData(), !m_initialProxySettings.equals(m_currentProxySettings));
    }

    private void applyCurrentProxySettingsToWidgets()
    {
        m_host.setText(m_currentProxySettings.getHost());
        m_port.setText(Integer.toString(m_currentProxySettings.getPort()));
        m_userName.setText(m_currentProxySettings.getUserName());
        m_password.setText(m_currentProxySettings.getPassword());
        // Unlike notifyAboutModification, this enables the test button from ProxySettings.isValid
        // alone.
        m_connectionCheckComposite.enableTestConnectionButton(m_currentProxySettings.isValid());
    }

    public void storeSettings()
    {
        // Ignored while a connection check runs, so the settings cannot change under the check;
        // both reset methods use the same guard.
        if (!m_connectionCheckComposite.isChecking())
        {
            m_proxySettingsProvider.store(m_currentProxySettings.getHost(), m_currentProxySettings.getPort(), m_currentProxySettings.getUserName(),
                    m_currentProxySettings.getPassword());
            // The stored state becomes the new baseline, so isModified is false until the next
            // edit.
            m_initialProxySettings = m_currentProxySettings.copy();
            // Writes the host back into its field; since the consumer stored it trimmed, the field
            // then shows the trimmed text.
            m_host.setText(m_currentProxySettings.getHost());
        }
    }

    public boolean resetToDefaultsPossible()
    {
        // Possible only when the working copy is not already in ProxySettings' reset state.
        return !m_currentProxySettings.inResetState();
    }

    public void resetToDefaults()
    {
        if (!m_connectionCheckComposite.isChecking())
        {
            // Resets the test panel before the settings it was showing are replaced.
            m_connectionCheckComposite.reset();
            // A fresh ProxySettings supplies the defaults; the snapshot is untouched, so the
            // listener sees this as a modification until stored.
            m_currentProxySettings = new ProxySettings();
            applyCurrentProxySettingsToWidgets();
        }
    }

    public void reset()
    {
        if (!m_connectionCheckComposite.isChecking())
        {
            m_connectionCheckComposite.reset();
            // Restores a copy rather than the snapshot itself, so later edits cannot alter
            // m_initialProxySettings.
            m_currentProxySettings = m_initialProxySettings.copy();
            applyCurrentProxySettingsToWidgets();
        }
    }
}

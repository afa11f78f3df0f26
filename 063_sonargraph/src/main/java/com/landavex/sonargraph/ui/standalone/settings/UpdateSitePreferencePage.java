/*
 * Lets the user edit, test and save the update site URL and port. The constructor loads the stored
 * pair into both a baseline and a current copy. The two widget consumers write user input into the
 * current copy and the validity flags, then call handleButtons to recompute which buttons are
 * enabled. Apply saves the current pair and makes it the new baseline. Cancel (reset) and Restore
 * Defaults write text into the widgets rather than into the fields. The connection check composite
 * reads the current URL and port each time it builds its test URL.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.PortValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.URLUtility;
import com.landavex.sonargraph.ui.standalone.base.dialog.HttpConnectionCheckComposite;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.update.UpdateSupport;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Acts as its own settings delta: getDelta returns this, so isModified and hasValidData describe
 * this page's pending edit.
 */
public final class UpdateSitePreferencePage extends StandardPreferencePage implements ISettingsDelta
{
    private ValidatingTextWidget m_updateSiteURLWidget;

    private ValidatingTextWidget m_updateSitePortWidget;

    private HttpConnectionCheckComposite m_connectionCheckComposite;

    /**
     * The plain fields hold the values being edited; the initial ones hold the last loaded or
     * saved values and are the baseline that isModified compares against.
     */
    private String m_updateSiteURL;
    private String m_initialUpdateSiteURL;
    private int m_updateSitePort;
    private int m_initialUpdateSitePort;

    /**
     * Both flags start true so the stored values count as valid until a widget reports otherwise.
     */
    private boolean m_portIsValid = true;
    private boolean m_urlIsValid = true;

    public UpdateSitePreferencePage()
    {
        noDefaultAndApplyButton();

        // One lookup supplies both values, and each value seeds both the baseline and the current
        // field.
        final StrictPair<String, Integer> updateSiteUrlAndPort = UpdateSupport.getUpdateSiteUrlAndPort();

        m_initialUpdateSiteURL = updateSiteUrlAndPort.getFirst();
        m_updateSiteURL = m_initialUpdateSiteURL;

        m_initialUpdateSitePort = updateSiteUrlAndPort.getSecond();
        m_updateSitePort = m_initialUpdateSitePort;
    }

    @Override
    public boolean isModified()
    {
        if (m_updateSiteURL.equals(m_initialUpdateSiteURL) && (m_updateSitePort == m_initialUpdateSitePort))
        {
            return false;
        }

        return true;
    }

    public boolean hasValidData()
    {
        if (m_portIsValid && m_urlIsValid)
        {
            return true;
        }

        return false;
    }

    public void reset()
    {
        // The widgets are rewritten only when something differs; the buttons are refreshed either
        // way.
        if (isModified())
        {
            m_updateSiteURLWidget.setText(m_initialUpdateSiteURL);
            m_updateSitePortWidget.setText(String.valueOf(m_initialUpdateSitePort));
        }

        handleButtons();
    }

    @Override
    protected Composite createPageContents(Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final ITextValidator validator = new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The flag is cleared first, so every path except a successful parse, including
                // null input, leaves the URL marked invalid.
                m_urlIsValid = false;
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput != null)
                {
                    // Trimming applies only to the check; the consumer still receives and stores
                    // the untrimmed text.
                    newInput = newInput.trim();

                    if (newInput.isEmpty())
                    {
                        result.addError("Empty URL");
                    }
                    else
                    {
                        try
                        {
                            new URI(newInput).toURL();
                            m_urlIsValid = true;
                        }
                        catch (final MalformedURLException | URISyntaxException mue)
                        {
                            result.addError(mue.getMessage());
                        }
                    }
                }
                return result;
            }
        };

        final ValidatingTextOrComboWidget.IConsumer consumer = new ValidatingTextOrComboWidget.IConsumer()
        {
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // A null input keeps the previous URL but still refreshes the buttons.
                if (input != null)
                {
                    m_updateSiteURL = input;
                }
                handleButtons();
            }
        };

        final Label textLabel = new Label(container, SWT.RIGHT);
        textLabel.setText("Update Site URL:");

        m_updateSiteURLWidget = new ValidatingTextWidget(container, validator, consumer, m_initialUpdateSiteURL, false, false, SWT.NONE);
        m_updateSiteURLWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        final Label portFieldLabel = new Label(container, SWT.RIGHT);
        portFieldLabel.setText("Port: ");

        // The consumer treats null text as an invalid port; other text is trimmed and parsed, so "
        // 8080 " becomes 8080 and marks the port valid.
        m_updateSitePortWidget = new ValidatingTextWidget(container, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            public void setText(ValidatingTextOrComboWidget source, String text, boolean inputModified)
            {
                if (text != null)
                {
                    try
                    {
                        m_updateSitePort = Integer.parseInt(text.trim());
                        m_portIsValid = true;
                    }
                    catch (final NumberFormatException nfe)
                    {
                        // Reaching this means the port validator passed text that is not an
                        // integer; the port and its flag keep their previous values.
                        assert false : ExceptionUtility.collectFirstAndLast(nfe);
                    }
                }
                else
                {
                    m_portIsValid = false;
                }
                handleButtons();
            }
        }, String.valueOf(m_initialUpdateSitePort), false, false, SWT.NONE);

        m_updateSitePortWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Feeds the connection check with the test URL, the proxy, an activity flag and the button
        // label, all read from the page's current state at call time.
        final HttpConnectionCheckComposite.IInfoProvider infoProvider = new HttpConnectionCheckComposite.IInfoProvider()
        {
            @Override
            public List<String> getUrls()
            {
                List<String> result;
                URL updateInfoUrl = null;
                try
                {
                    // The URL is built from the current URL and port with "updateinfo.txt"
                    // appended; if this fails with MalformedURLException the list is empty, so
                    // there is no URL to test.
                    final URL updateSiteUrlBase = URLUtility.toURL(m_updateSiteURL, m_updateSitePort);
                    updateInfoUrl = URLUtility.appendPath(updateSiteUrlBase, "updateinfo.txt");
                    result = Arrays.asList(updateInfoUrl.toString());
                }
                catch (final MalformedURLException e)
                {
                    result = Collections.emptyList();
                }
                return result;
            }

            @Override
            public String getExpectedResonse()
            {
                return null;
            }

            @Override
            public ProxySettings getProxy()
            {
                // The proxy settings are fetched anew on each call, so proxy changes made
                // elsewhere take effect in the next check.
                return new StandaloneProxySettingsProvider().getProxySettings(false);
            }

            @Override
            public boolean isActive()
            {
                return WorkbenchRegistry.isRunning();
            }

            @Override
            public void setChecking(boolean isChecking)
            {
                // Both fields are locked while a check runs, so the URL and port cannot change
                // under it.
                m_updateSiteURLWidget.setEnabled(!isChecking);
                m_updateSitePortWidget.setEnabled(!isChecking);
            }

            @Override
            public String getTestConnectionButtonLabel()
            {
                return "Test Update Site URL";
            }
        };
        m_connectionCheckComposite = new HttpConnectionCheckComposite(container, infoProvider);
        m_connectionCheckComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        createButtonsPart(container, true);
        // handleButtons uses the buttons and the check composite, so it can run only after both
        // have been created.
        handleButtons();

        return parent;
    }

    private void handleButtons()
    {
        // Apply needs a change plus valid data, while Cancel needs only a change. Restore Defaults
        // stays enabled while either value differs from the default; for example, the default URL
        // with port 8443 still enables it.
        getApplyButton().setEnabled(isModified() && hasValidData());
        getCancelButton().setEnabled(isModified());
        getRestoreDefaultsButton().setEnabled(!"https://update-site.example/product.site".equals(m_updateSiteURL) ||
                                                     443 != m_updateSitePort);
        // The URL or port may be invalid, in which case the test button is disabled.
        m_connectionCheckComposite.enableTestConnectionButton(hasValidData());
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

    @Override
    protected void cancel()
    {
        reset();
    }

    @Override
    protected void internPerformOk()
    {
        // After saving, the saved values become the new baseline, so isModified turns false and
        // handleButtons disables Apply and Cancel.
        UpdateSupport.saveUpdateSiteUrlAndPort(new StrictPair<>(m_updateSiteURL, m_updateSitePort));
        m_initialUpdateSiteURL = m_updateSiteURL;
        m_initialUpdateSitePort = m_updateSitePort;
        handleButtons();
    }

    @Override
    protected void performDefaults()
    {
        // The defaults go into the widgets, not the fields, so the fields change only when the
        // widgets pass the text on to their consumers.
        m_updateSiteURLWidget.setText("https://update-site.example/product.site");
        m_updateSitePortWidget.setText(String.valueOf(443));
        handleButtons();
    }
}

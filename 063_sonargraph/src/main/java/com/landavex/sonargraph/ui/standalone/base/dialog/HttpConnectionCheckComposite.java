/*
 * Lets a user start and cancel an HTTP connection check from a single button and shows its
 * progress in a read-only, scrolling text area. A click passes the URLs, headers, expected
 * response and proxy from the IInfoProvider to HttpConnectionCheck.canConnect, with this composite
 * as the consumer that receives callbacks. The callbacks hasBeenCanceled, working and
 * consumeResult do their widget work through Display.syncExec, so they can be invoked off the UI
 * thread. Each of them tests canUpdate both before and inside the runnable, because widgets can be
 * disposed in between. The m_checking and m_canceled flags are shared between the button listener
 * and these callbacks: they drive the start/cancel toggle and are cleared when a result arrives.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionResult;
import com.landavex.sonargraph.foundation.utilities.IConnectionConsumer;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class HttpConnectionCheckComposite extends Composite implements IConnectionConsumer
{
    /**
     * Supplies what a check needs and receives the checking state. When isActive returns false,
     * canUpdate fails, which silences progress output and makes hasBeenCanceled report true.
     */
    public static interface IInfoProvider
    {
        List<String> getUrls();

        String getExpectedResonse();

        ProxySettings getProxy();

        boolean isActive();

        /**
         * Called with true when a check starts, and with false once a result has been consumed,
         * unless the composite is already disposed by then.
         */
        void setChecking(boolean checking);

        String getTestConnectionButtonLabel();

        /**
         * Defaults to no extra headers; the returned map is handed to canConnect together with the
         * URLs.
         */
        default Map<String, String> getHeaders()
        {
            return Collections.emptyMap();
        }
    }

    private final IInfoProvider m_infoProvider;
    private final Display m_display;
    private final Text m_testConnectionMessages;
    private final Button m_testConnection;
    /**
     * True from the click that starts a check until consumeResult; while it is set, the button
     * acts as Cancel and enableTestConnectionButton will not enable it.
     */
    private boolean m_checking;
    /**
     * Set by a click during a check and read by hasBeenCanceled; cleared again when the result
     * arrives.
     */
    private boolean m_canceled;
    /**
     * Running count used to number progress lines; reset at the start of each check and by reset.
     */
    private int m_numberOfMessages;

    public HttpConnectionCheckComposite(final Composite parent, final IInfoProvider infoProvider)
    {
        super(parent, SWT.NONE);
        assert parent != null : "Parameter 'container' of method 'HttpConnectionCheckConsumer' must not be null";
        assert infoProvider != null : "Parameter 'urlProvider' of method 'HttpConnectionCheckConsumer' must not be null";

        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        m_infoProvider = infoProvider;
        m_display = parent.getDisplay();

        m_testConnection = new Button(this, SWT.PUSH);
        m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel());
        m_testConnection.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_testConnection.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The first click starts a check; a click while one runs only flags cancellation,
                // which the check learns by polling hasBeenCanceled.
                if (!m_checking)
                {
                    m_checking = true;
                    m_infoProvider.setChecking(m_checking);
                    m_numberOfMessages = 0;
                    m_testConnectionMessages.setText("");
                    m_testConnection.setText("Cancel " + m_infoProvider.getTestConnectionButtonLabel());
                    // Processes pending UI events so the cleared text and the Cancel label are
                    // painted before canConnect is called.
                    SwtUtility.consumeUiEvents(m_testConnection);
                    HttpConnectionCheck.canConnect(HttpConnectionCheckComposite.this, infoProvider.getUrls(), infoProvider.getHeaders(), infoProvider
                            .getExpectedResonse(), infoProvider.getProxy());
                }
                else
                {
                    m_canceled = true;
                    SwtUtility.consumeUiEvents(m_testConnection);
                }
            }
        });

        m_testConnectionMessages = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        m_testConnectionMessages.setEditable(false);
        final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.heightHint = SwtUtility.calculatePreferredHeight(m_testConnectionMessages, 6);
        m_testConnectionMessages.setLayoutData(layoutData);
    }

    /**
     * Reports whether widgets may still be touched: false once the display or either widget is
     * disposed, otherwise whatever the provider's isActive returns.
     */
    private boolean canUpdate()
    {
        if (m_display == null || m_display.isDisposed() || m_testConnection.isDisposed() || m_testConnectionMessages.isDisposed())
        {
            return false;
        }
        return m_infoProvider.isActive();
    }

    @Override
    public boolean hasBeenCanceled()
    {
        // Pumps UI events on the UI thread so that a pending Cancel click reaches the button
        // listener and can set m_canceled before it is read below.
        if (canUpdate())
        {
            m_display.syncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    if (canUpdate())
                    {
                        SwtUtility.consumeUiEvents(m_testConnection);
                    }
                }
            });
        }
        // A disposed or inactive composite counts as cancelled, so the check stops once nothing
        // can show its output.
        if (m_canceled || !canUpdate())
        {
            return true;
        }
        return false;
    }

    /**
     * Shows each non-empty progress message as a numbered line; null or empty messages are
     * dropped, as is any message arriving while canUpdate fails.
     */
    public void working(String message)
    {
        if (message != null && !message.isEmpty())
        {
            if (canUpdate())
            {
                m_display.syncExec(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (canUpdate())
                        {
                            appendToMessages(message, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Ends a check: the flags are cleared first, then on the UI thread the button label gets a
     * suffix naming the result, and a summary line is appended without a number.
     */
    public void consumeResult(final HttpConnectionResult result, String uri, String content)
    {
        assert result != null : "Parameter 'result' of method 'consumeResult' must not be null";

        // Cleared before the UI update so that the next click starts a new check instead of
        // cancelling.
        m_canceled = false;
        m_checking = false;
        if (canUpdate())
        {
            m_display.syncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    if (canUpdate())
                    {
                        switch (result)
                        {
                            case SUCCESS:
                                m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel() + " (Success)");
                                appendToMessages("\n=> Test connection successful.", false);
                                break;
                            case FAILURE:
                                m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel() + " (Failure)");
                                appendToMessages("\n=> Test connection failed.", false);
                                break;
                            case CANCELED:
                                m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel() + " (Canceled)");
                                appendToMessages("\n=> Test connection canceled.", false);
                                break;
                            case TIMEOUT:
                                m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel() + " (Timeout)");
                                appendToMessages("\n=> Test connection timeout.", false);
                                break;
                            default:
                                assert false : "Unhandled result: " + String.valueOf(result);
                                // Should not happen.
                        }
                    }
                    // Runs even when the inner canUpdate fails, so the provider learns that the
                    // check has ended; m_checking is already false here.
                    m_infoProvider.setChecking(m_checking);
                }
            });
        }
        else if (!isDisposed())
        {
            // Without a usable display, the provider is still told that checking has stopped,
            // provided the composite itself is not disposed.
            m_infoProvider.setChecking(m_checking);
        }
    }

    /**
     * Appends one message on its own line, optionally prefixed with its number. Example: after a
     * fresh check, working("A") then working("B") give "(1) A" and "(2) B"; a SUCCESS result then
     * adds a blank line and "=> Test connection successful." because its text already begins with
     * a newline.
     */
    private void appendToMessages(String message, boolean incNumber)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'appendToMessages' must not be empty";
        // Counted even when no number is shown, so summary lines also advance the counter.
        m_numberOfMessages++;
        String previousText = m_testConnectionMessages.getText();
        if (previousText != null && !previousText.isEmpty())
        {
            m_testConnectionMessages.append("\n");
        }
        if (incNumber)
        {
            m_testConnectionMessages.append("(" + m_numberOfMessages + ") ");
        }
        m_testConnectionMessages.append(message);
        SwtUtility.consumeUiEvents(m_testConnectionMessages); // cause shell update
    }

    public boolean isChecking()
    {
        return m_checking;
    }

    /**
     * While a check runs the button stays disabled whatever is passed; the label is reset to the
     * plain one, which drops any result suffix or Cancel prefix.
     */
    public void enableTestConnectionButton(boolean enable)
    {
        m_testConnection.setEnabled(enable && !m_checking);
        m_testConnection.setText(m_infoProvider.getTestConnectionButtonLabel());
    }

    public void setDefaultButton(final Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'setDefaultButton' must not be null";
        shell.setDefaultButton(m_testConnection);
    }

    /**
     * Clears the messages and the numbering; must not be called while a check is running.
     */
    public void reset()
    {
        assert !m_checking : "Is checking";
        m_numberOfMessages = 0;
        m_testConnectionMessages.setText("");
    }

    public String getLastMessage()
    {
        return null;
    }

    public HttpConnectionResult getResult()
    {
        return null;
    }

    public String getURI()
    {
        return null;
    }

    public String getContent()
    {
        return null;
    }
}

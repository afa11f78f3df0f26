/*
 * Lets the user edit the two ports used for exchanging selection events with Sonargraph and choose
 * which Eclipse view reveals a remote selection. The constructor copies the original ports and
 * view into working fields. The widgets built in fillDialogArea write each edit into those fields
 * through callbacks, and every callback then calls inputModified to decide whether OK is enabled.
 * applyData uses the radio buttons created in fillDialogArea, so it must run after them. Callers
 * read the outcome from getModifiedConfiguration and getPreferredView, which return the working
 * values.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.core.foundation.common.base.PortValidator;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.ide.eclipse.model.PreferredViewForRevealingRemoteSelection;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class RemoteSelectionConfigurationDialog extends StandardDialog
{
    /**
     * Baseline for change detection; its enabled flags are also carried unchanged into
     * getModifiedConfiguration.
     */
    private final RemoteConfiguration m_originalConfiguration;
    /**
     * Source of the port values written back by Restore Defaults.
     */
    private final RemoteConfiguration m_defaultConfiguration;
    /**
     * Working incoming port, seeded from the original server port and set to -1 when the consumer
     * receives null input.
     */
    private int m_modifiedPortIncoming;
    /**
     * Working outgoing port, seeded from the original remote port, with the same -1 convention.
     */
    private int m_modifiedPortOutgoing;

    private final PreferredViewForRevealingRemoteSelection m_originalPreferredView;
    /**
     * Working preferred view, changed only when a radio button becomes selected.
     */
    private PreferredViewForRevealingRemoteSelection m_modifiedPreferredView;
    /**
     * Kept as fields because applyData sets the initial radio selection and the listeners read
     * their selection state.
     */
    private Button m_packageExplorer;
    private Button m_projectExplorer;

    /**
     * Working values start equal to the originals, so inputModified reports no change until the
     * user edits something. The asserts only take effect when assertions are enabled.
     */
    public RemoteSelectionConfigurationDialog(Shell shell, RemoteConfiguration original, PreferredViewForRevealingRemoteSelection preferredView, RemoteConfiguration defaultConfiguration)
    {
        super(shell, "Configuration of Remote Selection Ports");
        assert original != null : "Parameter 'original' of method 'RemoteSelectionConfigurationDialog' must not be null";
        assert preferredView != null : "Parameter 'preferredView' of method 'RemoteSelectionConfigurationDialog' must not be null";
        assert defaultConfiguration != null : "Parameter 'defaultConfiguration' of method 'RemoteSelectionConfigurationDialog' must not be null";

        m_originalConfiguration = original;
        m_defaultConfiguration = defaultConfiguration;

        m_originalPreferredView = preferredView;

        m_modifiedPortIncoming = original.getServerPort();
        m_modifiedPortOutgoing = original.getRemotePort();
        m_modifiedPreferredView = preferredView;
    }

    protected IDialogId getDialogId()
    {
        return SonargraphEclipseDialogId.REMOTE_SELECTION_DIALOG;
    }

    @Override
    protected void fillDialogArea(Composite parent)
    {
        final Label info = new Label(parent, SWT.WRAP);
        info.setText("Specify the port for incoming selection events the Eclipse plugin receives from Sonargraph and the port for outgoing selection events that Eclipse plugin sends to Sonargraph.");
        info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, getNumberOfColumns(), 1));

        SwtUtility.placeHorizontalSeparator(parent, getNumberOfColumns());

        final Label incomingPortLabel = new Label(parent, SWT.NONE);
        incomingPortLabel.setText("Eclipse Plugin Port (Incoming Requests): ");
        incomingPortLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        // Null input stores -1, which inputModified treats as invalid; otherwise the trimmed text
        // is parsed, so " 8080 " becomes 8080.
        final ValidatingTextWidget incomingText = new ValidatingTextWidget(parent, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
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
                // Re-evaluates the OK button after every edit to this field.
                inputModified();

            }
        }, Integer.toString(m_originalConfiguration.getServerPort()), SWT.NONE);
        incomingText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label outgoingPortLabel = new Label(parent, SWT.NONE);
        outgoingPortLabel.setText("Sonargraph Port (Outgoing Requests): ");
        outgoingPortLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        final ValidatingTextWidget outgoingText = new ValidatingTextWidget(parent, new PortValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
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
                // Same re-evaluation for the outgoing field.
                inputModified();
            }
        }, Integer.toString(m_originalConfiguration.getRemotePort()), SWT.NONE);
        outgoingText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label preferredViewLabel = new Label(parent, SWT.NONE);
        preferredViewLabel.setText("Preferred View to Reveal Selection:");
        preferredViewLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        final Composite choices = new Composite(parent, SWT.NONE);
        choices.setLayout(new RowLayout(SWT.HORIZONTAL));
        choices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_packageExplorer = new Button(choices, SWT.RADIO);
        m_packageExplorer.setText(PreferredViewForRevealingRemoteSelection.PACKAGE_EXPLORER.getPresentationName());
        m_packageExplorer.setImage(UiResourceManager.getInstance().getImage("PackageExplorer"));
        // SWT radio buttons notify both the newly selected and the deselected button, so the check
        // lets only the selected one set the view, while inputModified runs for both events.
        m_packageExplorer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (m_packageExplorer.getSelection())
                {
                    m_modifiedPreferredView = PreferredViewForRevealingRemoteSelection.PACKAGE_EXPLORER;
                }
                inputModified();
            }
        });

        m_projectExplorer = new Button(choices, SWT.RADIO);
        m_projectExplorer.setText(PreferredViewForRevealingRemoteSelection.PROJECT_EXPLORER.getPresentationName());
        m_projectExplorer.setImage(UiResourceManager.getInstance().getImage("ProjectExplorer"));
        // Mirrors the package explorer listener for the other choice.
        m_projectExplorer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (m_projectExplorer.getSelection())
                {
                    m_modifiedPreferredView = PreferredViewForRevealingRemoteSelection.PROJECT_EXPLORER;
                }
                inputModified();
            }
        });

        // The empty composite fills the first column and grabs the spare vertical space, which
        // pushes Restore Defaults to the bottom right of the second column.
        final Composite filler = new Composite(parent, SWT.NONE);
        filler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        final Button defaultsButton = new Button(parent, SWT.PUSH);
        defaultsButton.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, false));
        defaultsButton.setText("Restore Defaults");
        // Only the two port fields are reset; the preferred view keeps whatever the user chose.
        defaultsButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                incomingText.setText(Integer.toString(m_defaultConfiguration.getServerPort()));
                outgoingText.setText(Integer.toString(m_defaultConfiguration.getRemotePort()));
            }
        });

        SwtUtility.placeHorizontalSeparator(parent, getNumberOfColumns());
    }

    @Override
    protected void applyData()
    {
        // Any value other than PACKAGE_EXPLORER selects the project explorer radio.
        if (m_modifiedPreferredView == PreferredViewForRevealingRemoteSelection.PACKAGE_EXPLORER)
        {
            m_packageExplorer.setSelection(true);
        }
        else
        {
            m_projectExplorer.setSelection(true);
        }
        // OK starts disabled because the working values still equal the originals.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
        getButton(IDialogConstants.CANCEL_ID).setEnabled(true);
    }

    /**
     * The result is modified if either port or the view differs from its original. It is valid
     * only when both ports are positive and distinct. For example, incoming 9000 with outgoing
     * 9001 and one changed value enables OK. With 9000 for both, an error message appears and OK
     * stays disabled. The message is shown again on each edit that leaves the ports equal.
     */
    private void inputModified()
    {
        boolean modified = m_modifiedPortIncoming != m_originalConfiguration.getServerPort() ||
                m_modifiedPortOutgoing != m_originalConfiguration.getRemotePort() ||
                m_modifiedPreferredView != m_originalPreferredView;

        // A port of -1 from null input fails this test, which keeps OK disabled.
        boolean isValid = m_modifiedPortIncoming > 0 && m_modifiedPortOutgoing > 0;

        // Equality is only checked when both ports are positive, so two -1 values raise no error
        // message.
        if (isValid && (m_modifiedPortIncoming == m_modifiedPortOutgoing))
        {
            isValid = false;
            UserInterfaceAdapter.getInstance().error("Invalid Ports", "Ports must be different.");
        }

        getButton(IDialogConstants.OK_ID).setEnabled(modified && isValid);
    }

    /**
     * Two grid columns give label on the left and input on the right; the info text and separators
     * span both.
     */
    protected int getNumberOfColumns()
    {
        return 2;
    }

    protected Point getPreferredSize()
    {
        return new Point(500, 300);
    }

    /**
     * Builds a new configuration from the working ports and the original enabled flags. If nothing
     * was edited, its values match the original.
     */
    public RemoteConfiguration getModifiedConfiguration()
    {
        return new RemoteConfiguration(m_originalConfiguration.isEnabled(), m_modifiedPortIncoming, m_originalConfiguration.isRemoteEnabled(), m_modifiedPortOutgoing);
    }

    /**
     * Returns the working view, which equals the constructor argument if no radio selection
     * changed it.
     */
    public PreferredViewForRevealingRemoteSelection getPreferredView()
    {
        return m_modifiedPreferredView;
    }
}

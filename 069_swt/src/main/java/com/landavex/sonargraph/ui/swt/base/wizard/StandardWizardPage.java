/*
 * Wizard page that builds a grid-layout composite, fills it through createContent and connects it
 * to context help. Help goes through one static HelpAdapter, which is set and reset for all pages
 * at once. Pages with a dialog id are registered with the adapter when their control is created.
 * When such a page becomes visible, help is refreshed if the help tray is already open.
 * performHelp opens or closes that tray.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class StandardWizardPage extends SonargraphWizardPage
{
    /**
     * Shared by every StandardWizardPage. While it is null, help registration and display are
     * skipped.
     */
    private static HelpAdapter s_helpAdapter = null;

    protected StandardWizardPage(String pageName)
    {
        super(pageName);
    }

    protected StandardWizardPage(String pageName, String title)
    {
        super(pageName, title);
    }

    public final static void setHelpAdapter(HelpAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'setHelpAdapter' must not be null";
        s_helpAdapter = adapter;
    }

    public final static void resetHelpAdapter()
    {
        s_helpAdapter = null;
    }

    protected int getNumberOfColumns()
    {
        return 2;
    }

    protected boolean getColumnsEqualWidth()
    {
        return false;
    }

    protected abstract void createContent(Composite parent);

    @Override
    public final void createControl(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createControl' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        // The grid has two columns of unequal width unless a subclass overrides getNumberOfColumns
        // or getColumnsEqualWidth.
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(getNumberOfColumns(), getColumnsEqualWidth()));

        createContent(composite);

        setControl(composite);

        // Register the tray dialog for help after the control has been set
        if (getDialogId() != null && s_helpAdapter != null)
        {
            final TrayDialog trayDialog = getTrayDialog();
            if (trayDialog != null)
            {
                s_helpAdapter.register(trayDialog, null, this, getDialogId().getId());
            }
        }

        // The base call only checks the parent again; the composite is already set as the control.
        super.createControl(parent);
    }

    /**
     * Acts as a toggle: with the tray closed it shows help, and if the adapter is set, with the
     * tray open it closes the tray.
     */
    public final void performHelp()
    {
        if (getDialogId() != null)
        {
            final TrayDialog dialog = getTrayDialog();

            if (dialog != null)
            {
                if (dialog.getTray() == null)
                {
                    if (s_helpAdapter == null)
                    {
                        return;
                    }

                    s_helpAdapter.showHelp(dialog, this);
                }
                else
                {
                    dialog.closeTray();
                }
            }
        }
    }

    /**
     * Help needs the wizard's container to be a TrayDialog; any other container type, or null,
     * gives null. The page must already belong to a wizard.
     */
    private TrayDialog getTrayDialog()
    {
        final IWizardContainer container = getWizard().getContainer();

        if (container instanceof TrayDialog)
        {
            return (TrayDialog) container;
        }

        return null;
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);

        if (visible)
        {
            if (getDialogId() != null)
            {
                final TrayDialog dialog = getTrayDialog();

                if (dialog != null)
                {
                    // Help is refreshed only when the tray is already open, so that switching
                    // pages keeps its contents current.
                    if (dialog.getTray() != null && s_helpAdapter != null)
                    {
                        s_helpAdapter.showHelp(dialog, this);
                    }
                }
            }

            if (Platform.isMac())
            {
                final Shell shell = getShell();
                if (shell != null && !shell.isDisposed())
                {
                    // Drawing is paused while the shell is redrawn, laid out again and focused,
                    // then resumed. This is done only on macOS, when a page becomes visible.
                    shell.setRedraw(false);
                    shell.redraw();
                    shell.layout(true, true);
                    shell.forceFocus();
                    shell.setRedraw(true);
                }
            }
        }
    }

    @Override
    public void dispose()
    {
        // Unregistering uses the adapter returned by HelpAdapter.getHelpAdapter(), not the static
        // field that registration used.
        if (getDialogId() != null && HelpAdapter.getHelpAdapter() != null)
        {
            HelpAdapter.getHelpAdapter().unregister(this);
        }

        super.dispose();
    }
}

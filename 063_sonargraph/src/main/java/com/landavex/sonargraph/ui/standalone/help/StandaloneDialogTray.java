/*
 * Dialog tray that hosts a HelpControl for a TrayDialog. The control is built when the tray
 * creates its contents, at a fixed width of 500 and the dialog shell's current height. update
 * forwards a new context to the control only while the control exists.
 */
package com.landavex.sonargraph.ui.standalone.help;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the help for the standalone dialogs.
 */
final class StandaloneDialogTray extends DialogTray
{
    private static final int STANDARD_WIDTH = 500;

    private final TrayDialog m_trayDialog;
    private final Object m_context;
    /**
     * Null until createContents runs, so update before then, or after disposal, has no effect.
     */
    private HelpControl m_helpControl;

    StandaloneDialogTray(TrayDialog trayDialog, Object context)
    {
        assert trayDialog != null : "Parameter 'trayDialog' of method 'StandaloneDialogTray' must not be null";
        assert context != null : "Parameter 'context' of method 'StandaloneDialogTray' must not be null";

        m_trayDialog = trayDialog;
        m_context = context;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        m_helpControl = new HelpControl(parent, m_context);
        // The height is read from the dialog shell when the contents are created; later resizes of
        // the shell do not change the recorded size.
        m_helpControl.setSize(STANDARD_WIDTH, m_trayDialog.getShell().getSize().y);
        return m_helpControl;
    }

    void update(Object context)
    {
        assert context != null : "Parameter 'context' of method 'update' must not be null";

        if (m_helpControl != null && !m_helpControl.isDisposed())
        {
            m_helpControl.showHelp(context);
        }
    }
}

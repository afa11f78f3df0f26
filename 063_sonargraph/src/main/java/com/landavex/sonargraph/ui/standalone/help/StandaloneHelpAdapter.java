/*
 * Connects dialog help requests to dialog trays and to HelpRegistry. showHelp opens a new
 * StandaloneDialogTray when the dialog has no tray, and otherwise retargets the existing tray; a
 * null context is replaced by the dialog itself. register maps the object to its help id in the
 * registry and adds an optional SWT.Help listener to the dialog shell. unregister removes an
 * object's mapping.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;

public final class StandaloneHelpAdapter extends HelpAdapter
{
    @Override
    public void showHelp(TrayDialog dialog, Object context)
    {
        assert dialog != null : "Parameter 'dialog' of method 'showHelp' must not be null";

        final DialogTray dialogTray = dialog.getTray();
        if (dialogTray == null)
        {
            // Falling back to the dialog as context lets help that was registered for the dialog
            // object be found.
            final StandaloneDialogTray tray = new StandaloneDialogTray(dialog, context != null ? context : dialog);
            dialog.openTray(tray);
        }
        else
        {
            // Expects any tray already open on the dialog to be one this adapter opened.
            assert dialogTray != null && dialogTray instanceof StandaloneDialogTray : "Unexpected class in method 'showHelp': "
                    + dialogTray;
            ((StandaloneDialogTray) dialogTray).update(context != null ? context : dialog);
        }
    }

    @Override
    public void register(TrayDialog dialog, Listener listener, Object object, String id)
    {
        assert dialog != null : "Parameter 'dialog' of method 'register' must not be null";
        assert object != null : "Parameter 'object' of method 'register' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'register' must not be empty";

        HelpRegistry.getInstance().register(object, id);
        if (listener != null)
        {
            // Needs the dialog's shell to exist, so register must be called after the dialog has
            // created it.
            dialog.getShell().addListener(SWT.Help, listener);
        }
    }

    @Override
    public void unregister(Object dialog)
    {
        HelpRegistry.getInstance().unregister(dialog);
    }
}

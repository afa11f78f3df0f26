/*
 * Message dialog sharing the application's look: fixed "Sonargraph" title, application icon,
 * resizable shell, no persisted bounds, and an initial size computed from minimum, maximum and
 * preferred sizes. Subclasses choose the message, the image type and the buttons, and the last
 * button becomes the default. The preferred size defaults to null, and the minimum size is applied
 * to the shell so that it can still grow.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public abstract class StandardMessageDialog extends MessageDialog
{
    private static int getDefaultIndex(String[] dialogButtonLabels)
    {
        assert dialogButtonLabels != null && dialogButtonLabels.length > 0 : "Parameter 'dialogButtonLabels' of method 'getDefaultIndex' must not be empty";
        // For the labels {"Yes", "No"} this returns 1, so "No" becomes the default button.
        return dialogButtonLabels.length - 1; //use last button as default!
    }

    protected StandardMessageDialog(Shell parentShell, String dialogMessage, int dialogImageType, String[] dialogButtonLabels)
    {
        super(parentShell, "Sonargraph", null, dialogMessage, dialogImageType, dialogButtonLabels, getDefaultIndex(dialogButtonLabels));
        // RESIZE and SHELL_TRIM are added to the MessageDialog style so the user can resize the
        // message window.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.SHELL_TRIM);
    }

    protected StandardMessageDialog(Shell parentShell, String dialogMessage, int dialogImageType)
    {
        // With a single OK button the default index is 0.
        super(parentShell, "Sonargraph", null, dialogMessage, dialogImageType, new String[] { IDialogConstants.OK_LABEL }, 0);
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.SHELL_TRIM);
    }

    @Override
    protected final int getDialogBoundsStrategy()
    {
        // The bounds strategy is fixed, and since getDialogBoundsSettings returns null no position
        // or size is remembered between openings.
        return -1;
    }

    @Override
    protected final IDialogSettings getDialogBoundsSettings()
    {
        return null;
    }

    @Override
    protected final void initializeBounds()
    {
        super.initializeBounds();
    }

    @Override
    protected final void configureShell(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'configureShell' must not be null";
        super.configureShell(shell);
        shell.setImage(UiResourceManager.getInstance().getImage("icon_64x64"));
    }

    protected Point getMinimumSize()
    {
        return SwtUtility.DEFAULT_MINIMUM_DIALOG_SIZE;
    }

    protected Point getMaximumSize()
    {
        return SwtUtility.DEFAULT_MAXIMUM_DIALOG_SIZE;
    }

    protected Point getPreferredSize()
    {
        return null;
    }

    @Override
    protected final Point getInitialSize()
    {
        final Shell shell = getShell();
        final Point minSize = getMinimumSize();
        // Unlike StandardDialog, the title is not set here because MessageDialog receives it
        // through the constructor.
        final Point size = SwtUtility.calculateSize(shell, minSize, getMaximumSize(), getPreferredSize());

        shell.setMinimumSize(minSize); //the user may still make the dialog bigger if needed
        return size;
    }
}

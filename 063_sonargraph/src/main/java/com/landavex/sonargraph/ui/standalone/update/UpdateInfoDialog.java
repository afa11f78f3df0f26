/*
 * Shows an available update before it is installed. A wrapped one-line message names the installed
 * and offered versions, and below it a scrollable monospaced area holds the update notes.
 * fillDialogArea creates the widgets and applyData fills them. applyData also relabels OK as
 * Update and Cancel as Skip, so the user's choice comes through the standard OK and Cancel ids.
 */
package com.landavex.sonargraph.ui.standalone.update;

import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class UpdateInfoDialog extends StandardDialog
{
    private final Version m_installedVersion;
    private final Version m_availableVersion;
    /**
     * Update notes shown verbatim; the constructor requires them to be non-null, though they may
     * be empty.
     */
    private final String m_updateInfo;
    private StyledText m_widgetMessage;
    private StyledText m_widgetUpdateInfo;

    UpdateInfoDialog(Shell shell, Version installedVersion, Version availableVersion, String updateInfo)
    {
        super(shell, "Update Available");
        assert installedVersion != null : "Parameter 'installedVersion' of method 'UpdateInfoDialog' must not be null";
        assert availableVersion != null : "Parameter 'availableVersion' of method 'UpdateInfoDialog' must not be null";
        assert updateInfo != null : "Parameter 'updateInfo' of method 'UpdateInfoDialog' must not be null";

        m_installedVersion = installedVersion;
        m_availableVersion = availableVersion;
        m_updateInfo = updateInfo;
    }

    protected Point getPreferredSize()
    {
        // Requested size of 700 by 500 pixels, leaving room for the notes area below the message.
        return new Point(700, 500);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        m_widgetMessage = new StyledText(composite, SWT.WRAP | SWT.READ_ONLY | SWT.BORDER);
        m_widgetMessage.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        m_widgetMessage.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));

        final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // Unlike the message, this area has no SWT.WRAP, so long lines of notes scroll
        // horizontally instead of wrapping.
        m_widgetUpdateInfo = new StyledText(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.BORDER);
        m_widgetUpdateInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_widgetUpdateInfo.setFont(UiResourceManager.getInstance().getDefaultMonospaceFont(false));
    }

    @Override
    protected void applyData()
    {
        // Versions appear in their toString form, producing a sentence of the shape "… X can be
        // updated to Y."
        m_widgetMessage.setText("Update information: Sonargraph " + m_installedVersion.toString() + " can be updated to "
                + m_availableVersion.toString() + ".");
        m_widgetUpdateInfo.setText(m_updateInfo);

        // OK keeps its standard id but reads Update and is explicitly enabled. Cancel reads Skip.
        getButton(IDialogConstants.OK_ID).setText("Update");
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        getButton(IDialogConstants.CANCEL_ID).setText("Skip");
    }
}

/*
 * Shows a fixed message as a wrapping red label that fills the page, and keeps the page marked
 * incomplete so the wizard cannot treat it as done.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class WarningWizardPage extends SonargraphWizardPage
{
    private final String m_message;

    public WarningWizardPage(String title, String message)
    {
        super("Empty Wizard Page", title);
        assert message != null : "Parameter 'message' of method 'WarningWizardPage' must not be null";

        m_message = message;
    }

    @Override
    public void createControl(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createControl' must not be null";

        final Label messageLabel = new Label(parent, SWT.WRAP);
        messageLabel.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.RED));
        messageLabel.setText(m_message);
        messageLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // The page only shows a warning and takes no input, so it stays incomplete.
        setPageComplete(false);
        // The label becomes the page control before the superclass createControl runs.
        setControl(messageLabel);
        super.createControl(parent);
    }
}

/*
 * Shows a refactoring log as read-only text in a dialog whose only button is OK. The constructor
 * stores the log. fillDialogArea puts the log's toString output under a caption in a scrollable,
 * bordered text area. applyData then enables and focuses OK once the base class has applied its
 * data.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringLog;
import com.landavex.sonargraph.ide.eclipse.view.SonargraphEclipseDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class RefactoringLogDialog extends StandardDialog
{
    private static final IDialogId ID = SonargraphEclipseDialogId.REFACTORING_LOG;

    /**
     * Kept for the dialog's lifetime as the source of the displayed text; the constructor rejects
     * null only when assertions are enabled.
     */
    private final RefactoringLog m_log;

    public RefactoringLogDialog(Shell parentShell, RefactoringLog log)
    {
        super(parentShell, ID.getPresentationName());
        assert log != null : "Parameter 'log' of method 'RefactoringLogDialog' must not be null";
        m_log = log;
    }

    protected IDialogId getDialogId()
    {
        return ID;
    }

    /**
     * Always returns 600 by 500; the image lookup feeds only the assertion and never changes the
     * size.
     */
    protected Point getPreferredSize()
    {
        final Image image = UiResourceManager.getInstance().getImage("SonargraphAbout");
        assert image != null : "Parameter 'image' of method 'getPreferredSize' must not be null";
        return new Point(600, 500);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);

        final Label info = new Label(composite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
        info.setText("Change log:");

        // SWT.WRAP is not set, so long lines stay whole and the horizontal scroll bar reaches
        // them.
        final Text logContent = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        logContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        logContent.setText(m_log.toString());
        logContent.setEditable(false);
        logContent.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Label question = new Label(composite, SWT.NONE);
        question.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // Runs after the base class's applyData, so the enabled state set here is the last one
        // applied.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        getButton(IDialogConstants.OK_ID).setFocus();
    }

    /**
     * Creates OK as the default button and adds no Cancel button.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}

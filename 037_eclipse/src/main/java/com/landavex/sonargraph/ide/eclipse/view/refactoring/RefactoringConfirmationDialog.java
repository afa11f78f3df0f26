/*
 * A dialog that shows the step-by-step execution plan of a Sonargraph refactoring that must be
 * split into several steps, and asks the user whether to continue. The plan text is supplied by
 * the caller and shown read-only under a fixed block of warnings. No input is collected, so OK is
 * enabled and focused as soon as the dialog's data is applied.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import com.landavex.sonargraph.ide.eclipse.view.SonargraphEclipseDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class RefactoringConfirmationDialog extends StandardDialog
{
    private static final IDialogId ID = SonargraphEclipseDialogId.REFACTORING_CONFIRMATION;

    /**
     * Shown as given in the read-only text area; this dialog does not parse or change it.
     */
    private final String m_executionPlan;

    public RefactoringConfirmationDialog(Shell shell, String executionPlan)
    {
        super(shell, ID.getPresentationName());

        // An empty plan fails the assertion when assertions are enabled; the null check comes
        // first, so a null plan fails it without a NullPointerException.
        assert executionPlan != null && executionPlan.length() > 0 : "Parameter 'executionPlan' of method 'RefactoringConfirmationDialog' must not be empty";
        m_executionPlan = executionPlan;
    }

    @Override
    protected Point getPreferredSize()
    {
        // Taller than the comment dialog's 600 by 300, leaving room for the plan text between the
        // warnings and the question.
        return new Point(600, 500);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        super.fillDialogArea(composite);

        Label info = new Label(composite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
        // The warnings are joined into one string for a single wrapping label; the "\n\n" sets the
        // first sentence apart from the three NOTE lines.
        StringBuilder infoMsg = new StringBuilder();
        infoMsg.append("The Sonargraph refactoring needs to be split into several steps.\n\n");

        infoMsg.append("NOTE: We strongly recommend to commit all pending modifications locally before executing the refactorings, ");
        infoMsg.append("so you have a chance to rollback the changes if anything goes wrong.\n");
        infoMsg.append("NOTE: If this Sonargraph refactoring is not the first one in the list, you risk making subsequent refactorings inapplicable!\n");
        infoMsg.append("NOTE: You can adjust the target location(s) and name(s), but you risk making subsequent Sonargraph refactorings inapplicable!");
        info.setText(infoMsg.toString());

        // Both scroll bars let long plans be read in full within the fixed preferred size.
        final Text steps = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        steps.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        steps.setText(m_executionPlan);
        // The plan is for reading only; setEditable(false) keeps the user from changing it, though
        // it can still be selected.
        steps.setEditable(false);
        steps.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Label question = new Label(composite, SWT.NONE);
        question.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
        question.setText("Do you want to continue?");
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // Because there is no input to validate, OK is enabled unconditionally after the base
        // class applies its data, and it takes the focus.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        getButton(IDialogConstants.OK_ID).setFocus();
    }
}

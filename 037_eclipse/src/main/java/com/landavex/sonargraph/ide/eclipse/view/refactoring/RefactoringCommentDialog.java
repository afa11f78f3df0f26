/*
 * A dialog that asks for a free-text comment to be added to the refactoring log after a
 * refactoring did not run as planned. fillDialogArea adds an explanatory label and a validating
 * text widget. Its validator rejects empty input and enables OK once the input is non-empty, while
 * its consumer copies each modified input into m_comment. After the dialog closes, getComment
 * returns the last text stored this way.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.view.SonargraphEclipseDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class RefactoringCommentDialog extends StandardDialog
{
    private static final IDialogId ID = SonargraphEclipseDialogId.REFACTORING_COMMENT;

    /**
     * Starts empty and is also used as the widget's initial text, so getComment returns "" if the
     * user never edits the field.
     */
    private String m_comment = "";

    public RefactoringCommentDialog(Shell shell)
    {
        super(shell, ID.getPresentationName());
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(600, 300);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        // The base class fills the area first, and the label and text widget follow it in the same
        // composite.
        super.fillDialogArea(composite);

        Label info = new Label(composite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));
        info.setText("The refactoring was not executed as planned. You can provide a comment that will be added to the refactoring log:");

        final ValidatingTextWidget comment = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The result is valid only when the input differs from the current text; an
                // unchanged value such as "abc" to "abc" is reported as not valid even when it is
                // not empty.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                if (newInput != null && !newInput.isEmpty())
                {
                    // OK is enabled here, while the input is being validated; it is not disabled
                    // in the empty branch.
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
                else
                {
                    // Both null and "" take this branch, so an empty comment carries an error.
                    result.addError("Must not be empty");
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                // Only edits the user made are stored; a setText call without modification leaves
                // m_comment unchanged.
                if (inputModified)
                {
                    m_comment = input;
                }
            }
        }, m_comment, true, true, SWT.NONE);

        // Fills the remaining space in both directions, so the text area grows with the dialog.
        comment.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        comment.setBackground(UiResourceManager.getInstance().getBackgroundColor());
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // Focus is placed on Cancel after the base class has applied its data, so the focused
        // button is not the one that records the comment.
        getButton(IDialogConstants.CANCEL_ID).setFocus();
    }

    /**
     * Returns the last modified input, or "" if there was none, whether the dialog was confirmed
     * or cancelled.
     */
    public String getComment()
    {
        return m_comment;
    }
}

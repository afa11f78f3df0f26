/*
 * A modal choice for opening a snapshot either read-only or by extracting the system into a
 * directory and attaching to the snapshot. The read-only radio starts selected and the path widget
 * starts disabled. Choosing the attach option enables the widget and validates the entered path.
 * The widget then reports the chosen directory through its consumer, and OK is enabled only while
 * that directory is non-null. Choosing read-only again clears the directory and re-enables OK, so
 * a caller reads the result through getTargetDirectory after the dialog closes.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class OpenSnapshotInAttachedModeDialog extends StandardDialog
{
    /**
     * Initial value for the path widget; the constructor asserts it is non-null.
     */
    private final TFile m_defaultDirectory;
    /**
     * Stays null in read-only mode; otherwise it holds the last directory the path widget
     * reported.
     */
    private TFile m_directory;

    OpenSnapshotInAttachedModeDialog(Shell shell, TFile defaultDirectory)
    {
        super(shell, "Open Snapshot");
        assert defaultDirectory != null : "Parameter 'defaultDirectory' of method 'OpenSnapshotInAttachedModeDialog' must not be null";
        m_defaultDirectory = defaultDirectory;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.OPEN_SNAPSHOT_DIALOG;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected void applyData()
    {
        // OK is enabled whatever the mode, because read-only, the initial choice, needs no
        // directory.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    protected boolean useCalculatedSizeAsMinimumSize()
    {
        return true;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Button readOnly = new Button(composite, SWT.RADIO);
        readOnly.setText("'Read-only'");
        readOnly.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));

        final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Button attached = new Button(composite, SWT.RADIO);
        attached.setText("Extract system and 'attach' to snapshot");
        attached.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));

        final Label pathLabel = new Label(composite, SWT.NONE);
        pathLabel.setText("Directory:");
        pathLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final ValidatingPathWidget pathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // A null input leaves OK disabled, so attached mode cannot be confirmed without a
                // directory.
                m_directory = input;
                getButton(IDialogConstants.OK_ID).setEnabled(m_directory != null);
            }
        }, new IPathValidator()
        {
            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor flag is true when the new input differs from the current one, as
                // judged by FileUtility.areEqual.
                final var result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

                // Both a null input and a cleared text field, whose path is the empty string, are
                // reported as errors.
                if (newInput == null || newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }

                return result;
            }
        }, 2, m_defaultDirectory, false);
        pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The widget stays disabled until attached mode is selected, matching the default
        // read-only selection.
        pathWidget.setEnabled(false);

        readOnly.setSelection(true);

        readOnly.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // SWT also sends a selection event to the radio button that was deselected, so
                // this guard ignores the deselection.
                if (!readOnly.getSelection())
                {
                    return;
                }
                pathWidget.setEnabled(false);
                // Any directory entered earlier is dropped here, so getTargetDirectory returns
                // null for read-only mode.
                m_directory = null;
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        });

        attached.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                if (!attached.getSelection())
                {
                    return;
                }
                // The current path is validated again on switching to attached mode, so its state
                // reflects the existing field content.
                pathWidget.validate(true);
                pathWidget.setEnabled(true);
            }
        });
    }

    /**
     * Returns null when read-only was chosen, otherwise the directory from the path widget.
     */
    TFile getTargetDirectory()
    {
        return m_directory;
    }
}

/*
 * Dialog that collects the file name, target directory and free-text description for a new
 * baseline report. The constructor seeds the name and directory, and fillDialogArea() wires each
 * input widget to write straight into the matching field. hasValidData() and inputChanged() drive
 * the OK button from those fields. After the dialog closes, callers read the result through the
 * getters.
 */
package com.landavex.sonargraph.ui.swt.systemdiff;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that asks for a name of a new baseline report.
 */
public final class CreateBaselineReportDialog extends StandardDialog
{
    //SECTION INSTANCE VARIABLES

    private TFile m_baselineDirectory;
    /**
     * Stays null until the user types into the description field.
     */
    private String m_description;
    /**
     * Holds the raw, untrimmed text last accepted from the name widget.
     */
    private String m_fileName;

    /**
     * Both arguments are required, and the assertions enforce a non-empty name and a non-null
     * directory.
     */
    public CreateBaselineReportDialog(final Shell shell, final String fileName, final TFile baselineDirectory)
    {
        super(shell, "Create and Apply New Baseline Report");
        assert (fileName != null && fileName.length() > 0) : "Parameter 'fileName' of method 'CreateBaselineReportDialog' must not be empty";
        assert baselineDirectory != null : "Parameter 'baselineDirectory' of method 'CreateBaselineReportDialog' must not be null";

        m_fileName = fileName;
        m_baselineDirectory = baselineDirectory;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.CREATE_BASELINE_REPORT_DIALOG;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        final Label fileNameLabel = new Label(composite, SWT.NONE);
        fileNameLabel.setText("Name: ");
        fileNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        final ValidatingTextWidget fileName = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The flag passed in records whether the new input differs from the current one;
                // errors and warnings are added on top of it.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null || newInput.trim().length() == 0)
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    final String fileName = newInput.trim();
                    final String extension = CoreFileType.BASELINE.getDefaultExtension();
                    // The comparison is case-insensitive on the input side only: the input is
                    // lower-cased and the default extension is used as returned.
                    final boolean hasExtension = fileName.toLowerCase().endsWith(extension);

                    if (hasExtension)
                    {
                        result.addWarning("Extension " + extension + " will be added automatically");
                    }

                    // The extension is always appended to the trimmed input for the overwrite
                    // check. With extension "<ext>", the input " a " checks the file "a<ext>" in
                    // the currently chosen directory.
                    final TFile baseline = new TFile(m_baselineDirectory, fileName + extension);

                    if (baseline.exists())
                    {
                        result.addWarning("Baseline with the same name already exists and will be overwritten");
                    }
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // Unchanged input is ignored. This consumer does not refresh the OK button, unlike
                // the directory consumer below.
                if (inputModified)
                {
                    m_fileName = input;
                }
            }
        }, m_fileName, 4);

        fileName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        directoryLabel.setText("Directory:");

        // The directory must pass a read-write check, and each accepted change updates the field
        // and re-evaluates the OK button.
        final ValidatingPathWidget directory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                if (inputModified)
                {
                    m_baselineDirectory = input;
                    inputChanged();
                }
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 1, m_baselineDirectory, false);

        directory.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Description:");
        // The label is aligned to the top on Windows and centered elsewhere, next to the
        // multi-line description field.
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, Platform.isWindows() ? SWT.TOP : SWT.CENTER, false, false));
        final Text description = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        description.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent e)
            {
                // Copies the whole text on every edit, so the field always mirrors what is shown.
                m_description = description.getText();
            }
        });
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected void applyData()
    {
        // Sets the OK button's initial state from the values given to the constructor.
        inputChanged();
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public TFile getBaselineReportDirectory()
    {
        return m_baselineDirectory;
    }

    @Override
    public boolean hasValidData()
    {
        // Checks only for null; whether the name and directory are acceptable is reported by the
        // validating widgets.
        if (m_fileName != null && m_baselineDirectory != null)
        {
            return true;
        }
        return false;
    }

    private void inputChanged()
    {
        // The OK button must already exist, so this runs only after the button bar has been
        // created.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    public String getReportDescription()
    {
        return m_description;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(500, 350);
    }
}

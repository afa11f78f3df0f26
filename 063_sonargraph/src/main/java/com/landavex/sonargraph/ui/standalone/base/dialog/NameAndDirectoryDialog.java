/*
 * Dialog for a name plus a read-write directory, built on NameAndDescriptionDialog with no
 * description row. The name is checked by a regular expression, and the directory by a path widget
 * added below the name row. The path widget's consumer stores the chosen directory and
 * revalidates, and validateAdditionalWidgets keeps the data invalid while no directory is set.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.RegexValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NameAndDirectoryDialog extends NameAndDescriptionDialog
{
    private TFile m_directory;

    public NameAndDirectoryDialog(final Shell parentShell, final String title, final String nameFieldLabel, final String name)
    {
        // The regex accepts one or more word characters or hyphens, followed by any mix of spaces,
        // word characters and hyphens; the null description suppresses the description row.
        super(parentShell, title, nameFieldLabel, new RegexValidator("[\\w\\-]+[ \\w\\-]*"), name, null);
    }

    /**
     * Subclass hook for the initial directory; the base returns null, so the path widget starts
     * empty and validation fails until a directory is chosen.
     */
    protected TFile getLocation()
    {
        return null;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";

        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText("Directory:");
        directoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));

        // Read before the widget is built so that the widget can show the initial location.
        m_directory = getLocation();
        final ValidatingPathWidget validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean modified)
            {
                // Validate then re-evaluates validateAdditionalWidgets against the new directory.
                m_directory = input;
                validate();
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 2, m_directory, false);
        validatingPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
    }

    @Override
    protected boolean validateAdditionalWidgets()
    {
        // Only the presence of a directory is checked here.
        if (m_directory != null)
        {
            return true;
        }
        return false;
    }

    public TFile getDirectory()
    {
        return m_directory;
    }
}

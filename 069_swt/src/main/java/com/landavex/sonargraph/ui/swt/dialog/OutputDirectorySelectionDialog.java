/*
 * Lets the user pick a writable output directory and remembers the choice in the preferences under
 * a key that each subclass supplies. StandardDialog.create first builds the label and path widget
 * through fillDialogArea, then calls applyData, which loads the stored path or the subclass
 * default, pushes it into the widget and refreshes the OK button. Each edit reported by the widget
 * replaces m_outputDirectory and reruns hasValidData, and StandardDialog.close writes the current
 * directory back through saveData.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class OutputDirectorySelectionDialog extends StandardDialog
{
    /**
     * Null until applyData runs; afterwards it is replaced on each modified input from the widget,
     * whether or not that input passes hasValidData.
     */
    private TFile m_outputDirectory;
    private ValidatingPathWidget m_directoryWidget;

    public OutputDirectorySelectionDialog(Shell parent, String name)
    {
        super(parent, name);
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 3;
    }

    @Override
    protected final Point getPreferredSize()
    {
        return new Point(500, 250);
    }

    protected abstract String createPreferenceKey();

    @Override
    protected final void applyData()
    {
        final IEclipsePreferences settings = getPreferences("com.landavex.sonargraph.ui.swt");
        assert settings != null : "settings must not be null";

        final TFile defaultDirectory = getDefaultDirectory();
        // The stored value wins; getDefaultDirectory only supplies the value when nothing is
        // stored under the key yet.
        final String outputDirectoryPath = settings.get(createPreferenceKey(), defaultDirectory.getAbsolutePath());
        // Normalizing before display keeps the widget text and the later saved value in the same
        // absolute form.
        m_outputDirectory = new TFile(outputDirectoryPath).getNormalizedAbsoluteFile();
        m_directoryWidget.setPath(m_outputDirectory.getAbsolutePath());
        // createButtonBar leaves OK disabled, so this call is what enables it when the loaded
        // directory is already valid.
        inputChanged();
    }

    protected abstract TFile getDefaultDirectory();

    @Override
    protected final IEclipsePreferences saveData()
    {
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.ui.swt");

        // Nothing is written if applyData never ran, but the node is still returned for
        // StandardDialog.close to save.
        if (m_outputDirectory != null)
        {
            preferences.put(createPreferenceKey(), m_outputDirectory.getNormalizedAbsolutePath());
        }
        return preferences;
    }

    @Override
    protected final void fillDialogArea(Composite composite)
    {
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        directoryLabel.setText("Output Directory:");

        // m_outputDirectory is still null at this point because create builds the dialog area
        // before calling applyData, which sets the real path afterwards.
        m_directoryWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                // Calls with inputModified false are ignored, so the field and the OK state change
                // only when the widget reports a modified input.
                if (inputModified)
                {
                    m_outputDirectory = input;
                    inputChanged();
                }
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 1, m_outputDirectory, false);
        // Spanning two columns puts the label and the widget across all three grid columns from
        // getNumberOfColumns.
        m_directoryWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    protected final void inputChanged()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    public final TFile getOutputDirectory()
    {
        return m_outputDirectory;
    }

    @Override
    public final boolean hasValidData()
    {
        // A directory is accepted only if it exists, is not an archive file that TFile can present
        // as a directory, and is writable.
        if ((m_outputDirectory == null) || !m_outputDirectory.isDirectory() || m_outputDirectory.isArchive() || !m_outputDirectory.canWrite())
        {
            return false;
        }
        return true;
    }
}

/*
 * Asks for a project root directory and a configuration directory, and accepts them only when both
 * are set and the configuration directory is the root or lies under it. Each directory row has a
 * path widget. Its callback stores the new path in a field and then calls validate(). validate()
 * updates the red message label, the OK button and m_hasValidData. The two getters may be read
 * only after that flag has become true.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class ExportMcpConfigurationDialog extends StandardDialog
{
    /**
     * Start as the constructor arguments and are overwritten by each row's callback; validate()
     * treats a null value as not chosen.
     */
    private TFile m_projectRootDirectory;
    private TFile m_configDirectory;

    private Label m_messageLabel;

    /**
     * Set only by validate(), so it stays false until validation has run at least once.
     */
    private boolean m_hasValidData;

    public ExportMcpConfigurationDialog(final Shell parentShell, final String title, final TFile projectRootDirectory, final TFile configDirectory)
    {
        super(parentShell, title);
        assert parentShell != null : "Parameter 'parentShell' of method 'ExportMcpConfigurationDialog' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'ExportMcpConfigurationDialog' must not be empty";

        m_projectRootDirectory = projectRootDirectory;
        m_configDirectory = configDirectory;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 3;
    }

    protected Point getPreferredSize()
    {
        return new Point(600, 200);
    }

    private static IPathValidator createDirectoryValidator()
    {
        return new IPathValidator()
        {
            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // Checks each new input on its own: a null input gets "must be specified" and a
                // path that is not an existing directory gets "does not exist". The flag passed to
                // the result is true when the input is null or differs from the current one.
                final ValidationResult result = new ValidationResult((newInput == null || !newInput.equals(currentInput)));

                if (newInput == null)
                {
                    result.addError("A directory must be specified");
                }
                else if (!newInput.isDirectory())
                {
                    result.addError("The specified directory does not exist");
                }
                return result;
            }
        };
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // Each callback stores its path before calling validate(), so validation reads the latest
        // values of both fields.
        addDirectoryRow(composite, "Project root directory:", m_projectRootDirectory, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                m_projectRootDirectory = input;
                validate();
            }
        });

        addDirectoryRow(composite, "Configuration directory:", m_configDirectory, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                m_configDirectory = input;
                validate();
            }
        });

        // Created after the two rows and spanning all three columns, so it sits on its own line
        // beneath them; it only shows text when the relationship check fails.
        m_messageLabel = new Label(composite, SWT.WRAP);
        m_messageLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));

        final GridData messageLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, getNumberOfColumns(), 1);
        m_messageLabel.setLayoutData(messageLayoutData);
    }

    private void addDirectoryRow(final Composite composite, final String labelText, final TFile initialDirectory,
            final ValidatingPathWidget.IConsumer consumer)
    {
        final Label label = new Label(composite, SWT.NONE);
        label.setText(labelText);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // The label takes the first of the three grid columns and the path widget spans the
        // remaining two.
        final ValidatingPathWidget pathWidget = new ValidatingPathWidget(composite, consumer, createDirectoryValidator(), 2, initialDirectory,
                true);
        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 2;
        pathWidget.setLayoutData(layoutData);
    }

    @Override
    protected void applyData()
    {
        validate();
    }

    private void validate()
    {
        // A missing directory disables OK without a message from this method.
        final boolean directoriesValid = (m_projectRootDirectory != null && m_configDirectory != null);
        boolean relationshipValid = true;
        String message = "";

        if (directoriesValid && !isSameOrSubDirectory(m_projectRootDirectory, m_configDirectory))
        {
            relationshipValid = false;
            message = "The configuration directory must be the project root directory or a sub directory of it.";
        }

        m_hasValidData = directoriesValid && relationshipValid;

        // The label may not exist yet, or may already be disposed, when validate() runs.
        if (m_messageLabel != null && !m_messageLabel.isDisposed())
        {
            m_messageLabel.setText(message);
        }

        getButton(IDialogConstants.OK_ID).setEnabled(m_hasValidData);
    }

    private static boolean isSameOrSubDirectory(final TFile root, final TFile candidate)
    {
        // Normalizing removes "." and ".." segments before comparing. For example, root "/w/proj"
        // and candidate "/w/proj/./cfg/../conf" give "/w/proj/conf", which starts with the root
        // and passes. "/w/project2" fails because Path.startsWith compares whole name elements,
        // not characters.
        final Path rootPath = Paths.get(root.getAbsolutePath()).normalize();
        final Path candidatePath = Paths.get(candidate.getAbsolutePath()).normalize();

        if (candidatePath.equals(rootPath) || candidatePath.startsWith(rootPath))
        {
            return true;
        }

        return false;
    }

    public boolean hasValidData()
    {
        return m_hasValidData;
    }

    public TFile getProjectRootDirectory()
    {
        // Callers must check hasValidData() first; with assertions enabled, calling this earlier
        // fails.
        assert m_hasValidData : "'m_hasValidData' of method 'getProjectRootDirectory' must be true";
        return m_projectRootDirectory;
    }

    public TFile getConfigDirectory()
    {
        assert m_hasValidData : "'m_hasValidData' of method 'getConfigDirectory' must be true";
        return m_configDirectory;
    }
}

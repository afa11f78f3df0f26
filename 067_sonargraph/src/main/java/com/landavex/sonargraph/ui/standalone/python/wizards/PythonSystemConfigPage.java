/*
 * Builds the wizard page that collects the settings for a new Python system: a required root
 * directory, an optional virtual environment root and a flag to force skeleton regeneration.
 * createContent builds the widgets, and their callbacks store each choice in a field. Only the
 * root directory callback recomputes page completion. collectSystemData later copies the fields
 * into a PythonSystemData. It needs createContent to have run first, because the virtual
 * environment validator it reads is obtained there.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.python.command.system.CreatePythonSystemCommand;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class PythonSystemConfigPage extends StandardWizardPage
{
    /**
     * Supplies the starting directory for both path widgets.
     */
    private final IDirectoryProvider m_dirProvider;
    private ValidatingPathWidget m_validatingPathWidget;
    /**
     * Stays null until the root widget reports a path, and page completion depends on it.
     */
    private TFile m_selectedRootDirectory;
    /**
     * Only its nullness is read later; the interpreter path itself comes from m_validator.
     */
    private TFile m_virtualEnvironmentFile;
    private ValidatingPathWidget m_venvWidget;
    private Button m_forceSkeletonRegeneration;
    /**
     * Validates the virtual environment widget and later supplies the interpreter file to
     * collectSystemData.
     */
    private IPythonVirtualEnvironmentValidator m_validator;
    /**
     * Mirrors the checkbox and stays false unless the user toggles it.
     */
    private boolean m_skeletonRegeneration;

    public PythonSystemConfigPage(final String pageName, final IDirectoryProvider dirProvider)
    {
        super(pageName, "Select Root Directory and Environment");
        assert dirProvider != null : "Parameter 'dirProvider' of method 'PythonSystemConfigPage' must not be null";
        m_dirProvider = dirProvider;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("Root directory:");
        m_validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                // Storing the path before calling validate lets the completion check see the new
                // value.
                m_selectedRootDirectory = input;
                validate();
            }
        }, new IPathValidator()
        {
            @Override
            public PathType getType()
            {
                return PathType.DIRECTORY;
            }

            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                // The result is created with whether the new path differs from the current one,
                // and errors are then added to it.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                // A null or empty path gets exactly one error, and the directory test runs only
                // for a non-empty path.
                if (newInput == null || newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    if (!newInput.isDirectory())
                    {
                        result.addError("Not a directory");
                    }
                }
                return result;
            }
        }, 2, null, true, m_dirProvider.getDirectory());
        m_validatingPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_validatingPathWidget.getBrowseButton().setFocus();

        // Looks up the Python settings extension from the installation of the workbench's current
        // provider.
        final IPythonSettingsProvider settingsProvider = WorkbenchRegistry.getInstance().getProvider().getInstallation()
                .getExtension(IPythonSettingsProvider.class);
        m_validator = settingsProvider.getPythonVirtualEnvironmentPathValidator();

        final Label explanation = new Label(composite, SWT.NONE);
        explanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        explanation.setText("Locate the root directory of your project's virtual environment (optional).");

        final Label labelExecutable = new Label(composite, SWT.NONE);
        labelExecutable.setText("Virtual Environment Root:");

        m_venvWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                // No validate call here, so choosing or clearing a virtual environment never
                // changes page completion.
                m_virtualEnvironmentFile = input;
            }
        }, m_validator, 2, m_virtualEnvironmentFile, true, m_dirProvider.getDirectory());
        m_venvWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_forceSkeletonRegeneration = new Button(composite, SWT.CHECK);
        m_forceSkeletonRegeneration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        m_forceSkeletonRegeneration.setText("Force regeneration of skeletons");
        m_forceSkeletonRegeneration.setSelection(false);
        m_forceSkeletonRegeneration.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The checkbox is read on each selection, so the field holds its latest state.
                m_skeletonRegeneration = m_forceSkeletonRegeneration.getSelection();
            }
        });
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 2;
    }

    private void validate()
    {
        // This only checks for null; whether the path is still a directory on disk is checked in
        // isPageComplete.
        setPageComplete(m_selectedRootDirectory != null);
    }

    @Override
    public boolean isPageComplete()
    {
        // Both the base class's state and an existing directory are required. For example, if a
        // root is chosen and then deleted from disk, validate marks the page complete but this
        // returns false.
        if (!super.isPageComplete())
        {
            return false;
        }
        if (m_selectedRootDirectory != null && m_selectedRootDirectory.isDirectory())
        {
            return true;
        }
        return false;
    }

    /**
     * Always returns true. The root directory is copied even if it is null, and configData keeps
     * its existing interpreter and skeleton settings when no environment was chosen.
     */
    public boolean collectSystemData(final CreatePythonSystemCommand.PythonSystemData configData)
    {
        configData.setRootDirectory(m_selectedRootDirectory);

        if (m_virtualEnvironmentFile != null)
        {
            // The interpreter file is taken from the validator rather than derived from
            // m_virtualEnvironmentFile, so it reflects the validator's state.
            configData.setInterpreterPath(m_validator.getInterpreterFile());
            configData.setForceSkeletonGeneration(m_skeletonRegeneration);
        }
        return true;
    }
}

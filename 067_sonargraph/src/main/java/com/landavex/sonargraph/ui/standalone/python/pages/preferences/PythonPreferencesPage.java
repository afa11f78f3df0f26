/*
 * Preference page where the user picks the Python 3 interpreter executable and can ask for
 * skeletons to be regenerated, then applies both through an update command. The constructor reads
 * the stored interpreter path from the installation settings and turns it into a working TFile.
 * The path widget and the checkbox change that working state, and isModified compares it with the
 * stored path to decide whether Apply and Cancel are enabled. On OK the command runs with an inner
 * Interaction that copies the working state into the command data and records the result, after
 * which the applied path becomes the new baseline. Cancel rebuilds the working state from the
 * stored path.
 */
package com.landavex.sonargraph.ui.standalone.python.pages.preferences;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonPreferencesCommand;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonPreferencesData;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonPreferencesInteraction;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.python.dialog.PythonDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PythonPreferencesPage extends StandardPreferencePage implements ISettingsDelta
{
    private ValidatingPathWidget m_pythonPathWidget;
    /**
     * Interpreter currently chosen in the widget, or null when no path is set.
     */
    private TFile m_interpreter = null;
    /**
     * Baseline path that isModified compares against: the setting read at construction, later the
     * last applied path; initInterpreter turns an empty value into null.
     */
    private String m_interpreterPath;
    /**
     * Result of the last update command, set by Interaction and cleared whenever initInterpreter
     * runs.
     */
    private OperationResult m_result;
    private Button m_forceSkeletonRegeneration;
    /**
     * Mirrors the checkbox; while true and an interpreter is set, the page counts as modified even
     * if the path is unchanged.
     */
    private boolean m_skeletonRegeneration;

    public PythonPreferencesPage()
    {
        noDefaultAndApplyButton();

        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        final PythonInstallationSettings settings = installation.getUniqueExistingChild(PythonInstallationSettings.class);
        m_interpreterPath = settings.getProperty(PythonInstallationSettings.PythonProperty.PYTHON_INTERPRETER);

        // Builds m_interpreter from the setting so the widget below starts with the stored file,
        // or with nothing if the setting is empty.
        initInterpreter();
    }

    @Override
    public IDialogId getDialogId()
    {
        return PythonDialogId.PYTHON_PREFERENCES;
    }

    @Override
    protected boolean okToLeavePageWithErrors()
    {
        return true;
    }

    @Override
    protected final Composite createPageContents(final Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Composite composite = new Composite(container, 1);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label explanation = new Label(composite, SWT.NONE);
        explanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        explanation.setText("Locate the executable for the Python 3 interpreter on this machine.");

        final Label labelExecutable = new Label(composite, SWT.NONE);
        labelExecutable.setText("Python Interpreter:");

        final IPythonSettingsProvider settingsProvider = WorkbenchRegistry.getInstance().getInstallation().getExtension(IPythonSettingsProvider.class);
        // On each path change the consumer stores the new file, revalidates the page and refreshes
        // the buttons using the widget's own modified flag.
        m_pythonPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input,
                    final boolean inputModified)
            {
                m_interpreter = input;
                setValid(m_pythonPathWidget.isValid());
                updateButtonStates(inputModified);
            }
        }, settingsProvider.getPythonInterpreterPathValidator(), 2, m_interpreter, true);
        m_pythonPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Sets the initial validity from the widget before the user edits anything.
        setValid(m_pythonPathWidget.isValid());

        m_forceSkeletonRegeneration = new Button(composite, SWT.CHECK);
        m_forceSkeletonRegeneration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        m_forceSkeletonRegeneration.setText("Force regeneration of skeletons");
        m_forceSkeletonRegeneration.setSelection(false);
        m_forceSkeletonRegeneration.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent e)
                {
                    m_skeletonRegeneration = m_forceSkeletonRegeneration.getSelection();
                    // Here validity also requires an interpreter, so ticking the box with an empty
                    // path makes the page invalid.
                    setValid(m_pythonPathWidget.isValid() && m_interpreter != null);
                    // Passing the checkbox state enables the buttons as soon as it is ticked;
                    // unticking falls back to isModified.
                    updateButtonStates(m_skeletonRegeneration);
                }
            });

        // The buttons must exist before updateButtonStates runs, because it reads the Apply and
        // Cancel buttons.
        createButtonsPart(container, false);

        updateButtonStates(false);

        parent.layout();
        return container;
    }

    private void updateButtonStates(final boolean inputModified)
    {
        // Apply needs both a change and a valid page, while Cancel needs only a change.
        final boolean isModified = inputModified || isModified();
        getApplyButton().setEnabled(isModified && standardIsValid());
        getCancelButton().setEnabled(isModified);
    }

    @Override
    public boolean isModified()
    {
        // For example, with a stored path of /usr/bin/python3: choosing the same file gives false
        // unless the checkbox is ticked, clearing the path gives true, and with no stored path and
        // no choice the result is false.
        if (m_interpreter != null)
        {
            if (m_skeletonRegeneration)
            {
                return true;
            }
            return !m_interpreter.getNormalizedAbsolutePath().equals(m_interpreterPath);
        }
        if (m_interpreterPath != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        initInterpreter();
        // Clears both the checkbox and its mirrored flag so that isModified no longer sees a
        // pending regeneration.
        m_forceSkeletonRegeneration.setSelection(false);
        m_skeletonRegeneration = false;
    }

    private void initInterpreter()
    {
        m_result = null;
        // An empty path string is treated like null, so both fields end up null.
        if (m_interpreterPath != null && m_interpreterPath.length() > 0)
        {
            m_interpreter = new TFile(m_interpreterPath);
        }
        else
        {
            m_interpreter = null;
            m_interpreterPath = null;
        }
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return m_result;
    }

    protected class Interaction implements UpdatePythonPreferencesInteraction
    {
        @Override
        public boolean collect(final UpdatePythonPreferencesData data)
        {
            // The interpreter is passed in normalized absolute form, matching the comparison in
            // isModified; without a choice the data gets null.
            if (m_interpreter != null)
            {
                data.setInterpreterPath(m_interpreter.getNormalizedAbsolutePath());
            }
            else
            {
                data.setInterpreterPath(null);
            }
            data.setForceSkeletonRegeneration(m_skeletonRegeneration);
            // Always returns true, so collection never stops the command.
            return true;
        }

        @Override
        public void processUpdatePythonPreferencesResult(final OperationResult result)
        {
            m_result = result;
            // The result is kept in either case, but only failures are handed to the user
            // interface adapter.
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // The page itself acts as the settings delta through its isModified and reset.
        return this;
    }

    @Override
    protected final void cancel()
    {
        // Restores the page's fields from the stored path and also resets the path widget.
        reset();
        m_pythonPathWidget.reset();
    }

    @Override
    protected void internPerformOk()
    {
        // Runs the command only when something changed and the page is valid; otherwise OK does
        // nothing.
        if (isModified() && standardIsValid())
        {
            final UpdatePythonPreferencesCommand command = new UpdatePythonPreferencesCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new Interaction());
            // The command is run and its completion is waited for, which gives Interaction a
            // chance to set m_result before the lines below.
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

            // Makes the applied path the new baseline, so isModified returns false until the next
            // edit.
            if (m_interpreter == null)
            {
                m_interpreterPath = null;
            }
            else
            {
                m_interpreterPath = m_interpreter.getNormalizedAbsolutePath();
            }
            updateButtonStates(false);
            // Clears the regeneration request so a later OK does not force it again.
            m_skeletonRegeneration = false;
            m_forceSkeletonRegeneration.setSelection(false);
        }
    }
}

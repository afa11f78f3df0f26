/*
 * Edits the per-system Python virtual environment root and an option to force skeleton
 * regeneration, and applies both through the system preferences update command. The constructor
 * derives the starting root from the system's current interpreter path by going two directories up
 * and checking for a readable pyvenv.cfg. m_virtualEnvironmentDir is the baseline and
 * m_virtualEnvironmentFile is the user's choice. isModified compares the two and drives the
 * buttons, cancel and OK. The interpreter path sent to the command comes from the validator, not
 * from the chosen directory.
 */
package com.landavex.sonargraph.ui.standalone.python.pages.preferences;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonPreferencesData;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonPreferencesInteraction;
import com.landavex.sonargraph.languageprovider.python.command.settings.UpdatePythonSystemPreferencesCommand;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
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

public final class PythonSystemPreferencesPage extends StandardPreferencePage implements ISettingsDelta
{
    /**
     * Virtual environment root chosen in the widget. It is null when none is chosen or none was
     * detected.
     */
    private TFile m_virtualEnvironmentFile = null;
    /**
     * Baseline root as a normalized absolute path, which isModified compares with the choice.
     */
    private String m_virtualEnvironmentDir = null;

    private ValidatingPathWidget m_venvWidget;
    private OperationResult m_result;
    /**
     * Handed to the widget as its path validator. Interaction later reads the interpreter file
     * from it.
     */
    private final IPythonVirtualEnvironmentValidator m_virtualEnvironmentValidator;
    private Button m_forceSkeletonRegeneration;
    private boolean m_skeletonRegeneration;

    public PythonSystemPreferencesPage()
    {
        noDefaultAndApplyButton();

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IPythonSettingsProvider settingsProvider = provider.getInstallation().getExtension(IPythonSettingsProvider.class);
        m_virtualEnvironmentValidator = settingsProvider.getPythonVirtualEnvironmentPathValidator();
        final String interpreterPath = settingsProvider.getSystemInterpreterPath(provider.getSoftwareSystem());
        // For example, the interpreter /work/env/bin/python gives /work/env/bin and then
        // /work/env. The root is taken only if /work/env/pyvenv.cfg is readable. A null path, a
        // missing parent or an unreadable file leaves both fields null.
        if (interpreterPath != null)
        {
            final TFile interpreterDir = new TFile(interpreterPath).getParentFile();
            if (interpreterDir != null)
            {
                final TFile venvDir = interpreterDir.getParentFile();
                if (venvDir != null)
                {
                    final TFile venvCfg = new TFile(venvDir, "pyvenv.cfg");
                    if (venvCfg.canRead())
                    {
                        m_virtualEnvironmentFile = venvDir;
                        m_virtualEnvironmentDir = venvDir.getNormalizedAbsolutePath();
                    }
                }
            }
        }
    }

    @Override
    protected Composite createPageContents(final Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Composite composite = new Composite(container, 1);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label explanation = new Label(composite, SWT.NONE);
        explanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        explanation.setText("Locate the root directory of your project's virtual environment.");

        final Label labelExecutable = new Label(composite, SWT.NONE);
        labelExecutable.setText("Python Virtual Environment Root:");

        // Records each path the widget reports, copies the widget's validity onto the page and
        // refreshes the buttons, passing on whether the input was edited.
        m_venvWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input,
                    final boolean inputModified)
            {
                m_virtualEnvironmentFile = input;
                setValid(m_venvWidget.isValid());
                updateButtonStates(inputModified);
            }
        }, m_virtualEnvironmentValidator, 2, m_virtualEnvironmentFile, true);
        m_venvWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Initial validity comes from the detected root, before any callback has run.
        setValid(m_venvWidget.isValid());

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
                    // Ticking the box also requires a chosen root, so forcing regeneration without
                    // a virtual environment keeps the page invalid.
                    setValid(m_venvWidget.isValid() && m_virtualEnvironmentFile != null);
                    // A ticked box counts as a change on its own.
                    updateButtonStates(m_skeletonRegeneration);
                }
            });

        createButtonsPart(container, false);

        updateButtonStates(false);

        parent.layout();
        return container;
    }

    private void updateButtonStates(final boolean inputModified)
    {
        // Cancel is enabled on any change, but apply is enabled only on a change while the page is
        // valid.
        final boolean isModified = inputModified || isModified();
        getApplyButton().setEnabled(isModified && standardIsValid());
        getCancelButton().setEnabled(isModified);
    }

    @Override
    public boolean isModified()
    {
        // A chosen root with forced regeneration is a change. Otherwise the chosen root's
        // normalized path is compared with the baseline.
        if (m_virtualEnvironmentFile != null)
        {
            if (m_skeletonRegeneration)
            {
                return true;
            }
            return !m_virtualEnvironmentFile.getNormalizedAbsolutePath().equals(m_virtualEnvironmentDir);
        }
        // With no root chosen, there is a change only when a baseline existed, meaning the user
        // cleared the field.
        if (m_virtualEnvironmentDir != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return m_result;
    }

    @Override
    public void reset()
    {
        m_result = null;
        // A non-empty baseline is rebuilt as the chosen file. Otherwise the choice is cleared.
        if (m_virtualEnvironmentDir != null && m_virtualEnvironmentDir.length() > 0)
        {
            m_virtualEnvironmentFile = new TFile(m_virtualEnvironmentDir);
        }
        else
        {
            m_virtualEnvironmentFile = null;
        }
        // Both the check box and the flag are cleared, so a forced regeneration does not survive a
        // reset.
        m_forceSkeletonRegeneration.setSelection(false);
        m_skeletonRegeneration = false;
    }

    @Override
    protected void cancel()
    {
        // Page fields are restored before the widget is reset.
        reset();
        m_venvWidget.reset();
    }

    @Override
    protected void internPerformOk()
    {
        // Only a valid change is sent to the command.
        if (isModified() && standardIsValid())
        {
            final UpdatePythonSystemPreferencesCommand command = new UpdatePythonSystemPreferencesCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new Interaction());
            // Waits for the command, so the baseline moves only after Interaction has stored the
            // result.
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

            // The chosen root becomes the baseline in normalized form, so isModified reports no
            // change once the flag is cleared below.
            if (m_virtualEnvironmentFile == null)
            {
                m_virtualEnvironmentDir = null;
            }
            else
            {
                m_virtualEnvironmentDir = m_virtualEnvironmentFile.getNormalizedAbsolutePath();
            }

            updateButtonStates(false);
            m_skeletonRegeneration = false;
            m_forceSkeletonRegeneration.setSelection(false);
        }
    }

    @Override
    public IDialogId getDialogId()
    {
        return PythonDialogId.PYTHON_INTERPRETER;
    }

    /**
     * Feeds the command and keeps its result for getOperationResult.
     */
    private class Interaction implements UpdatePythonPreferencesInteraction
    {
        @Override
        public boolean collect(final UpdatePythonPreferencesData data)
        {
            // The interpreter path is taken from the validator's interpreter file, not from
            // m_virtualEnvironmentFile. When the validator holds none, null is sent.
            if (m_virtualEnvironmentValidator.getInterpreterFile() != null)
            {
                data.setInterpreterPath(m_virtualEnvironmentValidator.getInterpreterFile().getNormalizedAbsolutePath());
            }
            else
            {
                data.setInterpreterPath(null);
            }
            // The tick state is passed on, and returning true lets the command go on.
            data.setForceSkeletonRegeneration(m_skeletonRegeneration);
            return true;
        }

        @Override
        public void processUpdatePythonPreferencesResult(final OperationResult result)
        {
            // Stored for getOperationResult. Only failures are also handed to the user interface
            // adapter.
            m_result = result;
            if (result.isFailure())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    @Override
    public Language getLanguage()
    {
        // Ties this page to the Python language.
        return PythonLanguage.INSTANCE;
    }
}

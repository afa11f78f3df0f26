/*
 * Preference page for choosing the NodeJS executable, kept in the installation's
 * ITypescriptSettingsProvider extension. initInterpreter loads the stored file into a saved path
 * string and a working TFile. The path widget's callback replaces the working file, and isModified
 * compares it with the saved path. internPerformOk writes the working file back and refreshes the
 * saved path, while cancel and reset reload both from the settings.
 */
package com.landavex.sonargraph.ui.standalone.typescript.pages.preferences;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.model.system.ITypescriptSettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.typescript.dialog.TypescriptDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class TypescriptPreferencesPage extends StandardPreferencePage implements ISettingsDelta
{
    private ValidatingPathWidget m_typescriptPathWidget;
    /**
     * Working value edited through the widget; null means no interpreter is chosen.
     */
    private TFile m_interpreter = null;
    /**
     * Normalized absolute path last loaded or saved, used as the baseline for isModified.
     */
    private String m_interpreterPath;

    public TypescriptPreferencesPage()
    {
        super();
        noDefaultAndApplyButton();
    }

    private ITypescriptSettingsProvider getSettingsExtension()
    {
        // Looked up again on every call rather than cached, so reads and writes always go to the
        // current installation.
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        return installation.getExtension(ITypescriptSettingsProvider.class);
    }

    @Override
    public IDialogId getDialogId()
    {
        return TypescriptDialogId.TYPESCRIPT_PREFERENCES;
    }

    @Override
    protected boolean okToLeavePageWithErrors()
    {
        return true;
    }

    @Override
    protected final Composite createPageContents(Composite parent)
    {
        // Must run before the widget is built, because m_interpreter is passed to it as the
        // initial path.
        initInterpreter();

        Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        Composite composite = new Composite(container, 1);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label explanation = new Label(composite, SWT.NONE);
        explanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        explanation.setText("Locate the executable for the NodeJS on this machine.");

        final Label labelExecutable = new Label(composite, SWT.NONE);
        labelExecutable.setText("NodeJS Interpreter:");
        m_typescriptPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
            {
                @Override
                public void setPath(TFile input, boolean inputModified)
                {
                    m_interpreter = input;
                    setValid(m_typescriptPathWidget.isValid());
                    updateButtonStates(inputModified);
                }
            }, getSettingsExtension().getNodeJSPathValidator(),
                2, m_interpreter, true);
        m_typescriptPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        setValid(m_typescriptPathWidget.isValid());

        createButtonsPart(container, false);

        updateButtonStates(false);

        parent.layout();
        return container;
    }

    private void updateButtonStates(boolean inputModified)
    {
        // A pending edit enables the buttons even before the stored state differs; Apply also
        // needs the page to be valid.
        final boolean isModified = inputModified || isModified();
        getApplyButton().setEnabled(isModified && standardIsValid());
        getCancelButton().setEnabled(isModified);
    }

    @Override
    public boolean isModified()
    {
        // A chosen file is compared by normalized path, so picking "/usr/bin/node" when that is
        // already saved gives false. Clearing a saved interpreter gives true, and null on both
        // sides gives false.
        if (m_interpreter != null)
        {
            return !m_interpreter.getNormalizedAbsolutePath().equals(m_interpreterPath);
        }
        else if (m_interpreterPath != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        initInterpreter();
    }

    private void initInterpreter()
    {
        final TFile interpreterFile = getSettingsExtension().getNodeFile();
        if (interpreterFile == null)
        {
            m_interpreterPath = null;
            m_interpreter = null;
        }
        else
        {
            m_interpreterPath = interpreterFile.getNormalizedAbsolutePath();
            m_interpreter = interpreterFile.getNormalizedAbsoluteFile();
        }
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        // The page acts as its own delta, answering isModified and reset for the base class.
        return this;
    }

    @Override
    protected final void cancel()
    {
        // Reloads the saved state first, then resets the widget's display.
        reset();
        m_typescriptPathWidget.reset();
    }

    @Override
    protected void internPerformOk()
    {
        if (isModified() && standardIsValid())
        {
            // The file may be null here, which clears the stored interpreter.
            getSettingsExtension().setNodeFile(m_interpreter);
            // Moves the baseline to the saved value so isModified becomes false and the buttons
            // disable.
            m_interpreterPath = m_interpreter != null ? m_interpreter.getNormalizedAbsolutePath() : null;
            updateButtonStates(false);
        }
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return null;
    }

}

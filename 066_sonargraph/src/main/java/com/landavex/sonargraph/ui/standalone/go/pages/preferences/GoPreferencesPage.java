/*
 * Preference page that lets the user pick the go executable and stores it through the Go settings
 * extension of the current installation. Page creation loads the stored file into two fields:
 * m_goPath, the last loaded or saved path, and m_goExe, the file currently chosen in the path
 * widget. The widget callback updates m_goExe and the page validity, and isModified compares the
 * two fields to enable the Apply and Cancel buttons. Saving writes m_goExe to the settings and
 * resyncs m_goPath, while cancelling reloads both from the settings; the page returns itself as
 * its settings delta.
 */
package com.landavex.sonargraph.ui.standalone.go.pages.preferences;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.model.system.IGoSettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.go.dialog.GoDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page to manage settings related to Go.
 */
@SuppressWarnings("nls")
public final class GoPreferencesPage extends StandardPreferencePage implements ISettingsDelta
{
    private ValidatingPathWidget m_goPathWidget;

    /**
     * Current choice from the path widget; null when no executable is selected.
     */
    private TFile m_goExe = null;
    /**
     * Normalized path last read from or written to the settings, used as the baseline for
     * isModified.
     */
    private String m_goPath;

    public GoPreferencesPage()
    {
        noDefaultAndApplyButton();
    }

    private IGoSettingsProvider getSettingsExtension()
    {
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        return installation.getExtension(IGoSettingsProvider.class);
    }

    @Override
    public IDialogId getDialogId()
    {
        return GoDialogId.GO_PREFERENCES;
    }

    @Override
    protected boolean okToLeavePageWithErrors()
    {
        // Returning true lets the user leave the page even while the chosen path fails validation.
        return true;
    }

    @Override
    protected final Composite createPageContents(Composite parent)
    {
        // Must run before the widget is built, because m_goExe is passed to it as the initial
        // value.
        initGoLocation();
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(getWidth(), getHeight());

        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        final Composite composite = new Composite(container, 1);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label explanation = new Label(composite, SWT.NONE);
        explanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        explanation.setText("Locate the executable for the 'go' executable on this machine.");

        final Label labelExecutable = new Label(composite, SWT.NONE);
        labelExecutable.setText("Go Executable:");

        m_goPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                m_goExe = input;
                // Validity is updated before the buttons, since enabling Apply depends on
                // standardIsValid.
                setValid(m_goPathWidget.isValid());
                updateButtonStates(inputModified);
            }
        }, getSettingsExtension().getGoPathValidator(), 2, m_goExe, true);
        m_goPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        setValid(m_goPathWidget.isValid());

        createButtonsPart(container, false);

        updateButtonStates(false);

        parent.layout();

        return container;
    }

    private void updateButtonStates(boolean inputModified)
    {
        // A change reported by the widget counts even when the stored and chosen paths compare
        // equal.
        final boolean isModified = inputModified || isModified();
        getApplyButton().setEnabled(isModified && standardIsValid());
        getCancelButton().setEnabled(isModified);
    }

    @Override
    public boolean isModified()
    {
        // Example: with /usr/bin/go stored and the widget cleared, m_goExe is null and m_goPath is
        // not, so the result is true; with both null it is false.
        if (m_goExe != null)
        {
            return !m_goExe.getNormalizedAbsolutePath().equals(m_goPath);
        }
        else if (m_goPath != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        initGoLocation();
    }

    private void initGoLocation()
    {
        final TFile goFile = getSettingsExtension().getGoFile();
        if (goFile == null)
        {
            m_goPath = null;
            m_goExe = null;
        }
        else
        {
            m_goPath = goFile.getNormalizedAbsolutePath();
            m_goExe = goFile.getNormalizedAbsoluteFile();
        }
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return this;
    }

    @Override
    protected final void cancel()
    {
        reset();
        // reset only reloads the fields, so the widget is reset separately.
        m_goPathWidget.reset();
    }

    @Override
    protected void internPerformOk()
    {
        // Nothing is written when the choice is unchanged or the page is invalid.
        if (isModified() && standardIsValid())
        {
            getSettingsExtension().setGoFile(m_goExe);
            // Moving the baseline to the saved path makes isModified false again, which disables
            // both buttons in the next call.
            m_goPath = m_goExe != null ? m_goExe.getNormalizedAbsolutePath() : null;
            updateButtonStates(false);
        }
    }

    @Override
    protected OperationResult getOperationResult()
    {
        // This page reports no operation result.
        return null;
    }
}

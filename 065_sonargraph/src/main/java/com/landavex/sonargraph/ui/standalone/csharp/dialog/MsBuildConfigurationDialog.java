/*
 * Builds a dialog that edits MSBuild options and reports them back through one modifiable
 * configuration object. fillDialogArea creates one text per scope. Each modify listener writes the
 * whole text into m_configuration and re-evaluates the OK button from isConfigurationModified.
 * applyData selects the first module, and choosing a module in the combo refills the module text
 * and the last-execution fields from the configuration.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfoDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MSBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ModifiableMsBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the additional MSBuild options of the installation, the system and each project file based
 * module, and shows the last MSBuild execution of the selected module. OK is offered once an
 * option text differs from the one read.
 */
public final class MsBuildConfigurationDialog extends StandardDialog
{
    private final ModifiableMsBuildConfigurationInfo m_configuration;
    private final SoftwareSystem m_softwareSystem;
    private final TFile m_sonargraphLog;
    private final List<CSharpProjectFileBasedModule> m_modules;
    private CSharpProjectFileBasedModule m_selectedModule;

    private Text m_installationText;
    private Text m_systemText;
    private Combo m_moduleCombo;
    private Label m_moduleFileLabel;
    private Text m_moduleText;
    private Label m_executionLabel;
    private Text m_commandLineText;
    private Text m_outputText;

    public MsBuildConfigurationDialog(final Shell parentShell, final MSBuildConfigurationInfo configurationInfo, final SoftwareSystem softwareSystem,
            final TFile sonargraphLog)
    {
        super(parentShell, CSharpDialogId.MSBUILD_MODULE_CONFIGURATION.getPresentationName());
        assert configurationInfo != null : "Parameter 'configurationInfo' of method 'MsBuildConfigurationDialog' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'MsBuildConfigurationDialog' must not be null";
        assert sonargraphLog != null : "Parameter 'sonargraphLog' of method 'MsBuildConfigurationDialog' must not be null";
        // Every edit in the dialog is written to this object, which getConfiguration hands out.
        m_configuration = new ModifiableMsBuildConfigurationInfo(configurationInfo);
        m_softwareSystem = softwareSystem;
        m_sonargraphLog = sonargraphLog;
        // Combo item i corresponds to m_modules.get(i), because the names are added in this list's
        // order. That order is fixed once, from the key set.
        m_modules = new ArrayList<>(configurationInfo.getModuleConfigurationInfos().keySet());
    }

    public ModifiableMsBuildConfigurationInfo getConfiguration()
    {
        return m_configuration;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CSharpDialogId.MSBUILD_MODULE_CONFIGURATION;
    }

    @Override
    protected Point getPreferredSize()
    {
        // Preferred size in pixels: 800 wide and 750 high.
        return new Point(800, 750);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        m_installationText = createOptionsText(composite, "Installation", m_configuration.getInstallationConfigurationInfo());
        // Each keystroke stores the full text, so the configuration always holds what the field
        // shows.
        m_installationText.addModifyListener(e -> {
            m_configuration.setInstallationConfig(m_installationText.getText());
            updateOkButton();
        });
        m_systemText = createOptionsText(composite, "System '" + m_softwareSystem.getName() + "'", m_configuration.getSystemConfigurationInfo());
        m_systemText.addModifyListener(e -> {
            m_configuration.setSystemConfig(m_systemText.getText());
            updateOkButton();
        });

        final Group moduleGroup = new Group(composite, SWT.NONE);
        moduleGroup.setText("Module");
        moduleGroup.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        moduleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_moduleCombo = new Combo(moduleGroup, SWT.READ_ONLY);
        m_moduleCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        for (final CSharpProjectFileBasedModule next : m_modules)
        {
            m_moduleCombo.add(next.getName());
        }
        m_moduleCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                showModule(m_modules.get(m_moduleCombo.getSelectionIndex()));
            }
        });
        m_moduleFileLabel = new Label(moduleGroup, SWT.NONE);
        m_moduleFileLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_moduleText = SwtUtility.createTextFieldForGridLayout(moduleGroup, -1, 60, 1, 1, true);
        m_moduleText.addModifyListener(e -> {
            // m_selectedModule is null while showModule fills the field. This keeps that
            // programmatic setText from being written back as a user edit.
            if (m_selectedModule != null)
            {
                m_configuration.setModuleConfig(m_selectedModule, m_moduleText.getText());
                updateOkButton();
            }
        });
        m_executionLabel = new Label(moduleGroup, SWT.NONE);
        m_executionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_commandLineText = SwtUtility.createTextFieldForGridLayout(moduleGroup, false, SWT.READ_ONLY);
        m_outputText = SwtUtility.createTextFieldForGridLayout(moduleGroup, -1, 100, 1, 1, true);
        m_outputText.setEditable(false);

        final Text logText = SwtUtility.createTextFieldForGridLayout(composite, false, SWT.READ_ONLY);
        logText.setText("Sonargraph log file: " + m_sonargraphLog.getNormalizedAbsolutePath());
    }

    /**
     * The Pair holds the options file first and its current text second. The group title shows the
     * file path, and the text starts with the stored options.
     */
    private static Text createOptionsText(final Composite parent, final String title, final Pair<TFile, String> fileAndText)
    {
        final Group group = new Group(parent, SWT.NONE);
        group.setText(title + ": " + fileAndText.getFirst().getNormalizedAbsolutePath());
        group.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithMargin());
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Text text = SwtUtility.createTextFieldForGridLayout(group, -1, 60, 1, 1, true);
        text.setText(fileAndText.getSecond());
        return text;
    }

    @Override
    protected void applyData()
    {
        // Requires at least one module: with an empty module list, get(0) throws
        // IndexOutOfBoundsException.
        m_moduleCombo.select(0);
        showModule(m_modules.get(0));
    }

    private void showModule(final CSharpProjectFileBasedModule module)
    {
        // Cleared first so the modify listener ignores the setText below. It is set again only
        // once the module's own text is shown.
        m_selectedModule = null;
        final Pair<TFile, String> fileAndText = m_configuration.getModuleConfigurationInfos().get(module);
        m_moduleFileLabel.setText(fileAndText.getFirst().getNormalizedAbsolutePath());
        m_moduleText.setText(fileAndText.getSecond());
        m_selectedModule = module;

        final LastMsBuildExecutionInfoDto execution = m_configuration.getExecutionInfo(module);
        // A negative execution time suppresses the success or failure suffix. Otherwise isSuccess
        // picks "(successful)" or "(failed)".
        m_executionLabel.setText("Last MSBuild execution: " + execution.getExecutionTimeAsString()
                + (execution.getExecutionTime() < 0 ? "" : execution.isSuccess() ? " (successful)" : " (failed)"));
        // A null command line is shown as an empty field.
        m_commandLineText.setText(execution.getCommandLine() == null ? "" : execution.getCommandLine());
        m_outputText.setText(execution.getMsBuildOutput());
        // Also runs when the dialog opens, through applyData, so OK starts out matching the
        // configuration's modified state.
        updateOkButton();
    }

    private void updateOkButton()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(m_configuration.isConfigurationModified());
    }
}

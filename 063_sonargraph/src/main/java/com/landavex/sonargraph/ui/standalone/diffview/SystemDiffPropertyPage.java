/*
 * Property page for the system diff analyzer that lets the user switch the system baseline on or
 * off and pick its file, then writes both back into the analyzer configuration. fillDialogArea
 * builds the widgets and seeds four fields with the original and current enabled flag and absolute
 * baseline path. The checkbox listener and the path widget's consumer update the current values,
 * isDataValid rejects an enabled baseline without a path, and applyChanges compares current
 * against original to decide whether to write. The nested validator reads the current flag and the
 * original path, so it relies on fillDialogArea having run first.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.settings.AnalyzerPropertyPage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public final class SystemDiffPropertyPage extends AnalyzerPropertyPage<SystemDiffAnalyzerConfiguration>
{
    /**
     * Absolute baseline file resolved from the configuration's relative path when the page is
     * filled; stays null if the configuration holds no path. It is the reference for change
     * detection and a path the validator accepts without delegating.
     */
    private TFile m_originalBaselinePath;
    private boolean m_originalIsEnabled;
    /**
     * Starts equal to the original path and is replaced only when the path widget reports a user
     * modification.
     */
    private TFile m_currentBaselinePath;
    /**
     * Mirrors the checkbox; read by the validator, isDataValid and applyChanges.
     */
    private boolean m_currentIsEnabled;

    /**
     * Wraps the provider's baseline validator and answers two cases itself with an empty
     * ValidationResult before delegating.
     */
    final class BaselinePathValidator implements IPathValidator
    {
        private final IPathValidator m_pathValidator;

        public BaselinePathValidator(IPathValidator validator)
        {
            assert validator != null : "Parameter 'validator' of method 'BaselinePathValidator' must not be null";
            m_pathValidator = validator;
        }

        @Override
        public PathType getType()
        {
            return m_pathValidator.getType();
        }

        @Override
        public ValidationResult isValid(TFile currentInput, TFile newInput)
        {
            final SystemDiffAnalyzerConfiguration configuration = getConfiguration();
            final String baselinePath = configuration.getBaselinePath();
            // A disabled baseline whose stored configuration path is null or empty needs no check;
            // this reads the configuration, not the widget's current input.
            if (m_currentIsEnabled == false && (baselinePath == null || baselinePath.isEmpty()))
            {
                return new ValidationResult();
            }
            // Re-entering the file that was configured when the page opened passes without
            // consulting the wrapped validator.
            if (FileUtility.refersToSameFile(m_originalBaselinePath, newInput))
            {
                return new ValidationResult();
            }
            // Every other input goes to the provider's validator unchanged.
            return m_pathValidator.isValid(currentInput, newInput);
        }
    }

    public SystemDiffPropertyPage()
    {
        super(CoreAnalyzerId.SYSTEM_DIFF);
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.SYSTEM_DIFF_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1; //This dialog only has one column
    }

    /**
     * Base directory of the current software system; baseline paths are stored relative to it and
     * edited as absolute files.
     */
    private static TFile getSystemDirectoryFile()
    {
        return WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
    }

    @Override
    protected void fillDialogArea(Composite composite, SystemDiffAnalyzerConfiguration configuration, boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null";

        final Composite infoComposite = new Composite(composite, SWT.NONE);
        infoComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final GridData infoGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        infoGridData.widthHint = 500;
        infoComposite.setLayoutData(infoGridData);

        final Label info = new Label(infoComposite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        info.setText(
                "A baseline is used to track and report changes of a software system. Changes are visualized in the System view (dashboard) via trends and in the System Diff view in more detail. Using a baseline also allows you to define quality gate conditions with respect to that baseline.\n\nA system baseline is meant to be useful for all Sonargraph users and clients and is usually located within the software system's baselines directory and committed into the version control system.\n");

        // The baseline type of the system diff extension decides whether the local-baseline note
        // below is shown.
        final SystemDiffConfiguration diffConfiguration = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(
                ISystemDiffProvider.class).getSystemDiffConfiguration();
        final BaselineType baselineType = diffConfiguration.getBaselineType();
        // Only a LOCAL type adds the link; a null or any other type shows just the info text.
        if (baselineType != null && baselineType == BaselineType.LOCAL)
        {
            final Link status = new Link(infoComposite, SWT.WRAP);
            status.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            status.setText("NOTE: Currently a local baseline is active! To activate the system baseline use the\n<a>Configuration section in the System Diff view</a>.\n");
            status.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Opens the System Diff view at its configuration section, then closes this
                    // page's shell.
                    ShowInViewSelectionAdapter.showInView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry.getInstance()
                            .getPartService(), ViewId.SYSTEM_DIFF_VIEW, null, SystemDiffViewComponent.CONFIGURATION);
                    getShell().close();
                }

            });
        }

        final Group systemBaselineGroup = new Group(composite, SWT.SHADOW_NONE);
        systemBaselineGroup.setText("System Baseline");
        systemBaselineGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        systemBaselineGroup.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2));

        // Original and current start equal here, so applyChanges writes nothing unless the user
        // changes the checkbox or the path.
        m_originalIsEnabled = configuration.isEnabled();
        m_currentIsEnabled = m_originalIsEnabled;

        final String baselinePath = configuration.getBaselinePath();

        // A null or empty stored path leaves both path fields unset, so the widget starts without
        // a file.
        if (baselinePath != null && !baselinePath.isEmpty())
        {
            m_originalBaselinePath = FileUtility.getAbsolutePath(getSystemDirectoryFile(), baselinePath);
            m_currentBaselinePath = m_originalBaselinePath;
        }

        final Label enabledLabel = new Label(systemBaselineGroup, SWT.NONE);
        enabledLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        enabledLabel.setText("Enabled:");

        final Button isEnabledCheckbox = new Button(systemBaselineGroup, SWT.CHECK);
        isEnabledCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        isEnabledCheckbox.setSelection(m_originalIsEnabled);

        final Label baselineLabel = new Label(systemBaselineGroup, SWT.NONE);
        baselineLabel.setText("Baseline:");
        baselineLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final ISystemDiffProvider systemDiffProvider = WorkbenchRegistry.getInstance().getSoftwareSystem().getExtension(
                ISystemDiffProvider.class);
        // The widget starts on the original absolute path with the system directory as base; the
        // consumer stores input only when inputModified is true, so calls without a user edit
        // never overwrite the current path.
        final ValidatingPathWidget baselineWidget = new ValidatingPathWidget(systemBaselineGroup, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                if (inputModified)
                {
                    m_currentBaselinePath = input;
                }

            }
        }, new BaselinePathValidator(systemDiffProvider.getBaselineValidator()), 2, m_originalBaselinePath, false,
                getSystemDirectoryFile());
        // Restricts the file chooser to the analyzer configuration extension by prefixing it with
        // "*".
        baselineWidget.setFilterExtensions(new String[] { "*" + CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension() });

        final GridData pathGridData = GridDataFactory.copyData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pathGridData.widthHint = 300;
        baselineWidget.setLayoutData(pathGridData);

        isEnabledCheckbox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_currentIsEnabled = isEnabledCheckbox.getSelection();
                // Revalidates because the validator's answer depends on the enabled flag:
                // unticking with no stored path turns any input into a pass.
                baselineWidget.validate(true);
            }

        });
    }

    @Override
    protected String isDataValid()
    {
        String result = null;
        // Only enabled-without-path is rejected; a disabled page, or any chosen path, returns
        // null, which counts as valid.
        if (m_currentIsEnabled && m_currentBaselinePath == null)
        {
            result = "System baseline is enabled but no baseline path is specified." + "\n" + "Select a valid baseline path.";
        }
        return result;
    }

    @Override
    protected boolean applyChanges(SystemDiffAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";

        boolean result = false;
        // Writes when the enabled flag changed. A path change counts when the current path is set
        // and either no original path was set or the two refer to different files.
        if (m_originalIsEnabled != m_currentIsEnabled || (m_currentBaselinePath != null
                && (m_originalBaselinePath == null || !FileUtility.refersToSameFile(m_originalBaselinePath, m_currentBaselinePath))))
        {
            result = true;
            // Writes the path relative to the system directory together with the flag. Example:
            // unticking the checkbox while keeping the same file satisfies the flag test and
            // rewrites the same relative path with enabled false.
            configuration.setBaselinePath(FileUtility.calculateRelativePath(m_currentBaselinePath, getSystemDirectoryFile()), m_currentIsEnabled);
        }

        // True only when the configuration was written.
        return result;
    }

}

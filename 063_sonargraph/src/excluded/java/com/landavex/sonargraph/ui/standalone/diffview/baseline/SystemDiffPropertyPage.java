/*
 * Property page for the system diff analyzer that edits two settings of its configuration, whether
 * the analyzer is enabled and the path of the system baseline. fillDialogArea records the
 * configuration's values as originals and copies them into current fields, which the widget
 * listeners then update. applyChanges writes back only the values that differ from their originals
 * and reports whether anything was written. Baseline paths are held as absolute files while
 * editing and are converted to and from paths relative to the software system's directory when
 * read and stored. When a local baseline is the active diff configuration, the page shows an extra
 * note.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.settings.AnalyzerPropertyPage;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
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

public final class SystemDiffPropertyPage extends AnalyzerPropertyPage<SystemDiffAnalyzerConfiguration>
{

    /**
     * Original and current values form pairs; applyChanges compares each pair to decide what to
     * write.
     */
    private TFile m_originalBaselinePath;
    private boolean m_originalIsEnabled;
    private TFile m_currentBaselinePath;
    private boolean m_currentIsEnabled;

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
        return 1;
    }

    @Override
    protected void fillDialogArea(final Composite composite, final SystemDiffAnalyzerConfiguration configuration, final boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null";

        // The info labels sit in their own margin-less composite whose width hint of 400 makes the
        // wrapping text break lines.
        final Composite infoComposite = new Composite(composite, SWT.NONE);
        infoComposite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = 400;
        infoComposite.setLayoutData(gridData);

        final Label info = new Label(infoComposite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
        info.setText(SelectBaselineTypePage.SYSTEM_BASELINE_INFO);

        final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem();
        final ISystemDiffProvider diffProvider = (ISystemDiffProvider) softwareSystem.getExtension(ISystemDiffProvider.class);
        final ISystemDiffProvider.DiffConfiguration diffConfiguration = diffProvider.getDiffConfiguration();

        // The note appears only when the active diff configuration uses a local baseline, since
        // this page edits only the system one.
        if (diffConfiguration.getType() == BaselineType.LOCAL && diffConfiguration.isActive())
        {
            final Label status = new Label(infoComposite, SWT.WRAP);
            status.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
            status.setText("A 'local' baseline is currently activated!\nPlease use the System Diff view, tab 'Configuration' to activate the 'system' baseline.\n\n");
        }

        final Group systemBaselineGroup = new Group(composite, SWT.SHADOW_NONE);
        systemBaselineGroup.setText("System Baseline");
        systemBaselineGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        systemBaselineGroup.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithMargin(2));

        // Both flags start equal, so applyChanges reports nothing for this setting until the
        // checkbox is toggled.
        m_originalIsEnabled = configuration.isEnabled();
        m_currentIsEnabled = m_originalIsEnabled;

        // When the configuration has no baseline path, both path fields keep their previous value,
        // which is null initially.
        if (configuration.getBaselinePath() != null)
        {
            // The stored path is relative to the system directory; it is made absolute for the
            // widget and for later comparison.
            m_originalBaselinePath = FileUtility.getAbsolutePath(getSystemDirectoryFile(), configuration.getBaselinePath());
            m_currentBaselinePath = m_originalBaselinePath;
        }

        final Label enabledLabel = new Label(systemBaselineGroup, SWT.NONE);
        enabledLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        enabledLabel.setText("Enabled:");

        final Button isEnabledCheckbox = new Button(systemBaselineGroup, SWT.CHECK);
        isEnabledCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        isEnabledCheckbox.setSelection(m_originalIsEnabled);

        isEnabledCheckbox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_currentIsEnabled = isEnabledCheckbox.getSelection();
            }
        });

        final Label baselineLabel = new Label(systemBaselineGroup, SWT.NONE);
        baselineLabel.setText("Baseline:");
        baselineLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final ISystemDiffProvider systemDiffProvider = ((ISystemDiffProvider) WorkbenchRegistry.getInstance().getSoftwareSystem()
                .getExtension(ISystemDiffProvider.class));

        // The consumer records only user edits, so setting the initial path does not count as a
        // change.
        final ValidatingPathWidget baselineWidget = new ValidatingPathWidget(systemBaselineGroup, new ValidatingPathWidget.IConsumer()
        {

            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                if (inputModified)
                {
                    m_currentBaselinePath = input;
                }
            }
        }, systemDiffProvider.getBaselineValidator(), 2, m_originalBaselinePath, false, getSystemDirectoryFile());

        baselineWidget.setFilterExtensions(new String[]
                { "*" + CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension() });

        // A fresh GridData with a 300 pixel width hint for the path field.
        final GridData pathGridData = GridDataFactory.copyData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        pathGridData.widthHint = 300;
        baselineWidget.setLayoutData(pathGridData);
    }

    @Override
    protected boolean applyChanges(final SystemDiffAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";
        boolean changed = false;

        // Each setting is written only when it differs, so an unchanged page leaves the
        // configuration untouched and returns false.
        if (m_originalIsEnabled != m_currentIsEnabled)
        {
            configuration.setEnabled(m_currentIsEnabled);
            changed = true;
        }

        // Example: an original of <system>/Baselines/a and an unchanged current value compare
        // equal and nothing is written; choosing another file stores its path relative to the
        // system directory.
        if (!FileUtility.areEqual(m_originalBaselinePath, m_currentBaselinePath))
        {
            configuration.setBaselinePath(FileUtility.calculateRelativePath(m_currentBaselinePath, getSystemDirectoryFile()));
            changed = true;
        }

        return changed;
    }

    /**
     * Reads the system directory from the registry on each call, so it follows the currently open
     * software system.
     */
    private static TFile getSystemDirectoryFile()
    {
        return WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
    }
}

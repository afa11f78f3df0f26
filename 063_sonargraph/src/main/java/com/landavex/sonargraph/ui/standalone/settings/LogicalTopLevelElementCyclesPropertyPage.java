/*
 * Builds the settings page for the logical top-level element cycles analyzer. The page shows a
 * wrapped description, then one option widget for the execution mode and two integer widgets for
 * the module and system critical sizes, all seeded from the configuration. Every edit in those
 * widgets calls back into this page, which only refreshes the restore-defaults button.
 * enableRestoreDefaultsButton sets that button's state by comparing either a given configuration
 * or the live widget values with the defaults. restoreDefaults pushes the defaults into the
 * widgets, and applyChanges copies widget values back into the configuration. The widget fields
 * exist only after fillDialogArea has run, so the other overrides depend on it being called first.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.LogicalToplevelElementCyclesAnalyzerConfiguration;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public final class LogicalTopLevelElementCyclesPropertyPage extends AnalyzerPropertyPage<LogicalToplevelElementCyclesAnalyzerConfiguration>
        implements IntegerConfigurationEntryWidget.IValueListener, OptionConfigurationEntryWidget.IValueListener
{
    /**
     * Created in fillDialogArea and read by enableRestoreDefaultsButton, restoreDefaults and
     * applyChanges, so those methods need the dialog area built first.
     */
    private OptionConfigurationEntryWidget m_executionMode;
    private IntegerConfigurationEntryWidget m_criticalSizeModule;
    private IntegerConfigurationEntryWidget m_criticalSizeSystem;

    public LogicalTopLevelElementCyclesPropertyPage()
    {
        super(CoreAnalyzerId.LOGICAL_TOPLEVEL_ELEMENT_CYCLES, true);
    }

    /**
     * A change in either critical size only re-evaluates the restore-defaults button; the values
     * reach the configuration later, in applyChanges.
     */
    @Override
    public void valueChanged(IntegerConfigurationEntryWidget source, int value)
    {
        updateRestoreDefaultsButton();
    }

    @Override
    public void valueChanged(OptionConfigurationEntryWidget source, String value)
    {
        updateRestoreDefaultsButton();
    }

    /**
     * The description group and the three entry widgets are all added to the same composite in
     * this order, so they stack top to bottom; readOnly disables the entry widgets, but they still
     * show the stored values.
     */
    @Override
    protected final void fillDialogArea(Composite composite, LogicalToplevelElementCyclesAnalyzerConfiguration configuration, boolean readOnly)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null";

        Composite description = new Composite(composite, SWT.NONE);
        description.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Group group = new Group(description, SWT.FILL);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The fixed width hint of 600 gives the wrapping label a width to wrap at; without it the
        // preferred width would follow the unwrapped description text.
        gridData.widthHint = 600;
        group.setLayoutData(gridData);
        group.setText("Description");
        group.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final Label label = new Label(group, SWT.WRAP);
        label.setText(configuration.getDescription());
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_executionMode = new OptionConfigurationEntryWidget(composite, configuration.getDescriptorExecutionMode(),
                configuration.getExecutionModeValue(), this);
        m_executionMode.setEnabled(!readOnly);
        m_executionMode.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_criticalSizeModule = new IntegerConfigurationEntryWidget(composite, configuration.getDescriptorCriticalSizeModule(),
                configuration.getCriticalSizeModule(), this);
        m_criticalSizeModule.setEnabled(!readOnly);
        m_criticalSizeModule.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_criticalSizeSystem = new IntegerConfigurationEntryWidget(composite, configuration.getDescriptorCriticalSizeSystem(),
                configuration.getCriticalCycleSizeSystem(), this);
        m_criticalSizeSystem.setEnabled(!readOnly);
        m_criticalSizeSystem.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    /**
     * Returns false only when all three values equal their defaults. For example, a module size
     * and a system size that both equal their defaults, combined with an execution mode that
     * differs from the default mode, gives true.
     */
    @Override
    protected final boolean enableRestoreDefaultsButton(LogicalToplevelElementCyclesAnalyzerConfiguration configuration)
    {
        if (configuration != null)
        {
            if (configuration.getCriticalSizeModule() == configuration.getDefaultValueCriticalSizeModule()
                    && configuration.getCriticalCycleSizeSystem() == configuration.getDefaultValueCriticalSizeSystem()
                    && configuration.getExecutionModeValue().equals(configuration.getDefaultExecutionModeValue()))
            {
                return false;
            }
            return true;
        }

        // With a null configuration the live widget values are compared against the defaults of
        // getConfiguration(), so the widgets must already exist here.
        if (m_criticalSizeModule.getValue() == getConfiguration().getDefaultValueCriticalSizeModule()
                && m_criticalSizeSystem.getValue() == getConfiguration().getDefaultValueCriticalSizeSystem()
                && m_executionMode.getValue().equals(getConfiguration().getDefaultExecutionModeValue()))
        {
            return false;
        }
        return true;
    }

    @Override
    protected final void restoreDefaults()
    {
        // The widgets are reset to the defaults before the superclass call runs.
        m_criticalSizeModule.setValue(getConfiguration().getDefaultValueCriticalSizeModule());
        m_criticalSizeSystem.setValue(getConfiguration().getDefaultValueCriticalSizeSystem());
        m_executionMode.setValue(getConfiguration().getDefaultExecutionModeValue());
        super.restoreDefaults();
    }

    /**
     * Copies each widget value into the configuration only when it differs from the stored one.
     * Returns true if at least one setter ran and false when nothing differed; the mode is
     * compared with equals and the two sizes with !=.
     */
    @Override
    protected final boolean applyChanges(LogicalToplevelElementCyclesAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";
        assert m_executionMode != null : "'m_executionMode' of method 'applyChanges' must not be null";
        assert m_criticalSizeModule != null : "'m_criticalSizeModule' of method 'applyChanges' must not be null";
        assert m_criticalSizeSystem != null : " m_criticalSizeSystem' of method 'applyChanges' must not be null";

        boolean result = false;

        if (!configuration.getExecutionModeValue().equals(m_executionMode.getValue()))
        {
            configuration.setExecutionModeValue(m_executionMode.getValue());
            result = true;
        }

        if (configuration.getCriticalSizeModule() != m_criticalSizeModule.getValue())
        {
            configuration.setCriticalSizeModule(m_criticalSizeModule.getValue());
            result = true;
        }

        if (configuration.getCriticalCycleSizeSystem() != m_criticalSizeSystem.getValue())
        {
            configuration.setCriticalSizeSystem(m_criticalSizeSystem.getValue());
            result = true;
        }

        return result;
    }
}

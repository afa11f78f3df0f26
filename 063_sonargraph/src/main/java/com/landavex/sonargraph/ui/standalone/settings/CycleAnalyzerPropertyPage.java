/*
 * Shared settings page for cycle analyzers that edits one integer, the critical cycle group size,
 * through a single entry widget. Subclasses only supply the analyzer id. fillDialogArea builds the
 * widget and registers the page as its listener, so each edit calls valueChanged, which refreshes
 * the restore-defaults button. restoreDefaults and applyChanges then read that widget, so they
 * rely on fillDialogArea having run first.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import org.eclipse.swt.widgets.Composite;

public abstract class CycleAnalyzerPropertyPage extends AnalyzerPropertyPage<CycleAnalyzerConfiguration> implements
        IntegerConfigurationEntryWidget.IValueListener
{
    /**
     * Created in fillDialogArea and null until then; it holds the value shown to the user.
     */
    private IntegerConfigurationEntryWidget m_criticalCycleGroupSize;

    protected CycleAnalyzerPropertyPage(final IAnalyzerId analyzerId)
    {
        super(analyzerId, true);
    }

    @Override
    protected final void fillDialogArea(final Composite composite, final CycleAnalyzerConfiguration configuration, final boolean readOnly)
    {
        m_criticalCycleGroupSize = new IntegerConfigurationEntryWidget(composite, configuration.getDescriptor(),
                configuration.getCriticalCycleGroupSize(), this);
        m_criticalCycleGroupSize.setEnabled(!readOnly);

    }

    @Override
    public final void valueChanged(final IntegerConfigurationEntryWidget source, final int value)
    {
        updateRestoreDefaultsButton();
    }

    /**
     * With a configuration, its stored size is compared with the default; with null, the widget's
     * current value is compared with the default of getConfiguration(). For example, a widget
     * showing 5 against a default of 10 enables the button.
     */
    @Override
    protected final boolean enableRestoreDefaultsButton(final CycleAnalyzerConfiguration configuration)
    {
        if (configuration != null)
        {
            if (configuration.getCriticalCycleGroupSize() != configuration.getDefaultValue())
            {
                return true;
            }
            return false;
        }

        if (m_criticalCycleGroupSize.getValue() != getConfiguration().getDefaultValue())
        {
            return true;
        }
        return false;
    }

    @Override
    protected final void restoreDefaults()
    {
        m_criticalCycleGroupSize.setValue(getConfiguration().getDefaultValue());
        super.restoreDefaults();
    }

    @Override
    protected final boolean applyChanges(final CycleAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";
        assert m_criticalCycleGroupSize != null : "'m_criticalComponentCycleSize' of method 'applyChanges' must not be null";

        // Writes only on a real change, so the return value tells whether anything was modified.
        final boolean result = configuration.getCriticalCycleGroupSize() != m_criticalCycleGroupSize.getValue();
        if (result)
        {
            configuration.setCriticalCycleGroupSize(m_criticalCycleGroupSize.getValue());
        }
        return result;
    }
}

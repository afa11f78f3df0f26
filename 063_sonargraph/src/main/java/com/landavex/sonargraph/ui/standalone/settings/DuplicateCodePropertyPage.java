/*
 * Settings page for the duplicate code analyzer that edits five integer thresholds, each through
 * its own entry widget keyed by a ConfigurationEntryDescriptor constant. fillDialogArea creates
 * the widgets from the configuration's current values and registers the page as their listener, so
 * every edit reaches valueChanged and refreshes the restore-defaults button. Defaults come from
 * the descriptor constants, not from the configuration. applyChanges copies the widget values back
 * by each descriptor's standard name and reports whether the configuration changed.
 * restoreDefaults, applyChanges and the null branch of enableRestoreDefaultsButton read the widget
 * fields, so fillDialogArea must run first.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeAnalyzerConfiguration.ConfigurationEntryDescriptor;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.settings.IntegerConfigurationEntryWidget.IValueListener;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class DuplicateCodePropertyPage extends AnalyzerPropertyPage<DuplicateCodeAnalyzerConfiguration> implements
        IValueListener
{
    /**
     * The five widget fields are set only in fillDialogArea and stay null before it runs.
     */
    private IntegerConfigurationEntryWidget m_minimalLineLength;
    private IntegerConfigurationEntryWidget m_minimalBlockLength;
    private IntegerConfigurationEntryWidget m_maxNumOfCopies;
    private IntegerConfigurationEntryWidget m_maxTolerancePerEdit;
    private IntegerConfigurationEntryWidget m_maxRelativeTolerancePercentage;

    public DuplicateCodePropertyPage()
    {
        super(CoreAnalyzerId.DUPLICATE_CODE, true);
    }

    /**
     * Returns the dialog id specific to the duplicate code page.
     */
    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.DUPLICATECODE_ANALYZER_PROPERTY_PAGE;
    }

    /**
     * Resets only the widgets to the descriptor defaults; the configuration is untouched until
     * applyChanges copies the widget values into it.
     */
    @Override
    protected void restoreDefaults()
    {
        m_minimalLineLength.setValue(ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH.getDefaultValue());
        m_minimalBlockLength.setValue(ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH.getDefaultValue());
        m_maxNumOfCopies.setValue(ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES.getDefaultValue());
        m_maxTolerancePerEdit.setValue(ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT.getDefaultValue());
        m_maxRelativeTolerancePercentage.setValue(ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE.getDefaultValue());
    }

    /**
     * Returns true at the first threshold that differs from its descriptor default, and false only
     * when all five match. A non-null configuration is checked by its stored values; with null,
     * the widgets' current, unapplied values are checked instead. For example, a minimal line
     * length widget showing 3 against a default of 5 enables the button even while the saved
     * configuration still holds the default.
     */
    @Override
    protected boolean enableRestoreDefaultsButton(final DuplicateCodeAnalyzerConfiguration configuration)
    {
        if (configuration != null)
        {
            // intValue() unboxes the default, so != compares numbers rather than object
            // references.
            if (configuration.getMinimalLineLength() != ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH.getDefaultValue().intValue())
            {
                return true;
            }
            if (configuration.getMinimalBlockLength() != ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH.getDefaultValue().intValue())
            {
                return true;
            }
            if (configuration.getMaximumNumberOfCopies() != ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES.getDefaultValue()
                    .intValue())
            {
                return true;
            }
            if (configuration.getMaximalTolerancePerEdit() != ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT.getDefaultValue()
                    .intValue())
            {
                return true;
            }
            if (configuration.getMaximumRelativeTolerancePercentage() != ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE
                    .getDefaultValue().intValue())
            {
                return true;
            }
        }
        else
        {
            if (m_minimalLineLength.getValue() != ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH.getDefaultValue().intValue())
            {
                return true;
            }
            if (m_minimalBlockLength.getValue() != ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH.getDefaultValue().intValue())
            {
                return true;
            }
            if (m_maxNumOfCopies.getValue() != ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES.getDefaultValue().intValue())
            {
                return true;
            }
            if (m_maxTolerancePerEdit.getValue() != ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT.getDefaultValue().intValue())
            {
                return true;
            }
            if (m_maxRelativeTolerancePercentage.getValue() != ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE
                    .getDefaultValue().intValue())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Every widget value is written unconditionally, so change detection relies on comparing a
     * copy taken beforehand with the updated configuration.
     */
    @Override
    protected boolean applyChanges(final DuplicateCodeAnalyzerConfiguration configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'applyChanges' must not be null";

        final DuplicateCodeAnalyzerConfiguration original = configuration.copy();
        int value = m_maxRelativeTolerancePercentage.getValue();
        configuration.setValue(ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE.getStandardName(), value);
        value = m_maxTolerancePerEdit.getValue();
        configuration.setValue(ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT.getStandardName(), value);
        value = m_maxNumOfCopies.getValue();
        configuration.setValue(ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES.getStandardName(), value);
        value = m_minimalLineLength.getValue();
        configuration.setValue(ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH.getStandardName(), value);
        value = m_minimalBlockLength.getValue();
        configuration.setValue(ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH.getStandardName(), value);
        // equals on the copy decides the result: if each written value equals the stored one, the
        // copy still equals the configuration and false is returned; a single edited threshold
        // makes it true.
        return !original.equals(configuration);
    }

    /**
     * Each widget gets its descriptor, the configuration's current value and this page as
     * listener; creation order fixes their order among the composite's children.
     */
    @Override
    protected void fillDialogArea(final Composite composite, final DuplicateCodeAnalyzerConfiguration configuration, final boolean readOnly)
    {
        assert composite != null : "Parameter 'parent' of method 'fillDialogArea' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'fillDialogArea' must not be null";

        m_minimalLineLength = new IntegerConfigurationEntryWidget(composite, ConfigurationEntryDescriptor.MINIMAL_LINE_LENGTH,
                configuration.getMinimalLineLength(), this);
        // Stretches across spare width and stays vertically centered without growing in height.
        m_minimalLineLength.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_minimalBlockLength = new IntegerConfigurationEntryWidget(composite, ConfigurationEntryDescriptor.MINIMAL_BLOCK_LENGTH,
                configuration.getMinimalBlockLength(), this);
        m_minimalBlockLength.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_maxNumOfCopies = new IntegerConfigurationEntryWidget(composite, ConfigurationEntryDescriptor.MAXIMAL_NUMBER_OF_COPIES,
                configuration.getMaximumNumberOfCopies(), this);
        m_maxNumOfCopies.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_maxTolerancePerEdit = new IntegerConfigurationEntryWidget(composite, ConfigurationEntryDescriptor.MAXIMAL_TOLERANCE_PER_EDIT,
                configuration.getMaximalTolerancePerEdit(), this);
        m_maxTolerancePerEdit.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_maxRelativeTolerancePercentage = new IntegerConfigurationEntryWidget(composite,
                ConfigurationEntryDescriptor.MAXIMAL_RELATIVE_TOLERANCE_PERCENTAGE, configuration.getMaximumRelativeTolerancePercentage(),
                this);
        m_maxRelativeTolerancePercentage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // In read-only mode all five widgets are disabled, so the values can be seen but not
        // edited.
        if (readOnly)
        {
            m_minimalLineLength.setEnabled(false);
            m_minimalBlockLength.setEnabled(false);
            m_maxNumOfCopies.setEnabled(false);
            m_maxRelativeTolerancePercentage.setEnabled(false);
            m_maxTolerancePerEdit.setEnabled(false);
        }
    }

    /**
     * Called by any of the five widgets on an edit; the source and value are not used, only the
     * restore-defaults button state is refreshed.
     */
    @Override
    public void valueChanged(final IntegerConfigurationEntryWidget source, final int value)
    {
        updateRestoreDefaultsButton();
    }
}

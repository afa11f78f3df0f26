/*
 * Builds a JFace dialog where the user picks a metric level, a metric of that level, lower and
 * upper bounds and a severity, then creates an IntegerThreshold or FloatThreshold or writes the
 * values into the threshold passed in. Selections in the level and metric combos go to
 * handleMetricLevelChanged and handleMetricChanged, which swap the number validator and reset both
 * bounds to zero. Each bound's text widget runs a validator that parses the text through
 * checkNumber, stores the number in a shared bound field and calls checkRange to compare the two
 * bounds. The resulting flags drive hasValidData, which enables or disables OK, and okPressed
 * turns the last accepted values into the threshold that getThreshold returns.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.FloatThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IntegerThreshold;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/***********************************************************************************************************************************
 * This class implements a dialog for setting a new metric threshold or editing an existing one.
 **********************************************************************************************************************************/
public final class ThresholdDialog extends StandardDialog
    {
    /**
     * Looked up from the system's installation in both constructors; supplies the level list and
     * the metric list for each level.
     */
    private final IMetricsProvider m_metricsProvider;
    /**
     * Null in create mode until okPressed builds a threshold; in edit mode it is the caller's
     * threshold, which okPressed changes in place.
     */
    private IMetricThreshold m_threshold;
    private ComboViewer m_levelComboViewer;
    private ComboViewer m_metricsComboViewer;
    private ValidatingTextWidget m_lowerThresholdField;
    private ValidatingTextWidget m_upperThresholdField;
    private ComboViewer m_severityComboViewer;

    /**
     * Level and metric follow the combo selections; a metric already set when fillDialogArea runs
     * locks both combos.
     */
    private IMetricLevel m_currentLevel;
    private IMetricDescriptor m_currentMetric;
    /**
     * Last accepted bounds, zero for a new threshold; a validator sets its bound to null while the
     * text does not parse, and checkRange then skips the comparison.
     */
    private Number m_lowerThreshold = 0;
    private Number m_upperThreshold = 0;
    /**
     * Scratch result of checkNumber, read at once by the validator that called it.
     */
    private Number m_lastNumberParsed;

    /**
     * Cleared by every checkNumber call and set again only by checkRange once both bounds are
     * present and ordered.
     */
    private boolean m_validThresholds = true;
    /**
     * Mirror the inputModified flag reported by each field's consumer; hasValidData needs at least
     * one of them, or a severity change, to enable OK.
     */
    private boolean m_lowerThresholdModified = false;
    private boolean m_upperThresholdModified = false;

    /**
     * Chosen by whether the current metric is float, and replaced each time the metric changes.
     */
    private ITextValidator m_numberValidator;
    private Severity m_currentSeverity;

    /**
     * Create mode with a fixed metric: both combos are locked and the level is taken from the
     * descriptor.
     */
    public ThresholdDialog(final Shell parentShell, final String title, final SoftwareSystem system, final IMetricDescriptor descriptor)
        {
        super(parentShell, title);
        assert system != null : "Parameter 'system' of method 'ThresholdDialog' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'ThresholdDialog' must not be null";

        m_metricsProvider = system.getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricsProvider.class);
        m_threshold = null;
        m_currentLevel = descriptor.getLevel();
        m_currentMetric = descriptor;
        // There is no earlier value to compare with, so both bounds count as modified and OK can
        // be pressed with the default zero bounds.
        m_lowerThresholdModified = true;
        m_upperThresholdModified = true;
        m_currentSeverity = Severity.WARNING;
        }

    /**
     * Edit mode when threshold is non-null; otherwise create mode with free choice, starting at
     * system level, with the metric picked later in fillDialogArea.
     */
    public ThresholdDialog(final Shell parentShell, final String title, final SoftwareSystem system, final IMetricThreshold threshold)
        {
        super(parentShell, title);
        assert system != null : "Parameter 'system' of method 'ThresholdDialog' must not be null";
        m_metricsProvider = system.getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(IMetricsProvider.class);
        m_threshold = threshold;
        if (threshold != null)
            {
            m_currentLevel = threshold.getMetricDescriptor().getLevel();
            m_currentMetric = threshold.getMetricDescriptor();
            m_lowerThreshold = threshold.getLowerThreshold();
            m_upperThreshold = threshold.getUpperThreshold();
            m_currentSeverity = threshold.getSeverity();
            }
        else
            {
            m_currentLevel = CoreMetricLevel.SYSTEM;
            m_currentSeverity = Severity.WARNING;
            }
        }

    /**
     * Asks the provider of the workbench installation for a validator, selected only by whether
     * the metric takes float values.
     */
    private static ITextValidator getNumberValidator(final IMetricDescriptor metricDescriptor)
        {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getNumberValidator' must not be null";
        return WorkbenchRegistry.getInstance().getInstallation().getExtension(IMetricsProvider.class).getNumberValidator(
                metricDescriptor.isFloat());
        }

    @Override
    protected void fillDialogArea(final Composite composite)
        {
        Label label = new Label(composite, SWT.NONE);
        label.setText("Metric Level:");

        m_levelComboViewer = new ComboViewer(composite);
        m_levelComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        m_levelComboViewer.setContentProvider(ArrayContentProvider.getInstance());
        m_levelComboViewer.setLabelProvider(new LabelProvider()
            {
                @Override
                public String getText(final Object element)
                    {
                    assert element instanceof IMetricLevel : "Unexpected class: " + element.getClass().getName();
                    return ((IMetricLevel) element).getPresentationName();
                    }
            });
        final List<IMetricLevel> levels = m_metricsProvider.getAvailableElementMetricLevels(true, false);
        m_levelComboViewer.setInput(levels);
        m_levelComboViewer.getCombo().select(levels.indexOf(m_currentLevel));

        // With a known metric the level must not change, since the level comes from that metric.
        if (m_currentMetric != null)
            {
            m_levelComboViewer.getCombo().setEnabled(false);
            }
        else
            {
            m_levelComboViewer.addSelectionChangedListener(new ISelectionChangedListener()
                {
                    @Override
                    public void selectionChanged(final SelectionChangedEvent event)
                        {
                        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                        assert selection.getFirstElement() instanceof IMetricLevel : "Unexpected class: "
                                + selection.getFirstElement().getClass().getName();
                        final IMetricLevel selected = (IMetricLevel) selection.getFirstElement();
                        handleMetricLevelChanged(selected);
                        }
                });
            }
        label = new Label(composite, SWT.NONE);
        label.setText("Available Metrics:");

        m_metricsComboViewer = new ComboViewer(composite);
        m_metricsComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        m_metricsComboViewer.setContentProvider(ArrayContentProvider.getInstance());

        m_metricsComboViewer.setLabelProvider(new LabelProvider()
            {
                @Override
                public String getText(final Object element)
                    {
                    assert element instanceof IMetricDescriptor : "Unexpected class: " + element.getClass().getName();
                    return ((IMetricDescriptor) element).getShortName();
                    }
            });
        // Metrics of the current level, sorted by short name before they fill the combo.
        final List<IMetricDescriptor> metrics = m_metricsProvider.getAvailableMetricDescriptorsForLevel(m_currentLevel, false);

        // Sort metrics alphabetically
        Collections.sort(metrics, new Comparator<IMetricDescriptor>()
            {
                @Override
                public int compare(final IMetricDescriptor o1, final IMetricDescriptor o2)
                    {
                    return o1.getShortName().compareTo(o2.getShortName());
                    }
            });
        m_metricsComboViewer.setInput(metrics);

        // In free-choice mode the alphabetically first metric becomes the default; the validator
        // is set only after this so it matches that metric.
        if (m_currentMetric == null)
            {
            m_currentMetric = metrics.get(0);
            }
        else
            {
            m_metricsComboViewer.getCombo().setEnabled(false);
            }
        m_numberValidator = getNumberValidator(m_currentMetric);
        m_metricsComboViewer.getCombo().select(metrics.indexOf(m_currentMetric));

        // The listener is attached only when the metric combo can be changed, that is in
        // free-choice create mode.
        if (m_metricsComboViewer.getCombo().isEnabled())
            {
            m_metricsComboViewer.addSelectionChangedListener(new ISelectionChangedListener()
                {
                    @Override
                    public void selectionChanged(final SelectionChangedEvent event)
                        {
                        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                        assert selection.getFirstElement() instanceof IMetricDescriptor : "Unexpected class: "
                                + selection.getFirstElement().getClass().getName();
                        final IMetricDescriptor selected = (IMetricDescriptor) selection.getFirstElement();
                        handleMetricChanged(selected);
                        }
                });
            }

        label = new Label(composite, SWT.NONE);
        label.setText("Lower Threshold:");

        // Validation runs in LowerThresholdValidator; this consumer only records whether the text
        // differs from its start value and refreshes OK.
        m_lowerThresholdField = new ValidatingTextWidget(composite, new LowerThresholdValidator(), new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
                    {
                    m_lowerThresholdModified = inputModified;
                    getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
                    }
            }, NumberUtility.format(m_lowerThreshold), SWT.RIGHT);
        m_lowerThresholdField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        label = new Label(composite, SWT.NONE);
        label.setText("Upper Threshold:");
        // Same wiring as the lower field, using UpperThresholdValidator and its own modified flag.
        m_upperThresholdField = new ValidatingTextWidget(composite, new UpperThresholdValidator(), new ValidatingTextOrComboWidget.IConsumer()
            {
                @Override
                public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
                    {
                    m_upperThresholdModified = inputModified;
                    getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());

                    }
            }, NumberUtility.format(m_upperThreshold), SWT.RIGHT);
        m_upperThresholdField.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        label = new Label(composite, SWT.NONE);
        label.setText("Violation Severity:");

        m_severityComboViewer = new ComboViewer(composite);
        m_severityComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        m_severityComboViewer.setContentProvider(ArrayContentProvider.getInstance());
        m_severityComboViewer.setLabelProvider(new LabelProvider()
            {
                @Override
                public String getText(final Object element)
                    {
                    assert element instanceof Severity : "Unexpected class: " + element.getClass().getName();
                    return ((Severity) element).getStandardName();
                    }
            });
        // Only WARNING and ERROR are offered, and the assert requires the current severity to be
        // one of them, or select would get index -1.
        final List<Severity> severities = Arrays.asList(Severity.WARNING, Severity.ERROR);
        assert severities.contains(m_currentSeverity);
        m_severityComboViewer.setInput(severities);
        m_severityComboViewer.getCombo().select(severities.indexOf(m_currentSeverity));

        m_severityComboViewer.addSelectionChangedListener(new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(final SelectionChangedEvent event)
                    {
                    final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                    assert selection.getFirstElement() instanceof Severity : "Unexpected class: "
                            + selection.getFirstElement().getClass().getName();
                    m_currentSeverity = (Severity) selection.getFirstElement();
                    // getButton returns null before the button bar is created, so OK is updated
                    // only once it exists.
                    final Button ok = getButton(IDialogConstants.OK_ID);
                    if (ok != null)
                        {
                        ok.setEnabled(hasValidData());
                        }
                    }
            });
        super.fillDialogArea(composite);
        }

    /**
     * JFace creates the button bar after the dialog area, so validator runs during field
     * construction find no OK button; its initial state is set here.
     */
    @Override
    protected Control createButtonBar(final Composite parent)
        {
        final Control result = super.createButtonBar(parent);
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        return result;
        }

    /**
     * Shared first step of both validators: runs the metric's number validator, clears the field's
     * error marker and parses the text for the caller.
     */
    private ValidationResult checkNumber(final ValidatingTextWidget widget, final String initialInput, final String newInput)
        {
        final ValidationResult result = m_numberValidator.isValid(initialInput, newInput);
        if (widget != null)
            {
            widget.clearDecoration();
            }
        // Any edit marks the pair as unchecked until checkRange confirms it.
        m_validThresholds = false;
        // The parse is integer-only unless the metric is float, so an integer metric gives
        // integral values.
        m_lastNumberParsed = NumberUtility.parse(newInput, !m_currentMetric.isFloat(), true);
        return result;
        }

    //returns true when range is valid
    private boolean checkRange()
        {
        // With a bound missing the range is not reported as an error here, but m_validThresholds
        // stays false, so OK remains disabled.
        if (m_lowerThreshold != null && m_upperThreshold != null)
            {
            // Compared as floats: lower 5 and upper 3 give 5.0 > 3.0 and fail, while equal bounds
            // such as 2 and 2 pass.
            if (m_lowerThreshold.floatValue() > m_upperThreshold.floatValue())
                {
                return false;
                }
            if (m_lowerThresholdField != null)
                {
                m_lowerThresholdField.clearDecoration();
                }
            if (m_upperThresholdField != null)
                {
                m_upperThresholdField.clearDecoration();
                }
            m_validThresholds = true;
            }
        return true;
        }

    /**
     * Validates the lower field's text and publishes the parsed number to m_lowerThreshold.
     */
    private class LowerThresholdValidator implements ITextValidator
        {
        @Override
        public ValidationResult isValid(final String initialInput, final String newInput)
            {
            final ValidationResult result = checkNumber(m_lowerThresholdField, initialInput, newInput);
            // Cleared first so that text which fails to parse leaves no stale lower bound behind.
            m_lowerThreshold = null;
            if (result.isSuccess())
                {
                m_lowerThreshold = m_lastNumberParsed;
                if (!checkRange())
                    {
                    result.addError("Lower threshold can't be greater than upper threshold");
                    }
                }
            // May run while the field is built, before OK exists, so the button is checked for
            // null.
            final Button ok = getButton(IDialogConstants.OK_ID);
            if (ok != null)
                {
                ok.setEnabled(hasValidData());
                }
            return result;
            }
        }

    /**
     * Mirror of LowerThresholdValidator for the upper field, with the matching error message.
     */
    private class UpperThresholdValidator implements ITextValidator
        {
        @Override
        public ValidationResult isValid(final String initialInput, final String newInput)
            {
            final ValidationResult result = checkNumber(m_upperThresholdField, initialInput, newInput);
            // Cleared first so that text which fails to parse leaves no stale upper bound behind.
            m_upperThreshold = null;
            if (result.isSuccess())
                {
                m_upperThreshold = m_lastNumberParsed;
                if (!checkRange())
                    {
                    result.addError("Upper threshold can't be less than lower threshold");
                    }
                }
            final Button ok = getButton(IDialogConstants.OK_ID);
            if (ok != null)
                {
                ok.setEnabled(hasValidData());
                }
            return result;
            }
        }

    /**
     * Called when the metric changes, since bounds typed for one metric make no sense for another;
     * zero to zero is an ordered pair.
     */
    private void resetThresholds()
        {
        m_lowerThreshold = 0;
        m_upperThreshold = 0;
        m_lowerThresholdField.setText("0");
        m_upperThresholdField.setText("0");
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        }

    /**
     * Reloads the metrics for the new level in the order the provider returns them, makes the
     * first one current and resets the bounds.
     */
    private void handleMetricLevelChanged(final IMetricLevel level)
        {
        m_currentLevel = level;
        final List<IMetricDescriptor> metrics = m_metricsProvider.getAvailableMetricDescriptorsForLevel(m_currentLevel, false);
        assert metrics != null && !metrics.isEmpty() : "'metrics' of method 'handleMetricLevelChanged' must not be empty";
        m_metricsComboViewer.setInput(metrics);
        m_currentMetric = metrics.get(0);
        // The validator must follow the new metric, or the bounds would be parsed as float or
        // integer wrongly.
        m_numberValidator = getNumberValidator(m_currentMetric);
        m_metricsComboViewer.getCombo().select(0);
        resetThresholds();
        }

    /**
     * Switches validator and bounds to the newly selected metric.
     */
    private void handleMetricChanged(final IMetricDescriptor metric)
        {
        assert metric != null : "Parameter 'metric' of method 'handleMetricChanged' must not be null";
        m_currentMetric = metric;
        m_numberValidator = getNumberValidator(m_currentMetric);
        resetThresholds();
        }

    /**
     * Always true in create mode; in edit mode true only when the selected severity differs from
     * the stored one.
     */
    private boolean hasSeverityChanged()
        {
        if (m_threshold == null || m_threshold.getSeverity() != m_currentSeverity)
            {
            return true;
            }
        return false;
        }

    /**
     * Requires a change plus a checked range: in edit mode with untouched fields and the same
     * severity it returns false, and once the upper field is edited to a value not below the lower
     * bound it returns true.
     */
    public boolean hasValidData()
        {
        if (m_lowerThresholdModified == false && m_upperThresholdModified == false && hasSeverityChanged() == false)
            {
            return false;
            }

        if (m_validThresholds)
            {
            return true;
            }
        return false;
        }

    /**
     * After OK in create mode this is the newly built threshold; in edit mode it is the same
     * object given to the constructor.
     */
    public IMetricThreshold getThreshold()
        {
        return m_threshold;
        }

    /**
     * Uses the bounds last accepted by the validators, then lets the base dialog finish with OK.
     */
    @Override
    protected void okPressed()
        {
        if (m_threshold == null)
            {
            // Float metrics get BigDecimal bounds and other metrics get int bounds.
            if (m_currentMetric.isFloat())
                {
                // Building each BigDecimal from toString keeps the decimal text, so 2.5 becomes
                // exactly 2.5 instead of a binary double expansion.
                m_threshold = new FloatThreshold(null, m_currentMetric, new BigDecimal(m_lowerThreshold.toString()), new BigDecimal(
                        m_upperThreshold.toString()), m_currentSeverity);
                }
            else
                {
                // intValue keeps integral values as they are, so bounds 3 and 10 become 3 and 10.
                m_threshold = new IntegerThreshold(null, m_currentMetric, m_lowerThreshold.intValue(), m_upperThreshold.intValue(),
                        m_currentSeverity);
                }
            }
        else
            {
            // Edit mode changes the caller's threshold in place rather than replacing it.
            m_threshold.setLowerThreshold(m_lowerThreshold);
            m_threshold.setUpperThreshold(m_upperThreshold);
            m_threshold.setSeverity(m_currentSeverity);
            }
        super.okPressed();
        }
    }

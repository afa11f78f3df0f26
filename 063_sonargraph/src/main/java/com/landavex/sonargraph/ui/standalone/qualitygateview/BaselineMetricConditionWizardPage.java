/*
 * Backs a wizard page that creates or edits a quality gate condition comparing a metric against
 * its baseline, using an operator plus an optional absolute and an optional relative threshold.
 * The short constructor starts with LESS_OR_EQUAL and no thresholds, while the edit constructor
 * seeds both the working values and their originals so isModified can compare them. createContent
 * builds the widgets, and every operator, check box or text change writes a field and then calls
 * validateInput, which uses validateInputFields to check the combination and show the condition's
 * long presentation name. The threshold getters read the check boxes, so they only work once
 * createContent has run.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class BaselineMetricConditionWizardPage extends AbstractQualityGateElementWizardPage
{
    private static final String NAME = "Quality Gate Metric Condition";

    /**
     * Shows each operator by its symbol and maps the selected label back to the enum value.
     */
    private MapBackedCombo<Operator> m_operatorCombo;

    /**
     * Preselected in the combo when no operator was passed in.
     */
    private Operator m_operator = Operator.LESS_OR_EQUAL;
    /**
     * Stays null in create mode, so the reference comparison in isModified sees any non-null
     * operator as a change.
     */
    private Operator m_originalOperator;

    private Button m_absoluteThresholdButton;
    private ValidatingTextWidget m_absoluteThresholdText;
    /**
     * Null while the text is empty or does not parse, and set to null when its check box is
     * cleared, so a cleared box drops the value.
     */
    private Float m_absoluteThreshold;
    /**
     * Edit baseline for isModified; it is never written after construction.
     */
    private Float m_originalAbsoluteThreshold;

    private Button m_relativeThresholdButton;
    private ValidatingTextWidget m_relativeThresholdText;
    private Float m_relativeThreshold;
    private Float m_originalRelativeThreshold;

    public BaselineMetricConditionWizardPage(String pageName, IQualityGateProvider qualityGateProvider, List<String> availableMetricIds)
    {
        super(pageName, NAME, qualityGateProvider, availableMetricIds);
    }

    /**
     * edit constructor
     */
    public BaselineMetricConditionWizardPage(String pageName, IQualityGateProvider qualityGateProvider, List<String> availableMetricIds,
            String metricId, Operator operator, Float diffThreshold, Float diffThresholdRelative)
    {
        super(pageName, NAME, qualityGateProvider, availableMetricIds, metricId);

        m_originalOperator = operator;
        m_operator = operator;
        m_originalAbsoluteThreshold = diffThreshold;
        m_absoluteThreshold = diffThreshold;
        m_originalRelativeThreshold = diffThresholdRelative;
        m_relativeThreshold = diffThresholdRelative;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.QUALITY_GATE_BASELINE_METRIC_CONDITION_WIZARD_PAGE;
    }

    Operator getOperator()
    {
        return m_operator;
    }

    Float getThresholdAbsolute()
    {
        // A value left in the field is reported as null once the box is cleared; the button is
        // dereferenced, so calling this before createContent fails.
        return m_absoluteThresholdButton.getSelection() ? m_absoluteThreshold : null;
    }

    Float getThresholdRelative()
    {
        return m_relativeThresholdButton.getSelection() ? m_relativeThreshold : null;
    }

    @Override
    protected boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }

        if (m_operator != m_originalOperator)
        {
            return true;
        }

        // The page counts as unchanged only when both thresholds match their originals, judged by
        // NumberUtility.areEqual.
        if (NumberUtility.areEqual(m_originalAbsoluteThreshold, m_absoluteThreshold)
                && NumberUtility.areEqual(m_originalRelativeThreshold, m_relativeThreshold))
        {
            return false;
        }
        return true;
    }

    @Override
    protected void createContent(Composite composite)
    {
        createMetricIdWidgets(composite, "System Metric ID:");

        final Label operatorLabel = new Label(composite, SWT.NONE);
        operatorLabel.setText("Operator:");
        operatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        m_operatorCombo = new MapBackedCombo<>(composite, SWT.READ_ONLY, op -> op.getSymbol());
        m_operatorCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        m_operatorCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The operator is resolved from the displayed symbol text, not from a selection
                // index.
                m_operator = m_operatorCombo.getItemForLabel(m_operatorCombo.getText());
                validateInput();
            }
        });

        final EnumSet<Operator> operators = EnumSet.allOf(Operator.class);
        // N_A is left out of the offered operators.
        operators.remove(Operator.N_A);
        m_operatorCombo.setInput(operators);
        // Shows the edited operator, or LESS_OR_EQUAL when creating.
        m_operatorCombo.selectElement(m_operator);

        m_absoluteThresholdButton = new Button(composite, SWT.CHECK);
        m_absoluteThresholdButton.setText("Absolute Threshold:");
        m_absoluteThresholdButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_absoluteThresholdText = new ValidatingTextWidget(composite, createFloatValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input == null)
                {
                    m_absoluteThreshold = null;
                }
                else
                {
                    // The trimmed text is parsed into a Float; a result of null, such as for blank
                    // input, clears the stored threshold.
                    final Number number = NumberUtility.parse(input.trim(), false);
                    m_absoluteThreshold = number != null ? Float.valueOf(number.floatValue()) : null;
                }
                validateInput();
            }
        }, m_absoluteThreshold != null ? NumberUtility.format(m_absoluteThreshold) : "", SWT.NONE);
        m_absoluteThresholdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_absoluteThresholdButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final boolean enabled = m_absoluteThresholdButton.getSelection();
                m_absoluteThresholdText.setEnabled(enabled);
                if (enabled)
                {
                    // Re-checking validates the text still kept in the field.
                    m_absoluteThresholdText.validate(true);
                }
                else
                {
                    m_absoluteThresholdText.clearDecoration();
                    // The typed text stays visible but the stored value is dropped, so the getters
                    // and validateInputFields ignore it.
                    m_absoluteThreshold = null;
                    validateInput();
                }
            }
        });

        m_relativeThresholdButton = new Button(composite, SWT.CHECK);
        m_relativeThresholdButton.setText("Relative Threshold:");
        m_relativeThresholdButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // This listener reads m_relativeThresholdText only when it fires, which happens after that
        // field is assigned below.
        m_relativeThresholdButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final boolean enabled = m_relativeThresholdButton.getSelection();
                m_relativeThresholdText.setEnabled(enabled);
                if (enabled)
                {
                    m_relativeThresholdText.validate(true);
                }
                else
                {
                    m_relativeThresholdText.clearDecoration();
                    m_relativeThreshold = null;
                    validateInput();
                }
            }
        });
        m_relativeThresholdText = new ValidatingTextWidget(composite, createFloatValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(ValidatingTextOrComboWidget source, String input, boolean inputModified)
            {
                if (input == null)
                {
                    m_relativeThreshold = null;
                }
                else
                {
                    final Number number = NumberUtility.parse(input.trim(), false);
                    m_relativeThreshold = number != null ? Float.valueOf(number.floatValue()) : null;
                }
                validateInput();
            }
        }, m_relativeThreshold != null ? NumberUtility.format(m_relativeThreshold) : "", SWT.NONE);
        m_relativeThresholdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        createInfoWidget(composite);
        if (!isEdit())
        {
            // A new condition starts with the absolute threshold checked, so the user only has to
            // type a value.
            m_absoluteThresholdButton.setSelection(true);
        }
        else
        {
            // In edit mode each box is checked only if its threshold was given, e.g. absolute null
            // and relative 5 checks just the relative box.
            m_absoluteThresholdButton.setSelection(m_absoluteThreshold != null);
        }
        m_absoluteThresholdText.setEnabled(m_absoluteThresholdButton.getSelection());
        m_relativeThresholdButton.setSelection(m_relativeThreshold != null);
        m_relativeThresholdText.setEnabled(m_relativeThreshold != null);

        if (isEdit())
        {
            // Shows the existing condition text before validation runs.
            setInfoText(MetricValueDiffQualityGateCondition.createPresentationNameLong(getMetricId(), getOperator(), getThresholdAbsolute(),
                    getThresholdRelative()));
        }

        // Sets the page's initial valid state from the values above.
        validateInput();
    }

    @Override
    protected boolean validateInputFields()
    {
        if (getMetricId() == null || getMetricId().trim().isEmpty())
        {
            setInfoText("Metric id must not be empty.");
            return false;
        }

        // Stops the user from clearing both boxes, which would leave the condition with no
        // threshold.
        if (!m_absoluteThresholdButton.getSelection() && !m_relativeThresholdButton.getSelection())
        {
            setInfoText("Either absolute and/or relative threshold value must be defined.");
            return false;
        }

        // Both boxes checked but neither field holding a number gets the same hint as no box
        // checked.
        if (m_absoluteThresholdButton.getSelection() && m_absoluteThreshold == null && m_relativeThresholdButton.getSelection()
                && m_relativeThreshold == null)
        {
            setInfoText("Either absolute and/or relative threshold value must be defined.");
            return false;
        }

        // A single checked field without a parsed value blocks the page with an empty info text.
        if (m_absoluteThresholdButton.getSelection() && m_absoluteThreshold == null)
        {
            setInfoText("");
            return false;
        }

        if (m_relativeThresholdButton.getSelection() && m_relativeThreshold == null)
        {
            setInfoText("");
            return false;
        }
        // Signs are only compared when both thresholds are set; a lone threshold may be any value.
        if (m_absoluteThreshold != null && m_relativeThreshold != null)
        {
            final float product = m_absoluteThreshold * m_relativeThreshold;
            // A negative product means opposite signs: absolute -2 and relative 0.5 give -1 and
            // are rejected, while -2 and -0.5 give 1 and pass.
            if (Float.compare(0f, product) > 0)
            {
                setInfoText("Absolute and relative thresholds must either be both < 0 or both > 0.");
                return false;
            }
            else if (Float.compare(m_absoluteThreshold, 0f) == 0 && Float.compare(m_relativeThreshold, 0f) != 0)
            {
                setInfoText("If absolute threshold is set to 0, relative threshold cannot be != 0.");
                return false;
            }
            else if (Float.compare(m_relativeThreshold, 0f) == 0 && Float.compare(m_absoluteThreshold, 0f) != 0)
            {
                setInfoText("If relative threshold is set to 0, absolute threshold cannot be != 0.");
                return false;
            }
        }
        // On success the info line shows the condition text built from the current metric,
        // operator and checked thresholds.
        setInfoText(MetricValueDiffQualityGateCondition.createPresentationNameLong(getMetricId(), getOperator(), getThresholdAbsolute(),
                getThresholdRelative()));

        // Clears any error marks left on the threshold fields once the combination is accepted.
        m_absoluteThresholdText.clearDecoration();
        m_relativeThresholdText.clearDecoration();
        return true;
    }
}

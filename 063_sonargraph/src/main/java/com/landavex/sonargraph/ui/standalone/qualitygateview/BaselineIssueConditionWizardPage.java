/*
 * Edits a quality gate condition that compares issues against a baseline. The condition is built
 * from the issue type, severities and resolutions held by the base page, plus a metric id, an
 * operator, optional absolute and relative thresholds, and a strict or relaxed check. The
 * constructors seed the current and original values. The widget listeners built in createContent
 * write user input into the m_ fields and then call validateInput. validateInputFields checks the
 * fields together, decides whether the check radios are enabled, and writes either the condition's
 * presentation text or the error lines into the info widget. isModified compares the current
 * values with the originals, and the package-private getters expose the result.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class BaselineIssueConditionWizardPage extends AbstractQualityGateIssueElementWizardPage
{
    private MapBackedCombo<Operator> m_operatorCombo;
    /**
     * N_A means no comparison operator is chosen. Several listeners treat it like null, and
     * choosing it turns the threshold inputs off.
     */
    private Operator m_operator = Operator.N_A;
    /**
     * Only the editing constructor sets the original values. They stay null in create mode.
     */
    private Operator m_originalOperator;

    private Button m_absoluteThresholdButton;
    private ValidatingTextWidget m_absoluteThresholdText;
    /**
     * A null value means no absolute threshold. At creation the checkbox is ticked only when a
     * value exists.
     */
    private Float m_absoluteThreshold = null;
    private Float m_originalAbsoluteThreshold;

    private Button m_relativeThresholdButton;
    private ValidatingTextWidget m_relativeThresholdText;
    private Float m_relativeThreshold = null;
    private Float m_originalRelativeThreshold;

    /**
     * Defaults to STRICT for a new condition. The editing constructor may replace it with null.
     */
    private QualityGateDiffCheck m_check = QualityGateDiffCheck.STRICT;
    private QualityGateDiffCheck m_originalCheck;

    /**
     * This is derived from the issue type and decides whether the metric id, operator and
     * threshold controls are enabled.
     */
    private boolean m_doesIssueTypeSupportMetricId = false;
    private Button m_strictButton;
    private Button m_relaxedButton;

    /**
     * Create mode: nothing is prefilled, so the operator starts as N_A, both thresholds as null
     * and the check as STRICT.
     */
    public BaselineIssueConditionWizardPage(final String pageId, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueIds, List<String> availableMetricIds)
    {
        super(pageId, "Quality Gate Condition", qualityGateProvider, availableIssueIds, availableMetricIds);
    }

    /**
     * Edit mode: each original and current value starts out equal, so isModified reports only
     * changes made later.
     */
    public BaselineIssueConditionWizardPage(final String pageId, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueIds, List<String> availableMetricIds, String issueType, List<String> severities, List<String> resolutions,
            String metricId, Operator operator, Float absoluteThreshold, Float relativeThreshold, QualityGateDiffCheck check)
    {
        super(pageId, "Quality Gate Condition", qualityGateProvider, availableIssueIds, availableMetricIds, issueType, severities, resolutions, metricId);
        m_originalOperator = operator;
        m_operator = operator;

        m_originalAbsoluteThreshold = absoluteThreshold;
        m_absoluteThreshold = absoluteThreshold;

        m_originalRelativeThreshold = relativeThreshold;
        m_relativeThreshold = relativeThreshold;

        m_originalCheck = check;
        m_check = check;
        // This is computed here because createContent reads it to set the initial enabled state of
        // the controls.
        m_doesIssueTypeSupportMetricId = IssueDiffAgainstBaselineCondition.doesIssueTypeSupportMetricId(issueType);
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.QUALITY_GATE_BASELINE_ISSUE_CONDITION_WIZARD_PAGE;
    }

    /**
     * validateInputFields uses this to choose between the threshold presentation text and the
     * plain issue presentation text.
     */
    @Override
    boolean isThresholdCondition()
    {
        return IssueDiffAgainstBaselineCondition.isMetricInfoRelevant(getIssueType(), getMetricId());
    }

    Operator getOperator()
    {
        return m_operator;
    }

    Float getThresholdAbsolute()
    {
        return m_absoluteThreshold;
    }

    Float getThresholdRelative()
    {
        return m_relativeThreshold;
    }

    /**
     * Returns null when the issue type does not support a relaxed check, so no check is passed on
     * even if a radio button is selected.
     */
    QualityGateDiffCheck getCheck()
    {
        if (getQualityGateProvider().isRelaxedSupportedByIssueType(getIssueType()))
        {
            return m_check;
        }

        return null;
    }

    @Override
    protected boolean isModified()
    {
        // In create mode the originals are null, so the N_A operator and STRICT check differ from
        // them and this already returns true before any edit.
        if (super.isModified())
        {
            return true;
        }

        if (m_operator != m_originalOperator || m_check != m_originalCheck)
        {
            return true;
        }
        // NumberUtility.areEqual handles the nullable Float values, where null stands for an unset
        // threshold.
        if (!NumberUtility.areEqual(m_absoluteThreshold, m_originalAbsoluteThreshold))
        {
            return true;
        }
        if (!NumberUtility.areEqual(m_relativeThreshold, m_originalRelativeThreshold))
        {
            return true;
        }

        return false;
    }

    @Override
    protected ValidatingTextOrComboWidget.IConsumer createIssueTypeConsumer()
    {
        // Runs whenever the issue type text changes. It re-derives metric id support and then
        // brings the metric id, severity, operator and threshold controls into line with it.
        return new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // The issue type is stored trimmed. Null input clears it and also turns metric id
                // support off.
                setIssueType(input != null ? input.trim() : null);
                m_doesIssueTypeSupportMetricId = input != null ? IssueDiffAgainstBaselineCondition
                        .doesIssueTypeSupportMetricId(getIssueType()) : false;

                enableMetricIdInput(m_doesIssueTypeSupportMetricId);
                if (m_doesIssueTypeSupportMetricId)
                {
                    // Once a metric id applies, its current text is re-validated against the new
                    // issue type.
                    getMetricIdText().validate(false);
                }
                // Severity choices are refreshed only for a non-blank issue type. Blank input
                // keeps the previous choices.
                if (input != null && input.trim().length() > 0)
                {
                    final List<Severity> severities = getQualityGateProvider().getSeveritiesForIssueType(input.trim());
                    updateSeverityChoices(severities);
                }
                m_operatorCombo.setEnabled(m_doesIssueTypeSupportMetricId);
                enableThresholdInput(m_doesIssueTypeSupportMetricId);
                validateInput();
            }
        };
    }

    @Override
    protected void createContent(final Composite composite)
    {
        createStandardInputWidgets(composite);
        createMetricIdWidgets(composite, "Metric ID:");

        final Label operatorLabel = new Label(composite, SWT.NONE);
        operatorLabel.setText("Operator:");
        operatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // Combo entries are labelled by operator symbol. The selection listener maps the label
        // back to the operator with getItemForLabel.
        m_operatorCombo = new MapBackedCombo<>(composite, SWT.READ_ONLY, (operator) -> {
            return operator.getSymbol();
        });

        m_operatorCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        m_operatorCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final Operator previous = m_operator;
                m_operator = m_operatorCombo.getItemForLabel(m_operatorCombo.getText());

                // Threshold inputs are toggled only when the operator moves into or out of N_A.
                // For example, LESS_OR_EQUAL to another operator leaves them as they are, while
                // choosing N_A disables them and clears both threshold values.
                if (m_operator != previous && (previous == Operator.N_A || m_operator == Operator.N_A))
                {
                    enableThresholdInput(m_operator != Operator.N_A);
                }

                validateInput();
            }
        });
        // Every operator is offered, including N_A.
        final EnumSet<Operator> operators = EnumSet.allOf(Operator.class);
        m_operatorCombo.setInput(operators);
        m_operatorCombo.selectElement(m_operator);

        m_absoluteThresholdButton = new Button(composite, SWT.CHECK);
        m_absoluteThresholdButton.setText("Absolute Threshold:");
        m_absoluteThresholdButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // The consumer trims the text before parsing it. The field starts out empty when no
        // absolute threshold was given.
        m_absoluteThresholdText = new ValidatingTextWidget(composite, createFloatValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_absoluteThreshold = input != null ? Float.valueOf(Float.parseFloat(input.trim())) : null;

                validateInput();
            }
        }, m_absoluteThreshold != null ? m_absoluteThreshold.toString() : "", SWT.NONE);
        m_absoluteThresholdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_absoluteThresholdButton.setSelection(m_absoluteThreshold != null);
        m_absoluteThresholdButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final boolean enabled = m_absoluteThresholdButton.getSelection();
                m_absoluteThresholdText.setEnabled(enabled);
                if (enabled)
                {
                    // Ticking a threshold while no operator is set selects LESS_OR_EQUAL, so the
                    // threshold always has an operator to compare with.
                    if (m_operator == null || m_operator == Operator.N_A)
                    {
                        m_operator = Operator.LESS_OR_EQUAL;
                        m_operatorCombo.selectElement(m_operator);
                    }

                    // The text is re-validated now that it counts, so its value or its error
                    // decoration is brought up to date.
                    m_absoluteThresholdText.validate(true);
                }
                else
                {
                    // Unticking drops the value, so getThresholdAbsolute returns null and the
                    // error decoration goes away.
                    m_absoluteThreshold = null;
                    m_absoluteThresholdText.clearDecoration();
                    validateInput();
                }
            }
        });

        m_relativeThresholdButton = new Button(composite, SWT.CHECK);
        m_relativeThresholdButton.setText("Relative Threshold:");
        m_relativeThresholdButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_relativeThresholdButton.setSelection(m_relativeThreshold != null);
        m_relativeThresholdButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final boolean enabled = m_relativeThresholdButton.getSelection();
                m_relativeThresholdText.setEnabled(enabled);
                if (enabled)
                {
                    // The same rule as for the absolute threshold: with no operator set, ticking
                    // this selects LESS_OR_EQUAL.
                    if (m_operator == null || m_operator == Operator.N_A)
                    {
                        m_operator = Operator.LESS_OR_EQUAL;
                        m_operatorCombo.selectElement(m_operator);
                    }

                    m_relativeThresholdText.validate(true);
                }
                else
                {
                    // Unticking drops the relative value, so getThresholdRelative returns null.
                    m_relativeThreshold = null;
                    m_relativeThresholdText.clearDecoration();
                    validateInput();
                }
            }
        });

        // This text widget is created after its checkbox has been given its listener. It starts
        // out empty when no relative threshold was given.
        m_relativeThresholdText = new ValidatingTextWidget(composite, createFloatValidator(), new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                m_relativeThreshold = input != null ? Float.valueOf(Float.parseFloat(input)) : null;

                validateInput();
            }
        }, m_relativeThreshold != null ? m_relativeThreshold.toString() : "", SWT.NONE);
        m_relativeThresholdText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label checkLabel = new Label(composite, SWT.NONE);
        checkLabel.setText("Type of Check:");

        final Composite checkRadioComposite = new Composite(composite, SWT.NONE);
        checkRadioComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

        m_strictButton = new Button(checkRadioComposite, SWT.RADIO);
        m_strictButton.setText(QualityGateDiffCheck.STRICT.getPresentationName());

        m_relaxedButton = new Button(checkRadioComposite, SWT.RADIO);
        m_relaxedButton.setText(QualityGateDiffCheck.RELAXED.getPresentationName());

        // A null check selects the strict radio. validateInputFields later sets the check to
        // STRICT when relaxed checks are supported.
        final boolean selectRelaxed = m_check == QualityGateDiffCheck.RELAXED;
        m_strictButton.setSelection(!selectRelaxed);
        m_relaxedButton.setSelection(selectRelaxed);

        // The radio group toggles both buttons, so listening on the strict one is enough.
        m_strictButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_check = m_strictButton.getSelection() ? QualityGateDiffCheck.STRICT : QualityGateDiffCheck.RELAXED;
                validateInput();
            }
        });

        // The operator combo is enabled only when the issue type supports a metric id. The issue
        // type callback keeps it tied to metric id support.
        m_operatorCombo.setEnabled(m_doesIssueTypeSupportMetricId);
        // The initial enabled state comes from the issue type that the editing constructor passed
        // in. It is false in create mode.
        enableMetricIdInput(m_doesIssueTypeSupportMetricId);
        enableThresholdInput(m_doesIssueTypeSupportMetricId);

        // The info widget must exist before validation, because validateInputFields writes into
        // it.
        createInfoWidget(composite);
        finishCreateContent();
    }

    @Override
    protected void metricIdUpdated(String metricId)
    {
        // The "Any" wildcard, matched case-insensitively, resets the operator to N_A. The metric
        // id validator rejects "Any" together with a real operator.
        if ("Any".equalsIgnoreCase(metricId))
        {
            // The input is reset to the full operator set before N_A is selected again.
            m_operatorCombo.setInput(EnumSet.allOf(Operator.class));
            m_operator = Operator.N_A;
            m_operatorCombo.selectElement(m_operator);
        }
    }

    @Override
    protected boolean validateInputFields()
    {
        boolean isValid = true;

        final String issueType = getIssueType();
        setInfoText("");
        final List<String> infoLines = new ArrayList<>();

        // A missing issue type, or an empty metric id when one is required, makes the page invalid
        // without adding a message.
        if (issueType == null || (m_doesIssueTypeSupportMetricId && getMetricId().trim().length() == 0))
        {
            isValid = false;
        }
        else if (m_doesIssueTypeSupportMetricId)
        {
            getMetricIdText().validate(false);
            if (!getMetricIdText().isValid())
            {
                infoLines.add("Invalid metric id.");
            }

            // The threshold rules form an else-if chain, so only the first rule that fails is
            // reported. An operator with neither threshold ticked comes first.
            if (!m_absoluteThresholdButton.getSelection() && !m_relativeThresholdButton.getSelection() && m_operator != null && m_operator != Operator.N_A)
            {
                infoLines.add("If operator is specified, either an absolute and/or relative threshold must be defined.");
                isValid = false;
            }
            else if (m_absoluteThresholdButton.isEnabled() && m_absoluteThresholdButton.getSelection() && m_absoluteThreshold == null)
            {
                isValid = false;
            }
            else if (m_relativeThresholdButton.isEnabled() && m_relativeThresholdButton.getSelection() && m_relativeThreshold == null)
            {
                isValid = false;
            }
            else if (m_absoluteThresholdButton.isEnabled() && m_absoluteThresholdButton.getSelection() && m_absoluteThreshold != null
                    && m_relativeThresholdButton.isEnabled() && m_relativeThresholdButton.getSelection() && m_relativeThreshold != null)
            {
                // A negative product means the signs differ. For example, 5 and -0.1 give -0.5,
                // which is rejected. With 0 and -2 the product is -0.0, and Float.compare(0f,
                // -0.0f) is positive, so the sign message appears there instead of the zero rule.
                final float product = m_absoluteThreshold * m_relativeThreshold;

                if (Float.compare(0f, product) > 0)
                {
                    infoLines.add("Absolute and relative thresholds must either be both < 0 or both > 0.");
                    isValid = false;
                }
                else if (Float.compare(m_absoluteThreshold, 0f) == 0 && Float.compare(m_relativeThreshold, 0f) != 0)
                {
                    infoLines.add("If absolute threshold is set to 0, relative threshold cannot be != 0.");
                    isValid = false;
                }
                else if (Float.compare(m_relativeThreshold, 0f) == 0 && Float.compare(m_absoluteThreshold, 0f) != 0)
                {
                    infoLines.add("If relative threshold is set to 0, absolute threshold cannot be != 0.");
                    isValid = false;
                }
            }
        }
        else
        {
            // Without metric id support the thresholds do not count, so any error decoration left
            // on the threshold texts is cleared.
            m_absoluteThresholdText.clearDecoration();
            m_relativeThresholdText.clearDecoration();
        }

        // Each validator runs before the && operator, so its error lines are added even when the
        // page is already invalid.
        isValid = validateSeverity(infoLines) && isValid;
        isValid = validateResolution(infoLines) && isValid;

        final boolean relaxedSupported = issueType == null ? false : getQualityGateProvider().isRelaxedSupportedByIssueType(issueType);
        // A null check, which the editing constructor can pass in, defaults to STRICT once relaxed
        // checks apply. relaxedSupported is true at this point, so the strict radio gets selected.
        if (m_check == null && relaxedSupported)
        {
            m_strictButton.setSelection(relaxedSupported);
            m_relaxedButton.setSelection(!relaxedSupported);
            m_check = QualityGateDiffCheck.STRICT;
        }

        // The check radios can be used only when the issue type supports a relaxed check.
        m_strictButton.setEnabled(relaxedSupported);
        m_relaxedButton.setEnabled(relaxedSupported);

        // A valid page shows the condition's presentation text. An invalid one shows the error
        // lines joined by newlines, which can be empty when the failure added no message.
        if (isValid)
        {
            final String infoText;
            if (isThresholdCondition())
            {
                infoText = ThresholdIssueDiffAgainstBaselineCondition.getPresentationNameLong(getSeverities(), getResolutions(), getMetricId(),
                        getOperator(), m_absoluteThreshold, m_relativeThreshold, m_check);
            }
            else
            {
                infoText = IssueDiffAgainstBaselineCondition.getPresentationNameLong(issueType, getSeverities(), getResolutions(),
                        relaxedSupported ? m_check : null);
            }
            setInfoText(infoText);
        }
        else
        {
            setInfoText(infoLines.stream().collect(Collectors.joining("\n")));
        }

        return isValid;
    }

    @Override
    protected ITextValidator createMetricIdValidator()
    {
        // The result's first argument records whether the input changed. A blank metric id is
        // always an error, and "Any" is an error while an operator other than N_A is chosen.
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null || newInput.trim().isEmpty())
                {
                    result.addError("Must not be empty. Use 'Any' as wildcard if metric id is not relevant.");
                }
                else if ("Any".equalsIgnoreCase(newInput.trim()) && m_operator != Operator.N_A)
                {
                    result.addError("If operator is specified, a metric id must be provided.");
                }
                return result;
            }
        };
    }

    /**
     * A threshold text is enabled only when the controls are enabled and its checkbox is ticked.
     * Disabling clears both values but leaves the checkboxes as they are. Enabling re-validates
     * any ticked field that has no value yet.
     */
    private void enableThresholdInput(final boolean enable)
    {
        m_absoluteThresholdButton.setEnabled(enable);
        m_absoluteThresholdText.setEnabled(enable && m_absoluteThresholdButton.getSelection());

        m_relativeThresholdButton.setEnabled(enable);
        m_relativeThresholdText.setEnabled(enable && m_relativeThresholdButton.getSelection());

        if (!enable)
        {
            m_absoluteThreshold = null;
            m_relativeThreshold = null;
        }
        else
        {
            if (m_absoluteThreshold == null && m_absoluteThresholdButton.getSelection())
            {
                m_absoluteThresholdText.validate(true);
            }
            if (m_relativeThreshold == null && m_relativeThresholdButton.getSelection())
            {
                m_relativeThresholdText.validate(true);
            }
        }
    }

}

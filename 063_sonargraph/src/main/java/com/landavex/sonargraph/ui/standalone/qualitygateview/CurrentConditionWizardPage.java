/*
 * Wizard page for a quality gate condition that limits how many issues of a chosen type, severity
 * and resolution may exist, optionally tied to a metric. The first constructor starts a new
 * condition with operator LESS_OR_EQUAL and limit 0. The second loads an existing condition and
 * remembers its operator and limit so isModified can compare against them. createContent builds
 * the shared issue widgets plus an upper-limit field whose consumer writes the parsed value into
 * m_limit and then calls validateInput. validateInputFields checks the fields and shows either the
 * validation messages or a long presentation name of the resulting condition in the info widget.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class CurrentConditionWizardPage extends AbstractQualityGateIssueElementWizardPage
{
    private Operator m_operator = Operator.LESS_OR_EQUAL;
    private int m_limit = 0;

    /**
     * Only the edit constructor sets these baselines. For a new condition the operator baseline
     * stays null, so isModified reports true while m_operator is non-null.
     */
    private int m_originalLimit;
    private Operator m_originalOperator;

    private ValidatingTextWidget m_limitText;

    public CurrentConditionWizardPage(final String name, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueTypes, final List<String> availableMetricIds)
    {
        super(name, "Quality Gate Condition", qualityGateProvider, availableIssueTypes, availableMetricIds); //create
    }

    public CurrentConditionWizardPage(final String name, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueTypes,
            final List<String> availableMetricIds, final String issueType, final List<String> severities, final List<String> resolutions,
            final Operator operator, final int limit, final String metricId)
    {
        super(name, "Quality Gate Condition", qualityGateProvider, availableIssueTypes, availableMetricIds, issueType, severities, resolutions,
                metricId); //edit
        m_operator = operator;
        m_originalOperator = m_operator;
        m_limit = limit;
        m_originalLimit = m_limit;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.QUALITY_GATE_CURRENT_CONDITION_WIZARD_PAGE;
    }

    @Override
    protected boolean isModified()
    {
        if (super.isModified())
        {
            return true;
        }

        // Changes reported by the base class win first; here only operator and limit are compared
        // against the values from the edit constructor.
        if (m_operator == m_originalOperator && m_limit == m_originalLimit)
        {
            return false;
        }

        return true;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        createStandardInputWidgets(composite);

        final Label countLabel = new Label(composite, SWT.NONE);
        countLabel.setText("Upper Limit:");
        countLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        final CountValidator validator = new CountValidator();
        m_limitText = new ValidatingTextWidget(composite, validator, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(final ValidatingTextOrComboWidget source, final String input, final boolean inputModified)
            {
                // A null or invalid entry stores -1 instead of a parsed value, and
                // validateInputFields treats any negative limit as incomplete input. Example: " 12
                // " passes the validator and becomes 12, while "-2" or "abc" leaves m_limit at -1.
                if (input != null && validator.getLastResult().isSuccess())
                {
                    m_limit = Integer.parseInt(input.trim());
                }
                else
                {
                    m_limit = -1;
                }

                validateInput();
            }
        }, m_limit + "", SWT.LEFT);

        m_limitText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        createMetricIdWidgets(composite, "Metric ID:");

        createInfoWidget(composite);

        // Only an edited condition arrives with a preset issue type, so only then is validation
        // triggered at once instead of waiting for user input.
        if (isEdit())
        {
            triggerIssueTypeValidation();
        }

        finishCreateContent();
    }

    @Override
    protected boolean validateInputFields()
    {
        // A missing issue type, a negative limit or a blank metric ID means incomplete input. The
        // info text is cleared and the page is invalid without any message.
        if (getIssueType() == null || m_limit < 0 || getMetricId().trim().length() == 0)
        {
            setInfoText("");
            return false;
        }

        final List<String> infoLines = new ArrayList<>();
        boolean isValid = validateSeverity(infoLines);
        // validateResolution is placed before the && so it still runs when severity failed, which
        // lets both sets of messages land in infoLines.
        isValid = validateResolution(infoLines) && isValid;

        if (!isValid)
        {
            setInfoText(infoLines.stream().collect(Collectors.joining("\n")));
        }
        else
        {
            // Metric relevance decides the summary. The threshold form includes the metric ID,
            // while the current form uses only type, severities, resolutions, operator and limit.
            if (isThresholdCondition())
            {
                setInfoText(ThresholdIssueQualityGateCondition.createPresentationNameLong(getIssueType(), getSeverities(), getResolutions(),
                        m_operator, m_limit, getMetricId()));
            }
            else
            {
                setInfoText(
                        CurrentIssueQualityGateCondition.createPresentationNameLong(getIssueType(), getSeverities(), getResolutions(), m_operator,
                                m_limit));
            }
        }

        return isValid;
    }

    /**
     * Parses the limit text and keeps its last result, so the widget consumer can tell whether the
     * text it receives is a valid count.
     */
    private class CountValidator implements ITextValidator
    {
        private ValidationResult m_lastResult;

        @Override
        public ValidationResult isValid(final String initialInput, final String newInput)
        {
            // The constructor flag records whether the text differs from the initial text; errors
            // are added separately. Example: " 7 " trims to 7 and passes, "-1" gets the >= 0
            // error, and "1.5" fails parsing.
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

            try
            {
                final int count = Integer.parseInt(newInput.trim());
                if (count < 0)
                {
                    result.addError("Upper limit must be >= 0");
                }
            }
            catch (final NumberFormatException e)
            {
                result.addError("Upper limit must be an integer value >= 0");
            }

            m_lastResult = result;

            return result;
        }

        public ValidationResult getLastResult()
        {
            return m_lastResult;
        }
    };

    @Override
    boolean isThresholdCondition()
    {
        return CurrentIssueQualityGateCondition.isMetricInfoRelevant(getIssueType(), getMetricId());
    }

    Operator getOperator()
    {
        return m_operator;
    }

    public int getLimit()
    {
        return m_limit;
    }
}

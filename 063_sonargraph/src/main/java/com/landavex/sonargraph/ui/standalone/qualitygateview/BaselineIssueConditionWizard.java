/*
 * Builds the wizard that creates or edits a quality gate condition comparing issues against a
 * baseline. Which constructor is used decides the mode: the create constructor leaves the
 * condition to edit null, and the edit constructor stores it. createWizardPage builds the single
 * page, prefilled from the stored condition when editing. createConditionInfo reads the page back
 * into a new condition object, either a plain issue diff or a threshold diff, depending on what
 * the page reports.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineConditionInfo;

import java.util.List;
import java.util.Set;

final class BaselineIssueConditionWizard extends AbstractQualityGateConditionWizard<BaselineIssueConditionWizardPage>
{
    /**
     * Null in create mode and non-null in edit mode. Its concrete subclass decides which fields
     * createWizardPage copies into the page.
     */
    private final AbstractIssueDiffAgainstBaselineConditionInfo m_conditionToEdit;

    public BaselineIssueConditionWizard(final IQualityGateProvider qualityGateProvider, final Set<IIssueId> issueIds,
            final Set<IMetricDescriptor> metricDescriptors)
    {
        super("Create New Baseline Quality Gate Issue Condition", qualityGateProvider, issueIds, metricDescriptors, false);
        m_conditionToEdit = null;
    }

    public BaselineIssueConditionWizard(final IQualityGateProvider qualityGateProvider,
            final AbstractIssueDiffAgainstBaselineConditionInfo conditionToEdit, final Set<IIssueId> issueIds,
            final Set<IMetricDescriptor> metricDescriptors)
    {
        super("Edit Baseline Quality Gate Issue Condition", qualityGateProvider, issueIds, metricDescriptors, false);
        // A null here would silently turn the wizard into create mode, because createWizardPage
        // treats a null condition as a new one.
        assert conditionToEdit != null : "Parameter 'conditionToEdit' of method 'BaselineIssueConditionWizard' must not be null";
        m_conditionToEdit = conditionToEdit;
    }

    @Override
    protected BaselineIssueConditionWizardPage createWizardPage(final String name, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueTypes, final List<String> availableMetricIds)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createInfoPage' must not be empty";
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'createInfoPage' must not be null";
        assert availableIssueTypes != null : "Parameter 'availableIssueTypes' of method 'createWizardPage' must not be null";
        assert availableMetricIds != null : "Parameter 'availableMetricIds' of method 'createWizardPage' must not be null";
        final BaselineIssueConditionWizardPage wizardPage;

        // There are three cases. A null condition gives an empty page, and each of the two known
        // subclasses gives a page prefilled from its own getters.
        if (m_conditionToEdit == null)
        {
            wizardPage = new BaselineIssueConditionWizardPage(name, qualityGateProvider, availableIssueTypes, availableMetricIds);
        }
        else if (m_conditionToEdit instanceof IssueDiffAgainstBaselineConditionInfo)
        {
            final IssueDiffAgainstBaselineConditionInfo issueCond = (IssueDiffAgainstBaselineConditionInfo) m_conditionToEdit;
            // A plain issue condition has no metric threshold, so the page gets "Any" as metric
            // id, Operator.N_A and null absolute and relative thresholds, while type, severities,
            // resolutions and check are copied.
            wizardPage = new BaselineIssueConditionWizardPage(name, qualityGateProvider, availableIssueTypes, availableMetricIds,
                    issueCond.getIssueType(), issueCond.getSeverities(), issueCond.getResolutions(), "Any", Operator.N_A, null, null,
                    issueCond.getCheck());
        }
        else if (m_conditionToEdit instanceof ThresholdIssueDiffAgainstBaselineConditionInfo)
        {

            final ThresholdIssueDiffAgainstBaselineConditionInfo issueCond = (ThresholdIssueDiffAgainstBaselineConditionInfo) m_conditionToEdit;
            // A threshold condition also carries over its metric id, operator, and absolute and
            // relative diff thresholds, so every page field is prefilled.
            wizardPage = new BaselineIssueConditionWizardPage(name, qualityGateProvider, availableIssueTypes, availableMetricIds,
                    issueCond.getIssueType(), issueCond.getSeverities(), issueCond.getResolutions(), issueCond.getMetricId(),
                    issueCond.getOperator(), issueCond.getDiffThreshold(), issueCond.getDiffThresholdRelative(), issueCond.getCheck());
        }
        else
        {
            // Any other subclass fails here when assertions are enabled; with assertions off, the
            // method returns a null page.
            assert false : "Unsupported condition type: " + m_conditionToEdit.getClass().getCanonicalName();
            wizardPage = null;
        }
        return wizardPage;
    }

    @Override
    protected IQualityGateConditionInfo createConditionInfo(final BaselineIssueConditionWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'createConditionInfo' must not be null";

        final QualityGateDiffCheck check = page.getCheck();
        final IQualityGateConditionInfo conditionInfo;
        // The threshold flag is checked first, so a threshold condition is built even when the
        // check is null, and that null check is passed through unchanged.
        if (page.isThresholdCondition())
        {
            conditionInfo = new ThresholdIssueDiffAgainstBaselineConditionInfo(page.getIssueType(), page.getSeverities(),
                    page.getResolutions(), page.getMetricId(), page.getOperator(), page.getThresholdAbsolute(),
                    page.getThresholdRelative(), check);
        }
        else if (check != null)
        {
            // For a plain issue condition with a check chosen, the constructor that takes the
            // check is used.
            conditionInfo = new IssueDiffAgainstBaselineConditionInfo(page.getIssueType(), page.getSeverities(), page.getResolutions(),
                    check);
        }
        else
        {
            // With no check chosen, the three-argument constructor is used, so the condition class
            // itself decides what check applies.
            conditionInfo = new IssueDiffAgainstBaselineConditionInfo(page.getIssueType(), page.getSeverities(), page.getResolutions());
        }
        return conditionInfo;
    }
}

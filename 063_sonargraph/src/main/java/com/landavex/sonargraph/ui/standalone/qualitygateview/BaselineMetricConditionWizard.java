/*
 * Builds a wizard that creates or edits a baseline condition on the difference in a metric's
 * value. A null m_conditionInfoToEdit means create mode. In edit mode, createWizardPage prefills
 * the page with the stored metric id, operator and thresholds. createConditionInfo then builds a
 * new MetricValueDiffQualityGateConditionInfo from the page's values, rather than changing the
 * stored info.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateConditionInfo;

import java.util.List;
import java.util.Set;

final class BaselineMetricConditionWizard extends AbstractQualityGateConditionWizard<BaselineMetricConditionWizardPage>
{
    /**
     * Set only by the editing constructor. It stays null in create mode, and createWizardPage uses
     * it to choose which page constructor to call.
     */
    private MetricValueDiffQualityGateConditionInfo m_conditionInfoToEdit;

    public BaselineMetricConditionWizard(final IQualityGateProvider qualityGateProvider, Set<IIssueId> availableIssueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        super("Create New Baseline Quality Gate Metric Condition", qualityGateProvider, availableIssueIds, metricDescriptors, true);
    }

    public BaselineMetricConditionWizard(final IQualityGateProvider qualityGateProvider,
            final MetricValueDiffQualityGateConditionInfo conditionInfoToEdit, Set<IIssueId> availableIssueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        // Edit mode. It uses its own title, and the page is prefilled from the
        // given info.
        super("Edit Baseline Quality Gate Metric Condition", qualityGateProvider, availableIssueIds, metricDescriptors, true);

        assert conditionInfoToEdit != null : "Parameter 'conditionInfoToEdit' of method 'BaselineMetricConditionWizard' must not be null";
        m_conditionInfoToEdit = conditionInfoToEdit;
    }

    @Override
    protected BaselineMetricConditionWizardPage createWizardPage(final String name, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueTypes, final List<String> availableMetricIds)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createInfoPage' must not be empty";
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'createInfoPage' must not be null";
        assert availableMetricIds != null : "Parameter 'availableMetricIds' of method 'createWizardPage' must not be null";

        final BaselineMetricConditionWizardPage wizardPage;
        // In create mode the page starts empty. In edit mode it is seeded with the metric id,
        // operator and the absolute and relative diff thresholds of the edited info.
        if (m_conditionInfoToEdit == null)
        {
            wizardPage = new BaselineMetricConditionWizardPage(name, qualityGateProvider, availableMetricIds);
        }
        else
        {
            wizardPage = new BaselineMetricConditionWizardPage(name, qualityGateProvider, availableMetricIds, m_conditionInfoToEdit.getMetricId(),
                    m_conditionInfoToEdit.getOperator(), m_conditionInfoToEdit.getDiffThreshold(), m_conditionInfoToEdit.getDiffThresholdRelative());
        }

        return wizardPage;
    }

    @Override
    protected IQualityGateConditionInfo createConditionInfo(final BaselineMetricConditionWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'createConditionInfo' must not be null";

        // The thresholds come straight from the page and may be null when the user has not set
        // them.
        final IQualityGateConditionInfo conditionInfo = new MetricValueDiffQualityGateConditionInfo(page.getMetricId(), page.getOperator(),
                page.getThresholdAbsolute(), page.getThresholdRelative());
        return conditionInfo;
    }
}

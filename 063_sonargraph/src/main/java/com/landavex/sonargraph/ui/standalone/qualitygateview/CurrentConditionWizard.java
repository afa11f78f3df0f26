/*
 * A dialog wizard that creates a new quality gate condition, or edits one, whose limit applies to
 * current issues. The choice of constructor decides the mode: the edit constructor keeps the
 * existing condition info, and createWizardPage uses it to prefill the page. With no stored info,
 * the page starts blank. After the page is filled in, createConditionInfo reads it back and builds
 * a plain current-issue condition or a metric threshold condition, depending on the kind the page
 * reports.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateConditionInfo;

import java.util.List;
import java.util.Set;

final class CurrentConditionWizard extends AbstractQualityGateConditionWizard<CurrentConditionWizardPage>
{
    /**
     * Null in create mode and assigned only by the edit constructor. createWizardPage uses it to
     * tell the two modes apart.
     */
    private AbstractCurrentIssueQualityGateConditionInfo m_conditionInfo;

    /**
     * Create mode: passes the creation title and leaves the condition info null, so the page opens
     * without preset values.
     */
    public CurrentConditionWizard(final IQualityGateProvider qualityGateProvider, final Set<IIssueId> issueIds,
            final Set<IMetricDescriptor> metricDescriptors)
    {
        super("Create New Quality Gate Condition", qualityGateProvider, issueIds, metricDescriptors, false);
    }

    /**
     * Edit mode: passes the edit title and keeps the condition to edit, which must not be null.
     */
    public CurrentConditionWizard(final IQualityGateProvider qualityGateProvider,
            final AbstractCurrentIssueQualityGateConditionInfo conditionInfo, final Set<IIssueId> issueIds,
            final Set<IMetricDescriptor> metricDescriptors)
    {
        super("Edit Quality Gate Condition", qualityGateProvider, issueIds, metricDescriptors, false);

        assert conditionInfo != null : "Parameter 'conditionInfo' of method 'CurrentConditionWizard' must not be null";

        m_conditionInfo = conditionInfo;
    }

    @Override
    protected CurrentConditionWizardPage createWizardPage(final String name, final IQualityGateProvider qualityGateProvider,
            final List<String> availableIssueTypes, final List<String> availableMetricIds)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createInfoPage' must not be empty";
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'createInfoPage' must not be null";
        assert availableIssueTypes != null : "Parameter 'availableIssueTypes' of method 'createWizardPage' must not be null";
        assert availableMetricIds != null : "Parameter 'availableMetricIds' of method 'createWizardPage' must not be null";

        // No stored condition means create mode, so the page gets only the lists of choices and no
        // preset values.
        if (m_conditionInfo == null)
        {
            return new CurrentConditionWizardPage(name, qualityGateProvider, availableIssueTypes, availableMetricIds);
        }

        final String metricId;
        // Only threshold conditions carry a metric id. Other current-issue conditions preselect
        // "Any", so an edited plain condition opens with no specific metric chosen.
        if (m_conditionInfo instanceof ThresholdIssueQualityGateConditionInfo)
        {
            final ThresholdIssueQualityGateConditionInfo thresholdInfo = (ThresholdIssueQualityGateConditionInfo) m_conditionInfo;
            metricId = thresholdInfo.getMetricId();
        }
        else
        {
            metricId = "Any";
        }

        // Every editable field of the existing condition is copied into the page, so an unchanged
        // edit yields equivalent values.
        return new CurrentConditionWizardPage(name, qualityGateProvider, availableIssueTypes, availableMetricIds,
                m_conditionInfo.getIssueType(), m_conditionInfo.getSeverities(), m_conditionInfo.getResolutions(),
                m_conditionInfo.getOperator(), m_conditionInfo.getLimit(), metricId);
    }

    @Override
    protected IQualityGateConditionInfo createConditionInfo(final CurrentConditionWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'createConditionInfo' must not be null";
        final IQualityGateConditionInfo condition;
        // The condition type follows the page's choice, not the type of any condition being
        // edited, so an edit can turn a plain condition into a threshold one or back.
        if (page.isThresholdCondition())
        {
            condition = new ThresholdIssueQualityGateConditionInfo(page.getIssueType(), page.getSeverities(), page.getResolutions(),
                    page.getMetricId(), page.getOperator(), page.getLimit());
        }
        else
        {
            // Limit and operator are passed here in the reverse order from the threshold
            // constructor above, so keep that order when changing either call.
            condition = new CurrentIssueQualityGateConditionInfo(page.getIssueType(), page.getSeverities(), page.getResolutions(),
                    page.getLimit(), page.getOperator());
        }
        return condition;
    }
}

/*
 * Wizard base with a single page that collects the data for a quality gate condition. Subclasses
 * create that page and turn its input into condition info. performFinish captures the info, and
 * the command handler reads it back after the dialog closes with OK.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;

import java.util.List;
import java.util.Set;

public abstract class AbstractQualityGateConditionWizard<T extends AbstractQualityGateElementWizardPage>
        extends AbstractQualityGateElementWizard
{
    /**
     * Set in internalAddPages and read by performFinish, so pages must be added before the wizard
     * can finish.
     */
    private T m_infoPage;
    private static final String BASIC_PAGE = "conditionPage";

    /**
     * Null until performFinish runs; getConditionInfo returns whatever was last captured.
     */
    private IQualityGateConditionInfo m_conditionInfo;

    public AbstractQualityGateConditionWizard(final String title, final IQualityGateProvider qualityGateProvider,
            final Set<IIssueId> issueIds, final Set<IMetricDescriptor> metricDescriptors, final boolean isOnlySystemMetricsLevel)
    {
        super(title, qualityGateProvider, issueIds, metricDescriptors, isOnlySystemMetricsLevel);
    }

    protected IQualityGateConditionInfo getConditionInfo()
    {
        return m_conditionInfo;
    }

    /**
     * Receives the page name constant as title, plus the issue type and metric id choices computed
     * by the base wizard.
     */
    protected abstract T createWizardPage(String title, IQualityGateProvider qualityGateProvider,
            List<String> availableIssueTypes, List<String> availableMetricIds);

    protected abstract IQualityGateConditionInfo createConditionInfo(T infoPage);

    @Override
    protected void internalAddPages(final List<String> availableIssueTypes, final List<String> availableMetricIds)
    {
        m_infoPage = createWizardPage(BASIC_PAGE, getQualityGateProvider(), availableIssueTypes, availableMetricIds);
        addPage(m_infoPage);
    }

    public final boolean performFinish()
    {
        // Returns true unconditionally, so finishing always closes the dialog once the info has
        // been built.
        m_conditionInfo = createConditionInfo(m_infoPage);
        return true;
    }
}

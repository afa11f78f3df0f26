/*
 * A one-page wizard that creates or edits a quality gate exclude filter. The constructor chosen
 * sets the mode: the edit constructor keeps the existing info, so internalAddPages preloads the
 * page with its issue type, severities, resolutions and metric id. performFinish turns the page's
 * current input into a new QualityGateExcludeFilterInfo, which getFilterInfo returns. It returns
 * null before finish, and the info being edited is never changed.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;

import java.util.List;
import java.util.Set;

public final class QualityGateExcludeFilterWizard extends AbstractQualityGateElementWizard
{
    /**
     * Page id shared with the page, visible within this package.
     */
    static final String FILTER_PAGE = "excludeFilterPage";

    private QualityGateExcludeFilterWizardPage m_filterWizardPage;

    /**
     * The wizard's result. It stays null until performFinish runs, so callers read it only after
     * the dialog returned OK.
     */
    private QualityGateExcludeFilterInfo m_filterInfo;
    /**
     * Null in create mode. Whether it is set decides which page constructor internalAddPages uses.
     */
    private QualityGateExcludeFilterInfo m_filterInfoToEdit;

    public QualityGateExcludeFilterWizard(IQualityGateProvider qualityGateProvider, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        super("Create Quality Gate Exclude Filter", qualityGateProvider, issueIds, metricDescriptors, false);
    }

    public QualityGateExcludeFilterWizard(IQualityGateProvider qualityGateProvider, QualityGateExcludeFilterInfo filterInfo,
            Set<IIssueId> issueIds, Set<IMetricDescriptor> metricDescriptors)
    {
        super("Edit Quality Gate Exclude Filter", qualityGateProvider, issueIds, metricDescriptors, false);
        m_filterInfoToEdit = filterInfo;
    }

    @Override
    protected void internalAddPages(List<String> issueTypes, List<String> metricIds)
    {
        if (m_filterInfoToEdit == null)
        {
            m_filterWizardPage = new QualityGateExcludeFilterWizardPage(FILTER_PAGE, getQualityGateProvider(), issueTypes, metricIds);
        }
        else
        {
            m_filterWizardPage = new QualityGateExcludeFilterWizardPage(FILTER_PAGE, getQualityGateProvider(), issueTypes, metricIds,
                    m_filterInfoToEdit.getIssueType(), m_filterInfoToEdit.getSeverities(), m_filterInfoToEdit.getResolutions(),
                    m_filterInfoToEdit.getMetricId());
        }
        // The same page object is kept, so that performFinish can read the user's input back from
        // it.
        addPage(m_filterWizardPage);
    }

    QualityGateExcludeFilterInfo getFilterInfo()
    {
        return m_filterInfo;
    }

    @Override
    public boolean performFinish()
    {
        // Finishing always succeeds here. The info is built fresh from whatever the page holds at
        // that moment.
        m_filterInfo = new QualityGateExcludeFilterInfo(m_filterWizardPage.getIssueType(), m_filterWizardPage.getSeverities(),
                m_filterWizardPage.getResolutions(), m_filterWizardPage.getMetricId());
        return true;
    }
}

/*
 * Shared base for quality gate wizards. It turns the supplied issue ids and metric descriptors
 * into sorted string choices and hands them to the subclass when pages are added. addPages builds
 * the issue type list and the metric id list, the latter optionally limited to system-level
 * metrics, and passes both to internalAddPages.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

abstract class AbstractQualityGateElementWizard extends NonLazySonargraphWizard
{
    private final IQualityGateProvider m_qualityGateProvider;
    /**
     * When true, getMetricIds keeps only descriptors whose level is the system metric level.
     */
    private final boolean m_isOnlySystemMetricsLevel;
    private final Set<IIssueId> m_issueIds;
    private final Set<IMetricDescriptor> m_metricDescriptors;

    public AbstractQualityGateElementWizard(final String title, final IQualityGateProvider qualityGateProvider,
            final Set<IIssueId> issueIds, final Set<IMetricDescriptor> metricDescriptors, final boolean isOnlySystemMetricLevel)
    {
        super(title);

        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'ExcludeFilterWizard' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'AbstractQualityGateElementWizard' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'AbstractQualityGateElementWizard' must not be null";

        m_qualityGateProvider = qualityGateProvider;
        m_isOnlySystemMetricsLevel = isOnlySystemMetricLevel;

        m_issueIds = issueIds;
        m_metricDescriptors = metricDescriptors;
    }

    protected final IQualityGateProvider getQualityGateProvider()
    {
        return m_qualityGateProvider;
    }

    protected List<String> getIssueTypes()
    {
        final List<String> issueTypes = m_issueIds.stream().map(id -> id.getQualifiedName()).sorted().collect(Collectors.toList());
        // A leading "Any" entry precedes the sorted names; for qualified names b and a the result
        // is Any, a, b.
        issueTypes.add(0, "Any");
        return issueTypes;
    }

    protected List<String> getMetricIds()
    {
        final Set<IMetricDescriptor> metricDescriptors;
        if (m_isOnlySystemMetricsLevel)
        {
            metricDescriptors = m_metricDescriptors.stream().filter((m) -> m.getLevel() == CoreMetricLevel.SYSTEM)
                    .collect(Collectors.toSet());
        }
        else
        {
            metricDescriptors = m_metricDescriptors;
        }

        // Ids are collected from a set with no defined order and are sorted afterwards, so the
        // list is in alphabetical order.
        final List<String> result = new ArrayList<>(metricDescriptors.size());
        for (final IMetricDescriptor next : metricDescriptors)
        {
            result.add(next.getId());
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Final, so every subclass receives the two lists computed here; JFace calls addPages when the
     * wizard dialog is built.
     */
    public final void addPages()
    {
        internalAddPages(getIssueTypes(), getMetricIds());
    }

    /**
     * Receives issue types starting with "Any" followed by sorted names, and sorted metric ids.
     */
    protected abstract void internalAddPages(final List<String> availableIssueTypes, final List<String> availableMetricIds);
}

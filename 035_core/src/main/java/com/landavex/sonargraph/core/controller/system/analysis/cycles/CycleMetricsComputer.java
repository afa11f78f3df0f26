/*
 * Performs the same cycle-group aggregation as the adapter's nested computer, but gets its inputs
 * and output through IAdapter: the caller supplies the cycle groups, the element count, the
 * descriptors and a sink for values. The instance holds only the issue manager and the worker
 * context, so it carries no per-scope state and can serve several adapters in turn. compute sums
 * over the groups and then hands each total to a setter that skips metrics whose descriptor is
 * null.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

/**
 * Metric computation involved with cycle groups.
 */
final class CycleMetricsComputer
{
    /**
     * Only IGNORED changes the totals; TASK is treated like NONE.
     */
    private enum ResolutionState
    {
        NONE,
        IGNORED,
        TASK,
    }

    /**
     * The caller already restricts the cycle groups to one scope; getNumberOfElements is used only
     * for relative cyclicity, and storeMetricValue decides where values go.
     */
    interface IAdapter
    {
        List<AnalyzerCycleGroup> getCycleGroups();

        int getNumberOfElements();

        IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric();

        IMetricDescriptor getNumberOfCycleGroupsMetric();

        IMetricDescriptor getNumberOfCriticalCycleGroupsMetric();

        IMetricDescriptor getNumberOfCyclicElementsMetric();

        IMetricDescriptor getBiggestCycleGroupMetric();

        IMetricDescriptor getReferencesToCutMetric();

        IMetricDescriptor getComponentDependenciesToCutMetric();

        IMetricDescriptor getStructuralDebtIndexMetric();

        IMetricDescriptor getCyclicityMetric();

        IMetricDescriptor getRelativeCyclicityMetric();

        void storeMetricValue(Number value, IMetricDescriptor descriptor);
    }

    private final ElementWithIssues.IIssueManager m_issueManager;
    private final IWorkerContext m_workerContext;

    CycleMetricsComputer(ElementWithIssues.IIssueManager issueManager, IWorkerContext workerContext)
    {
        assert issueManager != null : "Parameter 'issueManager' of method 'CycleMetricsComputer' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'CycleMetricsComputer' must not be null";

        m_issueManager = issueManager;
        m_workerContext = workerContext;
    }

    /**
     * Each setter stores only when the adapter returns a descriptor; a null descriptor drops that
     * metric.
     */
    private void setNumberOfCycleGroups(int n, IAdapter adapter)
    {
        if (adapter.getNumberOfCycleGroupsMetric() != null)
        {
            adapter.storeMetricValue(n, adapter.getNumberOfCycleGroupsMetric());
        }
    }

    private void setNumberOfCriticalCycleGroups(int n, IAdapter adapter)
    {
        if (adapter.getNumberOfCriticalCycleGroupsMetric() != null)
        {
            adapter.storeMetricValue(n, adapter.getNumberOfCriticalCycleGroupsMetric());
        }
    }

    private void setSizeOfBiggestCycleGroup(int n, IAdapter adapter)
    {
        if (adapter.getBiggestCycleGroupMetric() != null)
        {
            adapter.storeMetricValue(n, adapter.getBiggestCycleGroupMetric());
        }
    }

    private void setNumberOfIgnoredCyclicElements(int n, IAdapter adapter)
    {
        if (adapter.getNumberOfIgnoredCyclicElementsMetric() != null)
        {
            adapter.storeMetricValue(n, adapter.getNumberOfIgnoredCyclicElementsMetric());
        }
    }

    private void setNumberOfCyclicElements(int n, IAdapter adapter)
    {
        if (adapter.getNumberOfCyclicElementsMetric() != null)
        {
            adapter.storeMetricValue(n, adapter.getNumberOfCyclicElementsMetric());
        }
    }

    private void setReferencesToCutMetric(int val, IAdapter adapter)
    {
        IMetricDescriptor md = adapter.getReferencesToCutMetric();
        if (md != null)
        {
            adapter.storeMetricValue(val, md);
        }
    }

    private void setComponentDependenciesToCutMetric(int val, IAdapter adapter)
    {
        IMetricDescriptor md = adapter.getComponentDependenciesToCutMetric();
        if (md != null)
        {
            adapter.storeMetricValue(val, md);
        }
    }

    private void setStructuralDebtIndexMetric(int val, IAdapter adapter)
    {
        IMetricDescriptor md = adapter.getStructuralDebtIndexMetric();
        if (md != null)
        {
            adapter.storeMetricValue(val, md);
        }
    }

    private void setCyclicityMetric(int val, IAdapter adapter)
    {
        IMetricDescriptor md = adapter.getCyclicityMetric();
        if (md != null)
        {
            adapter.storeMetricValue(val, md);
        }
        // Relative cyclicity depends only on its own descriptor, so it is computed even when
        // cyclicity itself is not stored.
        setRelativeCyclicityMetric(val, adapter);
    }

    private void setRelativeCyclicityMetric(int cyclicity, IAdapter adapter)
    {
        IMetricDescriptor md = adapter.getRelativeCyclicityMetric();
        if (md != null)
        {
            int noElements = adapter.getNumberOfElements();
            // A zero or negative count stores 0; otherwise cyclicity 16 with 8 elements gives 100
            // * 4 / 8 = 50. No weighted average is accumulated here.
            if (noElements <= 0)
            {
                adapter.storeMetricValue(0f, md);
                return;
            }
            double val = 100. * Math.sqrt(cyclicity) / noElements;
            adapter.storeMetricValue((float) val, md);
        }
    }

    /**
     * Sums over all groups in one pass and stores only once the loop has finished, so the stored
     * values always come from the same set of groups.
     */
    void compute(IAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'compute' must not be null";

        int cyclicElements = 0;
        int ignoredCyclicElements = 0;
        int cycleGroupCount = 0;
        int criticalCycleGroupCount = 0;
        int biggestCycleGroupSize = 0;
        int cyclicity = 0; //the sum of the squared sizes of all cycle groups
        int refsToCut = 0;
        int cdToCut = 0;
        int sdi = 0;

        for (AnalyzerCycleGroup nextCycleGroup : adapter.getCycleGroups())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                // A cancel returns before anything is stored.
                return;
            }

            ResolutionState resolutionState = ResolutionState.NONE;
            Issue issue = m_issueManager.getElementIssue(nextCycleGroup, nextCycleGroup.getCycleGroupIssueId());
            if (issue != null && issue.getResolution() != null)
            {
                resolutionState = (issue.getResolution().ignores()) ? ResolutionState.IGNORED : ResolutionState.TASK;
            }
            // Ignored groups still count toward every other total, so ignoredCyclicElements never
            // exceeds cyclicElements.
            if (resolutionState == ResolutionState.IGNORED)
            {
                ignoredCyclicElements += nextCycleGroup.getNumberOfCyclicElements();
            }

            int size = nextCycleGroup.getNumberOfCyclicElements();
            cyclicElements += size;
            cycleGroupCount++;
            if (nextCycleGroup.isCritical())
            {
                criticalCycleGroupCount++;
            }
            // Sum of squared group sizes: groups of 2 and 3 give 13.
            cyclicity += size * size;
            if (size > biggestCycleGroupSize)
            {
                biggestCycleGroupSize = size;
            }
            refsToCut += nextCycleGroup.getParserDependenciesToRemove();
            cdToCut += nextCycleGroup.getComponentDependenciesToRemove();
            sdi += nextCycleGroup.getStructuralDebtIndex();
        }

        // setCyclicityMetric also stores relative cyclicity when the adapter supplies its
        // descriptor.
        setNumberOfIgnoredCyclicElements(ignoredCyclicElements, adapter);
        setNumberOfCycleGroups(cycleGroupCount, adapter);
        setNumberOfCriticalCycleGroups(criticalCycleGroupCount, adapter);
        setNumberOfCyclicElements(cyclicElements, adapter);
        setSizeOfBiggestCycleGroup(biggestCycleGroupSize, adapter);
        setCyclicityMetric(cyclicity, adapter);
        setReferencesToCutMetric(refsToCut, adapter);
        setComponentDependenciesToCutMetric(cdToCut, adapter);
        setStructuralDebtIndexMetric(sdi, adapter);
    }
}

/*
 * Computes cycle metrics, either for the whole software system or for each workspace module, by
 * adding up the cycle groups found in one or two base analyzer results. runJobs builds the
 * required results with the size metrics result first and the based-on results after it, then runs
 * a CycleMetricsJob. Its computeMetrics creates one MetricsComputer per scope. Each computer sums
 * the cycle groups outside index 0, counting groups whose issue resolution ignores them apart from
 * the rest. It then reports each total through a descriptor that the subclass supplies, and a null
 * descriptor turns that metric off.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

abstract public class CycleMetricsAnalyzerAdapter extends BaseAnalyzer
{
    /**
     * Classifies the issue of a cycle group: NONE when there is no issue or no resolution, IGNORED
     * when the resolution ignores it, TASK otherwise. Only IGNORED changes how compute counts the
     * group.
     */
    private static enum ResolutionState
    {
        NONE,
        IGNORED,
        TASK;
    }

    /**
     * One or two distinct analyzer ids whose cycle groups are summed, kept in constructor order
     * and never SIZE_METRICS.
     */
    private final List<IAnalyzerId> basedOnIds;

    public CycleMetricsAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, List<IAnalyzerId> basedOn)
    {
        super(controller, analyzerId);
        assert basedOn != null && !basedOn.isEmpty() && basedOn.size() <= 2 : "Parameter 'basedOn' of method 'CycleMetricsAnalyzerAdapter' must not be empty and must contain at most 2: "
                + basedOn;
        // Copying into a fresh list means later changes to the caller's list do not alter which
        // results are aggregated.
        basedOnIds = new ArrayList<>(basedOn.size());
        for (IAnalyzerId next : basedOn)
        {
            // runJobs always adds the size metrics result itself at position 0, and compute skips
            // that position.
            assert next != CoreAnalyzerId.SIZE_METRICS : "Unexpected analyzer id '" + CoreAnalyzerId.SIZE_METRICS + "'";
            // A duplicate id would add its result twice, so compute would count every cycle group
            // of that analyzer twice.
            assert !basedOnIds.contains(next) : "Already added: " + next;
            basedOnIds.add(next);
        }
    }

    abstract protected IMetricDescriptor getIgnoredCyclicElementsMetric();

    abstract protected IMetricDescriptor getCycleGroupCountMetric();

    abstract protected IMetricDescriptor getCriticalCycleGroupCountMetric();

    abstract protected IMetricDescriptor getCyclicElementsMetric();

    abstract protected IMetricDescriptor getBiggestCycleGroupSizeMetric();

    abstract protected IMetricDescriptor getRefsToCutMetric();

    abstract protected IMetricDescriptor getComponentDependenciesToCutMetric();

    abstract protected IMetricDescriptor getStructuralDebtIndexMetric();

    abstract protected IMetricDescriptor getCyclicityMetric();

    abstract protected IMetricDescriptor getCyclicityRatioMetric();

    /**
     * Read for the current scope through the metric accessor. If this returns null, the cyclicity
     * ratio is never reported.
     */
    abstract protected IMetricId getNumberOfElementsMetricId();

    /**
     * When true, one computation covers the whole system and counts every cycle group. When false,
     * there is one computation per module, counting only groups whose scope is that module.
     */
    abstract protected boolean isSystemScope();

    /**
     * Null means modules of every language are computed. A non-null value skips modules of any
     * other language.
     */
    protected Language getLanguageFilter()
    {
        return null;
    }

    private class CycleMetricsJob extends AnalyzerJob
    {

        /**
         * Holds one scope and the accessor used for the ratio. All report methods write to the
         * job's result for that scope.
         */
        private class MetricsComputer
        {
            private final NamedElement scope;
            private final IMetricAccessor accessor;

            private MetricsComputer(NamedElement scope, IMetricAccessor accessor)
            {
                this.scope = scope;
                this.accessor = accessor;
            }

            private void reportCycleGroupCount(int value)
            {
                if (getCycleGroupCountMetric() != null)
                {
                    addMetricValue(getResult(), scope, value, getCycleGroupCountMetric());
                }
            }

            private void reportCriticalCycleGroupCount(int value)
            {
                if (getCriticalCycleGroupCountMetric() != null)
                {
                    addMetricValue(getResult(), scope, value, getCriticalCycleGroupCountMetric());
                }
            }

            private void reportBiggestCycleGroupSize(int value)
            {
                if (getBiggestCycleGroupSizeMetric() != null)
                {
                    addMetricValue(getResult(), scope, value, getBiggestCycleGroupSizeMetric());
                }
            }

            private void reportIgnoredCyclicElements(int value)
            {
                if (getIgnoredCyclicElementsMetric() != null)
                {
                    addMetricValue(getResult(), scope, value, getIgnoredCyclicElementsMetric());
                }
            }

            private void reportCyclicElements(int value)
            {
                if (getCyclicElementsMetric() != null)
                {
                    addMetricValue(getResult(), scope, value, getCyclicElementsMetric());
                }
            }

            private void reportRefsToCut(int value)
            {
                IMetricDescriptor md = getRefsToCutMetric();
                if (md != null)
                {
                    addMetricValue(getResult(), scope, value, md);
                }
            }

            private void reportComponentDependenciesToCut(int value)
            {
                IMetricDescriptor md = getComponentDependenciesToCutMetric();
                if (md != null)
                {
                    addMetricValue(getResult(), scope, value, md);
                }
            }

            private void reportStructuralDebtIndex(int value)
            {
                IMetricDescriptor md = getStructuralDebtIndexMetric();
                if (md != null)
                {
                    addMetricValue(getResult(), scope, value, md);
                }
            }

            /**
             * The ratio is reported even when the cyclicity descriptor is null, so either metric
             * can be enabled on its own.
             */
            private void reportCyclicity(int cyclicity)
            {
                IMetricDescriptor md = getCyclicityMetric();
                if (md != null)
                {
                    addMetricValue(getResult(), scope, cyclicity, md);
                }

                // cyclicity ratio __depends on__ cyclicity
                reportCyclicityRatio(cyclicity);
            }

            /**
             * Ratio = 100 * sqrt(cyclicity) / number of elements. Example: groups of sizes 3 and 4
             * give cyclicity 25, whose root is 5, and with 50 elements the ratio is 100 * 5 / 50 =
             * 10.
             */
            private void reportCyclicityRatio(int cyclicity)
            {
                IMetricDescriptor md = getCyclicityRatioMetric();
                if (md != null)
                {
                    IMetricId noe = getNumberOfElementsMetricId();
                    if (noe == null)
                    {
                        return; //give up if no number of elements metric id is provided
                    }

                    Number noElements = accessor.getMetricValue(getSystem(), scope, noe);
                    // A missing or zero element count reports 0 instead of dividing by zero.
                    if (noElements == null || noElements.intValue() == 0)
                    {
                        addMetricValue(getResult(), scope, 0f, md);
                    }
                    else
                    {
                        // The element count is read as a double, so the division is not truncated;
                        // only the final value is narrowed to float.
                        double val = 100 * Math.sqrt(cyclicity) / noElements.doubleValue();
                        addMetricValue(getResult(), scope, (float)val, md);
                    }
                }
            }

            protected void compute()
            {
                // Both are fetched once and shared by every cycle group visited below.
                final IWorkerContext workerContext = getWorkerContext();
                final VirtualModel vm = getVirtualModel();

                final List<AnalyzerResult> requiredResults = getRequiredResults();
                // Position 0 must hold the size metrics result, because the loop below starts at 1
                // and treats every later result as a source of cycle groups.
                assert requiredResults.size() >= 2 : "At least 2 required results expected: " + requiredResults;
                assert requiredResults.get(0).getId().equals(CoreAnalyzerId.SIZE_METRICS) : "Size metrics analyzer result must be at first position: " + requiredResults;

                // total number of cyclic elements (cycle group issue not ignored)
                int cyclicElements = 0;
                int ignoredCyclicElements = 0;

                // total number of cycles
                int cycleGroupCount = 0;

                // total number of critical cycles
                int criticalCycleGroupCount = 0;

                // size (number of elements) of biggest cycle
                int biggestCycleGroupSize = 0;

                // cyclicity is a measure of the cycle problem that penalizes big cycles
                int cyclicity = 0;

                //refs to cut to break all cycles
                int refsToCut = 0;

                //comp. deps to cut to break all cycles 
                int cdToCut = 0;

                //structural debt index
                int sdi = 0;

                // Index 0 is skipped, so the size metrics result adds nothing to the cycle totals.
                for (int i = 1; i < requiredResults.size(); i++)
                {
                    AnalyzerResult nextRequiredBaseAnalyzerResult = requiredResults.get(i);
                    for (AnalyzerCycleGroup nextCycleGroup : nextRequiredBaseAnalyzerResult.getChildren(AnalyzerCycleGroup.class))
                    {
                        // Returning here skips every report call, so a canceled scope gets no
                        // metric values rather than partial totals.
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        // Scope is compared by identity, so only the very module object passed to
                        // this computer matches.
                        if (!isSystemScope() && (nextCycleGroup.getScope() != scope))
                        {
                            continue;
                        }
                        ResolutionState resolutionState = ResolutionState.NONE;
                        // The issue is looked up by the group's own cycle group issue id. TASK
                        // resolutions are counted exactly like unresolved groups.
                        Issue issue = vm.getElementIssue(nextCycleGroup, nextCycleGroup.getCycleGroupIssueId());
                        if (issue != null && issue.getResolution() != null)
                        {
                            resolutionState = issue.getResolution().ignores() ? ResolutionState.IGNORED : ResolutionState.TASK;
                        }

                        // An ignored group adds only to ignoredCyclicElements. It does not change
                        // the group counts, the biggest size, cyclicity, cut counts or structural
                        // debt.
                        if (resolutionState == ResolutionState.IGNORED)
                        {
                            ignoredCyclicElements += nextCycleGroup.getNumberOfCyclicElements();
                        }
                        else
                        {
                            int size = nextCycleGroup.getNumberOfCyclicElements();
                            cyclicElements += size;
                            cycleGroupCount++;
                            if (nextCycleGroup.isCritical())
                            {
                                criticalCycleGroupCount++;
                            }
                            // Squaring the size penalizes big cycles. One group of 10 adds 100,
                            // while ten groups of 1 add only 10.
                            cyclicity += size * size;
                            if (size > biggestCycleGroupSize)
                            {
                                biggestCycleGroupSize = size;
                            }

                            // These per-group cut counts and the debt index are plain sums over
                            // the non-ignored groups.
                            refsToCut += nextCycleGroup.getParserDependenciesToRemove();
                            cdToCut += nextCycleGroup.getComponentDependenciesToRemove();
                            sdi += nextCycleGroup.getStructuralDebtIndex();
                        }
                    }
                }

                reportIgnoredCyclicElements(ignoredCyclicElements);
                reportCycleGroupCount(cycleGroupCount);
                reportCriticalCycleGroupCount(criticalCycleGroupCount);
                reportCyclicElements(cyclicElements);
                reportBiggestCycleGroupSize(biggestCycleGroupSize);
                // Cyclicity must be reported through reportCyclicity, since it also triggers the
                // ratio computation.
                reportCyclicity(cyclicity);

                reportRefsToCut(refsToCut);
                reportComponentDependenciesToCut(cdToCut);

                reportStructuralDebtIndex(sdi);
            }

        }

        private CycleMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void computeMetrics()
        {
            // The metric accessor is looked up once from the installation's extensions and handed
            // to every computer for the ratio.
            IMetricAccessor accessor = getController().getInstallation().getExtension(IMetricAccessor.class);

            if (!isSystemScope())
            {
                final IWorkerContext workerContext = getWorkerContext();
                // The modules are the children of the system's single workspace child.
                for (com.landavex.sonargraph.core.model.workspace.Module module : getSystem().getUniqueExistingChild(Workspace.class)
                        .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class))
                {
                    // Cancellation is checked per module, so modules computed before the cancel
                    // keep their reported values.
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    if (getLanguageFilter() != null && module.getLanguage() != getLanguageFilter())
                    {
                        continue;
                    }

                    MetricsComputer computer = new MetricsComputer(module, accessor);
                    computer.compute();
                }
            }
            else
            {
                // In system scope, the system element itself is the scope, and the per-group scope
                // check in compute is bypassed.
                MetricsComputer computer = new MetricsComputer(getSystem(), accessor);
                computer.compute();
            }
        }
    }

    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    @Override
    public boolean isCacheable()
    {
        return true;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // The capacity is one more than the based-on ids, leaving room for the size metrics result
        // added first.
        List<AnalyzerResult> requiredResults = new ArrayList<>(basedOnIds.size() + 1);
        IAnalyzerController controller = getController();
        //size metrics analyzer result must be at first position
        requiredResults.add(controller.getResultFor(CoreAnalyzerId.SIZE_METRICS));
        // The results follow the order of basedOnIds, and each one is taken from the controller as
        // it stands when the job is built.
        basedOnIds.forEach(r -> requiredResults.add(controller.getResultFor(r)));
        CycleMetricsJob job = new CycleMetricsJob(getGroup(), result, controller, requiredResults);
        job.execute();
        return;
    }
}

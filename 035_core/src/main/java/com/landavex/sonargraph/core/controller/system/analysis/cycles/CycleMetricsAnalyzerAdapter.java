/*
 * Aggregates cycle-group metrics (group counts, cyclic elements, biggest group, cyclicity,
 * references and component dependencies to cut, structural debt index, relative cyclicity) from
 * the results of one or two base analyzers and stores them on this analyzer's result. runJobs
 * builds the required-result list with the size-metrics result first and then starts a single job.
 * Depending on runOnSystemLevel, that job runs one computer over the system scope, or one computer
 * per module scope followed by an element-weighted average of relative cyclicity. Subclasses
 * choose which metrics exist by returning null descriptors for unsupported ones, and can redirect
 * where values are stored through getScope.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CycleMetricsAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Only IGNORED changes the totals; TASK is told apart from NONE but is counted the same way.
     */
    private enum ResolutionState
    {
        NONE,
        IGNORED,
        TASK,
    }

    /**
     * The two accumulator fields are shared by every computer this job creates, so the average
     * relative cyclicity spans all module scopes of one run; each runJobs call makes a new job and
     * so starts from zero.
     */
    private class CycleMetricAnalyzerJob extends AnalyzerJob
    {
        /**
         * Computes and stores the metrics for a single scope; module-level runs make one instance
         * per module, system-level runs make exactly one.
         */
        private class CycleMetricComputer
        {
            private final NamedElement m_scope;
            private final IMetricAccessor m_metricAccessor;

            private CycleMetricComputer(NamedElement scope, IMetricAccessor accessor)
            {
                assert scope != null : "Parameter 'scope' of method 'CycleMetricComputer' must not be null";
                assert accessor != null : "Parameter 'accessor' of method 'CycleMetricComputer' must not be null";
                m_scope = scope;
                m_metricAccessor = accessor;
            }

            /**
             * Each setter stores a value only when the subclass supplies a descriptor, so a null
             * descriptor silently drops that metric; getScope lets a subclass store on an element
             * other than the cycle scope.
             */
            private void setNumberOfCycleGroups(int n)
            {
                if (getNumberOfCycleGroupsMetric() != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), n, getNumberOfCycleGroupsMetric());
                }
            }

            private void setNumberOfCriticalCycleGroups(int n)
            {
                if (getNumberOfCriticalCycleGroupsMetric() != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), n, getNumberOfCriticalCycleGroupsMetric());
                }
            }

            private void setSizeOfBiggestCycleGroup(int n)
            {
                if (getBiggestCycleGroupMetric() != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), n, getBiggestCycleGroupMetric());
                }
            }

            private void setNumberOfIgnoredCyclicElements(int n)
            {
                if (getNumberOfIgnoredCyclicElementsMetric() != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), n, getNumberOfIgnoredCyclicElementsMetric());
                }
            }

            private void setNumberOfCyclicElements(int n)
            {
                if (getNumberOfCyclicElementsMetric() != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), n, getNumberOfCyclicElementsMetric());
                }
            }

            private void setReferencesToCutMetric(int val)
            {
                IMetricDescriptor md = getReferencesToCutMetric();
                if (md != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), val, md);
                }
            }

            private void setComponentDependenciesToCutMetric(int val)
            {
                IMetricDescriptor md = getComponentDependenciesToCutMetric();
                if (md != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), val, md);
                }
            }

            private void setStructuralDebtIndexMetric(int val)
            {
                IMetricDescriptor md = getStructuralDebtIndexMetric();
                if (md != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), val, md);
                }
            }

            /**
             * Relative cyclicity is still attempted when the cyclicity descriptor is null, because
             * it depends only on its own descriptor.
             */
            private void setCyclicityMetric(int val)
            {
                IMetricDescriptor md = getCyclicityMetric();
                if (md != null)
                {
                    storeMetricValue(getResult(), getScope(m_scope), val, md);
                }
                setRelativeCyclicityMetric(val);
            }

            /**
             * Relative cyclicity is 100 * sqrt(cyclicity) / element count; groups of sizes 3 and 4
             * give cyclicity 25, and in a 50-element scope that is 100 * 5 / 50 = 10. A single
             * group holding every element of the scope gives exactly 100.
             */
            private void setRelativeCyclicityMetric(int cyclicity)
            {
                IMetricDescriptor md = getRelativeCyclicityMetric();
                if (md != null)
                {
                    IMetricId noe = getNumberOfElementsMetricId();
                    if (noe == null)
                    {
                        // Without an element-count metric id, nothing is stored for relative
                        // cyclicity, not even zero.
                        return;
                    }
                    Number noElements = m_metricAccessor.getMetricValue(getSoftwareSystem(), getScope(m_scope), noe);
                    // A missing or zero element count stores 0, and the scope adds nothing to the
                    // average, so a later division never uses an empty total.
                    if (noElements == null || noElements.intValue() == 0)
                    {
                        storeMetricValue(getResult(), getScope(m_scope), 0f, md);
                        return;
                    }
                    double val = 100. * Math.sqrt(cyclicity) / noElements.doubleValue();
                    storeMetricValue(getResult(), getScope(m_scope), (float) val, md);
                    // Adds this scope's value weighted by its element count, so that internalRun
                    // can later divide by m_totalElements.
                    m_averageRelativeCyclicityAggregator += noElements.doubleValue() * val;
                    m_totalElements += noElements.intValue();
                }
            }

            /**
             * Index 0 of the required results is the size-metrics result and is skipped here;
             * element counts are read through the metric accessor instead. Every cycle group of
             * the base results at index 1 and above is summed in a single pass, and the metrics
             * are stored only after the loop ends.
             */
            protected void compute()
            {
                IWorkerContext workerContext = getWorkerContext();

                VirtualModel vm = CycleMetricsAnalyzerAdapter.this.getCurrentModel();

                List<AnalyzerResult> requiredResults = getRequiredResults();
                assert requiredResults.size() >= 2 : "At least 2 required results expected: " + requiredResults;
                assert requiredResults.get(0).getId().equals(CoreAnalyzerId.SIZE_METRICS) : "Size metrics analyzer result must be at first position: "
                        + requiredResults;

                int cyclicElements = 0;
                int ignoredCyclicElements = 0;
                int cycleGroupCount = 0;
                int criticalCycleGroupCount = 0;
                int biggestCycleGroupSize = 0;
                int cyclicity = 0; //the sum of the squared sizes of all cycle groups
                int refsToCut = 0;
                int cdToCut = 0;
                int sdi = 0;

                for (int i = 1; i < requiredResults.size(); i++)
                {
                    AnalyzerResult nextRequiredBaseAnalyzerResult = requiredResults.get(i);
                    for (AnalyzerCycleGroup nextCycleGroup : nextRequiredBaseAnalyzerResult.getChildren(AnalyzerCycleGroup.class))
                    {
                        // A cancel returns before anything is stored, so partial sums are never
                        // written.
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        // At module level, a group counts only if its scope is this very instance
                        // (a reference comparison); at system level, groups from every base result
                        // count.
                        if (!runOnSystemLevel() && nextCycleGroup.getScope() != m_scope)
                        {
                            continue;
                        }

                        ResolutionState resolutionState = ResolutionState.NONE;
                        Issue issue = vm.getElementIssue(nextCycleGroup, nextCycleGroup.getCycleGroupIssueId());
                        if (issue != null && issue.getResolution() != null)
                        {
                            // Any resolution attached to the group's issue gives TASK, unless that
                            // resolution ignores the issue.
                            resolutionState = (issue.getResolution().ignores()) ? ResolutionState.IGNORED : ResolutionState.TASK;
                        }
                        if (resolutionState == ResolutionState.IGNORED)
                        {
                            // Ignored groups still add to every other total, so
                            // ignoredCyclicElements is always part of cyclicElements.
                            ignoredCyclicElements += nextCycleGroup.getNumberOfCyclicElements();
                        }

                        int size = nextCycleGroup.getNumberOfCyclicElements();
                        cyclicElements += size;
                        cycleGroupCount++;
                        if (nextCycleGroup.isCritical())
                        {
                            criticalCycleGroupCount++;
                        }
                        // Squaring makes large groups dominate; sizes 2 and 3 give 4 + 9 = 13,
                        // while five groups of size 1 give only 5.
                        cyclicity += size * size;
                        if (size > biggestCycleGroupSize)
                        {
                            biggestCycleGroupSize = size;
                        }
                        refsToCut += nextCycleGroup.getParserDependenciesToRemove();
                        cdToCut += nextCycleGroup.getComponentDependenciesToRemove();
                        sdi += nextCycleGroup.getStructuralDebtIndex();
                    }

                }
                // setCyclicityMetric also triggers the relative cyclicity computation and its
                // addition to the average.
                setNumberOfIgnoredCyclicElements(ignoredCyclicElements);
                setNumberOfCycleGroups(cycleGroupCount);
                setNumberOfCriticalCycleGroups(criticalCycleGroupCount);
                setNumberOfCyclicElements(cyclicElements);
                setSizeOfBiggestCycleGroup(biggestCycleGroupSize);
                setCyclicityMetric(cyclicity);
                setReferencesToCutMetric(refsToCut);
                setComponentDependenciesToCutMetric(cdToCut);
                setStructuralDebtIndexMetric(sdi);
            }
        }

        /**
         * Sum over scopes of element count times relative cyclicity, plus the matching sum of
         * element counts; only module-level runs read them.
         */
        private double m_averageRelativeCyclicityAggregator = 0d;
        private int m_totalElements = 0;

        private CycleMetricAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            // One accessor is fetched per run and shared by every computer for its element-count
            // lookups.
            IMetricAccessor accessor = getController().getInstallation().getExtension(IMetricAccessor.class);
            if (!runOnSystemLevel())
            {
                IWorkerContext workerContext = getWorkerContext();
                for (NamedElement nextModuleScope : getModuleScopes())
                {
                    // Cancelling between modules returns before the average is stored.
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    CycleMetricComputer computer = new CycleMetricComputer(nextModuleScope, accessor);
                    computer.compute();
                }

                IMetricDescriptor md = getAverageRelativeCyclicityMetric();
                if (md != null)
                {
                    // The average is weighted by element count: module A with 40 elements at 10
                    // and module B with 60 at 20 give (400 + 1200) / 100 = 16. With no counted
                    // elements the average is 0.
                    double val = m_totalElements > 0 ? m_averageRelativeCyclicityAggregator / m_totalElements : 0d;
                    storeMetricValue(getResult(), getSystemScope(), val, md);
                }
                return;
            }

            // At system level a single computer covers every cycle group, and no average is
            // stored.
            CycleMetricComputer computer = new CycleMetricComputer(getSystemScope(), accessor);
            computer.compute();
        }

    }

    /**
     * One or two distinct base analyzer ids, never the size-metrics id, which runJobs always puts
     * in front of them.
     */
    private final List<IAnalyzerId> m_basedOn;

    public CycleMetricsAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId, List<IAnalyzerId> basedOn)
    {
        super(controller, analyzerId);
        assert basedOn != null && !basedOn.isEmpty() && basedOn.size() <= 2 : "Parameter 'basedOn' of method 'CycleMetricsAnalyzerAdapter' must not be empty and must contain at most 2: "
                + basedOn;
        // The ids are copied into a list owned by this adapter, and the asserts check each entry
        // for duplicates and for the size-metrics id.
        m_basedOn = new ArrayList<>(basedOn.size());
        for (IAnalyzerId next : basedOn)
        {
            assert next != CoreAnalyzerId.SIZE_METRICS : "Unexpected analyzer id '" + CoreAnalyzerId.SIZE_METRICS + "'";
            assert !m_basedOn.contains(next) : "Already added: " + next;
            m_basedOn.add(next);
        }
    }

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getNumberOfIgnoredCyclicElementsMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getNumberOfCycleGroupsMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getNumberOfCriticalCycleGroupsMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getNumberOfCyclicElementsMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getBiggestCycleGroupMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getReferencesToCutMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getComponentDependenciesToCutMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getStructuralDebtIndexMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getCyclicityMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected abstract IMetricDescriptor getRelativeCyclicityMetric();

    /**
     * @return the descriptor or null if not supported
     */
    protected IMetricDescriptor getAverageRelativeCyclicityMetric()
    {
        // The default null means module-level runs store no average relative cyclicity.
        return null;
    }

    /**
     * Names the metric read through the accessor as a scope's element count; returning null
     * disables relative cyclicity.
     */
    protected abstract IMetricId getNumberOfElementsMetricId();

    /**
     * True means one computation over the whole system; false means one per module scope plus the
     * average.
     */
    protected abstract boolean runOnSystemLevel();

    /**
     * @return null or the language that matches the cycle results.
     */
    protected Language getLanguage()
    {
        // The default null makes getModuleScopes keep every module whatever its language.
        return null;
    }

    protected NamedElement getSystemScope()
    {
        return getSoftwareSystem();
    }

    /**
     * Collects the modules of the system's single workspace child and keeps, when a language is
     * given, only those whose language is the same instance.
     */
    protected List<? extends NamedElement> getModuleScopes()
    {
        List<NamedElement> moduleScopes = new ArrayList<>();

        Language language = getLanguage();

        for (Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
        {

            if (language != null && nextModule.getLanguage() != language)
            {
                continue;
            }

            moduleScopes.add(nextModule);
        }
        return moduleScopes;
    }

    /**
     * Identity mapping by default; every stored metric passes through here, so an override moves
     * where all the values land.
     */
    protected NamedElement getScope(NamedElement cycleScope)
    {
        assert cycleScope != null : "Parameter 'cycleScope' of method 'getScope' must not be null";
        return cycleScope;
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        // No issue filter is applied to this analyzer's result.
        return null;
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // Order matters: compute asserts that the size-metrics result is first and that at least
        // one base result follows. The capacity leaves room for it.
        List<AnalyzerResult> requiredResults = new ArrayList<>(m_basedOn.size() + 1);
        IAnalyzerController controller = getController();
        requiredResults.add(controller.getResultFor(CoreAnalyzerId.SIZE_METRICS));
        m_basedOn.forEach(r -> requiredResults.add(controller.getResultFor(r)));

        CycleMetricAnalyzerJob job = new CycleMetricAnalyzerJob(getGroup(), result, controller, requiredResults);
        // The job reads the result and controller passed here, and its computers store values on
        // that result.
        job.start();
    }
}

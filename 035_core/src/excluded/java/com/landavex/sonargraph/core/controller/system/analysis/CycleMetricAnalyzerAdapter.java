/*
 * Computes cycle metrics from the cycle groups in a base analyzer's result. These cover group
 * counts, cyclic and ignored elements, the biggest group, cyclicity and its ratio, references and
 * component dependencies to cut, and structural debt. analyze builds a two-entry required-results
 * list, size metrics first and the base analyzer's result second, and passes it to a
 * CycleMetricJob. The job creates one MetricComputer per scope: one per module, or one for the
 * whole software system. Each computer adds up totals over the non-ignored cycle groups of its
 * scope and writes them through descriptors from the subclass, skipping any metric whose
 * descriptor is null.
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
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IResolutionMatcher;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

public abstract class CycleMetricAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * baseAnalyzerId names the analyzer whose result supplies the cycle groups. analyze asserts it
     * is not SIZE_METRICS, because that result already fills the first required slot.
     */
    public CycleMetricAnalyzerAdapter(final IAnalyzerController controller, final IConfigurableAnalyzerId analyzerId, final IAnalyzerId baseAnalyzerId)
    {
        super(controller, analyzerId);
        assert baseAnalyzerId != null : "Parameter 'baseAnalyzerId' of method 'CycleMetricAnalyzerAdapter' must not be null";
        this.baseAnalyzerId = baseAnalyzerId;
    }

    private final IAnalyzerId baseAnalyzerId;

    /**
     * Each descriptor getter may return null. The matching report method in MetricComputer then
     * sets no value for that metric, so a subclass can publish only a subset.
     */
    protected abstract IMetricDescriptor getIgnoredElementsDescriptor();

    protected abstract IMetricDescriptor getCycleGroupCountDescriptor();

    protected abstract IMetricDescriptor getCriticalCycleGroupCountDescriptor();

    protected abstract IMetricDescriptor getCyclicElementsDescriptor();

    protected abstract IMetricDescriptor getBiggestCycleGroupSizeDescriptor();

    protected abstract IMetricDescriptor getRefsToCutDescriptor();

    protected abstract IMetricDescriptor getComponentDependenciesToCutDescriptor();

    protected abstract IMetricDescriptor getStructuralDebtIndexDescriptor();

    protected abstract IMetricDescriptor getCyclicityDescriptor();

    protected abstract IMetricDescriptor getCyclicityRatioDescriptor();

    /**
     * This metric supplies the denominator of the cyclicity ratio. Returning null suppresses the
     * ratio even when its descriptor is non-null.
     */
    protected abstract IMetricId getNumberOfElementsMetricId();

    /**
     * When true, one computation runs with the software system as scope. When false, one runs per
     * workspace module, after the language filter is applied.
     */
    protected abstract boolean isWorkspaceLevel();

    /**
     * IGNORED removes a cycle group from every total except the ignored-element count. TASK means
     * a non-ignoring resolution matched, and computeMetrics counts it exactly like NONE.
     */
    private enum ResolutionState
    {
        NONE,
        IGNORED,
        TASK;
    }

    private class CycleMetricJob extends AnalyzerJob
    {
        private CycleMetricJob(final AnalyzerGroup analyzerGroup, final AnalyzerResult result, final IAnalyzerController controller,
                final List<AnalyzerResult> dependendResults)
        {
            super(analyzerGroup, result, controller, dependendResults);
        }

        @Override
        protected void doExecute()
        {
            // The accessor is used only by reportCyclicityRatio, to read the element count of the
            // current scope.
            final IMetricAccessor metricAccessor = CycleMetricAnalyzerAdapter.this.getController().getInstallation().getExtension(IMetricAccessor.class);
            if (!isWorkspaceLevel())
            {
                for (final Module nextModule : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(Module.class))
                {
                    // A null filter keeps every module. Otherwise only modules whose language is
                    // that exact Language value are processed.
                    if (getLanguageFilter() != null)
                    {
                        if (nextModule.getLanguage() != getLanguageFilter())
                        {
                            continue;
                        }
                    }
                    // Because each computer is bound to one module, it counts only the cycle
                    // groups whose scope is that module, so each module gets its own metric
                    // values.
                    final MetricComputer metricComputer = new MetricComputer(nextModule, metricAccessor);
                    metricComputer.computeMetrics();
                }
                // Returning here keeps the system-wide computation from also running in module
                // mode.
                return;
            }
            final MetricComputer metricComputer = new MetricComputer(getSoftwareSystem(), metricAccessor);
            metricComputer.computeMetrics();
        }

        /**
         * Holds one scope and the metric accessor. computeMetrics accumulates totals for that
         * scope and passes them to the report methods, which write into the job's current result.
         */
        private class MetricComputer
        {
            private MetricComputer(final NamedElement scope, final IMetricAccessor accessor)
            {
                this.scope = scope;
                this.accessor = accessor;
            }

            private final NamedElement scope;
            private final IMetricAccessor accessor;

            /**
             * This and the following report methods share one pattern. They write the given total
             * for scope into getResult() under the subclass descriptor, and do nothing when the
             * descriptor is null.
             */
            private void reportCycleGroupCount(final int cycleGroupCount)
            {
                if (getCycleGroupCountDescriptor() != null)
                {
                    setMetricValue(getResult(), scope, cycleGroupCount, getCycleGroupCountDescriptor());
                }
            }

            private void reportCriticalCycleGroupCount(final int criticalCycleGroupCount)
            {
                if (getCriticalCycleGroupCountDescriptor() != null)
                {
                    setMetricValue(getResult(), scope, criticalCycleGroupCount, getCriticalCycleGroupCountDescriptor());
                }
            }

            private void reportBiggestCycleGroupSize(final int biggestCycleGroupSize)
            {
                if (getBiggestCycleGroupSizeDescriptor() != null)
                {
                    setMetricValue(getResult(), scope, biggestCycleGroupSize, getBiggestCycleGroupSizeDescriptor());
                }
            }

            private void reportIgnoredCyclicElements(final int ignoredCycleElements)
            {
                if (getIgnoredElementsDescriptor() != null)
                {
                    setMetricValue(getResult(), scope, ignoredCycleElements, getIgnoredElementsDescriptor());
                }
            }

            private void reportCyclicElements(final int cyclicElements)
            {
                if (getCyclicElementsDescriptor() != null)
                {
                    setMetricValue(getResult(), scope, cyclicElements, getCyclicElementsDescriptor());
                }
            }

            private void reportRefsToCut(final int refsToCut)
            {
                final IMetricDescriptor descriptor = getRefsToCutDescriptor();
                if (descriptor != null)
                {
                    setMetricValue(getResult(), scope, refsToCut, descriptor);
                }
            }

            private void reportComponentDependenciesToCut(final int componentDependenciesToCut)
            {
                final IMetricDescriptor descriptor = getComponentDependenciesToCutDescriptor();
                if (descriptor != null)
                {
                    setMetricValue(getResult(), scope, componentDependenciesToCut, descriptor);
                }
            }

            private void reportStructuralDebtIndex(final int structuralDebtIndex)
            {
                final IMetricDescriptor descriptor = getStructuralDebtIndexDescriptor();
                if (descriptor != null)
                {
                    setMetricValue(getResult(), scope, structuralDebtIndex, descriptor);
                }
            }

            private void reportCyclicity(final int cyclicity)
            {
                final IMetricDescriptor descriptor = getCyclicityDescriptor();
                if (descriptor != null)
                {
                    setMetricValue(getResult(), scope, cyclicity, descriptor);
                }
                // The ratio is reported even when the cyclicity descriptor is null, because it
                // depends only on its own descriptor and the raw cyclicity total.
                reportCyclicityRatio(cyclicity);
            }

            private void reportCyclicityRatio(final int cyclicity)
            {
                final IMetricDescriptor descriptor = getCyclicityRatioDescriptor();
                if (descriptor != null)
                {
                    final IMetricId elementsMetricId = getNumberOfElementsMetricId();
                    if (elementsMetricId == null)
                    {
                        return;
                    }
                    // The element count is read for this scope within the software system, so
                    // module-level runs divide by the module's count rather than the system's.
                    final Number elementsMetricValue = accessor.getMetricValue(getSoftwareSystem(), scope, elementsMetricId);
                    // A missing or zero element count gives a ratio of 0 rather than a division by
                    // zero.
                    if (elementsMetricValue == null || elementsMetricValue.intValue() == 0)
                    {
                        setMetricValue(getResult(), scope, 0f, descriptor);
                        return;
                    }
                    // The ratio is 100 times the square root of the summed squares, divided by the
                    // element count. For example, groups of 3 and 4 elements give cyclicity 25,
                    // whose square root is 5; with 50 elements the ratio is 100 * 5 / 50 = 10.
                    final double cyclicityRatioValue = 100 * Math.sqrt(cyclicity) / elementsMetricValue.doubleValue();
                    setMetricValue(getResult(), scope, (float) cyclicityRatioValue, descriptor);
                }
            }

            /**
             * Resolves a nested cycle group through the model's resolution patterns. Resolutions
             * are scanned in list order, and only those matching the group's issue type are used.
             * Each of their NamedElementIssuePattern children is compared with the identifier
             * built by createHackMD5. The first match decides the result: IGNORED if that
             * resolution ignores, TASK otherwise.
             */
            private ResolutionState resolveState(final IWorkerContext workerContext, final ModifiableModel modifiableModel,
                    final AnalyzerCycleGroup cycleGroup)
            {
                assert workerContext != null : "Parameter 'workerContext' of method 'getResolutionState' must not be null";
                assert modifiableModel != null : "Parameter 'model' of method 'isIgnored' must not be null";
                assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isIgnored' must not be null";

                final List<Resolution> resolutions = modifiableModel.getResolutions(Resolution.class);
                // With no resolutions at all, the matcher and identifier are never built and the
                // result is NONE.
                if (!resolutions.isEmpty())
                {
                    final IResolutionMatcher resolutionMatcher = modifiableModel.getResolutionMatcher();
                    final String cycleGroupIssueType = cycleGroup.getCycleGroupIssueId().getStandardName();
                    // The identifier depends on getLanguageFilter(), so a subclass filter also
                    // changes which patterns can match.
                    final String hackMD5 = AnalyzerCycleGroup.createHackMD5(getLanguageFilter(), cycleGroup);
                    for (final Resolution nextResolution : resolutions)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            // Cancellation reports NONE, which would count the group as
                            // unresolved. The check after the loop in computeMetrics keeps such
                            // partial totals from being reported.
                            return ResolutionState.NONE;
                        }
                        if (resolutionMatcher.matchIssueType(nextResolution, cycleGroupIssueType))
                        {
                            for (final NamedElementIssuePattern pattern : nextResolution.getChildren(NamedElementIssuePattern.class))
                            {
                                if (workerContext.hasBeenCanceled())
                                {
                                    return ResolutionState.NONE;
                                }
                                final String nextPattern = pattern.getPattern();
                                if (AnalyzerCycleGroup.matchesHackMD5(hackMD5, nextPattern))
                                {
                                    if (nextResolution.ignores())
                                    {
                                        return ResolutionState.IGNORED;
                                    }
                                    return ResolutionState.TASK;
                                }
                            }
                        }
                    }
                }
                return ResolutionState.NONE;
            }

            protected void computeMetrics()
            {
                final IWorkerContext workerContext = getWorkerContext();
                // The cast assumes the current model is a VirtualModel. ModifiableModel is checked
                // separately below.
                final VirtualModel virtualModel = (VirtualModel) getResult().getCurrentModel();
                final List<AnalyzerResult> dependedUponAnalyzerResults = getRequiredResults();
                // Index 1 holds the base analyzer's result because analyze adds the size-metrics
                // result first. The size-metrics result at index 0 is not read here.
                assert dependedUponAnalyzerResults.size() == 2 : "2 required result expected";
                final AnalyzerResult cycleGroupAnalyzerResult = dependedUponAnalyzerResults.get(1);
                assert cycleGroupAnalyzerResult.getId() == baseAnalyzerId : "Unexpected second analyzer result: "
                        + cycleGroupAnalyzerResult.getId();

                int cyclicElements = 0;
                int ignoredCycleElements = 0;
                int nonIgnoredCycleGroupCount = 0;
                int criticalCycleGroupCount = 0;
                int biggestCycleGroupSize = 0;
                int cyclicity = 0;
                int refsToCut = 0;
                int componentDependenciesToCut = 0;
                int structuralDebtIndex = 0;

                // Groups are collected recursively, so both direct children of the base result and
                // more deeply nested groups are visited, and each is then filtered by scope.
                for (final AnalyzerCycleGroup nextCycleGroup : cycleGroupAnalyzerResult.getChildrenRecursively(AnalyzerCycleGroup.class))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Scope is compared by identity, so only groups whose scope is this exact
                    // element are counted.
                    if (nextCycleGroup.getScope() != scope)
                    {
                        continue;
                    }

                    ResolutionState resolutionState = ResolutionState.NONE;
                    // Direct children of the base result are resolved through the issue recorded
                    // in the virtual model, and that issue's resolution decides ignored versus
                    // task. Nested groups are resolved by pattern matching, but only when the
                    // model is a ModifiableModel; otherwise they stay NONE.
                    if (nextCycleGroup.getParent() == cycleGroupAnalyzerResult)
                    {
                        //virtual model 
                        final Issue elementIssue = virtualModel.getElementIssue(nextCycleGroup, nextCycleGroup.getCycleGroupIssueId());
                        if (elementIssue != null && elementIssue.getResolution() != null)
                        {
                            resolutionState = elementIssue.getResolution().ignores() ? ResolutionState.IGNORED : ResolutionState.TASK;
                        }
                    }
                    else if (virtualModel instanceof ModifiableModel)
                    {
                        resolutionState = resolveState(workerContext, (ModifiableModel) virtualModel, nextCycleGroup);
                    }

                    // An ignored group adds only its cyclic elements to the ignored count. It is
                    // left out of the group counts, cyclicity, biggest size and every cut or debt
                    // total.
                    if (resolutionState == ResolutionState.IGNORED)
                    {
                        ignoredCycleElements += nextCycleGroup.getNumberOfCyclicElements();
                        continue;
                    }

                    final int numberOfCyclicElements = nextCycleGroup.getNumberOfCyclicElements();
                    cyclicElements += numberOfCyclicElements;
                    nonIgnoredCycleGroupCount++;
                    if (nextCycleGroup.isCritical())
                    {
                        criticalCycleGroupCount++;
                    }
                    // Squaring weights large groups more heavily. Groups of 3 and 4 elements add 9
                    // + 16 = 25, while seven separate 1-element groups would add only 7.
                    cyclicity += numberOfCyclicElements * numberOfCyclicElements;
                    // The biggest size stays 0 when the scope has no non-ignored groups.
                    if (numberOfCyclicElements > biggestCycleGroupSize)
                    {
                        biggestCycleGroupSize = numberOfCyclicElements;
                    }
                    refsToCut += nextCycleGroup.getParserDependenciesToRemove();
                    componentDependenciesToCut += nextCycleGroup.getComponentDependenciesToRemove();
                    structuralDebtIndex += nextCycleGroup.getStructuralDebtIndex();
                }

                // Cancellation during resolveState can end the loop normally with wrongly counted
                // groups. Checking again here means nothing is reported for this scope after a
                // cancel.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Every total is reported, including zeros. reportCyclicity also triggers the
                // ratio, so it must receive the final cyclicity sum.
                reportIgnoredCyclicElements(ignoredCycleElements);
                reportCycleGroupCount(nonIgnoredCycleGroupCount);
                reportCriticalCycleGroupCount(criticalCycleGroupCount);
                reportCyclicElements(cyclicElements);
                reportBiggestCycleGroupSize(biggestCycleGroupSize);
                reportCyclicity(cyclicity);
                reportRefsToCut(refsToCut);
                reportComponentDependenciesToCut(componentDependenciesToCut);
                reportStructuralDebtIndex(structuralDebtIndex);
            }
        }
    }

    /**
     * This method is a filter. If null is returned, no language specific filtering is done. It is a hook for sub-classes to filter out certain
     * language-specific cycle groups (with unsupported languages).
     * 
     * @return the supported language or null.
     */
    protected Language getLanguageFilter()
    {
        // The default null applies in two places: module selection in doExecute and the resolution
        // identifier in resolveState.
        return null;
    }

    @Override
    protected IssueFilter getIssueFilter(final AnalyzerResult result)
    {
        // No issue filter is supplied for this analyzer's result.
        return null;
    }

    @Override
    public boolean providesMetrics()
    {
        // Always true, because this adapter's purpose is to set metric values.
        return true;
    }

    @Override
    protected void analyze(final AnalyzerResult result)
    {
        final IAnalyzerController controller = getController();
        final List<AnalyzerResult> requiredResults = new ArrayList<>(2);
        // The assert keeps the two required slots distinct, so computeMetrics can rely on index 1
        // being the base analyzer.
        assert baseAnalyzerId != CoreAnalyzerId.SIZE_METRICS : "Unexpected base analyzer id: " + baseAnalyzerId;
        requiredResults.add(controller.getResultFor(CoreAnalyzerId.SIZE_METRICS));
        // The order of these two adds defines the index layout that computeMetrics and its
        // assertions expect.
        requiredResults.add(controller.getResultFor(baseAnalyzerId));

        final CycleMetricJob metricJob = new CycleMetricJob(getAnalyzerGroup(), result, controller, requiredResults);
        // The job receives the result being analyzed as the target of all setMetricValue calls and
        // the two required results as its inputs.
        metricJob.execute();
    }
}

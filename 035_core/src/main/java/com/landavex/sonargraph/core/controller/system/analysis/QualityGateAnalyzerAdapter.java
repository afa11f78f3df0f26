/*
 * Runs the configured quality gates as one analyzer job and records each gate's outcome as a tree
 * of result elements under the analyzer result. runJobs passes the system-diff results to a
 * QualityGateAnalyzerJob, whose internalRun resolves the configured paths to gates, reads the
 * current issue list once and checks each gate in turn. checkQualityGate first evaluates the
 * gate's current-system conditions against that issue list. When a SoftwareSystemDiff is available
 * it then evaluates the baseline conditions against the issue and metric diffs; when none is
 * available, a gate with baseline conditions only gets a not-checked issue. Exclude filter results
 * are added to a conditions result before any condition result, because applyExcludeFilters reads
 * them, and each condition result is then moved in front of them. Failed conditions get issues
 * attached, the quality gate issue id and the gate provider ids are registered on the
 * installation, and clearResult removes all of this again.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.QualityGateCheckConfiguration;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.MetricsDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff.CycleChange;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff.DuplicateChange;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.ThresholdViolationIssueDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElementCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateIssueCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateResultElement;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditionsResult;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditionsResult;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.Operator;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateDiffCheck;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateIssueConditionCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateMetricConditionCheckResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateConditionFailedIssue;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateIssueId;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateMissingMetricValueDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateNotCheckedAgainstBaselineIssue;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QualityGateAnalyzerAdapter extends AnalyzerAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(QualityGateAnalyzerAdapter.class);

    /**
     * Inner, non-static job, so it can reach the enclosing adapter through
     * QualityGateAnalyzerAdapter.this, as the debug log lines do for the analyzer id. All of the
     * gate evaluation runs inside this job, and every helper below works only on the arguments
     * passed to it.
     */
    private final class QualityGateAnalyzerJob extends AnalyzerJob
    {
        /**
         * requiredResults holds whatever runJobs fetched for the SYSTEM_DIFF group, and
         * getSoftwareSystemDiff searches it later; it may contain no diff at all.
         */
        public QualityGateAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            LOGGER.debug("Execute '" + QualityGateAnalyzerAdapter.this.getAnalyzerId() + "'");
            final long start = System.currentTimeMillis();
            // The file provider is looked up as an extension of the software system and turns each
            // configured identifying path into a QualityGate instance.
            final IQualityGateFileProvider qualityGateFileProvider = getSoftwareSystem().getExtension(IQualityGateFileProvider.class);
            final QualityGateCheckConfiguration configuration = getAnalyzer().getConfiguration(QualityGateCheckConfiguration.class);
            assert configuration != null : "Parameter 'configuration' of method 'internalRun' must not be null";
            final List<String> identifyingPaths = configuration.getIdentifyingPaths();
            // With no configured paths the job ends here, and it adds no results and registers no
            // ids.
            if (identifyingPaths.isEmpty())
            {
                return;
            }
            final List<QualityGate> toBeChecked = new ArrayList<>(identifyingPaths.size());
            for (String next : identifyingPaths)
            {
                // Paths the provider cannot resolve are skipped without any issue, so for example
                // three paths with one unresolved give two gates and two progress steps.
                final QualityGate qualityGate = qualityGateFileProvider.getQualityGate(next);
                if (qualityGate != null)
                {
                    toBeChecked.add(qualityGate);
                }
            }
            // If no path resolved, nothing is checked and nothing is registered.
            if (toBeChecked.isEmpty())
            {
                return;
            }
            final IWorkerContext workerContext = getWorkerContext();
            // Cancellation is tested before the step count is set, so a job canceled early reports
            // no progress at all.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // One progress step per gate; endStep below closes a step only after the gate has been
            // fully checked.
            workerContext.setNumberOfSteps(toBeChecked.size());

            // The issue list is fetched once with a default IssueFilter and shared by every gate,
            // so all gates in one run judge the same snapshot of issues.
            final IssueFilter issueFilter = new IssueFilter();
            final List<Issue> allIssues = getSoftwareSystem().getCurrentModel().getIssueList(issueFilter).getIssues();
            // Null when no SYSTEM_DIFF result carries a diff; checkQualityGate then skips the
            // baseline conditions for every gate.
            final SoftwareSystemDiff systemDiff = getSoftwareSystemDiff(getRequiredResults());

            int numberOfFailedQualityGates = 0;
            for (QualityGate next : toBeChecked)
            {
                // Cancellation between gates returns at once. Results already added for earlier
                // gates stay in place, but the ids below are never registered.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // getResult() is the AnalyzerResult this job fills; each call adds one
                // QualityGateResult child to it. The FAILED status is read from that result after
                // both condition groups have been evaluated.
                final QualityGateResult result = checkQualityGate(workerContext, next, getResult(), allIssues, systemDiff);
                if (result.getResultStatus() == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedQualityGates += 1;
                }
                workerContext.endStep();
            }

            final Installation installation = getInstallation();

            // The single quality gate issue id is registered only after all gates are checked;
            // clearResult removes it again.
            final Set<IIssueId> ids = new THashSet<>();
            ids.add(QualityGateIssueId.INSTANCE);
            installation.addIssueIds(ids);

            // Provider ids are collected into a set, so gates that share a provider id register it
            // once.
            installation.addProviderIds(toBeChecked.stream().map(qg -> qg.getIssueProviderId()).collect(Collectors.toSet()));

            LOGGER.debug("Execute '" + QualityGateAnalyzerAdapter.this.getAnalyzerId() + "' - done [failed gates:" + numberOfFailedQualityGates + ", "
                    + (System.currentTimeMillis() - start) + " ms]");
        }

        /**
         * Returns the unique SoftwareSystemDiff child of the first required result whose id is
         * SYSTEM_DIFF, or null if there is no such result. Ids are compared by identity.
         */
        private SoftwareSystemDiff getSoftwareSystemDiff(List<AnalyzerResult> requiredResults)
        {
            assert requiredResults != null : "Parameter 'requiredResults' of method 'getSoftwareSystemDiff' must not be null";

            SoftwareSystemDiff systemDiff = null;
            for (AnalyzerResult next : requiredResults)
            {
                if (next.getId() == CoreAnalyzerId.SYSTEM_DIFF)
                {
                    systemDiff = next.getUniqueChild(SoftwareSystemDiff.class);
                    break;
                }
            }
            return systemDiff;
        }

        /**
         * Evaluates one gate and hands the new QualityGateResult to the gate itself. The failure
         * counts returned by the two check methods are not used here; internalRun reads the status
         * from the returned result instead.
         */
        private QualityGateResult checkQualityGate(IWorkerContext workerContext, QualityGate qualityGate,
                AnalyzerResult analyzerResult, List<Issue> allIssues, SoftwareSystemDiff systemDiff)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'checkQualityGate' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkQualityGate' must not be null";
            assert analyzerResult != null : "Parameter 'analyzerResult' of method 'checkQualityGate' must not be null";
            assert allIssues != null : "Parameter 'allIssues' of method 'checkQualityGate' must not be null";

            LOGGER.debug("Checking quality gate {}", qualityGate.getShortName());
            // Clears the issues left on the gate from an earlier check, so that reused gate
            // objects do not pile up old issues.
            qualityGate.removeIssues();

            final QualityGateResult qualityGateResult = new QualityGateResult(analyzerResult, qualityGate);
            // The result is attached to the analyzer result before its own children are built, so
            // the condition results below hang under an already linked parent.
            analyzerResult.addChild(qualityGateResult);
            checkCurrentConditions(allIssues, qualityGate, qualityGateResult);

            if (systemDiff != null)
            {
                checkDiffAgainstBaselineConditions(systemDiff, qualityGate, qualityGateResult);
            }
            else
            {
                // Without a system diff, a gate that defines at least one baseline condition gets
                // one not-checked issue, whatever the number of those conditions. A gate without
                // baseline conditions gets nothing.
                final DiffAgainstBaselineConditions diffAgainstBaselineConditions = qualityGate
                        .getUniqueExistingChild(DiffAgainstBaselineConditions.class);
                if (diffAgainstBaselineConditions.getChildren(IQualityGateCondition.class).size() > 0)
                {
                    qualityGate.addIssue(new QualityGateNotCheckedAgainstBaselineIssue(qualityGate));
                }
            }

            // The result is set on the gate only after both condition groups have added their
            // children.
            qualityGate.setResult(qualityGateResult);

            return qualityGateResult;
        }

        /**
         * Builds the current-system result: first one exclude filter result per filter, then one
         * check result per condition, and returns how many conditions failed.
         */
        private int checkCurrentConditions(List<Issue> allIssues, QualityGate qualityGate, QualityGateResult qualityGateResult)
        {
            assert allIssues != null : "Parameter 'allIssues' of method 'checkCurrentConditions' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkCurrentConditions' must not be null";
            assert qualityGateResult != null : "Parameter 'qualityGateResult' of method 'checkCurrentConditions' must not be null";

            final CurrentSystemConditions currentConditions = qualityGate.getUniqueExistingChild(CurrentSystemConditions.class);
            final CurrentSystemConditionsResult currentConditionsResult = new CurrentSystemConditionsResult(qualityGateResult,
                    currentConditions);
            qualityGateResult.addChild(currentConditionsResult);

            // Working copy that keeps the issue order. Each exclude filter takes its matches out
            // of it, so later filters see only what earlier filters left.
            final Set<Issue> issuesWithoutExcluded = new LinkedHashSet<>(allIssues);

            final List<QualityGateExcludeFilter> excludeFilters = currentConditions.getChildren(QualityGateExcludeFilter.class);
            // Because of that shrinking copy, an issue matched by two filters is recorded only
            // under the first. For example, filters A and B both match issue X: A's result holds X
            // and B's result does not.
            for (QualityGateExcludeFilter nextExclude : excludeFilters)
            {
                Set<Issue> matches;
                // A filter with a metric id first narrows the set to threshold violations of that
                // metric (or of every metric for "Any") and then applies type, severity and
                // resolution.
                if (nextExclude.getMetricId() != null)
                {
                    matches = filterByMetricId(issuesWithoutExcluded, nextExclude.getMetricId());
                    matches = filterIssues(matches, nextExclude.getIssueType(), nextExclude.getSeverityList(),
                            nextExclude.getResolutionList());
                }
                else
                {
                    matches = filterIssues(issuesWithoutExcluded, nextExclude.getIssueType(), nextExclude.getSeverityList(),
                            nextExclude.getResolutionList());
                }
                final QualityGateExcludeFilterResult excludeFilterResult = new QualityGateExcludeFilterResult(currentConditionsResult,
                        nextExclude, new LinkedHashSet<>(matches));
                currentConditionsResult.addChild(excludeFilterResult);
                // The filter result keeps its own copy of the matches, so removing them from the
                // working set does not change what it recorded.
                issuesWithoutExcluded.removeAll(matches);

            }

            int numberOfFailedConditions = 0;
            // Conditions are matched against the full issue list, not against the reduced set.
            // Exclusion comes later through applyExcludeFilters, so each filter result also
            // records which conditions it trimmed.
            for (AbstractCurrentIssueQualityGateCondition nextCurrent : currentConditions
                    .getChildren(AbstractCurrentIssueQualityGateCondition.class))
            {
                // Removes the failure issue of the previous check from this condition, so a
                // condition that now passes carries no stale issue.
                nextCurrent.removeIssues();
                Set<Issue> matches;
                if (nextCurrent instanceof ThresholdIssueQualityGateCondition)
                {
                    // Threshold conditions look only at threshold violation issues of their metric
                    // before the common type, severity and resolution filter.
                    matches = filterByMetricId(allIssues, ((ThresholdIssueQualityGateCondition) nextCurrent).getMetricId());
                    matches = filterIssues(matches, nextCurrent.getIssueType(), nextCurrent.getSeverityList(),
                            nextCurrent.getResolutionList());
                }
                else
                {
                    assert nextCurrent instanceof CurrentIssueQualityGateCondition : "Unspported current condition: " + nextCurrent;
                    matches = filterIssues(allIssues, nextCurrent.getIssueType(), nextCurrent.getSeverityList(),
                            nextCurrent.getResolutionList());
                }
                // applyExcludeFilters removes the excluded issues from this set in place, so its
                // size afterwards is the count that is compared against the limit.
                final Set<Element> matchedElements = new LinkedHashSet<>(matches);
                final Set<Element> excluded = applyExcludeFilters(matchedElements, nextCurrent,
                        currentConditionsResult.getChildren(QualityGateExcludeFilterResult.class));

                // Example: 5 matches, 2 of them excluded, operator LESS_OR_EQUAL with limit 3
                // gives 3 <= 3, so the condition passes.
                final QualityGateResultStatus result = checkLimit(matchedElements.size(), nextCurrent.getOperator(), nextCurrent.getLimit());
                // The check result receives the matches as they were before exclusion, and the
                // excluded ones separately through setExcluded.
                final QualityGateIssueConditionCheckResult conditionResult = new QualityGateIssueConditionCheckResult(
                        currentConditionsResult, nextCurrent, result, new LinkedHashSet<>(matches));
                conditionResult.setExcluded(excluded);
                currentConditionsResult.addChild(conditionResult);
                // Keeps every condition result ahead of the exclude filter results inside the
                // conditions result.
                moveBeforeExcludeFilterResult(currentConditionsResult, conditionResult);

                if (result == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedConditions += 1;
                    // The failure issue is attached to the condition itself. Its description comes
                    // from the check result and its provider id from the gate.
                    nextCurrent.addIssue(new QualityGateConditionFailedIssue(nextCurrent, conditionResult.createIssueDescription(),
                            qualityGate.getIssueProviderId()));
                }
            }
            return numberOfFailedConditions;
        }

        /**
         * Finds the first exclude filter result and moves the condition result to that filter's
         * index among the result elements. With moveChild placing the element at that index,
         * children [F1, F2] plus a new C1 become [C1, F1, F2], and a later C2 goes to F1's index
         * 1, giving [C1, C2, F1, F2], so conditions keep their order. With no filter results
         * nothing moves.
         */
        private void moveBeforeExcludeFilterResult(NamedElement parent, AbstractQualityGateElementCheckResult conditionResult)
        {
            assert parent != null : "Parameter 'conditionsResult' of method 'moveBeforeExcludeFilterResult' must not be null";
            assert conditionResult != null : "Parameter 'conditionResult' of method 'moveBeforeExcludeFilterResult' must not be null";

            final QualityGateExcludeFilterResult excludeFilterResult = parent
                    .getFirstChild(QualityGateExcludeFilterResult.class);
            if (excludeFilterResult != null)
            {
                final int position = parent.getIndexOf(AbstractQualityGateResultElement.class, excludeFilterResult);
                parent.moveChild(AbstractQualityGateResultElement.class, conditionResult, position);
            }
        }

        /**
         * Builds the baseline result the same way as the current one: exclude filter results
         * first, then one result per condition, dispatched by condition type. It returns how many
         * conditions failed.
         */
        private int checkDiffAgainstBaselineConditions(SoftwareSystemDiff systemDiff, QualityGate qualityGate,
                QualityGateResult qualityGateResult)
        {
            assert systemDiff != null : "Parameter 'systemDiff' of method 'checkDiffAgainstBaselineConditions' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkDiffAgainstBaselineConditions' must not be null";
            assert qualityGateResult != null : "Parameter 'qualityGateResult' of method 'checkDiffAgainstBaselineConditions' must not be null";

            final DiffAgainstBaselineConditions diffAgainstBaselineConditions = qualityGate
                    .getUniqueExistingChild(DiffAgainstBaselineConditions.class);
            final DiffAgainstBaselineConditionsResult baselineConditionsResult = new DiffAgainstBaselineConditionsResult(
                    qualityGateResult, diffAgainstBaselineConditions);
            qualityGateResult.addChild(baselineConditionsResult);

            final List<QualityGateExcludeFilter> excludeFilters = diffAgainstBaselineConditions
                    .getChildren(QualityGateExcludeFilter.class);
            // Unlike the current conditions, every baseline filter is matched against the whole
            // issues diff, so one diff can appear in several filter results. applyExcludeFilters
            // still credits it to the first of those filters, because it removes matches as it
            // goes.
            for (QualityGateExcludeFilter nextExclude : excludeFilters)
            {
                // filterDiffIssues keeps only added, worsened or resolution-removed diffs, so
                // filters never exclude improved or unchanged issues.
                final Set<IIssueDiff> matches = filterDiffIssues(systemDiff.getUniqueExistingChild(IssuesDiff.class),
                        nextExclude.getIssueType(), nextExclude.getSeverityList(), nextExclude.getResolutionList(),
                        nextExclude.getMetricId());

                final LinkedHashSet<Element> matchedElements = new LinkedHashSet<>();
                // Issue diffs are stored as Elements; this cast relies on every IIssueDiff in the
                // diff tree being an Element.
                matches.forEach(m -> matchedElements.add((Element) m));
                final QualityGateExcludeFilterResult excludeFilterResult = new QualityGateExcludeFilterResult(baselineConditionsResult,
                        nextExclude, matchedElements);
                baselineConditionsResult.addChild(excludeFilterResult);
            }

            int numberOfFailedConditions = 0;
            // A condition that is neither an issue diff condition nor a metric diff condition
            // yields a null result when assertions are off, and it is not counted as failed.
            for (IQualityGateCondition nextDiffCondition : diffAgainstBaselineConditions.getChildren(IQualityGateCondition.class))
            {
                final QualityGateResultStatus result;
                if (nextDiffCondition instanceof AbstractIssueDiffAgainstBaselineCondition)
                {
                    result = processIssueDiffCondition(qualityGate, systemDiff.getUniqueExistingChild(IssuesDiff.class),
                            (AbstractIssueDiffAgainstBaselineCondition) nextDiffCondition, baselineConditionsResult);
                }
                else if (nextDiffCondition instanceof MetricValueDiffQualityGateCondition)
                {
                    result = processMetricValueDiffCondition(qualityGate, systemDiff.getUniqueExistingChild(MetricsDiff.class),
                            (MetricValueDiffQualityGateCondition) nextDiffCondition, baselineConditionsResult);
                }
                else
                {
                    assert false : "Unsupported condition of type " + nextDiffCondition.getClass().getCanonicalName() + ", "
                            + nextDiffCondition.getDebugInfo();
                    result = null;
                }

                if (result == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedConditions += 1;
                }
            }
            return numberOfFailedConditions;
        }

        /**
         * An issue diff condition has no limit. After threshold tolerance, relaxed omission and
         * exclude filters, any single remaining diff fails it, and an empty remainder passes.
         */
        private QualityGateResultStatus processIssueDiffCondition(QualityGate qualityGate, IssuesDiff issuesDiff,
                AbstractIssueDiffAgainstBaselineCondition issueDiffCondition, DiffAgainstBaselineConditionsResult baselineConditionsResult)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'processIssueDiffCondition' must not be null";
            assert issuesDiff != null : "Parameter 'issuesDiff' of method 'processIssueDiffCondition' must not be null";
            assert issueDiffCondition != null : "Parameter 'issueDiffCondition' of method 'processIssueDiffCondition' must not be null";
            assert baselineConditionsResult != null : "Parameter 'baselineConditionsResult' of method 'processIssueDiffCondition' must not be null";

            // Removes the failure issue of the previous check, as for current conditions.
            issueDiffCondition.removeIssues();

            final String metricId;
            if (issueDiffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                metricId = ((ThresholdIssueDiffAgainstBaselineCondition) issueDiffCondition).getMetricId();
            }
            else
            {
                metricId = null;
            }
            // Only threshold conditions pass a metric id; for all others the metric predicate
            // places no restriction.
            Set<IIssueDiff> matches = filterDiffIssues(issuesDiff, issueDiffCondition.getIssueType(),
                    issueDiffCondition.getSeverityList(), issueDiffCondition.getResolutionList(), metricId);

            final Set<IIssueDiff> toleratedIssues = new LinkedHashSet<>();
            boolean requiresToleratedIssues = false;
            if (issueDiffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                final ThresholdIssueDiffAgainstBaselineCondition thresholdCondition = (ThresholdIssueDiffAgainstBaselineCondition) issueDiffCondition;
                // For threshold conditions only ThresholdViolationIssueDiffs of the condition's
                // metric (or of every metric for "Any") stay in the matches.
                matches = filterDiffsByMetricId(matches, thresholdCondition.getMetricId());
                // Diffs that stay within the condition's absolute or relative change threshold are
                // moved from the matches into the tolerated set.
                final Set<IIssueDiff> omitted = determineToleratedThresholdViolationDiffs(matches, thresholdCondition);
                matches.removeAll(omitted);
                toleratedIssues.addAll(omitted);
                requiresToleratedIssues = true;
            }

            // The relaxed check runs after threshold tolerance, so it only sees diffs that
            // tolerance left in the matches.
            if (issueDiffCondition.getCheck() == QualityGateDiffCheck.RELAXED)
            {
                final Set<IIssueDiff> omitted = omitIssuesForRelaxedCheck(matches, issueDiffCondition);
                toleratedIssues.addAll(omitted);
                matches.removeAll(omitted);
                requiresToleratedIssues = true;
            }

            final Set<Element> matchedElements = new LinkedHashSet<>(matches.size());
            matches.forEach(m -> matchedElements.add((Element) m));

            // matchedElements shrinks in place, so the pass/fail decision and the stored matches
            // both reflect the state after exclusion.
            final Set<Element> excluded = applyExcludeFilters(matchedElements, issueDiffCondition,
                    baselineConditionsResult.getChildren(QualityGateExcludeFilterResult.class));
            // Example: 4 diffs with 1 tolerated and the other 3 excluded leave 0 elements, so the
            // condition passes; 1 remaining element would fail it.
            final QualityGateResultStatus result = matchedElements.size() == 0 ? QualityGateResultStatus.PASSED
                    : QualityGateResultStatus.FAILED;

            // Unlike current conditions, the check result here receives the matches after
            // exclusion.
            final QualityGateIssueConditionCheckResult conditionResult = new QualityGateIssueConditionCheckResult(baselineConditionsResult,
                    issueDiffCondition, result, matchedElements);
            baselineConditionsResult.addChild(conditionResult);
            moveBeforeExcludeFilterResult(baselineConditionsResult, conditionResult);
            conditionResult.setExcluded(excluded);
            // The tolerated elements are set only when threshold tolerance or the relaxed check
            // ran; otherwise setToleratedElements is not called at all.
            if (requiresToleratedIssues)
            {
                final Set<Element> toleratedElements = new LinkedHashSet<>(toleratedIssues.size());
                toleratedIssues.forEach(o -> toleratedElements.add((Element) o));
                conditionResult.setToleratedElements(toleratedElements);
            }

            if (result == QualityGateResultStatus.FAILED)
            {
                // As for current conditions, the failure issue goes on the condition and carries
                // the gate's provider id.
                issueDiffCondition.addIssue(new QualityGateConditionFailedIssue(issueDiffCondition,
                        conditionResult.createIssueDescription(), qualityGate.getIssueProviderId()));
            }
            return result;
        }

        /**
         * Checks one metric's system-level value change against an absolute and/or relative
         * threshold. It returns null when no usable diff or value exists; in that case no check
         * result is added and the condition does not count as failed.
         */
        private QualityGateResultStatus processMetricValueDiffCondition(QualityGate qualityGate, MetricsDiff metricsDiff,
                MetricValueDiffQualityGateCondition metricCondition, DiffAgainstBaselineConditionsResult baselineConditionsResult)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'processMetricValueDiffCondition' must not be null";
            assert metricsDiff != null : "Parameter 'metricsDiff' of method 'processMetricValueDiffCondition' must not be null";
            assert metricCondition != null : "Parameter 'metricCondition' of method 'processMetricValueDiffCondition' must not be null";
            assert baselineConditionsResult != null : "Parameter 'baselineConditionsResult' of method 'processMetricValueDiffCondition' must not be null";

            QualityGateResultStatus result = null;
            // Clears the previous issues first, because missing-value issues may be added below
            // even when no result is produced.
            metricCondition.removeIssues();

            // Null when no diff matches the metric, or when the first matching diff is an added or
            // removed metric.
            final MetricValueDiff match = findSystemMetricValueDiff(metricsDiff, metricCondition);
            if (match == null)
            {
                metricCondition.addIssue(new QualityGateMissingMetricValueDiff(metricCondition,
                        "Metric value diff not found for '" + metricCondition.getMetricId()));
                return result;
            }
            // A metric condition must carry at least one threshold; with neither set, the result
            // would stay null.
            assert metricCondition.getDiffThreshold() != null || metricCondition.getDiffThresholdRelative() != null : "Either absolute or relative diff value threshold must be defined in condition "
                    + metricCondition.getDebugInfo();

            boolean checkAbsolute = false;
            boolean checkRelative = false;
            // The absolute check runs first and its status wins whenever it ran. The relative
            // check then only decides the result when there is no absolute threshold, but it is
            // still reported in the info text. Example: absolute passes and relative fails gives
            // PASSED, and the text describes both.
            if (metricCondition.getDiffThreshold() != null)
            {
                result = checkThreshold(match.getValueDiffAbsolute().floatValue(), metricCondition.getOperator(),
                        metricCondition.getDiffThreshold());
                checkAbsolute = true;
            }
            if (metricCondition.getDiffThresholdRelative() != null)
            {
                // A null or NaN relative change cannot be compared. The condition then gets a
                // missing-value issue, and without an absolute threshold the result stays null.
                final Number valueDiff = match.getValueDiffRelative();
                if (valueDiff != null && !Float.isNaN(valueDiff.floatValue()))
                {
                    final QualityGateResultStatus relativeResult = checkThreshold(valueDiff.floatValue(), metricCondition.getOperator(),
                            metricCondition.getDiffThresholdRelative());
                    checkRelative = true;
                    if (!checkAbsolute)
                    {
                        result = relativeResult;
                    }
                }
                else
                {
                    metricCondition.addIssue(new QualityGateMissingMetricValueDiff(metricCondition,
                            "No relative value diff exists for metric '" + metricCondition.getMetricId()));
                }
            }

            // A null result adds nothing to the tree and raises no failure issue.
            if (result != null)
            {
                // The single matching MetricValueDiff is the only matched element, and the info
                // text says which of the two checks were applied.
                final QualityGateMetricConditionCheckResult conditionResult = new QualityGateMetricConditionCheckResult(
                        baselineConditionsResult, metricCondition, result, Collections.singleton(match),
                        createMetricConditionResultInfo(match, checkAbsolute, checkRelative));
                baselineConditionsResult.addChild(conditionResult);
                moveBeforeExcludeFilterResult(baselineConditionsResult, conditionResult);

                if (result == QualityGateResultStatus.FAILED)
                {
                    metricCondition.addIssue(new QualityGateConditionFailedIssue(metricCondition,
                            conditionResult.createIssueDescription(), qualityGate.getIssueProviderId()));
                }
            }
            return result;
        }

        /**
         * Returns an empty string for a null diff; otherwise the flags choose which parts of the
         * change description MetricValueDiff produces.
         */
        private String createMetricConditionResultInfo(MetricValueDiff diff, boolean reportAbsolute, boolean reportRelative)
        {
            final StringBuilder info = new StringBuilder();

            if (diff != null)
            {
                info.append(MetricValueDiff.getChangeDescription(diff, reportAbsolute, reportRelative));
            }
            return info.toString();
        }

        /**
         * Scans the metric diffs in order and acts on the first one that matches. "Any" matches
         * any diff. Otherwise the current descriptor id is compared unless the metric was removed,
         * and the baseline id string unless it was added.
         */
        private MetricValueDiff findSystemMetricValueDiff(MetricsDiff metricsDiff, MetricValueDiffQualityGateCondition condition)
        {
            assert metricsDiff != null : "Parameter 'metricsDiff' of method 'filterSystemMetricValueDiffs' must not be null";
            assert condition != null : "Parameter 'condition' of method 'filterSystemMetricValueDiffs' must not be null";
            final boolean any = condition.getMetricId().equalsIgnoreCase("Any");

            for (MetricValueDiff nextDiff : metricsDiff.getChildren(MetricValueDiff.class))
            {
                // The change checks decide which side is consulted: the current value is read only
                // for diffs that are not REMOVED, and the baseline only for diffs that are not
                // ADDED.
                if (any || (nextDiff.getChange() != Change.REMOVED
                        && nextDiff.getCurrent().getMetricDescriptor().getId().equals(condition.getMetricId()))
                        || (nextDiff.getChange() != Change.ADDED
                                && nextDiff.getBaseline().getIdString().equals(condition.getMetricId())))
                {
                    // A match that was added or removed has no comparable value change. The
                    // condition gets a missing-value issue, and the search stops with null instead
                    // of looking for another match.
                    if (nextDiff.getChange() == Change.REMOVED || nextDiff.getChange() == Change.ADDED)
                    {
                        LOGGER.debug("Ignoring metric value change '{}' for metric id '{}'", nextDiff.getChange().getPresentationName(),
                                condition.getMetricId());
                        condition.addIssue(new QualityGateMissingMetricValueDiff(condition,
                                "Metric value diff not found for '" + condition.getMetricId()));
                    }
                    else
                    {
                        return nextDiff;
                    }
                    return null;
                }
            }
            return null;
        }

        /**
         * Returns the threshold violation diffs that stay within the condition's change limits. A
         * diff is tolerated if either the absolute or the relative test passes, and the set
         * records it only once. Example: value change 2, baseline 10, operator LESS_OR_EQUAL,
         * absolute threshold 1 and relative threshold 0.25: 2 <= 1 fails, but 0.2 <= 0.25 passes,
         * so the diff is tolerated.
         */
        private Set<IIssueDiff> determineToleratedThresholdViolationDiffs(Set<IIssueDiff> matches,
                ThresholdIssueDiffAgainstBaselineCondition thresholdCondition)
        {
            assert matches != null : "Parameter 'matches' of method 'determineToleratedThresholdViolationDiffs' must not be null";
            assert thresholdCondition != null : "Parameter 'thresholdCondition' of method 'determineToleratedThresholdViolationDiffs' must not be null";

            final Set<IIssueDiff> tolerated = new LinkedHashSet<>();
            for (IIssueDiff next : matches)
            {
                assert next instanceof ThresholdViolationIssueDiff : "Unexpected class " + next;
                final ThresholdViolationIssueDiff thresholdIssueDiff = (ThresholdViolationIssueDiff) next;
                // Newly added violations are never tolerated; they always stay in the matches.
                if (thresholdIssueDiff.getChange() == Change.ADDED)
                {
                    continue;
                }

                // Operator N_A means the condition defines no change thresholds at all, so none of
                // the value tests below apply.
                if (thresholdCondition.getOperator() == Operator.N_A)
                {
                    assert thresholdCondition.getDiffThreshold() == null : "If no operator is defined, no absolute threshold is expected. "
                            + thresholdCondition.getDebugInfo();
                    assert thresholdCondition.getDiffThresholdRelative() == null : "If no operator is defined, no relative threshold is expected. "
                            + thresholdCondition.getDebugInfo();
                    // Without an operator, worsened violations are only tolerated for a relaxed check
                    if (thresholdCondition.getCheck() == QualityGateDiffCheck.RELAXED
                            && thresholdIssueDiff.getChange() == Change.WORSENED)
                    {
                        tolerated.add(thresholdIssueDiff);
                    }
                    continue;
                }

                // getValueDiff is the absolute change of the violating metric value between
                // baseline and current.
                final Float absoluteValueDiff = thresholdIssueDiff.getValueDiff();
                if (thresholdCondition.getDiffThreshold() != null)
                {
                    assert absoluteValueDiff != null : "Missing diff for threshold violation";
                    final QualityGateResultStatus result = checkThreshold(absoluteValueDiff, thresholdCondition.getOperator(),
                            thresholdCondition.getDiffThreshold());
                    if (result == QualityGateResultStatus.PASSED)
                    {
                        tolerated.add(next);
                    }
                    else
                    {
                        LOGGER.trace("ThresholdViolationDiff {} failed absolute threshold {}", thresholdIssueDiff,
                                thresholdCondition.getDiffThreshold());
                    }
                }
                if (thresholdCondition.getDiffThresholdRelative() != null)
                {
                    assert absoluteValueDiff != null : "Missing diff for threshold violation";
                    final float baselineValue = thresholdIssueDiff.getBaseline().getMetricValue()
                            .floatValue();
                    // With a baseline value of 0 no ratio can be formed, so only the absolute test
                    // can tolerate such a diff.
                    if (baselineValue != 0)
                    {
                        // The relative change is the absolute change divided by the baseline
                        // value, for example 3 / 12 = 0.25.
                        final float relativeDiff = absoluteValueDiff / baselineValue;
                        final QualityGateResultStatus result = checkThreshold(relativeDiff, thresholdCondition.getOperator(),
                                thresholdCondition.getDiffThresholdRelative());
                        if (result == QualityGateResultStatus.PASSED)
                        {
                            tolerated.add(next);
                        }
                        else
                        {
                            LOGGER.debug("ThresholdViolationDiff {} failed relative threshold {}", thresholdIssueDiff,
                                    thresholdCondition.getDiffThresholdRelative());
                        }
                    }
                    else
                    {
                        LOGGER.debug(
                                "Baseline value for metric {} is 0, relative threshold cannot be computed, threshold issue failed condition.",
                                thresholdIssueDiff.getMetricIdStandardName());
                    }
                }
            }
            return tolerated;
        }

        /**
         * Omits certain worsened issue diffs for a condition with check type relaxed:
         * 1. Cycles, where only parser dependencies have changed.
         * 2. Duplicates, where only involved lines have changed.
         * 3. Threshold violations, unless the condition is a threshold condition with a metric id specified.
         */
        private Set<IIssueDiff> omitIssuesForRelaxedCheck(Set<IIssueDiff> matches, AbstractIssueDiffAgainstBaselineCondition diffCondition)
        {
            assert matches != null : "Parameter 'matches' of method 'excludeIssuesForRelaxedCheck' must not be null";
            assert diffCondition != null : "Parameter 'diffCondition' of method 'excludeIssuesForRelaxedCheck' must not be null";

            final Set<IIssueDiff> omitted = new LinkedHashSet<>();
            // A threshold condition with a metric id omits nothing here; its worsened diffs were
            // already judged by determineToleratedThresholdViolationDiffs. Without a metric id,
            // every worsened violation is omitted.
            if (diffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                if (((ThresholdIssueDiffAgainstBaselineCondition) diffCondition).getMetricId() == null)
                {
                    for (IIssueDiff next : matches)
                    {
                        assert next instanceof ThresholdViolationIssueDiff : "Unexpected issue diff: "
                                + next.getClass().getCanonicalName();
                        if (next.getChange() == Change.WORSENED)
                        {
                            omitted.add(next);
                        }
                    }
                }
            }
            else
            {
                // Only WORSENED diffs can be omitted. Added and resolution-removed diffs always
                // remain.
                for (IIssueDiff next : matches)
                {
                    if (next.getChange() == Change.WORSENED)
                    {
                        if (next instanceof CycleGroupIssueDiff)
                        {
                            final CycleGroupIssueDiff cycleDiff = (CycleGroupIssueDiff) next;
                            if (cycleDiff.getCycleChange() == CycleChange.PARSER_DEPENDENCIES_CHANGED)
                            {
                                omitted.add(cycleDiff);
                            }
                        }
                        else if (next instanceof DuplicateCodeBlockIssueDiff)
                        {
                            final DuplicateCodeBlockIssueDiff duplicateDiff = (DuplicateCodeBlockIssueDiff) next;
                            if (duplicateDiff.getDuplicateChange() == DuplicateChange.INVOLVED_LINES)
                            {
                                omitted.add(duplicateDiff);
                            }
                        }
                        else if (next instanceof ThresholdViolationIssueDiff)
                        {
                            omitted.add(next);
                        }
                    }
                }
            }
            return omitted;
        }

        /**
         * Builds the four predicates once and tests each qualifying diff's current issue against
         * all of them; the result keeps the order of the diffs.
         */
        private Set<IIssueDiff> filterDiffIssues(IssuesDiff issuesDiff, String issueType, List<String> severities,
                List<String> resolutions, String metricId)
        {
            assert issuesDiff != null : "Parameter 'issuesDiff' of method 'filterDiffIssues' must not be null";
            assert issueType != null : "Parameter 'issueType' of method 'filterDiffIssues' must not be null";
            assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'filterDiffIssues' must not be empty";
            assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'filterDiffIssues' must not be empty";

            final Set<IIssueDiff> filtered = new LinkedHashSet<>();

            final Predicate<Issue> metricPredicate = createMetricIdPredicate(metricId, issueType);
            final Predicate<Issue> issueTypePredicate = createIssueTypePredicate(issueType);
            final Predicate<Issue> severityPredicate = createSeverityPredicate(new THashSet<>(severities));
            final Predicate<Issue> resolutionPredicate = createResolutionPredicate(new THashSet<>(resolutions));

            for (IIssueDiff nextDiff : issuesDiff.getChildren(IIssueDiff.class))
            {
                // Diffs that are unchanged, improved or removed never count against a baseline
                // condition.
                if (!isWorseOrAdded(nextDiff))
                {
                    continue;
                }
                final Issue current = nextDiff.getCurrent();
                assert current != null : "'current' of method 'filterDiffIssues' must not be null";

                if (!(issueTypePredicate.test(current)//
                        && severityPredicate.test(current)//
                        && resolutionPredicate.test(current)//
                        && metricPredicate.test(current)))
                {
                    continue;
                }
                filtered.add(nextDiff);
            }
            return filtered;
        }

        /**
         * Added, worsened and resolution-removed diffs count as getting worse. An issue whose
         * resolution was removed is once more an active issue.
         */
        private boolean isWorseOrAdded(IIssueDiff diff)
        {
            assert diff != null : "Parameter 'diff' of method 'isWorseOrAdded' must not be null";

            if (diff.getChange() == Change.ADDED || diff.getChange() == Change.WORSENED
                    || diff.getChange() == Change.RESOLUTION_REMOVED)
            {
                return true;
            }
            return false;
        }

        /**
         * Keeps only ThresholdViolationIssue instances whose metric descriptor id equals metricId.
         * "Any" (in any case) accepts every metric but still drops all other kinds of issue. An
         * empty input gives a new empty set.
         */
        private Set<Issue> filterByMetricId(Collection<Issue> issues, String metricId)
        {
            assert issues != null : "Parameter 'issues' of method 'filterByMetricId' must not be null";
            assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'filterByMetricId' must not be empty";

            if (issues.isEmpty())
            {
                return new LinkedHashSet<>();
            }

            final boolean any = metricId.equalsIgnoreCase("Any");
            final LinkedHashSet<Issue> matches = new LinkedHashSet<>();
            for (Issue next : issues)
            {
                if (next instanceof ThresholdViolationIssue)
                {
                    final ThresholdViolationIssue issue = (ThresholdViolationIssue) next;
                    if (any || issue.getMetricDescriptor().getId().equals(metricId))
                    {
                        matches.add(next);
                    }
                }
            }
            return matches;
        }

        /**
         * Same rule as filterByMetricId, applied to diffs and read from each diff's current issue.
         * An empty input returns the very set it was given, which callers then go on to modify.
         */
        private Set<IIssueDiff> filterDiffsByMetricId(Set<IIssueDiff> matches, String metricId)
        {
            assert matches != null : "Parameter 'matches' of method 'filterByMetricId' must not be null";
            assert metricId != null && metricId.length() > 0 : "Parameter 'metricId' of method 'filterByMetricId' must not be empty";

            if (matches.isEmpty())
            {
                return matches;
            }

            final boolean any = metricId.equalsIgnoreCase("Any");
            final LinkedHashSet<IIssueDiff> result = new LinkedHashSet<>();
            for (IIssueDiff next : matches)
            {
                if (next instanceof ThresholdViolationIssueDiff)
                {
                    final ThresholdViolationIssue issue = ((ThresholdViolationIssueDiff) next).getCurrent();
                    assert issue != null : "'issue' must not be null";
                    if (any || issue.getMetricDescriptor().getId().equals(metricId))
                    {
                        result.add(next);
                    }
                }
            }
            return result;
        }

        /**
         * Removes from matches every element recorded by any filter result and returns the union
         * of what was removed. Each filter result is told which elements it took from this
         * condition. Example: matches {a, b, c}, filter F1 holds {b}, F2 holds {b, c}: F1 takes b,
         * F2 then sees {a, c} and takes c, so matches ends as {a} and {b, c} is returned.
         */
        private Set<Element> applyExcludeFilters(Set<Element> matches, AbstractQualityGateIssueCondition condition,
                List<QualityGateExcludeFilterResult> excludeResults)
        {
            assert matches != null : "Parameter 'matches' of method 'applyExcludeFilters' must not be null";
            assert condition != null : "Parameter 'condition' of method 'applyExcludeFilters' must not be null";
            assert excludeResults != null : "Parameter 'excludeResults' of method 'applyExcludeFilters' must not be null";

            final Set<Element> allExcluded = new LinkedHashSet<>();
            for (QualityGateExcludeFilterResult nextFilterResult : excludeResults)
            {
                // Filter results with no matches, or with no overlap with this condition, get no
                // exclude info for it.
                if (!nextFilterResult.getMatches().isEmpty())
                {
                    final Set<Element> excluded = new LinkedHashSet<>(nextFilterResult.getMatches());
                    excluded.retainAll(matches);
                    if (!excluded.isEmpty())
                    {
                        nextFilterResult.addExcludeInfo(condition, excluded);
                        matches.removeAll(excluded);
                        allExcluded.addAll(excluded);
                    }
                }
            }
            return allExcluded;
        }

        /**
         * Compares an integer match count with the condition's limit. Any operator outside the
         * five comparisons, such as N_A, fails the check when assertions are off.
         */
        private QualityGateResultStatus checkLimit(int matchCount, Operator operator, int limit)
        {
            assert operator != null : "Parameter 'operator' of method 'checkLimit' must not be null";
            final boolean success;
            switch (operator)
            {
                case LESS:
                    success = matchCount < limit;
                    break;
                case LESS_OR_EQUAL:
                    success = matchCount <= limit;
                    break;
                case EQUAL:
                    // Example: limit 0 with EQUAL passes only when no issue matched.
                    success = matchCount == limit;
                    break;
                case GREATER_OR_EQUAL:
                    success = matchCount >= limit;
                    break;
                case GREATER:
                    success = matchCount > limit;
                    break;
                default:
                    assert false : "Unsupported operator " + operator;
                    success = false;
                    break;
            }
            return success ? QualityGateResultStatus.PASSED : QualityGateResultStatus.FAILED;
        }

        /**
         * Float version of checkLimit for value changes. EQUAL is exact float equality, and a NaN
         * diff fails every comparison.
         */
        private QualityGateResultStatus checkThreshold(float diff, Operator operator, float threshold)
        {
            assert operator != null : "Parameter 'operator' of method 'checkThreshold' must not be null";

            final boolean success;
            switch (operator)
            {
                case LESS:
                    success = diff < threshold;
                    break;
                case LESS_OR_EQUAL:
                    success = diff <= threshold;
                    break;
                case EQUAL:
                    success = diff == threshold;
                    break;
                case GREATER_OR_EQUAL:
                    success = diff >= threshold;
                    break;
                case GREATER:
                    success = diff > threshold;
                    break;
                default:
                    assert false : "Unsupported operator " + operator;
                    success = false;
                    break;
            }
            return success ? QualityGateResultStatus.PASSED : QualityGateResultStatus.FAILED;
        }

        /**
         * An issue passes only if type, severity and resolution all accept it; the result keeps
         * the input order.
         */
        private Set<Issue> filterIssues(Collection<Issue> issues, String issueType, List<String> severities, List<String> resolutions)
        {
            assert issues != null : "Parameter 'issues' of method 'filterIssues' must not be null";
            assert issueType != null && issueType.length() > 0 : "Parameter 'issueType' of method 'filterIssues' must not be empty";
            assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'filterIssues' must not be empty";
            assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'filterIssues' must not be empty";

            final Set<Issue> filtered = new LinkedHashSet<>();
            final Predicate<Issue> issueTypePredicate = createIssueTypePredicate(issueType);
            final Predicate<Issue> severityPredicate = createSeverityPredicate(new THashSet<>(severities));
            final Predicate<Issue> resolutionPredicate = createResolutionPredicate(new THashSet<>(resolutions));

            for (Issue next : issues)
            {
                if (!(issueTypePredicate.test(next) && severityPredicate.test(next) && resolutionPredicate.test(next)))
                {
                    continue;
                }
                filtered.add(next);
            }
            return filtered;
        }

        /**
         * An issue passes if any of its resolution states is listed: unresolved with NONE, an
         * ignore definition with IGNORE, a task definition with TASK. Example: with only NONE
         * listed, an issue that carries a task fails.
         */
        private static Predicate<Issue> createResolutionPredicate(Set<String> resolutions)
        {
            final Predicate<Issue> resolutionPredicate = i -> {
                if (i.getResolution() == null && resolutions.contains(ResolutionMode.NONE.getStandardName()))
                {
                    return true;
                }
                if (i.getResolution(IgnoreDefinition.class) != null && resolutions.contains(ResolutionMode.IGNORE.getStandardName()))
                {
                    return true;
                }
                if (i.getResolution(TaskDefinition.class) != null && resolutions.contains(ResolutionMode.TASK.getStandardName()))
                {
                    return true;
                }
                return false;
            };
            return resolutionPredicate;
        }

        /**
         * Severities are matched by exact, case-sensitive standard name.
         */
        private static Predicate<Issue> createSeverityPredicate(Set<String> severities)
        {
            final Predicate<Issue> severityPredicate = i -> severities.contains(i.getSeverity().getStandardName());
            return severityPredicate;
        }

        /**
         * "Any" (in any case) accepts every issue. A colon after the second character and before
         * the last one marks a provider-qualified type, which is compared with getType; any other
         * string is compared with the issue id's standard name. Both comparisons ignore case.
         * Example: "ab:cd" has its colon at 2 and is provider-qualified, while "a:cd" (colon at 1)
         * and "ab:" (colon last) are not.
         */
        private static Predicate<Issue> createIssueTypePredicate(String issueType)
        {
            assert issueType != null : "Parameter 'issueType' of method 'createIssueTypePredicate' must not be null";

            final int colonPos = issueType.indexOf(":");
            final boolean containsProvider = colonPos > 1 && colonPos < issueType.length() - 1;
            final Predicate<Issue> issueTypePredicate = i -> {
                if (issueType.equalsIgnoreCase("Any"))
                {
                    return true;
                }
                if (containsProvider)
                {
                    return issueType.equalsIgnoreCase(i.getType());
                }
                return issueType.equalsIgnoreCase(i.getId().getStandardName());
            };
            return issueTypePredicate;
        }

        /**
         * The metric restriction applies only when the issue id is "Any" or the threshold
         * violation id. Then only threshold violation issues whose metric descriptor id equals
         * metricId pass, and every other issue type passes unchecked.
         */
        private static Predicate<Issue> createMetricIdPredicate(String metricId, String issueId)
        {
            assert issueId != null : "Parameter 'issueId' of method 'createMetricIdPredicate' must not be null";

            final Predicate<Issue> metricIdPredicate = i -> {
                // A blank metric id or "Any" places no restriction.
                if (metricId == null || metricId.trim().isEmpty() || metricId.equalsIgnoreCase("Any"))
                {
                    return true;
                }
                if (issueId.equalsIgnoreCase("Any") || issueId.equalsIgnoreCase(CoreIssueId.THRESHOLD_VIOLATION.getStandardName()))
                {
                    if (i.getId() == CoreIssueId.THRESHOLD_VIOLATION && i instanceof ThresholdViolationIssue)
                    {
                        final ThresholdViolationIssue thresholdViolation = (ThresholdViolationIssue) i;
                        return thresholdViolation.getMetricDescriptor().getId().equals(metricId);
                    }
                    return false;
                }
                return true;
            };
            return metricIdPredicate;
        }

    }

    /**
     * Analyzer id handed to the base class; it identifies this analyzer to the controller.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.QUALITY_GATES;

    public QualityGateAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
    }

    /**
     * Fetches the SYSTEM_DIFF group results from the controller first, so the job can find a diff
     * if one exists, and then starts a single job that checks every configured gate.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        final List<AnalyzerResult> requiredResults = getController().getResultsFor(AnalyzerGroup.SYSTEM_DIFF);
        final QualityGateAnalyzerJob job = new QualityGateAnalyzerJob(getGroup(), result, getController(), requiredResults);
        job.start();
    }

    /**
     * Undoes a run: for each gate result it collects the gate's provider id and, for valid gates,
     * clears the issues and result on the gate and its elements. It then unregisters the quality
     * gate issue id and those provider ids before the base class clears the result.
     */
    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        final Set<IProviderId> providerIds = new THashSet<>();
        for (QualityGateResult next : result.getChildren(QualityGateResult.class))
        {
            // Every QualityGateResult is created in checkQualityGate with a QualityGate as its
            // element, which this cast relies on.
            final QualityGate qualityGate = (QualityGate) next.getQualityGateElement();
            providerIds.add(qualityGate.getIssueProviderId());
            // Invalid gates are left untouched, but their provider id is still unregistered.
            if (qualityGate.isValid())
            {
                qualityGate.removeIssues();
                qualityGate.resetResult();

                // Reaches every nested quality gate element, such as conditions, whose failure and
                // missing-value issues must be removed along with the gate's own.
                for (AbstractQualityGateElement nextElement : qualityGate.getChildrenRecursively(AbstractQualityGateElement.class,
                        AbstractQualityGateElement.class))
                {
                    nextElement.removeIssues();
                }
            }
        }

        final Installation installation = getInstallation();
        installation.removeIssueIds(Collections.singleton(QualityGateIssueId.INSTANCE));
        installation.removeProviderIds(providerIds);

        return super.clearResult(result);
    }

    /**
     * Copies the base class list before adding the quality gate issue id, so the list the base
     * class returned is not changed.
     */
    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        final List<IIssueId> ids = new ArrayList<>(super.getIssueIds(result));
        ids.add(QualityGateIssueId.INSTANCE);
        return ids;
    }
}

/*
 * Evaluates the configured quality gates against the issues of the current system and, when a
 * system diff result exists, against the changes since a baseline. For each gate it builds a
 * result tree and attaches a failure issue to every failed condition. runJobs collects the system
 * diff results and schedules QualityGateJob. The job resolves each gate by its identifying path,
 * loads the current issues once, and passes each gate to checkQualityGate, which runs the current
 * conditions and then the diff conditions. Within each section, exclude filters are evaluated
 * first and their matches are removed from each condition's matches. clearResult undoes the issues
 * and the installation-wide ids that a run registered.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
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
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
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
import com.landavex.sonargraph.core.model.system.qualitygate.issue.MissingMetricValueDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.MissingSystemDiffAnalyzerIssue;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateConditionFailedIssue;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateIssueId;
import com.landavex.sonargraph.integration.access.model.IThresholdViolationIssue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QualityGateAnalyzer extends AbstractAnalyzer
{
    private static final Logger logger = LoggerFactory.getLogger(QualityGateAnalyzer.class);

    /**
     * Passed to the super constructor. It is also the key under which the controller hands this
     * analyzer its QualityGateCheckConfiguration.
     */
    public static final IConfigurableAnalyzerId ANALYZER_ID = CoreAnalyzerId.QUALITY_GATES;

    /**
     * Holds all the checking logic. It keeps no fields of its own, so every helper passes the
     * gate, the results and the issue sets explicitly. Results are written into the AnalyzerResult
     * obtained from getResult() and into the QualityGate model elements themselves.
     */
    private static final class QualityGateJob extends AnalyzerJob
    {
        public QualityGateJob(AnalyzerGroup group, AnalyzerResult currentResult, AnalyzerController controller,
                List<AnalyzerResult> requiredResults)
        {
            super(group, currentResult, controller, requiredResults);
        }

        @Override
        protected void internalRun2()
        {
            // The provider is an extension of the software system and maps an identifying path to
            // a QualityGate, or to null when it cannot resolve it.
            final QualityGateProvider qualityGateFileProvider = getSoftwareSystem().getExtension(QualityGateProvider.class);
            final QualityGateCheckConfiguration configuration = getAnalyzer().getConfiguration(QualityGateCheckConfiguration.class);
            assert configuration != null : "Parameter 'configuration' of method 'internalRun' must not be null";

            final List<String> identifyingPaths = configuration.getIdentifyingPaths();
            // An empty configuration produces no QualityGateResult children at all, which is not
            // the same as a passed gate.
            if (identifyingPaths.isEmpty())
            {
                return;
            }

            final List<QualityGate> toBeChecked = new ArrayList<>(identifyingPaths.size());
            for (String next : identifyingPaths)
            {
                // Paths the provider cannot resolve are skipped silently. For example, three paths
                // with one unresolved give two gates and two worker steps.
                final QualityGate qualityGate = qualityGateFileProvider.getQualityGate(next);
                if (qualityGate != null)
                {
                    toBeChecked.add(qualityGate);
                }
            }

            if (toBeChecked.isEmpty())
            {
                return;
            }

            final IWorkerContext workerContext = getWorkerContext();
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // One step per resolved gate. Each loop iteration ends exactly one step, so progress
            // reaches the total only when no cancel occurs.
            workerContext.setNumberOfSteps(toBeChecked.size());

            final IssueFilter issueFilter = new IssueFilter();
            // The issue list is fetched once with a default IssueFilter and shared by every gate.
            // Each gate and condition filters its own subset out of this list.
            final List<Issue> allIssues = getSoftwareSystem().getCurrentModel().getIssueList(issueFilter).getIssues();
            // Null when no SYSTEM_DIFF result is among the required results. In that case only
            // current-system conditions are evaluated, and gates with baseline conditions receive
            // a MissingSystemDiffAnalyzerIssue.
            final SoftwareSystemDiff systemDiff = getSoftwareSystemDiff(getRequiredResults());

            // Counts only FAILED statuses, and is used for the debug log below.
            int numberOfFailedQualityGates = 0;
            for (QualityGate next : toBeChecked)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Each call adds its own QualityGateResult child to the shared AnalyzerResult, so
                // after the loop there is one child per checked gate.
                final QualityGateResult result = checkQualityGate(workerContext, next, getResult(), allIssues, systemDiff);
                if (result.getResultStatus() == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedQualityGates++;
                }
                workerContext.endStep();
            }

            final Installation installation = getInstallation();
            // Registered once for the whole run, and removed again by clearResult.
            final Set<IIssueId> ids = new HashSet<>();
            ids.add(QualityGateIssueId.INSTANCE);
            installation.addIssueIds(ids);

            // The provider ids of all checked gates, collected into a set so that gates sharing a
            // provider id register it once.
            installation.addProviderIds(toBeChecked.stream().map(qg -> qg.getIssueProviderId()).collect(Collectors.toSet()));
            logger.debug("Number of failed quality gates {}", numberOfFailedQualityGates);
        }

        private SoftwareSystemDiff getSoftwareSystemDiff(List<AnalyzerResult> requiredResults)
        {
            assert requiredResults != null : "Parameter 'requiredResults' of method 'getSoftwareSystemDiff' must not be null";

            for (AnalyzerResult next : requiredResults)
            {
                if (next.getId() == CoreAnalyzerId.SYSTEM_DIFF)
                {
                    return next.getUniqueChild(SoftwareSystemDiff.class);
                }
            }
            return null;
        }

        private QualityGateResult checkQualityGate(IWorkerContext workerContext, QualityGate qualityGate, AnalyzerResult analyzerResult,
                List<Issue> allIssues, SoftwareSystemDiff systemDiff)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'checkQualityGate' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkQualityGate' must not be null";
            assert analyzerResult != null : "Parameter 'analyzerResult' of method 'checkQualityGate' must not be null";
            assert allIssues != null : "Parameter 'allIssues' of method 'checkQualityGate' must not be null";

            logger.debug("Checking quality gate {}", qualityGate.getShortName());

            // Only the gate's own issues are removed here. Each condition clears its own issues
            // when it is processed.
            qualityGate.removeIssues();

            final QualityGateResult qualityGateResult = new QualityGateResult(analyzerResult, qualityGate);
            analyzerResult.addChild(qualityGateResult);

            checkCurrentConditions(allIssues, qualityGate, qualityGateResult);
            if (systemDiff != null)
            {
                checkDiffAgainstBaselineConditions(systemDiff, qualityGate, qualityGateResult);
            }
            else
            {
                final DiffAgainstBaselineConditions diffAgainstBaselineConditions = qualityGate
                        .getUniqueExistingChild(DiffAgainstBaselineConditions.class);
                // A gate whose baseline section is empty gets no issue, because a missing diff
                // does not affect it.
                if (diffAgainstBaselineConditions.getChildren(IQualityGateCondition.class).size() > 0)
                {
                    qualityGate.addIssue(new MissingSystemDiffAnalyzerIssue(qualityGate, "System Diff analyzer has not been executed."));
                }
            }

            qualityGate.setResult(qualityGateResult);
            return qualityGateResult;
        }

        private int checkCurrentConditions(List<Issue> allIssues, QualityGate qualityGate, QualityGateResult qualityGateResult)
        {
            assert allIssues != null : "Parameter 'allIssues' of method 'checkCurrentConditions' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkCurrentConditions' must not be null";
            assert qualityGateResult != null : "Parameter 'qualityGateResult' of method 'checkCurrentConditions' must not be null";

            final CurrentSystemConditions currentConditions = qualityGate.getUniqueExistingChild(CurrentSystemConditions.class);

            final CurrentSystemConditionsResult currentConditionsResult = new CurrentSystemConditionsResult(qualityGateResult,
                    currentConditions);
            qualityGateResult.addChild(currentConditionsResult);

            // A LinkedHashSet keeps the issue order from the model and allows removal as each
            // filter claims its matches.
            final Set<Issue> issuesWithoutExcluded = new LinkedHashSet<>(allIssues);
            final List<QualityGateExcludeFilter> excludeFilters = currentConditions.getChildren(QualityGateExcludeFilter.class);
            for (QualityGateExcludeFilter nextExclude : excludeFilters)
            {
                Set<Issue> matches;
                // With a metric id, the filter first narrows the pool to threshold violations of
                // that metric (or of any metric for "Any"), then applies type, severity and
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
                // Because claimed issues leave the pool, later filters never see them. For
                // example, if filter A matches {i1, i2} and filter B would match {i2, i3}, B
                // records only {i3}.
                issuesWithoutExcluded.removeAll(matches);
            }

            int numberOfFailedConditions = 0;

            final List<AbstractCurrentIssueQualityGateCondition> children = currentConditions
                    .getChildren(AbstractCurrentIssueQualityGateCondition.class);
            for (AbstractCurrentIssueQualityGateCondition nextCurrent : children)
            {
                // Removes the failure issue left by a previous run, so that a condition passing
                // now carries none.
                nextCurrent.removeIssues();

                Set<Issue> matches;
                if (nextCurrent instanceof ThresholdIssueQualityGateCondition)
                {
                    // Threshold conditions start from threshold-violation issues of their metric
                    // and then apply the common type, severity and resolution filters.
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
                // A mutable copy, because applyExcludeFilters removes the excluded issues from it
                // in place. Its size afterwards is the number of issues that count toward the
                // limit.
                final Set<Element> matchedElements = new LinkedHashSet<>(matches);
                final Set<Element> excluded = applyExcludeFilters(matchedElements, nextCurrent,
                        currentConditionsResult.getChildren(QualityGateExcludeFilterResult.class));

                // For example, 5 matches with 2 excluded leave 3. With LESS_OR_EQUAL and limit 3,
                // the check is 3 <= 3, which is PASSED.
                final QualityGateResultStatus result = checkLimit(matchedElements.size(), nextCurrent.getOperator(), nextCurrent.getLimit());
                final QualityGateIssueConditionCheckResult conditionResult = new QualityGateIssueConditionCheckResult(
                        currentConditionsResult, nextCurrent, result, new LinkedHashSet<>(matches));
                conditionResult.setExcluded(excluded);

                currentConditionsResult.addChild(conditionResult);
                // Keeps the condition results ahead of the exclude-filter results among the
                // children.
                moveBeforeExcludeFilterResult(currentConditionsResult, conditionResult);
                
                if (result == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedConditions++;
                    // The issue carries the gate's provider id, which is the id registered with
                    // the installation after the run and removed by clearResult.
                    nextCurrent.addIssue(new QualityGateConditionFailedIssue(nextCurrent, conditionResult.createIssueDescription(),
                            qualityGate.getIssueProviderId()));
                }
            }

            return numberOfFailedConditions;
        }

        private void moveBeforeExcludeFilterResult(NamedElement parent, AbstractQualityGateElementCheckResult conditionResult)
        {
            assert parent != null : "Parameter 'conditionsResult' of method 'moveBeforeExcludeFilterResult' must not be null";
            assert conditionResult != null : "Parameter 'conditionResult' of method 'moveBeforeExcludeFilterResult' must not be null";
            
            final QualityGateExcludeFilterResult excludeFilterResult = parent.getFirstChild(QualityGateExcludeFilterResult.class);
            if(excludeFilterResult != null) 
            {
                //Move conditionResult to position of excludeFilterResult to show exclude filters first
                //for better readability
                final int position = parent.getIndexOf(AbstractQualityGateResultElement.class, excludeFilterResult);
                parent.moveChild(AbstractQualityGateResultElement.class, conditionResult, position);
            }
        }

        private int checkDiffAgainstBaselineConditions(SoftwareSystemDiff systemDiff, QualityGate qualityGate,
                QualityGateResult qualityGateResult)
        {
            assert systemDiff != null : "Parameter 'systemDiff' of method 'checkDiffAgainstBaselineConditions' must not be null";
            assert qualityGate != null : "Parameter 'qualityGate' of method 'checkDiffAgainstBaselineConditions' must not be null";
            assert qualityGateResult != null : "Parameter 'qualityGateResult' of method 'checkDiffAgainstBaselineConditions' must not be null";

            final DiffAgainstBaselineConditions diffAgainstBaselineConditions = qualityGate
                    .getUniqueExistingChild(DiffAgainstBaselineConditions.class);

            final DiffAgainstBaselineConditionsResult baselineConditionsResult = new DiffAgainstBaselineConditionsResult(qualityGateResult,
                    diffAgainstBaselineConditions);
            qualityGateResult.addChild(baselineConditionsResult);

            final List<QualityGateExcludeFilter> excludeFilters = diffAgainstBaselineConditions.getChildren(QualityGateExcludeFilter.class);
            for (QualityGateExcludeFilter nextExclude : excludeFilters)
            {
                // The metric id is passed to the predicate-based filter. A null or blank id
                // applies no metric restriction.
                final Set<IIssueDiff> matches = filterDiffIssues(systemDiff.getUniqueExistingChild(IssuesDiff.class),
                        nextExclude.getIssueType(), nextExclude.getSeverityList(), nextExclude.getResolutionList(),
                        nextExclude.getMetricId());

                final LinkedHashSet<Element> matchedElements = new LinkedHashSet<>();
                // Issue diffs are treated as model elements so they can be stored in the result
                // tree next to current-system issues.
                matches.forEach(m -> matchedElements.add((Element) m));

                final QualityGateExcludeFilterResult excludeFilterResult = new QualityGateExcludeFilterResult(baselineConditionsResult,
                        nextExclude, matchedElements);
                baselineConditionsResult.addChild(excludeFilterResult);
            }

            int numberOfFailedConditions = 0;
            final List<IQualityGateCondition> children = diffAgainstBaselineConditions.getChildren(IQualityGateCondition.class);
            for (IQualityGateCondition nextDiffCondition : children)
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
                    // With assertions disabled, an unsupported condition yields a null status,
                    // adds no result child and is not counted as failed.
                    assert false : "Unsupported condition of type " + nextDiffCondition.getClass().getCanonicalName() + ", "
                            + nextDiffCondition.getDebugInfo();
                    result = null;
                }

                if (result == QualityGateResultStatus.FAILED)
                {
                    numberOfFailedConditions++;
                }
            }
            return numberOfFailedConditions;
        }

        private QualityGateResultStatus processIssueDiffCondition(QualityGate qualityGate, IssuesDiff issuesDiff,
                AbstractIssueDiffAgainstBaselineCondition issueDiffCondition, DiffAgainstBaselineConditionsResult baselineConditionsResult)

        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'processIssueDiffCondition' must not be null";
            assert issuesDiff != null : "Parameter 'issuesDiff' of method 'processIssueDiffCondition' must not be null";
            assert issueDiffCondition != null : "Parameter 'issueDiffCondition' of method 'processIssueDiffCondition' must not be null";
            assert baselineConditionsResult != null : "Parameter 'baselineConditionsResult' of method 'processIssueDiffCondition' must not be null";

            // Clears the failure and missing-value issues from a previous run.
            issueDiffCondition.removeIssues();

            final String metricId;
            // Only threshold conditions carry a metric id. Null makes the metric predicate in
            // filterDiffIssues accept every diff.
            if (issueDiffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                metricId = ((ThresholdIssueDiffAgainstBaselineCondition) issueDiffCondition).getMetricId();
            }
            else
            {
                metricId = null;
            }

            Set<IIssueDiff> matches = filterDiffIssues(issuesDiff, issueDiffCondition.getIssueType(), issueDiffCondition.getSeverityList(),
                    issueDiffCondition.getResolutionList(), metricId);

            Set<IIssueDiff> toleratedIssues = new LinkedHashSet<>();
            boolean requiresToleratedIssues = false;
            if (issueDiffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                final ThresholdIssueDiffAgainstBaselineCondition thresholdCondition = (ThresholdIssueDiffAgainstBaselineCondition) issueDiffCondition;
                // Also drops every diff that is not a threshold-violation diff, so the tolerance
                // check below only sees ThresholdViolationIssueDiff instances, as its assertion
                // requires.
                matches = filterDiffByMetricId(matches, thresholdCondition.getMetricId());
                final Set<IIssueDiff> omitted = determineToleratedThresholdViolationDiffs(matches, thresholdCondition);
                // Tolerated diffs are removed before the relaxed check and the exclude filters, so
                // they can neither fail the condition nor be reported as excluded.
                matches.removeAll(omitted);
                toleratedIssues.addAll(omitted);
                requiresToleratedIssues = true;
            }

            // The relaxed check runs on what is left after threshold tolerance. Its omissions are
            // added to the same tolerated set.
            if (issueDiffCondition.getCheck() == QualityGateDiffCheck.RELAXED)
            {
                final Set<IIssueDiff> omitted = excludeIssuesForRelaxedCheck(matches, issueDiffCondition);
                toleratedIssues.addAll(omitted);
                matches.removeAll(omitted);
                requiresToleratedIssues = true;
            }

            final Set<Element> matchedElements = new LinkedHashSet<>(matches.size());
            matches.forEach(m -> matchedElements.add((Element) m));

            final Set<Element> excluded = applyExcludeFilters(matchedElements, issueDiffCondition,
                    baselineConditionsResult.getChildren(QualityGateExcludeFilterResult.class));

            // For example, 3 matching diffs, with 1 tolerated and 2 excluded, leave none, which
            // gives PASSED. A single remaining diff fails the condition.
            final QualityGateResultStatus result = matchedElements.size() == 0 ? QualityGateResultStatus.PASSED
                    : QualityGateResultStatus.FAILED;

            final QualityGateIssueConditionCheckResult conditionResult = new QualityGateIssueConditionCheckResult(baselineConditionsResult,
                    issueDiffCondition, result, matchedElements);

            baselineConditionsResult.addChild(conditionResult);
            moveBeforeExcludeFilterResult(baselineConditionsResult, conditionResult);
            conditionResult.setExcluded(excluded);

            // Set only when a tolerance step ran, even if it tolerated nothing, so an empty set
            // means "checked, none tolerated".
            if (requiresToleratedIssues)
            {
                final Set<Element> toleratedElements = new LinkedHashSet<>(toleratedIssues.size());
                toleratedIssues.forEach(o -> toleratedElements.add((Element) o));
                conditionResult.setToleratedElements(toleratedElements);
            }

            if (result == QualityGateResultStatus.FAILED)
            {
                issueDiffCondition.addIssue(new QualityGateConditionFailedIssue(issueDiffCondition, conditionResult.createIssueDescription(),
                        qualityGate.getIssueProviderId()));
            }
            return result;
        }

        private QualityGateResultStatus processMetricValueDiffCondition(QualityGate qualityGate, MetricsDiff metricsDiff,
                MetricValueDiffQualityGateCondition metricCondition, DiffAgainstBaselineConditionsResult baselineConditionsResult)
        {
            assert qualityGate != null : "Parameter 'qualityGate' of method 'processMetricValueDiffCondition' must not be null";
            assert metricsDiff != null : "Parameter 'metricsDiff' of method 'processMetricValueDiffCondition' must not be null";
            assert metricCondition != null : "Parameter 'metricCondition' of method 'processMetricValueDiffCondition' must not be null";
            assert baselineConditionsResult != null : "Parameter 'baselineConditionsResult' of method 'processMetricValueDiffCondition' must not be null";

            QualityGateResultStatus result = null;
            metricCondition.removeIssues();

            MetricValueDiff match = filterSystemMetricValueDiffs(metricsDiff, metricCondition);

            if (match == null)
            {
                metricCondition
                        .addIssue(new MissingMetricValueDiff(metricCondition, "No value diff found for metric " + metricCondition.getMetricId()));
                return result;
            }

            // A condition must define at least one of the two thresholds. Otherwise both checks
            // are skipped and the status stays null.
            assert metricCondition.getDiffThreshold() != null || metricCondition
                    .getDiffThresholdRelative() != null : "Either absolute or relative diff value threshold must be defined in condition "
                            + metricCondition.getDebugInfo();

            boolean checkAbsolute = false;
            boolean checkRelative = false;
            if (metricCondition.getDiffThreshold() != null)
            {
                // Both sides are compared as floats, so large or very precise values lose
                // precision before the comparison.
                result = checkThreshold(match.getValueDiffAbsolute().floatValue(), metricCondition.getOperator(),
                        metricCondition.getDiffThreshold().floatValue());
                checkAbsolute = true;
            }

            if (metricCondition.getDiffThresholdRelative() != null)
            {
                final Number valueDiff = match.getValueDiffRelative();
                // A null or NaN relative diff is treated as missing: an issue is added and the
                // relative check is skipped. If there is also no absolute threshold, the status
                // stays null.
                if (valueDiff == null || Float.isNaN(valueDiff.floatValue()))
                {
                    metricCondition.addIssue(
                            new MissingMetricValueDiff(metricCondition, "No relative value diff exists for metric '"
                                    + metricCondition.getMetricId() + "'"));
                }
                else
                {
                    checkRelative = true;
                    final QualityGateResultStatus relativeResult = checkThreshold(valueDiff.floatValue(), metricCondition.getOperator(),
                            metricCondition.getDiffThresholdRelative().floatValue());
                    // The absolute result has precedence. The relative outcome is kept only when
                    // no absolute check ran.
                    if (!checkAbsolute)
                    {
                        result = relativeResult;
                    }
                }
            }

            // A null status, where no threshold could be evaluated, leaves no result child, so the
            // condition does not appear in the result tree.
            if(result != null) 
            {
                final QualityGateMetricConditionCheckResult conditionResult = new QualityGateMetricConditionCheckResult(
                        baselineConditionsResult, metricCondition, result, Collections.singleton(match),
                        describeMetricDiff(match, checkAbsolute, checkRelative));
                
                baselineConditionsResult.addChild(conditionResult);
                moveBeforeExcludeFilterResult(baselineConditionsResult, conditionResult);
                
                if (result == QualityGateResultStatus.FAILED)
                {
                    metricCondition.addIssue(new QualityGateConditionFailedIssue(metricCondition, conditionResult.createIssueDescription(),
                            qualityGate.getIssueProviderId()));
                }
            }

            return result;
        }

        private String describeMetricDiff(MetricValueDiff diff, boolean reportAbsolute, boolean reportRelative)
        {
            final StringBuilder info = new StringBuilder();
            if (diff != null)
            {
                info.append(MetricValueDiff.getChangeDescription(diff, reportAbsolute, reportRelative));
            }

            return info.toString();
        }

        /**
         * Gets the system metrics value diff (returns null if none is found)
         */
        private MetricValueDiff filterSystemMetricValueDiffs(MetricsDiff metricsDiff, MetricValueDiffQualityGateCondition condition)
        {
            // The first diff that matches decides the outcome. "Any", compared case-insensitively,
            // matches the first diff of whatever metric comes first. A matching added or removed
            // diff ends the search with null and a MissingMetricValueDiff issue, even if a later
            // diff would have matched.
            assert metricsDiff != null : "Parameter 'metricsDiff' of method 'filterSystemMetricValueDiffs' must not be null";
            assert condition != null : "Parameter 'condition' of method 'filterSystemMetricValueDiffs' must not be null";

            final boolean any = condition.getMetricId().equalsIgnoreCase("Any");
            for (MetricValueDiff nextDiff : metricsDiff.getChildren(MetricValueDiff.class))
            {
                // Because && binds tighter than ||, this reads: any, or (not REMOVED and the
                // current id matches), or (not ADDED and the baseline id matches). The change
                // check guards each side, so the current side is read only when the diff is not
                // REMOVED and the baseline side only when it is not ADDED.
                if (any || nextDiff.getChange() != Change.REMOVED
                        && nextDiff.getCurrent().getMetricDescriptor().getId().equals(condition.getMetricId())
                        || nextDiff.getChange() != Change.ADDED && nextDiff.getBaseline().getIdString().equals(condition.getMetricId()))
                {
                    // Only diffs that exist in both the baseline and the current system have a
                    // value change and are returned.
                    if (nextDiff.getChange() != Change.REMOVED && nextDiff.getChange() != Change.ADDED)
                    {
                        return nextDiff;
                    }

                    logger.debug("Ignoring metric value change '{}' for metric id '{}'", nextDiff.getChange().getPresentationName(),
                            condition.getMetricId());
                    condition.addIssue(
                            new MissingMetricValueDiff(condition, "No value diff found for metric " + condition.getMetricId()));
                    return null;
                }
            }
            return null;
        }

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
                // ADDED diffs therefore remain in the matches and count against the condition.
                if (thresholdIssueDiff.getChange() == Change.ADDED)
                {
                    //No value diff, and thus no absolute value diff available
                    //Cannot be checked.
                    continue;
                }

                if (thresholdCondition.getOperator() == Operator.N_A)
                {
                    assert thresholdCondition
                            .getDiffThreshold() == null : "If no operator is defined, no absolute threshold is expected. "
                                    + thresholdCondition.getDebugInfo();
                    assert thresholdCondition
                            .getDiffThresholdRelative() == null : "If no operator is defined, no relative threshold is expected. "
                                    + thresholdCondition.getDebugInfo();

                    //For a relaxed check a worsened diff is tolerated
                    if (thresholdCondition.getCheck() == QualityGateDiffCheck.RELAXED
                            && thresholdIssueDiff.getChange() == Change.WORSENED)
                    {
                        tolerated.add(thresholdIssueDiff);
                    }
                }
                else
                {
                    final Float absoluteValueDiff = thresholdIssueDiff.getValueDiff();
                    if (thresholdCondition.getDiffThreshold() != null)
                    {
                        assert absoluteValueDiff != null : "Missing diff for threshold violation";
                        final QualityGateResultStatus result = checkThreshold(absoluteValueDiff.floatValue(),
                                thresholdCondition.getOperator(), thresholdCondition.getDiffThreshold().floatValue());

                        if (result == QualityGateResultStatus.PASSED)
                        {
                            // Passing the absolute check is enough. If the relative check below
                            // also passes, the same diff is added again, which the set ignores.
                            tolerated.add(next);
                        }
                        else
                        {
                            logger.trace("ThresholdViolationDiff {} failed absolute threshold {}", thresholdIssueDiff,
                                    thresholdCondition.getDiffThreshold());
                        }
                    }

                    if (thresholdCondition.getDiffThresholdRelative() != null)
                    {
                        assert absoluteValueDiff != null : "Missing diff for threshold violation";
                        // The baseline side of the diff is read as an IThresholdViolationIssue to
                        // get the metric value the violation had in the baseline.
                        final float baselineValue = ((IThresholdViolationIssue) thresholdIssueDiff.getBaseline()).getMetricValue()
                                .floatValue();
                        // A zero baseline would make the division infinite or NaN, so the relative
                        // check is skipped. The diff then stays in the matches unless the absolute
                        // check tolerated it.
                        if (baselineValue != 0)
                        {
                            final float relativeDiff = absoluteValueDiff / baselineValue;
                            final QualityGateResultStatus result = checkThreshold(relativeDiff, thresholdCondition.getOperator(),
                                    thresholdCondition.getDiffThresholdRelative().floatValue());

                            if (result == QualityGateResultStatus.PASSED)
                            {
                                tolerated.add(next);
                            }
                            else
                            {
                                logger.debug("ThresholdViolationDiff {} failed relative threshold {}", thresholdIssueDiff,
                                        thresholdCondition.getDiffThresholdRelative());

                            }
                        }
                        else
                        {
                            logger.debug(
                                    "Baseline value for metric {} is 0, relative threshold cannot be computed, threshold issue failed condition.",
                                    thresholdIssueDiff.getMetricIdStandardName());
                        }
                    }
                }
            }
            return tolerated;
        }

        private Set<IIssueDiff> excludeIssuesForRelaxedCheck(Set<IIssueDiff> matches, AbstractIssueDiffAgainstBaselineCondition diffCondition)
        {
            assert matches != null : "Parameter 'matches' of method 'excludeIssuesForRelaxedCheck' must not be null";
            assert diffCondition != null : "Parameter 'diffCondition' of method 'excludeIssuesForRelaxedCheck' must not be null";

            final Set<IIssueDiff> omitted = new LinkedHashSet<>();
            if (diffCondition instanceof ThresholdIssueDiffAgainstBaselineCondition)
            {
                if (((ThresholdIssueDiffAgainstBaselineCondition) diffCondition).getMetricId() == null)
                {
                    for (IIssueDiff next : matches)
                    {
                        assert next instanceof ThresholdViolationIssueDiff : "Unexpected issue diff: " + next.getClass().getCanonicalName();
                        if (next.getChange() == Change.WORSENED)
                        {
                            omitted.add(next);
                        }
                    }
                }
            }
            else
            {
                for (IIssueDiff next : matches)
                {
                    if (next.getChange() == Change.WORSENED)
                    {
                        if (next instanceof CycleGroupIssueDiff)
                        {
                            final CycleGroupIssueDiff cycleDiff = (CycleGroupIssueDiff) next;
                            if (cycleDiff.getCycleChange() == CycleGroupIssueDiff.CycleChange.PARSER_DEPENDENCIES_CHANGED)
                            {
                                omitted.add(cycleDiff);
                            }
                        }
                        else if (next instanceof DuplicateCodeBlockIssueDiff)
                        {
                            final DuplicateCodeBlockIssueDiff duplicateDiff = (DuplicateCodeBlockIssueDiff) next;
                            if (duplicateDiff.getDuplicateChange() == DuplicateCodeBlockIssueDiff.DuplicateChange.INVOLVED_LINES)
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

        private Set<IIssueDiff> filterDiffIssues(IssuesDiff issuesDiff, String issueType, List<String> severities, List<String> resolutions,
                String metricId)
        {
            assert issuesDiff != null : "Parameter 'issuesDiff' of method 'filterDiffIssues' must not be null";
            assert issueType != null : "Parameter 'issueType' of method 'filterDiffIssues' must not be null";
            assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'filterDiffIssues' must not be empty";
            assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'filterDiffIssues' must not be empty";

            final Set<IIssueDiff> filtered = new LinkedHashSet<>();

            final Predicate<Issue> metricPredicate = createMetricIdPredicate(metricId, issueType);
            final Predicate<Issue> issueTypePredicate = createIssueTypePredicate(issueType);
            final Predicate<Issue> severityPredicate = createSeverityPredicate(new HashSet<>(severities));
            final Predicate<Issue> resolutionPredicate = createResolutionPredicate(new HashSet<>(resolutions));

            for (IIssueDiff nextDiff : issuesDiff.getChildren(IIssueDiff.class))
            {
                if (isWorseOrAdded(nextDiff))
                {
                    // All three accepted change kinds have a current side, which the assertion
                    // below expects.
                    final Issue current = nextDiff.getCurrent();
                    assert current != null : "'current' of method 'filterDiffIssues' must not be null";

                    if (issueTypePredicate.test(current) && severityPredicate.test(current) && resolutionPredicate.test(current)
                            && metricPredicate.test(current))
                    {
                        filtered.add(nextDiff);
                    }
                }
            }
            return filtered;
        }

        private boolean isWorseOrAdded(IIssueDiff diff)
        {
            assert diff != null : "Parameter 'diff' of method 'isWorseOrAdded' must not be null";
            return diff.getChange() == Change.ADDED || diff.getChange() == Change.WORSENED
                    || diff.getChange() == Change.RESOLUTION_REMOVED;
        }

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

        private Set<IIssueDiff> filterDiffByMetricId(Set<IIssueDiff> matches, String metricId)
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

        private Set<Element> applyExcludeFilters(Set<Element> matches, AbstractQualityGateIssueCondition condition,
                List<QualityGateExcludeFilterResult> excludeResults)
        {
            assert matches != null : "Parameter 'matches' of method 'applyExcludeFilters' must not be null";
            assert condition != null : "Parameter 'condition' of method 'applyExcludeFilters' must not be null";
            assert excludeResults != null : "Parameter 'excludeResults' of method 'applyExcludeFilters' must not be null";

            final Set<Element> allExcluded = new LinkedHashSet<>();
            for (QualityGateExcludeFilterResult nextFilterResult : excludeResults)
            {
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
            }
            return success ? QualityGateResultStatus.PASSED : QualityGateResultStatus.FAILED;
        }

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
            }
            return success ? QualityGateResultStatus.PASSED : QualityGateResultStatus.FAILED;
        }

        private Set<Issue> filterIssues(Collection<Issue> issues, String issueType, List<String> severities, List<String> resolutions)
        {
            assert issues != null : "Parameter 'issues' of method 'filterIssues' must not be null";
            assert issueType != null && issueType.length() > 0 : "Parameter 'issueType' of method 'filterIssues' must not be empty";
            assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'filterIssues' must not be empty";
            assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'filterIssues' must not be empty";

            final Set<Issue> filtered = new LinkedHashSet<>();

            final Predicate<Issue> issueTypePredicate = createIssueTypePredicate(issueType);
            final Predicate<Issue> severityPredicate = createSeverityPredicate(new HashSet<>(severities));
            final Predicate<Issue> resolutionPredicate = createResolutionPredicate(new HashSet<>(resolutions));

            for (Issue next : issues)
            {

                if (issueTypePredicate.test(next) && severityPredicate.test(next) && resolutionPredicate.test(next))
                {
                    filtered.add(next);
                }
            }
            return filtered;
        }

        private static Predicate<Issue> createResolutionPredicate(final Set<String> resolutions)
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

        private static Predicate<Issue> createSeverityPredicate(final Set<String> severities)
        {
            // The issue's severity standard name must be in the set exactly, including case.
            final Predicate<Issue> severityPredicate = i -> severities.contains(i.getSeverity().getStandardName());
            return severityPredicate;
        }

        private static Predicate<Issue> createIssueTypePredicate(String issueType)
        {
            assert issueType != null : "Parameter 'issueType' of method 'createIssueTypePredicate' must not be null";

            final int colonPos = issueType.indexOf(":");
            // Computed once outside the lambda, so the predicate only compares strings per issue.
            boolean containsProvider = colonPos > 1 && colonPos < issueType.length() - 1;

            final Predicate<Issue> issueTypePredicate = i -> {
                if (issueType.equalsIgnoreCase("Any"))
                {
                    return true;
                }
                else if (containsProvider)
                {
                    return issueType.equalsIgnoreCase(i.getType());
                }
                else
                {
                    return issueType.equalsIgnoreCase(i.getId().getStandardName());
                }
            };
            return issueTypePredicate;
        }

        private static Predicate<Issue> createMetricIdPredicate(final String metricId, final String issueId)
        {
            assert issueId != null : "Parameter 'issueId' of method 'createMetricIdPredicate' must not be null";

            final Predicate<Issue> metricIdPredicate = i -> {
                if (metricId == null || metricId.trim().isEmpty())
                {
                    return true;
                }

                if (issueId.equalsIgnoreCase("Any"))
                {
                    return true;
                }
                else if (!issueId.equalsIgnoreCase("Any") && !issueId.equalsIgnoreCase(CoreIssueId.THRESHOLD_VIOLATION.getStandardName()))
                {
                    return true;
                }
                else if (i.getId() == CoreIssueId.THRESHOLD_VIOLATION && i instanceof ThresholdViolationIssue)
                {
                    final ThresholdViolationIssue thresholdViolation = (ThresholdViolationIssue) i;
                    return thresholdViolation.getMetricDescriptor().getId().equals(metricId);
                }

                return false;
            };
            return metricIdPredicate;
        }
    }

    public QualityGateAnalyzer(AnalyzerController controller)
    {
        super(controller, ANALYZER_ID);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        final List<AnalyzerResult> requiredResults = getController().getAnalyzerResults(AnalyzerGroup.SYSTEM_DIFF);
        final QualityGateJob job = new QualityGateJob(getGroup(), result, getController(), requiredResults);
        job.schedule();
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        final Set<IProviderId> providerIds = new HashSet<>();

        final List<QualityGateResult> allResults = result.getChildren(QualityGateResult.class);
        for (QualityGateResult next : allResults)
        {
            // Every QualityGateResult here was created by checkQualityGate for a QualityGate, so
            // the cast holds for results built by this analyzer.
            final QualityGate qualityGate = (QualityGate) next.getQualityGateElement();
            providerIds.add(qualityGate.getIssueProviderId());

            if (qualityGate.isValid())
            {
                qualityGate.removeIssues();
                qualityGate.resetResult();
                // Walks all nested quality-gate elements, such as condition sections and
                // conditions, because the job attaches failure and missing-value issues to
                // conditions, not only to the gate.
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

    @Override
    protected List<IIssueId> getRequiredIssueIds(AnalyzerResult result)
    {
        final List<IIssueId> ids = new ArrayList<>(super.getRequiredIssueIds(result));

        ids.add(QualityGateIssueId.INSTANCE);

        return ids;
    }
}

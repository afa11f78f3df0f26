/*
 * Collects every error and warning of the current model that has resolution mode NONE, scores each
 * one and adds the resulting elements to the analyzer result. runJobs starts a single
 * IssueRankingJob. Its internalRun reads the optional system diff and SCM metric results and
 * indexes issue diffs by their current issue. For each issue it finds the involved source files,
 * then builds and caches one SCM data record per file so that files shared by several issues are
 * computed once. IssueRankComputation is told which optional inputs exist and returns one record
 * per issue. The records are added only after the loop has finished and the records are sorted.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.author.AuthorsInfo;
import com.landavex.sonargraph.core.model.author.SourceFilesToAuthorsInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRankRecord;
import com.landavex.sonargraph.core.model.system.ranking.Rank;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ranks the unresolved errors and warnings of the system by importance and urgency (see
 * IssueRankComputation). The ranks are stored as IssueRank children of the result, highest score
 * first. The system diff and SCM results are used when they are present.
 */
public final class IssueRankingAnalyzerAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.ISSUE_RANKING;

    /**
     * Six metrics are read for each source file in createScmData. A metric with no value for a
     * file is left unset on that file's record.
     */
    private static final CoreMetricId[] SCM_METRICS = { CoreMetricId.CORE_CHANGES_30, CoreMetricId.CORE_CODE_CHURN_30, CoreMetricId.CORE_CHANGES_90,
            CoreMetricId.CORE_CODE_CHURN_90, CoreMetricId.CORE_CHANGES_365, CoreMetricId.CORE_CODE_CHURN_365 };

    public IssueRankingAnalyzerAdapter(final IAnalyzerController controller)
    {
        super(controller, ID);
    }

    /**
     * Each call returns a new filter. internalRun uses it to pick the issues to rank, and
     * getInvolvedSourceFiles can be applied to the same issues.
     */
    public static IssueFilter createIssueFilter()
    {
        return new IssueFilter(Severity.ERROR, Severity.WARNING, ResolutionMode.NONE);
    }

    /**
     * Picks files by issue kind. A cycle group contributes the files of its cyclic elements. A
     * duplicate block contributes one file per occurrence. Any other issue goes to
     * IssueDensityAnalyzerAdapter. The result is a set, so a cycle of three types that live in two
     * files yields two files.
     */
    static Set<SourceFile> getInvolvedSourceFiles(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getInvolvedSourceFiles' must not be null";

        final Set<SourceFile> sourceFiles = new THashSet<>();
        if (issue instanceof CycleGroupIssue)
        {
            // Assumes that a CycleGroupIssue always has a CycleGroup as its affected element. Any
            // other element type makes the cast throw ClassCastException.
            for (final NamedElement next : ((CycleGroup) issue.getAffectedElement()).getCyclicNamedElements())
            {
                addSourceFiles(next, sourceFiles);
            }
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            for (final DuplicateCodeBlockOccurrence next : ((DuplicateCodeBlock) issue.getAffectedElement())
                    .getChildren(DuplicateCodeBlockOccurrence.class))
            {
                final SourceFile sourceFile = next.getSourceFile();
                // A missing file or an excluded file is skipped, so an occurrence in an excluded
                // file adds nothing.
                if (sourceFile != null && !sourceFile.isExcluded())
                {
                    sourceFiles.add(sourceFile);
                }
            }
        }
        else
        {
            // The files are copied into the set, so duplicates returned by the delegate collapse.
            sourceFiles.addAll(IssueDensityAnalyzerAdapter.getSourceFiles(issue));
        }
        return sourceFiles;
    }

    /**
     * Elements that are null, invalid or external add nothing. A component expands to all of its
     * internal files that are not excluded. Any other element adds its own source file or the
     * source file that encloses it.
     */
    private static void addSourceFiles(final NamedElement element, final Set<SourceFile> sourceFiles)
    {
        if (element == null || !element.isValid() || element.isExternal())
        {
            return;
        }
        final NamedElement resolved = element.getElement();
        if (resolved instanceof IComponent)
        {
            sourceFiles.addAll(SizeComputationUtility.getInternalNotExcludedSourceFiles((IComponent) resolved));
            return;
        }
        // getParent can give null for an element that has no enclosing source file. The null check
        // on the next line covers that case.
        final SourceFile sourceFile = resolved instanceof SourceFile ? (SourceFile) resolved : resolved.getParent(SourceFile.class);
        if (sourceFile != null && !sourceFile.isExcluded())
        {
            sourceFiles.add(sourceFile);
        }
    }

    private static Set<Author> toSet(final Author[] authors)
    {
        // A null array becomes an empty set, so the record always receives a set. Duplicate
        // authors collapse into one entry.
        return authors == null ? new THashSet<>() : new THashSet<>(Arrays.asList(authors));
    }

    private final class IssueRankingJob extends AnalyzerJob
    {
        IssueRankingJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller,
                final List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        /**
         * Maps each current issue to its diff, so internalRun can look up the diff of an issue in
         * one step. A diff without a current issue is skipped because no ranked issue could match
         * it. If two diffs share a current issue, the later one wins.
         */
        private Map<Issue, IIssueDiff> collectIssueDiffs(final AnalyzerResult systemDiffResult)
        {
            if (systemDiffResult == null)
            {
                // Without a system diff, every lookup returns null and each issue is ranked with
                // no diff.
                return Collections.emptyMap();
            }
            final Map<Issue, IIssueDiff> issueToDiff = new HashMap<>();
            for (final IIssueDiff next : systemDiffResult.getChildrenRecursively(IIssueDiff.class))
            {
                if (next.getCurrent() != null)
                {
                    issueToDiff.put(next.getCurrent(), next);
                }
            }
            return issueToDiff;
        }

        private Rank.ScmDataRecord createScmData(final SourceFile sourceFile, final AuthorsInfo authorsInfo)
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final Rank.ScmDataRecord record = new Rank.ScmDataRecord();
            for (final CoreMetricId next : SCM_METRICS)
            {
                final Number value = metricAccessor.getMetricValue(getSoftwareSystem(), sourceFile, next);
                if (value != null)
                {
                    // intValue truncates, so a value of 12.7 is stored as 12.
                    record.setScmValue(next, value.intValue());
                }
            }
            // With no author info, the three author sets keep whatever the record sets when it is
            // created.
            if (authorsInfo != null)
            {
                record.setAuthors30(toSet(authorsInfo.getAuthors30()));
                record.setAuthors90(toSet(authorsInfo.getAuthors90()));
                record.setAuthors365(toSet(authorsInfo.getAuthors365()));
            }
            return record;
        }

        @Override
        protected void internalRun()
        {
            final AnalyzerResult systemDiffResult = getController().getResultFor(CoreAnalyzerId.SYSTEM_DIFF);
            final AnalyzerResult scmResult = getController().getResultFor(CoreAnalyzerId.SCM_METRICS);
            final Map<Issue, IIssueDiff> issueToDiff = collectIssueDiffs(systemDiffResult);
            // The author info is read only when an SCM result exists. Otherwise the map is empty
            // and get returns null for every file.
            final SourceFilesToAuthorsInfo authors = scmResult != null ? scmResult.getUniqueChild(SourceFilesToAuthorsInfo.class) : null;
            final Map<SourceFile, AuthorsInfo> sourceFileToAuthors = authors != null ? authors.getInfo() : Collections.emptyMap();

            // The flags tell the computation which optional inputs were found. The diff and SCM
            // arguments passed later are null or empty when those inputs are absent.
            final IssueRankComputation computation = new IssueRankComputation(systemDiffResult != null, scmResult != null);
            // The cache is shared across all issues. The whole map, not just this issue's files,
            // is passed to compute.
            final Map<SourceFile, Rank.ScmDataRecord> sourceToScmData = new HashMap<>();
            final List<IssueRankRecord> records = new ArrayList<>();

            for (final Issue next : getSoftwareSystem().getCurrentModel().getIssueList(createIssueFilter()).getIssues())
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    // Returning here skips the sort and the adding, so a canceled run adds no rank
                    // children to the result.
                    return;
                }
                final Set<SourceFile> involvedSourceFiles = getInvolvedSourceFiles(next);
                // SCM records are built only when SCM metrics exist. Otherwise the cache stays
                // empty.
                if (scmResult != null)
                {
                    for (final SourceFile nextSourceFile : involvedSourceFiles)
                    {
                        // computeIfAbsent builds a record only the first time a file is seen. For
                        // example, if file A appears in five issues, its record is created once.
                        sourceToScmData.computeIfAbsent(nextSourceFile, s -> createScmData(s, sourceFileToAuthors.get(s)));
                    }
                }
                records.add(computation.compute(next, involvedSourceFiles, issueToDiff.get(next), sourceToScmData));
            }

            // Sorts by descending score, so scores of 0.2, 0.9 and 0.5 come out as 0.9, 0.5, 0.2.
            // List.sort is stable, so equal scores keep the order of the issue list.
            records.sort(Comparator.comparingDouble(IssueRankRecord::getScore).reversed());
            for (final IssueRankRecord next : records)
            {
                // Each record builds its element with the result as parent. The element is then
                // attached, in sorted order.
                getResult().addChild(next.createElement(getResult()));
            }
        }
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // A single job covers the whole ranking. It receives this adapter's group, controller and
        // required results.
        final IssueRankingJob job = new IssueRankingJob(getGroup(), result, getController(), getRequiredResults());
        job.start();
    }
}

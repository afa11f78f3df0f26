/*
 * Computes system-level duplicate-code metrics from the single result of a required duplicate-code
 * analysis. The analyzer schedules one MetricsJob. The job walks every DuplicateCodeBlock and
 * counts blocks as total, ignored or resolved. It also groups block occurrences per source file
 * and sums each block's duplicated line count. It then turns the distinct duplicated lines per
 * group into redundancy percentages, measured against a lines-of-code reference built from
 * components that are neither excluded nor ignoring issues. A restored persisted result is
 * accepted only if it carries the redundancy metric value.
 */
package com.landavex.sonargraph.core.controller.system.analysis.duplicatecode;

import com.landavex.foundation.persistence.RestoreException;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.SourceFiles;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds seven SYSTEM-level metric descriptors, built once in the constructor and read by the inner
 * job when it writes values into the result.
 */
public final class DuplicateCodeMetricsAnalyzer extends AbstractAnalyzer
{
    /**
     * Non-static inner class so that it can use the outer analyzer's descriptors and LOGGER.
     */
    private final class MetricsJob extends AnalyzerJob
    {
        private MetricsJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller, Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun2()
        {
            final List<AnalyzerResult> requiredResults = getRequiredResults();
            // The job expects exactly one required result, the one that holds the duplicate code
            // blocks; only index 0 is read.
            assert requiredResults.size() == 1 : "Only 1 required result expected";

            final AnalyzerResult requiredResult = requiredResults.get(0);
            final VirtualModel virtualModel = getVirtualModel();
            // Counters for blocks in each state; duplicatesIgnored and duplicatesFixed never
            // overlap.
            int duplicates = 0;
            int duplicatesIgnored = 0;
            int duplicatesFixed = 0;
            int duplicatedLines = 0;
            // Keyed by source file so that computeDuplicatedLines can merge overlapping
            // occurrences within the same file; the three maps hold all, ignored and resolved
            // blocks.
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences = new THashMap<>();
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToIgnoredOccurrences = new THashMap<>();
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToToBeFixedOccurrences = new THashMap<>();
            for (final DuplicateCodeBlock block : requiredResult.getChildren(DuplicateCodeBlock.class))
            {
                // Returning here leaves the result without any of the seven metric values, since
                // they are only set after the loop.
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final Issue issue = virtualModel.getElementIssue(block, CoreIssueId.DUPLICATE_CODE_BLOCK);
                assert issue != null : "Missing issue for duplicate code block: " + block;
                ++duplicates;
                // Every block goes into the overall map whatever its issue state, so the ignored
                // and resolved maps are subsets of it.
                collectOccurrences(block, sourceFileToOccurrences);
                // Ignored is checked first, so a block that is ignored and also has a resolution
                // counts only as ignored.
                if (issue.isIgnored())
                {
                    ++duplicatesIgnored;
                    collectOccurrences(block, sourceFileToIgnoredOccurrences);
                }
                else if (issue.getResolution() != null)
                {
                    ++duplicatesFixed;
                    collectOccurrences(block, sourceFileToToBeFixedOccurrences);
                }
                // Sums per-block counts, so lines shared by overlapping blocks are counted more
                // than once here, unlike the redundancy values, which count distinct lines.
                duplicatedLines += block.getDuplicatedLineCount();
            }

            final SoftwareSystem softwareSystem = getSoftwareSystem();
            setMetricValue(getResult(), softwareSystem, Integer.valueOf(duplicatedLines), duplicatedLinesMetric);
            setMetricValue(getResult(), softwareSystem, Integer.valueOf(duplicates), duplicatesMetric);
            setMetricValue(getResult(), softwareSystem, Integer.valueOf(duplicatesIgnored), ignoredDuplicatesMetric);
            setMetricValue(getResult(), softwareSystem, Integer.valueOf(duplicatesFixed), duplicatesFixedMetric);

            float redundancy;
            float redundancyIgnored;
            float redundancyFixed;
            final int linesOfCodeReferenceForRedundancy = computeLinesOfCodeForRedundancy(softwareSystem);
            // Guards the division, because computeRedundancy asserts a positive reference; with no
            // counted lines of code all three redundancies become 0.
            if (linesOfCodeReferenceForRedundancy > 0)
            {
                // Each redundancy uses the same reference, so the ignored and resolved percentages
                // are shares of the whole code base, not of the duplicates.
                final int totalLinesInvolvedInDuplicates = computeDuplicatedLines(sourceFileToOccurrences);
                redundancy = computeRedundancy(totalLinesInvolvedInDuplicates, linesOfCodeReferenceForRedundancy);

                final int totalLinesInvolvedInDuplicatesIgnored = computeDuplicatedLines(sourceFileToIgnoredOccurrences);
                redundancyIgnored = computeRedundancy(totalLinesInvolvedInDuplicatesIgnored, linesOfCodeReferenceForRedundancy);

                final int totalLinesInvolvedInDuplicatesFixed = computeDuplicatedLines(sourceFileToToBeFixedOccurrences);
                redundancyFixed = computeRedundancy(totalLinesInvolvedInDuplicatesFixed, linesOfCodeReferenceForRedundancy);
            }
            else
            {
                redundancy = 0.0f;
                redundancyIgnored = 0.0f;
                redundancyFixed = 0.0f;
            }
            setMetricValue(getResult(), softwareSystem, Float.valueOf(redundancy), redundancyMetric);
            setMetricValue(getResult(), softwareSystem, Float.valueOf(redundancyIgnored), redundancyIgnoredMetric);
            setMetricValue(getResult(), softwareSystem, Float.valueOf(redundancyFixed), redundancyFixedMetric);
        }

        /**
         * Returns the number of distinct duplicated lines summed over files. A file with one
         * occurrence adds that block's size directly; several occurrences are merged in a BitSet
         * so that overlaps count once. For example, ranges 10-20 and 15-30 set bits 9 through 29,
         * giving 21 rather than the sum of both ranges.
         */
        private int computeDuplicatedLines(Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences)
        {
            assert sourceFileToOccurrences != null : "Parameter 'sourceFileToOccurrences' of method 'computeDuplicatedLines' must not be null";
            int duplicatedLines = 0;
            for (final Iterator<Entry<SourceFile, List<DuplicateCodeBlockOccurrence>>> it = sourceFileToOccurrences.entrySet().iterator(); it.hasNext();)
            {
                final Entry<SourceFile, List<DuplicateCodeBlockOccurrence>> next = it.next();
                final SourceFile source = next.getKey();
                final List<DuplicateCodeBlockOccurrence> occurrences = next.getValue();
                // The single-occurrence shortcut does not consult the file's total lines, so it
                // also counts files whose line total is zero.
                if (occurrences.size() == 1)
                {
                    final DuplicateCodeBlockOccurrence occ = occurrences.get(0);
                    duplicatedLines += occ.getBlockSize();
                }
                else
                {
                    final int totalLines = source.getTotalLines();
                    // A file with several occurrences but a non-positive line total is logged and
                    // contributes nothing.
                    if (totalLines <= 0)
                    {
                        LOGGER.warn("Number of total lines is {} for source {}", totalLines, source.getFullyQualifiedName());
                    }
                    else
                    {
                        // totalLines is only a size hint; the BitSet grows if a block end lies
                        // beyond it.
                        final BitSet lines = new BitSet(totalLines);
                        for (final DuplicateCodeBlockOccurrence nextOcc : occurrences)
                        {
                            /*
                             * begin and end are 1-based whereas BitSet uses 0-based positions
                             */
                            lines.set(nextOcc.getBlockBegin() - 1, nextOcc.getBlockEnd(), true);
                        }
                        // cardinality counts set bits, that is, each duplicated line once however
                        // many occurrences cover it.
                        duplicatedLines += lines.cardinality();
                    }
                }
            }
            return duplicatedLines;
        }

        /**
         * Appends each occurrence of the block to its file's list, creating the list on first use.
         * Two occurrences of one block in the same file both land in that list, where
         * computeDuplicatedLines merges them.
         */
        private void collectOccurrences(DuplicateCodeBlock block, Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences)
        {
            assert block != null : "Parameter 'block' of method 'collectOccurrences' must not be null";
            assert sourceFileToOccurrences != null : "Parameter 'sourceFileToOccurrences' of method 'collectOccurrences' must not be null";

            for (final DuplicateCodeBlockOccurrence next : block.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                final SourceFile source = next.getSourceFile();
                List<DuplicateCodeBlockOccurrence> occurrences = sourceFileToOccurrences.get(source);
                if (occurrences == null)
                {
                    // Capacity 2 fits the common case of a block that occurs twice in one file.
                    occurrences = new ArrayList<>(2);
                    sourceFileToOccurrences.put(source, occurrences);
                }
                occurrences.add(next);
            }
        }

        /**
         * Returns a percentage. Multiplying by 100.0f first makes the arithmetic float, so 250
         * duplicated lines against a reference of 5000 gives 5.0 instead of an integer-truncated
         * 0.
         */
        private float computeRedundancy(int value, int reference)
        {
            assert reference > 0 : "reference must be > 0, but is " + reference;
            return value * 100.0f / reference;
        }

        /**
         * Builds the redundancy reference from every source file of components that are neither
         * excluded nor ignoring issues, across all modules of the workspace.
         */
        private int computeLinesOfCodeForRedundancy(SoftwareSystem softwareSystem)
        {
            // A set, so a source file reached through several components is counted only once.
            final Set<SourceFile> fullyAnalyzedSources = new THashSet<>();
            final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
            for (final Module nextModule : workspace.getChildren(Module.class))
            {
                final List<IComponent> components = nextModule.getChildrenRecursively(IComponent.class, IComponent.class);
                for (final IComponent nextComponent : components)
                {
                    // Both conditions must hold; a component that is excluded or ignores issues
                    // adds none of its files.
                    if (!nextComponent.isExcluded() && !nextComponent.ignoreIssues())
                    {
                        fullyAnalyzedSources.addAll(SourceFiles.getSourceFiles(nextComponent));
                    }
                }

            }
            // Example: 1000 total lines, 200 comment lines and 30 lines with both code and
            // comments give a reference of 1000 - 200 + 30 = 830.
            int totalLines = 0;
            int commentLines = 0;
            int codeCommentLines = 0;

            for (final SourceFile next : fullyAnalyzedSources)
            {
                totalLines += next.getTotalLines();
                commentLines += next.getCommentLines();
                codeCommentLines += next.getCodeCommentLines();
            }
            /*
             * remove all comment lines, add the ones that contain code
             */
            final int linesOfCodeReferenceForRedundancy = totalLines - commentLines + codeCommentLines;
            return linesOfCodeReferenceForRedundancy;
        }
    }

    /**
     * Identifier passed to the base class in the constructor and used by getAnalyzerId when metric
     * values are looked up.
     */
    public final static IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.DUPLICATE_CODE_METRICS;

    /**
     * The logger is named after the inner job class, the only place it is used.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(MetricsJob.class);

    private final IMetricDescriptor duplicatedLinesMetric;
    private final IMetricDescriptor duplicatesMetric;
    private final IMetricDescriptor ignoredDuplicatesMetric;
    private final IMetricDescriptor duplicatesFixedMetric;
    private final IMetricDescriptor redundancyMetric;
    private final IMetricDescriptor redundancyIgnoredMetric;
    private final IMetricDescriptor redundancyFixedMetric;

    /**
     * Looks up the core metric provider through the system's metrics extension and creates all
     * seven descriptors at SYSTEM level before any job can run.
     */
    public DuplicateCodeMetricsAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
        final MetricProvider metricProvider = getSoftwareSystem().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        duplicatedLinesMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_DUPLICATED_LINES, CoreMetricLevel.SYSTEM, null);
        duplicatesMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_DUPLICATES, CoreMetricLevel.SYSTEM, null);
        ignoredDuplicatesMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_IGNORED_DUPLICATES, CoreMetricLevel.SYSTEM, null);
        duplicatesFixedMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_DUPLICATES_FIXED, CoreMetricLevel.SYSTEM, null);
        redundancyMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_REDUNDANCY, CoreMetricLevel.SYSTEM, null);
        redundancyIgnoredMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_REDUNDANCY_IGNORED, CoreMetricLevel.SYSTEM, null);
        redundancyFixedMetric = createMetricDescriptor(metricProvider, CoreMetricId.CORE_REDUNDANCY_FIXED, CoreMetricLevel.SYSTEM, null);
    }

    /**
     * Returns null for the issue filter of this analyzer's result.
     */
    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    /**
     * Results of this analyzer may be persisted; resultSuccessfullyRestored checks them when they
     * are loaded again.
     */
    @Override
    public boolean isPersistable()
    {
        return true;
    }

    /**
     * Rejects a restored result that lacks the redundancy value by throwing RestoreException
     * before the base class completes the restore; only the redundancy metric is checked.
     */
    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
        if (result.getMetricValue(getAnalyzerId(), redundancyMetric) == null)
        {
            throw new RestoreException("Missing expected metric value for redundancy.");
        }
        super.resultSuccessfullyRestored(result);
    }

    /**
     * Schedules a single MetricsJob that writes into the given result and gets this analyzer's
     * required results as its input.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        final MetricsJob job = new MetricsJob(getGroup(), result, getController(), getRequiredResults());
        job.schedule();
    }
}

/*
 * Computes system-level duplicate code metrics from one prerequisite analyzer result that holds
 * duplicate code blocks. The constructor registers seven system-level metric descriptors. runJobs
 * starts a single job whose internalRun walks every block, counting all blocks, ignored blocks and
 * blocks whose issue has a resolution, and summing their duplicated line counts. It also groups
 * block occurrences per source file into three maps, which feed three redundancy percentages
 * measured against a lines-of-code reference built from included components. Restoring a stored
 * result fails unless the redundancy value is present.
 */
package com.landavex.sonargraph.core.controller.system.analysis.duplicate;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DuplicateCodeMetricsAdapter extends AnalyzerAdapter
{
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.DUPLICATE_CODE_METRICS;
    /**
     * The logger is created for the inner job class, so warnings from the line merging appear
     * under that class name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DuplicateCodeMetricsJob.class);

    /**
     * Runs the whole computation on the worker, reading blocks from the required result and
     * writing every metric value into its own result.
     */
    private final class DuplicateCodeMetricsJob extends AnalyzerJob
    {
        private DuplicateCodeMetricsJob(final AnalyzerGroup group, final AnalyzerResult result, final IAnalyzerController controller,
                final Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        }

        @Override
        protected void internalRun()
        {
            final List<AnalyzerResult> requiredResults = this.getRequiredResults();
            // Only the first required result is read, so any extra prerequisite would be silently
            // ignored when assertions are off.
            assert requiredResults.size() == 1 : "Only 1 required result expected";

            final AnalyzerResult requiredResult = requiredResults.get(0);
            // The current model supplies the issue attached to each block, and that issue decides
            // whether the block counts as ignored or fixed.
            final VirtualModel virtualModel = DuplicateCodeMetricsAdapter.this.getCurrentModel();

            int duplicates = 0;
            int duplicatesIgnored = 0;
            int duplicatesFixed = 0;
            int duplicatedLines = 0;

            // Every block's occurrences go into the first map, and into at most one of the other
            // two depending on the issue status.
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences = new THashMap<>();
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToIgnoredOccurrences = new THashMap<>();
            final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToToBeFixedOccurrences = new THashMap<>();

            for (final DuplicateCodeBlock block : requiredResult.getChildren(DuplicateCodeBlock.class))
            {
                // Cancelling returns before anything is stored, so partially accumulated counts
                // are never written as metric values.
                if (this.getWorkerContext().hasBeenCanceled())
                {
                    return;
                }

                final Issue issue = virtualModel.getElementIssue(block, CoreIssueId.DUPLICATE_CODE_BLOCK);
                assert issue != null : "Missing issue for duplicate code block: " + block;

                ++duplicates;
                this.collectOccurrences(block, sourceFileToOccurrences);

                // Ignoring takes precedence: a block that is ignored and also has a resolution
                // counts only as ignored, never as fixed.
                if (issue.isIgnored())
                {
                    ++duplicatesIgnored;
                    this.collectOccurrences(block, sourceFileToIgnoredOccurrences);
                }
                else if (issue.getResolution() != null)
                {
                    ++duplicatesFixed;
                    this.collectOccurrences(block, sourceFileToToBeFixedOccurrences);
                }

                // This sum is per block and includes ignored and fixed blocks; overlapping
                // occurrences are not merged here, unlike the redundancy lines below.
                duplicatedLines += block.getDuplicatedLineCount();
            }

            final SoftwareSystem softwareSystem = this.getSoftwareSystem();
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, duplicatedLines, m_numberOfDuplicatedLines);
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, duplicates, m_numberOfDuplicateBlocks);
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, duplicatesIgnored, m_numberOfDuplicateBlocksIgnored);
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, duplicatesFixed, m_numberOfDuplicateBlocksFixed);

            final float redundancy;
            final float redundancyIgnored;
            final float redundancyFixed;

            // A reference of zero or less yields 0 for all three redundancies, which keeps
            // computePercentage from dividing by zero (it asserts a positive reference).
            final int linesOfCodeReferenceForRedundancy = this.calculateReferenceValueForRedundancy(softwareSystem);
            if (linesOfCodeReferenceForRedundancy > 0)
            {
                // For example, 150 merged duplicate lines against a reference of 1000 gives a
                // redundancy of 15.0.
                final int totalLinesInvolvedInDuplicates = this.computeDuplicatedLines(sourceFileToOccurrences);
                redundancy = this.computePercentage(totalLinesInvolvedInDuplicates, linesOfCodeReferenceForRedundancy);

                final int totalLinesInvolvedInDuplicatesIgnored = this.computeDuplicatedLines(sourceFileToIgnoredOccurrences);
                redundancyIgnored = this.computePercentage(totalLinesInvolvedInDuplicatesIgnored, linesOfCodeReferenceForRedundancy);

                final int totalLinesInvolvedInDuplicatesFixed = this.computeDuplicatedLines(sourceFileToToBeFixedOccurrences);
                redundancyFixed = this.computePercentage(totalLinesInvolvedInDuplicatesFixed, linesOfCodeReferenceForRedundancy);
            }
            else
            {
                redundancy = 0.0f;
                redundancyIgnored = 0.0f;
                redundancyFixed = 0.0f;
            }

            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, redundancy, m_redundancy);
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, redundancyIgnored, m_redundancyIgnored);
            DuplicateCodeMetricsAdapter.this.storeMetricValue(this.getResult(), softwareSystem, redundancyFixed, m_redundancyFixed);
        }

        private int computeDuplicatedLines(final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences)
        {
            assert sourceFileToOccurrences != null : "Parameter 'sourceFileToOccurrences' of method 'computeDuplicatedLines' must not be null";

            int duplicatedLines = 0;
            for (final Map.Entry<SourceFile, List<DuplicateCodeBlockOccurrence>> next : sourceFileToOccurrences.entrySet())
            {
                final SourceFile source = next.getKey();
                final List<DuplicateCodeBlockOccurrence> occurrences = next.getValue();

                // The single-occurrence shortcut takes getBlockSize instead of the begin/end range
                // and skips the total-lines check below.
                if (occurrences.size() == 1)
                {
                    duplicatedLines += occurrences.get(0).getBlockSize();
                }
                else
                {
                    final int totalLines = source.getTotalLines();
                    // A file reporting zero or negative total lines adds nothing for its multiple
                    // occurrences; only a warning is logged.
                    if (totalLines <= 0)
                    {
                        LOGGER.warn("Number of total lines is {} for source {}", totalLines, source.getFullyQualifiedName());
                    }
                    else
                    {
                        // The size only presizes the BitSet; a block end beyond totalLines still
                        // works because BitSet grows as needed.
                        final BitSet lines = new BitSet(totalLines);

                        for (final DuplicateCodeBlockOccurrence nextOcc : occurrences)
                        {
                            //These lines are 1 based
                            lines.set(nextOcc.getBlockBegin() - 1, nextOcc.getBlockEnd(), true); //set from is inclusive, toIndex is exclusive
                        }
                        // Cardinality is the number of distinct covered lines, so a line shared by
                        // several occurrences in the same file is counted once.
                        duplicatedLines += lines.cardinality();
                    }
                }
            }

            return duplicatedLines;
        }

        /**
         * Appends each occurrence of the block to the list for its source file, creating the list
         * on first use. Calling it for several blocks accumulates all their occurrences per file.
         */
        private void collectOccurrences(final DuplicateCodeBlock block, final Map<SourceFile, List<DuplicateCodeBlockOccurrence>> sourceFileToOccurrences)
        {
            assert block != null : "Parameter 'block' of method 'collectOccurrences' must not be null";
            assert sourceFileToOccurrences != null : "Parameter 'sourceFileToOccurrences' of method 'collectOccurrences' must not be null";

            for (final DuplicateCodeBlockOccurrence next : block.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                final SourceFile source = next.getSourceFile();
                List<DuplicateCodeBlockOccurrence> occurrences = sourceFileToOccurrences.get(source);
                if (occurrences == null)
                {
                    // Initial capacity 2 fits the common case of a file holding one or two
                    // occurrences.
                    occurrences = new ArrayList<>(2);
                    sourceFileToOccurrences.put(source, occurrences);
                }
                occurrences.add(next);
            }
        }

        /**
         * Float arithmetic keeps fractions, so 1 of 3 lines gives about 33.33 rather than an
         * integer-truncated 33.
         */
        private float computePercentage(final int value, final int reference)
        {
            assert reference > 0 : "reference must be > 0, but is " + reference;
            return (value * 100.0f) / reference;
        }

        /**
         * Builds the denominator for redundancy. Components of every workspace module that are
         * neither excluded nor ignoring issues contribute their internal, not-excluded source
         * files. The set removes files reached through more than one component. The result is
         * total lines minus comment lines plus lines holding both code and comment. For example,
         * 1000 total, 200 comment and 50 code-comment lines give 850.
         */
        private int calculateReferenceValueForRedundancy(final SoftwareSystem softwareSystem)
        {
            final Set<SourceFile> fullyAnalyzedSources = new THashSet<>();
            for (final Module nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class))
            {
                // The component hierarchy is walked recursively, so nested components are
                // included, each checked on its own excluded and ignore-issues flags.
                for (final IComponent nextComponent : nextModule.getChildrenRecursively(IComponent.class, IComponent.class))
                {
                    if (!nextComponent.isExcluded() && !nextComponent.ignoreIssues())
                    {
                        fullyAnalyzedSources.addAll(SizeComputationUtility.getInternalNotExcludedSourceFiles(nextComponent));
                    }
                }
            }

            int totalLines = 0;
            int commentLines = 0;
            int codeCommentLines = 0;
            for (final SourceFile next : fullyAnalyzedSources)
            {
                totalLines += next.getTotalLines();
                commentLines += next.getCommentLines();
                codeCommentLines += next.getCodeCommentLines();
            }

            // Code-comment lines are added back because they are counted as comment lines yet also
            // hold code.
            final int linesOfCodeReferenceForRedundancy = totalLines - commentLines + codeCommentLines;
            return linesOfCodeReferenceForRedundancy;
        }
    }

    /**
     * Descriptors registered in the constructor and used as keys when the job stores values and
     * when a restored result is validated.
     */
    private final IMetricDescriptor m_numberOfDuplicatedLines;
    private final IMetricDescriptor m_numberOfDuplicateBlocks;
    private final IMetricDescriptor m_numberOfDuplicateBlocksIgnored;
    private final IMetricDescriptor m_numberOfDuplicateBlocksFixed;

    private final IMetricDescriptor m_redundancy;
    private final IMetricDescriptor m_redundancyIgnored;
    private final IMetricDescriptor m_redundancyFixed;

    public DuplicateCodeMetricsAdapter(final IAnalyzerController controller)
    {
        super(controller, ID);

        // All seven descriptors are registered with the core metric provider taken from the
        // installation's metrics extension.
        final MetricProvider metricProvider = this.getInstallation().getExtension(IMetricsProvider.class)
                .getMetricProvider(CoreProviderId.INSTANCE);
        // Each descriptor is added only if not already present, at system level, so values are
        // stored solely against the software system.
        m_numberOfDuplicatedLines = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_DUPLICATED_LINES, CoreMetricLevel.SYSTEM,
                null);
        m_numberOfDuplicateBlocks = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_DUPLICATES, CoreMetricLevel.SYSTEM, null);
        m_numberOfDuplicateBlocksIgnored = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_IGNORED_DUPLICATES,
                CoreMetricLevel.SYSTEM, null);
        m_numberOfDuplicateBlocksFixed = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_DUPLICATES_FIXED, CoreMetricLevel.SYSTEM,
                null);
        m_redundancy = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_REDUNDANCY, CoreMetricLevel.SYSTEM, null);
        m_redundancyIgnored = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_REDUNDANCY_IGNORED, CoreMetricLevel.SYSTEM,
                null);
        m_redundancyFixed = this.addMetricDescriptorIfNotExistent(metricProvider, CoreMetricId.CORE_REDUNDANCY_FIXED, CoreMetricLevel.SYSTEM, null);
    }

    @Override
    protected IssueFilter getIssueFilter(final AnalyzerResult result)
    {
        return null;
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void resultSuccessfullyRestored(final AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        // Only the redundancy value is checked; a stored result lacking it is rejected with a
        // RestoreException before the base class finishes the restore.
        if (result.getMetricValue(this.getSoftwareSystem(), m_redundancy) == null)
        {
            throw new RestoreException("Missing expected metric value for redundancy.");
        }

        super.resultSuccessfullyRestored(result);
    }

    @Override
    protected void runJobs(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        // The job receives this adapter's required results, and internalRun expects exactly one of
        // them.
        final DuplicateCodeMetricsJob job = new DuplicateCodeMetricsJob(this.getGroup(), result, this.getController(), this.getRequiredResults());
        job.start();
    }
}

/*
 * Finds duplicated code blocks across the system's relevant source files and records them as
 * children of an analyzer result, each with an attached issue. runJobs schedules a
 * DuplicateCodeJob, whose internalRun2 passes the configured thresholds to a DuplicateCodeChecker,
 * turns every equivalence class with at least two members into a block with name-sorted
 * occurrences, sorts the blocks and attaches them with their issues to the result. fillCache then
 * adds a participation info that maps each block issue to the source files its occurrences lie in.
 * fillCache runs both after a fresh analysis and after a restore, and clearResult removes that
 * info so the next fillCache finds none, as its assertion requires. Every cancellation check
 * returns before the result is modified.
 */
package com.landavex.sonargraph.core.controller.system.analysis.duplicatecode;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.persistence.RestoreException;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfo;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfoEQClass;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateCodeChecker;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.SourceFileIssueParticipationInfo;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ResolutionNameComparator;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DuplicateCodeAnalyzer extends AbstractAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.DUPLICATE_CODE;

    private final static Logger LOGGER = LoggerFactory.getLogger(DuplicateCodeAnalyzer.class);

    /**
     * Runs the whole detection in one job; the result is filled only once detection and block
     * building have finished without cancellation.
     */
    private final class DuplicateCodeJob extends AnalyzerJob
    {
        DuplicateCodeJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        public void internalRun2()
        {
            // All five thresholds come from the configuration and go unchanged to the checker,
            // together with the worker context.
            final DuplicateCodeAnalyzerConfiguration configuration = getAnalyzer().getConfiguration(DuplicateCodeAnalyzerConfiguration.class);
            assert configuration != null : "'configuration' of method 'internalRun' must not be null";
            final int minimalLineLength = configuration.getMinimalLineLength();
            final int maximalTolerance = configuration.getMaximalTolerancePerEdit();
            final int minimalBlockLength = configuration.getMinimalBlockLength();
            final int maximumNumberOfCopies = configuration.getMaximumNumberOfCopies();
            final int maximumRelativeTolerancePercentage = configuration.getMaximumRelativeTolerancePercentage();
            final IWorkerContext workerContext = getWorkerContext();
            final DuplicateCodeChecker duplicateCodeChecker = new DuplicateCodeChecker(minimalLineLength, maximalTolerance, minimalBlockLength,
                    maximumNumberOfCopies, maximumRelativeTolerancePercentage, workerContext);

            final IRelevantSourceFileIterator relevantSourceFileIterator = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)
                    .getRelevantSourceFileIterator();
            // The checker gets the iterator plus the total file count up front; the returned list
            // holds one equivalence class per group of matching blocks.
            final List<DuplicateBlockInfoEQClass> duplicateBlockInfoEQClassList = duplicateCodeChecker.compute(relevantSourceFileIterator,
                    relevantSourceFileIterator.getTotalNumberOfRelevantSourceFiles());

            // Cancellation during detection ends the job before any block is created, so the
            // result keeps no partial data.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            assert duplicateBlockInfoEQClassList != null : "'duplicateBlockInfoEQClassList' of method 'internalRun' must not be null";

            // Numbers are given only to kept classes, so they stay consecutive: classes of sizes
            // 3, 1 and 2 become blocks 1 and 2.
            int counter = 1;
            final List<DuplicateCodeBlock> duplicateCodeBlocks = new ArrayList<>();
            final OccurrenceNameComparator comparator = new OccurrenceNameComparator();
            for (final DuplicateBlockInfoEQClass nextDuplicateBlockInfoEQClass : duplicateBlockInfoEQClassList)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final List<DuplicateBlockInfo> nextOccurrences = nextDuplicateBlockInfoEQClass.getElements();
                // A class with a single element has nothing it duplicates, so it produces no block
                // and uses no number.
                if (nextOccurrences.size() >= 2)
                {
                    // The parent stays null here and is set when the sorted block is attached to
                    // the result.
                    final DuplicateCodeBlock nextCodeBlock = new DuplicateCodeBlock(null, nextDuplicateBlockInfoEQClass, counter++);
                    final List<DuplicateCodeBlockOccurrence> occurrences = new ArrayList<>(nextOccurrences.size());
                    for (final DuplicateBlockInfo nextBlockInfo : nextOccurrences)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        final DuplicateCodeBlockOccurrence nextOccurrence = new DuplicateCodeBlockOccurrence(nextCodeBlock, nextBlockInfo);
                        occurrences.add(nextOccurrence);
                    }
                    // Occurrences are sorted before they are added, so the block's children appear
                    // in name order.
                    Collections.sort(occurrences, comparator);
                    for (final DuplicateCodeBlockOccurrence occ : occurrences)
                    {
                        nextCodeBlock.addChild(occ);
                    }

                    duplicateCodeBlocks.add(nextCodeBlock);
                }
            }

            // This is the last cancellation check; from here on the result is modified without
            // interruption.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Blocks are ordered by ResolutionNameComparator before attachment, so the result's
            // children follow that order rather than the checker's.
            Collections.sort(duplicateCodeBlocks, ResolutionNameComparator.INSTANCE);
            final AnalyzerResult result = getResult();
            for (final DuplicateCodeBlock nextCodeBlock : duplicateCodeBlocks)
            {
                nextCodeBlock.setParent(result);
                result.addChild(nextCodeBlock);
                // The issue is registered on its block; fillCache later reads it back through
                // getAssociatedIssue and casts it to DuplicateCodeBlockIssue.
                final DuplicateCodeBlockIssue nextIssue = new DuplicateCodeBlockIssue(nextCodeBlock, nextCodeBlock.createIssueDescription());
                nextCodeBlock.addIssue(nextIssue);
            }

            // The consistency count is computed only when debug logging is on, so normal runs skip
            // the extra pass.
            if (LOGGER.isDebugEnabled())
            {
                int mismatchCount = 0;
                for (final DuplicateCodeBlock nextCodeBlock : duplicateCodeBlocks)
                {
                    if (!isToleranceConsistent(nextCodeBlock))
                    {
                        mismatchCount++;
                    }
                }
                LOGGER.debug("{} of {} duplicate code blocks contain occurrences where tolerance and distance values differ.", mismatchCount,
                        duplicateCodeBlocks.size());
            }
            // Must follow the attachment loop, because fillCache reads the blocks from the
            // result's children.
            fillCache(result);
        }
    }

    public DuplicateCodeAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // The job runs asynchronously; the result is filled in by the job, not by this method.
        final DuplicateCodeJob job = new DuplicateCodeJob(getGroup(), result, getController());
        job.schedule();
    }

    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        // Copies the base ids into a new list, so adding the duplicate block id leaves the base
        // list unchanged.
        final List<IIssueId> ids = new ArrayList<>(super.getIssueIds(result));
        ids.add(CoreIssueId.DUPLICATE_CODE_BLOCK);
        return ids;
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        // Removing the participation info first lets a later fillCache add a fresh one without
        // failing its "Info already present" assertion.
        result.removeChildren(SourceFileIssueParticipationInfo.class);
        return super.clearResult(result);
    }

    @Override
    public boolean isPersistable()
    {
        return true;
    }

    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
        // The blocks and issues come back from persistence, and the participation info is rebuilt
        // from them before the base handling runs.
        fillCache(result);
        super.resultSuccessfullyRestored(result);
    }

    /**
     * Builds one entry per block: the block's issue together with the set of files its occurrences
     * lie in; finishModification is called only after all blocks are added.
     */
    private static void fillCache(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'fillCache' must not be null";
        assert result.getFirstChild(SourceFileIssueParticipationInfo.class) == null : "Info already present";

        final SourceFileIssueParticipationInfo<DuplicateCodeBlockIssue> info = new SourceFileIssueParticipationInfo<>(result);
        result.addChild(info);

        for (final DuplicateCodeBlock nextCodeBlock : result.getChildren(DuplicateCodeBlock.class))
        {
            // A set per block means a file holding several occurrences of the same block is listed
            // once for that issue.
            final Set<SourceFile> sourceFiles = new THashSet<>();
            for (final DuplicateCodeBlockOccurrence nextOccurrence : nextCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                sourceFiles.add(nextOccurrence.getSourceFile());
            }
            info.add((DuplicateCodeBlockIssue) nextCodeBlock.getAssociatedIssue(), sourceFiles);
        }
        info.finishModification();
    }

    /**
     * Reads the ratio from the block's matching summary; 0.15 exceeds the 0.1 threshold and is
     * logged and counted as a mismatch, while exactly 0.1 passes because the comparison is strict.
     */
    private boolean isToleranceConsistent(DuplicateCodeBlock nextCodeBlock)
    {
        final StrictPair<String, Double> matchingInfoSummary = nextCodeBlock.getMatchingInfoSummary();
        final double differenceRatio = matchingInfoSummary.getSecond().doubleValue();
        double threshold = 0.1d;
        if (Double.compare(differenceRatio, threshold) > 0)
        {
            LOGGER.debug("Difference in tolerance and distance detected with a ratio of diff/occurrence-size {} > {}: {}", differenceRatio, threshold,
                    matchingInfoSummary.getFirst());
            return false;
        }
        return true;
    }

    /**
     * Orders duplicate code block occurrences by their name.
     */
    static final class OccurrenceNameComparator implements Comparator
    {
        @Override
        public int compare(Object occurrence1, Object occurrence2)
        {
            // Raw Comparator: arguments are cast to NamedElement, and anything else fails with a
            // ClassCastException before the assertions are reached.
            return compareOccurrences((NamedElement) occurrence1, (NamedElement) occurrence2);
        }

        public int compareOccurrences(NamedElement occurrence1, NamedElement occurrence2)
        {
            assert occurrence1 != null && occurrence1 instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'compare': "
                    + occurrence1;
            assert occurrence2 != null && occurrence2 instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'compare': "
                    + occurrence2;
            // Uses String.compareTo on the names, so the order is case-sensitive and
            // lexicographic: "B" sorts before "a".
            return ((DuplicateCodeBlockOccurrence) occurrence1).getName().compareTo(((DuplicateCodeBlockOccurrence) occurrence2).getName());
        }
    }
}

/*
 * Runs duplicate code detection as an analyzer and keeps its findings in the analyzer result. The
 * job reads the thresholds from the configuration and lets DuplicateCodeChecker scan the relevant
 * source files. Each class of matching blocks with at least two members becomes a numbered
 * DuplicateCodeBlock with name-sorted occurrences and one issue, and the blocks are added to the
 * result in resolution name order. A SourceFileIssueParticipationInfo child then records which
 * source files each issue touches. It is built after a run and again after a stored result is
 * restored, and clearResult removes it so that the next build finds none.
 */
package com.landavex.sonargraph.core.controller.system.analysis.duplicate;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DuplicateCodeAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Orders occurrences by name; only DuplicateCodeBlockOccurrence instances are expected,
     * although the type accepts any NamedElement.
     */
    final static class DuplicateCodeBlockOccurrenceComparator implements Comparator<NamedElement>
    {
        @Override
        public int compare(NamedElement occurrence1, NamedElement occurrence2)
        {
            assert occurrence1 != null && occurrence1 instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'compare': "
                    + occurrence1;
            assert occurrence2 != null && occurrence2 instanceof DuplicateCodeBlockOccurrence : "Unexpected class in method 'compare': "
                    + occurrence2;

            return occurrence1.getName().compareTo(occurrence2.getName());
        }
    }

    /**
     * Non-static so that internalRun can call the adapter's toleranceAndDistanceMatches.
     */
    private final class DuplicateCodeAnalyzerJob extends AnalyzerJob
    {
        DuplicateCodeAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        public void internalRun()
        {
            // The five thresholds go to the checker unchanged and in constructor order, and the
            // configuration must exist for this analyzer.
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
            final List<DuplicateBlockInfoEQClass> duplicateBlockInfoEQClassList = duplicateCodeChecker.compute(relevantSourceFileIterator,
                    relevantSourceFileIterator.getTotalNumberOfRelevantSourceFiles());
            // Cancellation is checked at each stage before the result is touched, so a cancelled
            // run adds neither blocks nor the cache to the result.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            assert duplicateBlockInfoEQClassList != null : "'duplicateBlockInfoEQClassList' of method 'internalRun' must not be null";

            // Block numbers start at 1 and advance only for kept classes, so they stay consecutive
            // in the checker's list order, which can differ from the final resolution name order.
            int counter = 1;
            final List<DuplicateCodeBlock> duplicateCodeBlocks = new ArrayList<>();
            final Comparator<NamedElement> comparator = new DuplicateCodeBlockOccurrenceComparator();

            for (final DuplicateBlockInfoEQClass nextDuplicateBlockInfoEQClass : duplicateBlockInfoEQClassList)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final List<DuplicateBlockInfo> nextOccurrences = nextDuplicateBlockInfoEQClass.getElements();
                // A class with fewer than two members is no duplication and is dropped.
                if (nextOccurrences.size() >= 2)
                {
                    // Created without a parent; the parent is set only when the block is attached
                    // to the result below.
                    final DuplicateCodeBlock nextCodeBlock = new DuplicateCodeBlock(null, nextDuplicateBlockInfoEQClass, counter++);
                    final List<DuplicateCodeBlockOccurrence> occurrences = new ArrayList<>(nextOccurrences.size());
                    for (final DuplicateBlockInfo nextBlockInfo : nextOccurrences)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }
                        DuplicateCodeBlockOccurrence nextOccurrence = new DuplicateCodeBlockOccurrence(nextCodeBlock, nextBlockInfo);
                        occurrences.add(nextOccurrence);
                    }
                    // Sorting before adding makes the block's children appear in name order.
                    Collections.sort(occurrences, comparator);
                    for (DuplicateCodeBlockOccurrence occ : occurrences)
                    {
                        nextCodeBlock.addChild(occ);
                    }
                    duplicateCodeBlocks.add(nextCodeBlock);
                }

            }
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // Resolution name order fixes the order in which blocks become children of the result.
            Collections.sort(duplicateCodeBlocks, ResolutionNameComparator.INSTANCE);

            final AnalyzerResult result = getResult();
            for (final DuplicateCodeBlock nextCodeBlock : duplicateCodeBlocks)
            {
                nextCodeBlock.setParent(result);
                result.addChild(nextCodeBlock);

                // Each block gets exactly one issue, which fillCache later reads back through
                // getAssociatedIssue.
                final DuplicateCodeBlockIssue nextIssue = new DuplicateCodeBlockIssue(nextCodeBlock, nextCodeBlock.createIssueDescription());
                nextCodeBlock.addIssue(nextIssue);
            }

            // Diagnostic only: counts the blocks whose difference ratio exceeds the limit and
            // changes nothing in the result.
            if (LOGGER.isDebugEnabled())
            {
                int mismatchCount = 0;
                for (DuplicateCodeBlock nextCodeBlock : duplicateCodeBlocks)
                {
                    if (!toleranceAndDistanceMatches(nextCodeBlock))
                    {
                        ++mismatchCount;
                    }
                }
                LOGGER.debug("{} of {} duplicate code blocks contain occurrences where tolerance and distance values differ.", mismatchCount,
                        duplicateCodeBlocks.size());
            }

            // Built last, so the cache sees every block together with its issue.
            fillCache(result);
        }
    }

    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.DUPLICATE_CODE;

    private static final Logger LOGGER = LoggerFactory.getLogger(DuplicateCodeAnalyzerAdapter.class);

    public DuplicateCodeAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);
    }

    @Override
    public void runJobs(AnalyzerResult result)
    {
        // Each run gets a new job bound to the given result.
        final DuplicateCodeAnalyzerJob job = new DuplicateCodeAnalyzerJob(getGroup(), result, getController());
        job.start();
    }

    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        // Copies the inherited ids so the superclass's list is never modified, then adds the
        // duplicate block issue.
        final List<IIssueId> ids = new ArrayList<IIssueId>(super.getIssueIds(result));
        ids.add(CoreIssueId.DUPLICATE_CODE_BLOCK);
        return ids;
    }

    @Override
    protected boolean clearResult(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        // Removes the participation cache so that fillCache, which requires it to be absent, can
        // build a fresh one.
        result.removeChildren(SourceFileIssueParticipationInfo.class);

        return (super.clearResult(result));
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        // The cache is rebuilt from the restored blocks before the superclass completes the
        // restore.
        fillCache(result);

        super.resultSuccessfullyRestored(result);
    }

    /**
     * Indexes each block's issue by the source files its occurrences lie in; the assertion forbids
     * an existing info child, so this runs once per filled result.
     */
    private static void fillCache(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'fillCache' must not be null";
        assert result.getFirstChild(SourceFileIssueParticipationInfo.class) == null : "Info already present";

        final SourceFileIssueParticipationInfo<DuplicateCodeBlockIssue> info = new SourceFileIssueParticipationInfo<>(result);
        result.addChild(info);

        for (final DuplicateCodeBlock nextCodeBlock : result.getChildren(DuplicateCodeBlock.class))
        {
            // A set, so several occurrences in one file register that file only once, and a block
            // copied within a single file yields one file.
            final Set<SourceFile> sourceFiles = new THashSet<>();
            for (final DuplicateCodeBlockOccurrence nextOccurrence : nextCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                sourceFiles.add(nextOccurrence.getSourceFile());
            }
            // The cast relies on the block's associated issue being a DuplicateCodeBlockIssue, as
            // created in internalRun.
            info.add((DuplicateCodeBlockIssue) nextCodeBlock.getAssociatedIssue(), sourceFiles);
        }

        // Called once after all blocks are added, which ends the modification of the info.
        info.finishModification();
    }

    /**
     * Returns false when the block's ratio of difference to occurrence size is above 0.1. Example:
     * 0.15 fails, and 0.1 passes because Double.compare must be positive; NaN also fails, since
     * Double.compare ranks it above every number.
     */
    private boolean toleranceAndDistanceMatches(final DuplicateCodeBlock nextCodeBlock)
    {
        final StrictPair<String, Double> matchingInfoSummary = nextCodeBlock.getMatchingInfoSummary();
        double differenceRatio = matchingInfoSummary.getSecond();
        double upperLimit = 0.1;
        if (Double.compare(differenceRatio, upperLimit) > 0)
        {
            LOGGER.debug("Difference in tolerance and distance detected with a ratio of diff/occurrence-size {} > {}: {}", differenceRatio, upperLimit,
                    matchingInfoSummary.getFirst());
            return false;
        }
        return true;
    }
}

/*
 * Finds duplicated code across the system's relevant source files and publishes each group of
 * copies as a block in an analyzer result. runAnalysis only schedules a DuplicateCodeJob. The job
 * reads five thresholds from the analyzer configuration and hands them to a DuplicateCodeChecker.
 * It turns each equivalence class the checker returns into a DuplicateCodeBlock with sorted
 * occurrence children and one issue, then attaches the blocks to the result sorted by name. The
 * job polls for cancellation between steps, and blocks are attached only at the very end, so a
 * canceled run adds no block to the result. The reset and clear methods remove duplicate code
 * block issues from a result's virtual model before delegating to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfo;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateBlockInfoEQClass;
import com.landavex.sonargraph.core.foundation.common.duplicatecode.DuplicateCodeChecker;
import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrenceComparator;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.ResolutionNameComparator;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.VirtualModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DuplicateCodeAnalyzer extends AnalysisAdapter
{
    /**
     * Identifies this analyzer to the superclass constructor and to createConfiguration.
     */
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.DUPLICATE_CODE;

    /**
     * Background job that does the actual detection; it is created and scheduled once per
     * runAnalysis call.
     */
    private final class DuplicateCodeJob extends AnalyzerJob
    {
        DuplicateCodeJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
        }

        @Override
        public void internalRun2()
        {
            // The configuration comes from the enclosing analyzer; the assertion below only fires
            // when assertions are enabled.
            final DuplicateCodeAnalyzerConfiguration configuration = getAnalyzer().getConfiguration(DuplicateCodeAnalyzerConfiguration.class);
            assert configuration != null : "'configuration' of method 'internalRun' must not be null";

            int minimalLineLength = configuration.getMinimalLineLength();
            int maximalTolerance = configuration.getMaximalTolerancePerEdit();
            int minimalBlockLength = configuration.getMinimalBlockLength();
            int maximumNumberOfCopies = configuration.getMaximumNumberOfCopies();
            int maximumRelativeTolerancePercentage = configuration.getMaximumRelativeTolerancePercentage();

            // The checker also receives the worker context, the same context whose cancellation
            // flag this job polls below.
            final DuplicateCodeChecker duplicateCodeChecker = new DuplicateCodeChecker(minimalLineLength,
                    maximalTolerance,
                    minimalBlockLength,
                    maximumNumberOfCopies,
                    maximumRelativeTolerancePercentage,
                    getWorkerContext());

            // Collect the information about the files and token to check
            final IRelevantSourceFileIterator relevantSourceFileIterator = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class).getRelevantSourceFileIterator();
            // The iterator and its own total count of relevant files are both passed, so the
            // checker gets the file count separately from the files.
            final List<DuplicateBlockInfoEQClass> result = duplicateCodeChecker.compute(relevantSourceFileIterator, relevantSourceFileIterator.getTotalNumberOfRelevantSourceFiles());

            // A cancel during the long compute step ends the run here, before any block is built.
            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }

            assert result != null : "'result' of method 'internalRun' must not be null";

            //iterate over all duplicate code blocks, create a code block for the analyzer result and add an issue to it with all its occurrences as children
            int counter = 1;
            // Blocks are collected here first and attached to the result only after all are built
            // and sorted. The counter numbers them in the order the checker returned the classes:
            // the first class gets 1, the second 2, and so on.
            final List<DuplicateCodeBlock> duplicateCodeBlocks = new ArrayList<>();
            for (DuplicateBlockInfoEQClass nextDuplicateBlockInfoEQClass : result)
            {
                if (getWorkerContext().hasBeenCanceled())
                {
                    return;
                }
                // counter++ passes the current number and then advances it.
                final DuplicateCodeBlock nextCodeBlock = new DuplicateCodeBlock(getResult(), nextDuplicateBlockInfoEQClass, counter++);

                final List<DuplicateCodeBlockOccurrence> occurrences = new ArrayList<>();
                for (DuplicateBlockInfo nextBlockInfo : nextDuplicateBlockInfoEQClass.getElements())
                {
                    if (getWorkerContext().hasBeenCanceled())
                    {
                        return;
                    }
                    final DuplicateCodeBlockOccurrence nextOccurrence = new DuplicateCodeBlockOccurrence(nextCodeBlock, nextBlockInfo);
                    occurrences.add(nextOccurrence);
                }
                //Ensure deterministic output
                Collections.sort(occurrences, new DuplicateCodeBlockOccurrenceComparator(DuplicateCodeBlockOccurrenceComparator.SORT_TYPE.ALPHA));
                for (DuplicateCodeBlockOccurrence occ : occurrences)
                {
                    nextCodeBlock.addChild(occ);
                }
                // Each block gets exactly one issue. Its affected group is the metrics group
                // rather than this analyzer's DUPLICATE_CODE group.
                Issue issue = new DuplicateCodeBlockIssue(nextCodeBlock, nextCodeBlock.createIssueDescription());
                issue.setAffectedAnalyzerGroup(AnalyzerGroup.DUPLICATE_CODE_METRICS);
                nextCodeBlock.addIssue(issue);
                duplicateCodeBlocks.add(nextCodeBlock);
            }
            // A cancel that arrives after the last class is processed still prevents any block
            // from reaching the result.
            if (getWorkerContext().hasBeenCanceled())
            {
                return;
            }
            // Result children are ordered by resolution name, while the block numbers assigned
            // above still reflect the checker's order.
            Collections.sort(duplicateCodeBlocks, ResolutionNameComparator.INSTANCE);
            for (DuplicateCodeBlock sortedCodeBlock : duplicateCodeBlocks)
            {
                getResult().addChild(sortedCodeBlock);
            }
        }
    }

    public DuplicateCodeAnalyzer(IAnalyzerController controller)
    {
        super(controller, analyzerId);
    }

    @Override
    public IAnalyzerGroup getAnalyzerGroup()
    {
        return AnalyzerGroup.DUPLICATE_CODE;
    }

    @Override
    public void runAnalysis(AnalyzerResult result)
    {
        // Returns as soon as the job is scheduled; the blocks appear in the result only when the
        // job has run.
        final DuplicateCodeJob job = new DuplicateCodeJob(getAnalyzerGroup(), result, getController());
        job.schedule();
    }

    @Override
    public Configuration createConfiguration()
    {
        // Only valid for analyzer ids that declare a configuration; the creator registered on the
        // id builds it.
        assert getAnalyzerId().hasConfiguration() : "Has no configuration: " + getAnalyzerId();
        return analyzerId.getConfigurationCreator().create(null, analyzerId);
    }

    /**
     * Removes the duplicate code block issues from the model of the result.
     *
     * @param result cannot be null
     */
    private void reset(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clear' must not be null";

        // The cast requires the result's current model to be a VirtualModel.
        final VirtualModel vm = (VirtualModel) result.getCurrentModel();
        vm.removeElementIssues(CoreIssueId.DUPLICATE_CODE_BLOCK);
    }

    @Override
    protected void clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        // Issues are removed from the model before the superclass clears the result itself.
        reset(result);
        super.clearResult(result);
    }

    @Override
    public boolean resetCurrentResult()
    {
        // Matching is by identity with the system's current model, and the break stops after the
        // first matching result, so at most one result is reset.
        final IVirtualModel virtualModel = getSoftwareSystem().getCurrentModel();
        for (AnalyzerResult result : getAnalyzer().getResults())
        {
            if (result.getCurrentModel() == virtualModel)
            {
                reset(result);
                break;
            }
        }
        return super.resetCurrentResult();
    }

    @Override
    public boolean resetAllResults()
    {
        // Every result of this analyzer has its duplicate code block issues removed, whatever
        // model it belongs to.
        for (AnalyzerResult result : getAnalyzer().getResults())
        {
            reset(result);
        }
        return super.resetAllResults();
    }
}

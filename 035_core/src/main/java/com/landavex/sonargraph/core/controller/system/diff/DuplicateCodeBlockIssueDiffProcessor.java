/*
 * Pairs the duplicate-code-block issues of a baseline system with those of the current system
 * under one parent element, and attaches a DuplicateCodeBlockIssueDiff to that parent for every
 * pair and every leftover. Both sides are first wrapped, with their occurrences, into sorted
 * DuplicateDto pairs. Four passes then run in a fixed order, each consuming entries from the two
 * shared lists: identical blocks, best-scoring similar blocks, leftover baselines as REMOVED and
 * leftover currents as ADDED. For a paired block, current occurrences are matched to baseline
 * occurrences, and the added and removed counts plus the change in involved lines decide whether
 * the block counts as improved, worsened or modified, with a readable description.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffUtility;
import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.DuplicateDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff.DuplicateChange;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockIssue;
import com.landavex.sonargraph.integration.access.model.IDuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diffs duplicate-code-block issues: baseline issues are accessed through the
 * IDuplicateCodeBlockIssue interface and current ones as DuplicateCodeBlockIssue model objects,
 * which is why most helpers come in a baseline and a current variant.
 */
public class DuplicateCodeBlockIssueDiffProcessor extends AbstractIssueDiffProcessor<IDuplicateCodeBlockIssue, DuplicateCodeBlockIssue>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DuplicateCodeBlockIssueDiffProcessor.class);
    /**
     * A best candidate in processModified is paired only when its score is strictly above this
     * value; a score of exactly 0.2 is rejected, and both blocks fall through to the removed and
     * added passes.
     */
    private static final double SCORE_THRESHOLD = 0.2d;

    /**
     * Candidate pairing for one current block in processModified: the matcher score, the number of
     * unmatched occurrences reported by the matcher, and the two pairs needed to build the diff if
     * this candidate wins the ranking.
     */
    private static class ScoreInfo
    {
        private final double m_score;
        private final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> m_currentPair;
        private final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> m_baselinePair;
        private final Integer m_unmatchedOccurrences;

        public ScoreInfo(final double score, final Integer unmatchedOccurrences,
                final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair,
                final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair)
        {
            m_score = score;
            m_unmatchedOccurrences = unmatchedOccurrences;
            m_baselinePair = baselinePair;
            m_currentPair = currentPair;
        }

        public double getScore()
        {
            return m_score;
        }

        public Integer getUnmatchedOccurrences()
        {
            return m_unmatchedOccurrences;
        }

        public StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> getBaselinePair()
        {
            return m_baselinePair;
        }

        public StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> getCurrentPair()
        {
            return m_currentPair;
        }
    }

    /**
     * Result for one occurrence in createDiff, held until all occurrences are matched, because the
     * issue diff that owns the occurrence diffs is only built after its change and description are
     * derived from this full list. Either occurrence is null for ADDED or REMOVED entries, whose
     * overlap is 0.
     */
    private static class OccurrenceDiffDto
    {
        private final IDuplicateCodeBlockOccurrence m_baselineOcc;
        private final DuplicateCodeBlockOccurrence m_currentOcc;
        private final Change m_change;
        private final OccurrenceChangeDetail m_changeDetail;
        private final String m_changeDescription;
        /**
         * Overlap reported by the occurrence matcher; for each baseline occurrence, createDiff
         * keeps the entry with the largest value.
         */
        private final int m_overlap;

        public OccurrenceDiffDto(final IDuplicateCodeBlockOccurrence baselineOcc, final DuplicateCodeBlockOccurrence currentOccurrence,
                final Change change, final OccurrenceChangeDetail changeDetail, final String changeDescription, final int overlap)
        {
            m_baselineOcc = baselineOcc;
            m_currentOcc = currentOccurrence;
            m_change = change;
            m_changeDetail = changeDetail;
            m_changeDescription = changeDescription;
            m_overlap = overlap;
        }

        public IDuplicateCodeBlockOccurrence getBaselineOcc()
        {
            return m_baselineOcc;
        }

        public DuplicateCodeBlockOccurrence getCurrentOcc()
        {
            return m_currentOcc;
        }

        public Change getChange()
        {
            return m_change;
        }

        public String getChangeDescription()
        {
            return m_changeDescription;
        }

        public OccurrenceChangeDetail getChangeDetail()
        {
            return m_changeDetail;
        }

        public int getOverlap()
        {
            return m_overlap;
        }
    }

    /**
     * Hands both systems, both issue sets, the name cache and the two issue types to the
     * superclass; this class contributes its pairing logic through computeDiffs.
     */
    public DuplicateCodeBlockIssueDiffProcessor(final ISoftwareSystem baselineSystem, final ISystemInfoProcessor baselineSystemInfoProcessor,
            final Set<IIssue> allBaselineIssues, final SoftwareSystem softwareSystem, final Set<Issue> allCurrentIssues,
            final Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, softwareSystem, allCurrentIssues, namedElementToFqNameCache,
                IDuplicateCodeBlockIssue.class, DuplicateCodeBlockIssue.class);
    }

    /**
     * Runs the four passes on shared, sorted lists; each pass removes what it paired or reported,
     * so later passes only see leftovers. Exact matches go first so identical blocks are not
     * scored again. The modified pass must precede the removed and added passes, or similar blocks
     * would be reported as one removal plus one addition.
     */
    @Override
    protected void computeDiffs(final NamedElement parent, final List<IDuplicateCodeBlockIssue> baselineIssues,
            final List<DuplicateCodeBlockIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates = collectBaselineDuplicateIssues(
                baselineIssues);
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates = collectCurrentDuplicateIssues(
                currentIssues);

        //Process the exact matches - with exact equality no worsened/improved/modified has to be computed
        processExactMatches(parent, baselineDuplicates, currentDuplicates);

        //Process the modified
        processModified(parent, baselineDuplicates, currentDuplicates);

        //Process all REMOVED issues
        processRemoved(parent, baselineDuplicates);

        //Process all ADDED issues
        processAdded(parent, currentDuplicates);

        // Holds because processRemoved and processAdded drain their lists through the iterator;
        // the messages print the remaining DuplicateDto values.
        assert baselineDuplicates.isEmpty() : "Not all baseline cycles processed! Remaining: "
                + baselineDuplicates.stream().map(pair -> pair.getFirst().toString()).collect(Collectors.toList());
        assert currentDuplicates.isEmpty() : "Not all current cycles processed! Remaining: "
                + currentDuplicates.stream().map(pair -> pair.getFirst().toString()).collect(Collectors.toList());
    }

    /**
     * Wraps each baseline issue in a DuplicateDto built from its presentation name, its total
     * duplicate line count and its occurrences sorted by natural order, then sorts the pairs by
     * DuplicateDto order. Both sorts matter: processExactMatches stops scanning at the first
     * larger current, and determineDiffForExactMatches compares occurrences index by index.
     */
    private List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> collectBaselineDuplicateIssues(
            final List<IDuplicateCodeBlockIssue> baselineIssues)
    {
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'collectBaselineDuplicateIssues' must not be null";
        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDtos = new ArrayList<>(
                baselineIssues.size());
        for (final IDuplicateCodeBlockIssue nextBaseline : baselineIssues)
        {
            final List<IDuplicateCodeBlockOccurrence> baselineOccurrences = nextBaseline.getOccurrences();
            final List<BaselineOccurrenceDto> occurrenceDtos = new ArrayList<>(baselineOccurrences.size());
            for (final IDuplicateCodeBlockOccurrence nextOccurrence : baselineOccurrences)
            {
                occurrenceDtos.add(new BaselineOccurrenceDto(nextOccurrence));
            }
            Collections.sort(occurrenceDtos);
            final DuplicateDto<BaselineOccurrenceDto> duplicateDto = new DuplicateDto<>(nextBaseline.getPresentationName(),
                    nextBaseline.getTotalDuplicateLineCount(), occurrenceDtos);
            baselineDtos.add(new StrictPair<>(duplicateDto, nextBaseline));
        }
        Collections.sort(baselineDtos,
                new Comparator<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>>()
                {
                    @Override
                    public int compare(final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> pair1,
                            final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> pair2)
                    {
                        return pair1.getFirst().compareTo(pair2.getFirst());
                    }
                });
        return baselineDtos;
    }

    /**
     * Same wrapping for the current side, but the data comes from the affected DuplicateCodeBlock:
     * its DuplicateCodeBlockOccurrence children, its name and its total duplicate line count. The
     * result is sorted the same way, so the baseline and current lists can be walked in step.
     */
    private List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> collectCurrentDuplicateIssues(
            final List<DuplicateCodeBlockIssue> currentIssues)
    {
        assert currentIssues != null : "Parameter 'currentIssues' of method 'collectCurrentDuplicateIssues' must not be null";
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDtos = new ArrayList<>(
                currentIssues.size());
        for (final DuplicateCodeBlockIssue nextCurrent : currentIssues)
        {
            // The cast assumes that each current duplicate issue affects a DuplicateCodeBlock; any
            // other element type throws ClassCastException here.
            final DuplicateCodeBlock duplicateCodeBlock = ((DuplicateCodeBlock) nextCurrent.getAffectedElement());
            final List<DuplicateCodeBlockOccurrence> occurrences = duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class);
            final List<CurrentOccurrenceDto> occurrenceDtos = new ArrayList<>(occurrences.size());
            for (final DuplicateCodeBlockOccurrence nextOccurrence : occurrences)
            {
                final CurrentOccurrenceDto occurrenceDto = new CurrentOccurrenceDto(nextOccurrence);
                occurrenceDtos.add(occurrenceDto);
            }
            Collections.sort(occurrenceDtos);
            final DuplicateDto<CurrentOccurrenceDto> duplicateDto = new DuplicateDto<>(nextCurrent.getAffectedElement().getName(),
                    duplicateCodeBlock.getTotalDuplicateLineCount(), occurrenceDtos);
            currentDtos.add(new StrictPair<>(duplicateDto, nextCurrent));
        }

        Collections.sort(currentDtos, new Comparator<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>>()
        {
            @Override
            public int compare(final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> pair1,
                    final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> pair2)
            {
                return pair1.getFirst().compareTo(pair2.getFirst());
            }
        });

        return currentDtos;
    }

    /**
     * Pairs each baseline with the first unclaimed current whose DuplicateDto compares equal and
     * whose occurrences also compare equal pairwise. Both lists are sorted ascending, so the inner
     * scan can stop as soon as a current is larger than the baseline. When a candidate compares
     * equal but determineDiffForExactMatches returns null, the scan moves on to the next current.
     */
    private void processExactMatches(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates,
            final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates)
    {
        assert baselineDuplicates != null : "Parameter 'baselineDuplicates' of method 'processExactMatches' must not be null";
        assert currentDuplicates != null : "Parameter 'currentDuplicates' of method 'processExactMatches' must not be null";

        // With either side empty nothing can pair, and the lists go to the later passes unchanged.
        if (baselineDuplicates.isEmpty() || currentDuplicates.isEmpty())
        {
            return;
        }

        final Set<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselinesToRemove = new HashSet<>();
        final Set<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentsToRemove = new HashSet<>();

        for (final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair : baselineDuplicates)
        {
            final DuplicateDto<BaselineOccurrenceDto> baselineDto = baselinePair.getFirst();
            for (final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair : currentDuplicates)
            {
                // A current already claimed by an earlier baseline is skipped; baselines need no
                // such check, because the outer loop visits each one once.
                if (currentsToRemove.contains(currentPair))
                {
                    continue;
                }

                final DuplicateDto<CurrentOccurrenceDto> currentDto = currentPair.getFirst();

                // A positive result means this current is still smaller than the baseline, so the
                // scan continues towards larger currents.
                final int compare = baselineDto.compareTo(currentDto);
                if (compare == 0)
                {
                    final DuplicateCodeBlockIssueDiff diff = determineDiffForExactMatches(parent, baselineDto,
                            baselinePair.getSecond(), currentDto, currentPair.getSecond());
                    if (diff != null)
                    {
                        // The diff reaches the tree only after all occurrence pairs compared
                        // equal; null results are never attached.
                        parent.addChild(diff);
                        baselinesToRemove.add(baselinePair);
                        currentsToRemove.add(currentPair);
                        break;
                    }
                }
                else if (compare < 0)
                {
                    /*baselineDto < currentDto and the current list is sorted
                     *  => no further current can match this baseline*/
                    break;
                }
            }
        }

        // Removal is deferred until both loops end, because removing from a list during its
        // for-each iteration throws ConcurrentModificationException.
        baselineDuplicates.removeAll(baselinesToRemove);
        currentDuplicates.removeAll(currentsToRemove);
    }

    /**
     * Builds an UNMODIFIED issue diff whose children pair the occurrences index by index. It
     * returns null as soon as one pair does not compare equal; the partly filled diff is then
     * dropped, and both blocks are left for the modified pass. Only a resolution change reported
     * by determineResolutionChange can make the issue-level change differ from UNMODIFIED.
     */
    private DuplicateCodeBlockIssueDiff determineDiffForExactMatches(final NamedElement parent, final DuplicateDto<BaselineOccurrenceDto> baseline,
            final IDuplicateCodeBlockIssue baselineDuplicateIssue, final DuplicateDto<CurrentOccurrenceDto> current,
            final DuplicateCodeBlockIssue currentDuplicateIssue)
    {
        assert parent != null : "Parameter 'parent' of method 'determineDiff' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'determineDiff' must not be null";
        assert baselineDuplicateIssue != null : "Parameter 'baselineDuplicateIssue' of method 'determineDiffForExactMatches' must not be null";
        assert current != null : "Parameter 'current' of method 'determineDiff' must not be null";
        assert currentDuplicateIssue != null : "Parameter 'currentDuplicateIssue' of method 'determineDiffForExactMatches' must not be null";

        final List<BaselineOccurrenceDto> baselineOccurrences = baseline.getOccurrences();
        final List<CurrentOccurrenceDto> currentOccurrences = current.getOccurrences();

        assert baselineOccurrences.size() == currentOccurrences.size() : "Equal sizes expected, but was " + baselineOccurrences.size()
                + " (baseline) " + currentOccurrences.size() + " (current)";

        final IDiffElement.Change change;
        final String changeDescription;
        final Pair<IDiffElement.Change, String> determineResolutionChange = determineResolutionChange(baselineDuplicateIssue, currentDuplicateIssue);
        // If the resolution result is UNMODIFIED, any description that comes with it is replaced
        // by an empty string.
        if (determineResolutionChange.getFirst() != IDiffElement.Change.UNMODIFIED)
        {
            change = determineResolutionChange.getFirst();
            changeDescription = determineResolutionChange.getSecond();
        }
        else
        {
            change = IDiffElement.Change.UNMODIFIED;
            changeDescription = "";
        }

        final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, baselineDuplicateIssue, currentDuplicateIssue, change,
                changeDescription, DuplicateCodeBlockIssueDiff.DuplicateChange.UNMODIFIED);
        // Relies on both occurrence lists having been sorted in the collect methods, so that equal
        // occurrences sit at the same index.
        for (int i = 0; i < baselineOccurrences.size(); i++)
        {
            final BaselineOccurrenceDto baselineOcc = baselineOccurrences.get(i);
            final CurrentOccurrenceDto currentOcc = currentOccurrences.get(i);
            if (baselineOcc.compareTo(currentOcc) == 0)
            {
                final DuplicateCodeBlockOccurrenceDiff occurrenceDiff = new DuplicateCodeBlockOccurrenceDiff(diff, baselineOcc.getOccurrence(),
                        currentOcc.getOccurrence(), IDiffElement.Change.UNMODIFIED,
                        DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail.UNMODIFIED, "");
                diff.addChild(occurrenceDiff);
            }
            else
            {
                return null;
            }
        }

        return diff;
    }

    /**
     * Greedy matching, one current at a time in sorted order. Each current is scored against every
     * baseline not yet claimed, and the first baseline that scores exactly 1.0 wins at once.
     * Otherwise the candidates with a positive score are ranked, and only the top one is tested
     * against SCORE_THRESHOLD. Because baselines are claimed in this order, an earlier current can
     * take a baseline on which a later current would have scored higher.
     */
    private void processModified(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates,
            final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates)
    {
        assert parent != null : "Parameter 'parent' of method 'processModified' must not be null";
        assert baselineDuplicates != null : "Parameter 'baselineDuplicates' of method 'processModified' must not be null";
        assert currentDuplicates != null : "Parameter 'currentDuplicates' of method 'processModified' must not be null";

        // For each current, compute a score for all baselines => take maximum
        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselinesToRemove = new ArrayList<>();
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentToRemove = new ArrayList<>();

        currentLoop: for (final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> nextCurrentPair : currentDuplicates)
        {
            final List<ScoreInfo> scoreInfo = new ArrayList<>();
            // Baselines chosen for an earlier current are only removed after the outer loop ends.
            // Until then they are skipped here, so no baseline is paired twice.
            for (final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> nextBaselinePair : baselineDuplicates)
            {
                if (baselinesToRemove.contains(nextBaselinePair))
                {
                    continue;
                }
                // The matcher returns the similarity score first and an unmatched occurrence count
                // second; a score of 0 records no candidate at all.
                final StrictPair<Double, Integer> score = DuplicateCodeBlockDiffMatcher.match(nextBaselinePair.getFirst(),
                        nextCurrentPair.getFirst());
                // Exact double comparison with 1.0: only a perfect score skips the ranking, and
                // the outer loop then continues with the next current.
                if (Double.compare(score.getFirst(), Double.valueOf(1.0d)) == 0)
                {
                    //Exact match of occurrences => it was modified!
                    final DuplicateCodeBlockIssueDiff diff = createDiff(parent, nextBaselinePair, nextCurrentPair);
                    parent.addChild(diff);
                    baselinesToRemove.add(nextBaselinePair);
                    currentToRemove.add(nextCurrentPair);
                    continue currentLoop;
                }
                else if (score.getFirst().doubleValue() > 0.0d)
                {
                    scoreInfo.add(
                            new ScoreInfo(score.getFirst().doubleValue(), score.getSecond(), nextBaselinePair, nextCurrentPair));
                }
            }

            if (scoreInfo.size() > 0)
            {
                // Sorts so that the best candidate ends up last: fewer unmatched occurrences rank
                // higher, and among equal unmatched counts a higher score ranks higher. Example: A
                // with score 0.5 and 2 unmatched, and B with score 0.3 and 0 unmatched, sort as
                // [A, B], so B is chosen although its score is lower.
                scoreInfo.sort(new Comparator<ScoreInfo>()
                {
                    @Override
                    public int compare(final ScoreInfo o1, final ScoreInfo o2)
                    {
                        final int compareUnmatched = Integer.compare(o2.getUnmatchedOccurrences(), o1.getUnmatchedOccurrences());
                        if (compareUnmatched == 0)
                        {
                            return Double.compare(o1.getScore(), o2.getScore());
                        }
                        return compareUnmatched;
                    }
                });

                // Only this last entry is tested. With A (0.5, 2 unmatched) and C (0.15, 0
                // unmatched), C is last and fails the 0.2 threshold, so this current gets no
                // pairing, although A's score would have passed.
                final ScoreInfo bestMatch = scoreInfo.get(scoreInfo.size() - 1);
                if (bestMatch.getScore() > SCORE_THRESHOLD)
                {
                    final DuplicateCodeBlockIssueDiff diff = createDiff(parent, bestMatch.getBaselinePair(), bestMatch.getCurrentPair());
                    parent.addChild(diff);
                    baselinesToRemove.add(bestMatch.getBaselinePair());
                    currentToRemove.add(bestMatch.getCurrentPair());
                }
                else
                {
                    // Both blocks stay in their lists and are later reported as REMOVED and ADDED,
                    // unless a later current claims the baseline.
                    LOGGER.debug("Ignoring 'modified' match of '{}' and '{}', because score of {} is below threshold",
                            bestMatch.getBaselinePair().getFirst(), bestMatch.getCurrentPair().getFirst(), bestMatch.getScore());
                }
            }
        }
        // Deferred removal, as in processExactMatches and for the same reason.
        baselineDuplicates.removeAll(baselinesToRemove);
        currentDuplicates.removeAll(currentToRemove);
    }

    /**
     * Builds the diff for a paired block in three steps: match each current occurrence to a
     * baseline occurrence, keep one winner per baseline occurrence, and report unmatched baselines
     * as REMOVED. The collected OccurrenceDiffDto list then drives the summary change and
     * description from createDuplicateChangeDescription. Only after that are the issue diff and
     * its occurrence children created.
     */
    private DuplicateCodeBlockIssueDiff createDiff(final NamedElement parent,
            final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair,
            final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair)
    {
        final DuplicateDto<BaselineOccurrenceDto> baselineDuplicateDto = baselinePair.getFirst();
        final IDuplicateCodeBlockIssue baselineIssue = baselinePair.getSecond();

        final DuplicateDto<CurrentOccurrenceDto> currentDuplicateDto = currentPair.getFirst();
        final DuplicateCodeBlockIssue currentIssue = currentPair.getSecond();

        // A copy, so that removing matched occurrences below does not alter the list held by the
        // DuplicateDto.
        final List<BaselineOccurrenceDto> baselineOccurrenceDtos = new ArrayList<>(baselineDuplicateDto.getOccurrences());

        final Pair<IDiffElement.Change, String> resolutionChange = determineResolutionChange(baselineIssue, currentIssue);
        final IDiffElement.Change change = resolutionChange.getFirst();
        final String changeDescription = resolutionChange.getSecond();

        final List<OccurrenceDiffDto> occurrenceDiffDtos = new ArrayList<>();
        final Map<BaselineOccurrenceDto, List<OccurrenceDiffDto>> baselineOccurrencesToDiffMap = new HashMap<>();
        for (final CurrentOccurrenceDto nextCurrentOcc : currentDuplicateDto.getOccurrences())
        {
            BaselineOccurrenceDto baselineOccBestMatch = null;
            DuplicateCodeBlockDiffMatcher.OccurrenceMatchResult bestMatchResult = null;
            // Baseline occurrences are not removed while this loop runs, so several current
            // occurrences may choose the same baseline occurrence; the map below settles that.
            for (int i = 0; i < baselineOccurrenceDtos.size(); i++)
            {
                final BaselineOccurrenceDto nextBaselineOcc = baselineOccurrenceDtos.get(i);
                final StrictPair<OccurrenceChangeDetail, Integer> matchInfo = DuplicateCodeBlockOccurrenceMatcher.getChangeDetail(
                        nextCurrentOcc, nextBaselineOcc);
                // A null result means this pair of occurrences is unrelated and is not a
                // candidate.
                if (matchInfo == null)
                {
                    continue;
                }
                else if (matchInfo.getFirst() != OccurrenceChangeDetail.UNMODIFIED)
                {
                    // Strictly greater: among non-UNMODIFIED candidates with equal overlap, the
                    // first baseline in sorted order is kept. Example: overlaps 8, 12 and 12
                    // select the second baseline.
                    if (bestMatchResult == null || matchInfo.getSecond().intValue() > bestMatchResult.getOverlap())
                    {
                        bestMatchResult = new DuplicateCodeBlockDiffMatcher.OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                                Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                        baselineOccBestMatch = nextBaselineOcc;
                    }
                }
                else
                {
                    // An UNMODIFIED match wins outright and ends the scan. It replaces any earlier
                    // candidate, even one with a larger overlap.
                    bestMatchResult = new DuplicateCodeBlockDiffMatcher.OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                            Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                    baselineOccBestMatch = nextBaselineOcc;
                    break; //We need no further processing
                }
            }

            // Reached when no baseline occurrence gave a non-null match, including when the
            // baseline copy is empty. The current occurrence is then reported as ADDED directly,
            // bypassing the map.
            if (baselineOccBestMatch != null && bestMatchResult != null)
            {
                final Change convertedChange = bestMatchResult.getChangeDetail().convertToChange();
                final IDuplicateCodeBlockOccurrence baselineOccurrence = baselineOccBestMatch.getOccurrence();
                final String occChangeDescription = createOccurrenceChangeDescription(baselineOccurrence, nextCurrentOcc.getOccurrence(),
                        convertedChange, bestMatchResult.getChangeDetail());
                final OccurrenceDiffDto dto = new OccurrenceDiffDto(baselineOccurrence, nextCurrentOcc.getOccurrence(), convertedChange,
                        bestMatchResult.getChangeDetail(), occChangeDescription, bestMatchResult.getOverlap());
                // Groups the candidates by the chosen baseline occurrence in a HashMap keyed by
                // BaselineOccurrenceDto, so that class's equality decides which candidates
                // compete.
                List<OccurrenceDiffDto> baselineMatches = baselineOccurrencesToDiffMap.get(baselineOccBestMatch);
                if (baselineMatches == null)
                {
                    baselineMatches = new ArrayList<>();
                    baselineOccurrencesToDiffMap.put(baselineOccBestMatch, baselineMatches);
                }
                else if (bestMatchResult.getChangeDetail() == OccurrenceChangeDetail.UNMODIFIED)
                {
                    //If we have an exact match, then the multiple occurrences do no longer exist => overwrite
                    baselineMatches.clear();
                }
                baselineMatches.add(dto);
            }
            else
            {
                final String occChangeDescription = createOccurrenceChangeDescription(null, nextCurrentOcc.getOccurrence(), IDiffElement.Change.ADDED,
                        OccurrenceChangeDetail.ADDED);
                final OccurrenceDiffDto dto = new OccurrenceDiffDto(null, nextCurrentOcc.getOccurrence(), IDiffElement.Change.ADDED,
                        OccurrenceChangeDetail.ADDED, occChangeDescription, 0);
                occurrenceDiffDtos.add(dto);
            }
        }

        // HashMap iteration order is unspecified, so matched occurrence diffs appear in no defined
        // order. They come after the ADDED ones collected above and before the REMOVED ones
        // appended below.
        for (final Map.Entry<BaselineOccurrenceDto, List<OccurrenceDiffDto>> nextMatch : baselineOccurrencesToDiffMap.entrySet())
        {
            final List<OccurrenceDiffDto> diffMatches = nextMatch.getValue();
            if (diffMatches.size() > 1)
            {
                // List.sort is stable and ascending, so the last element has the largest overlap
                // and, among equal overlaps, is the one added latest.
                diffMatches.sort(new Comparator<OccurrenceDiffDto>()
                {
                    @Override
                    public int compare(final OccurrenceDiffDto o1, final OccurrenceDiffDto o2)
                    {
                        return Integer.compare(o1.getOverlap(), o2.getOverlap());
                    }
                });
            }
            // Only this winner becomes an occurrence diff; the other current occurrences that
            // chose the same baseline get no occurrence diff at all, neither matched nor ADDED.
            final OccurrenceDiffDto baselineOccDto = diffMatches.get(diffMatches.size() - 1);
            occurrenceDiffDtos.add(baselineOccDto);
            // After this removal, the copy holds only baseline occurrences that no current
            // occurrence chose.
            baselineOccurrenceDtos.remove(nextMatch.getKey());
        }

        // Each remaining baseline occurrence is reported as REMOVED, with overlap 0.
        for (final BaselineOccurrenceDto nextBaselineOcc : baselineOccurrenceDtos)
        {
            final String occChangeDescription = createOccurrenceChangeDescription(nextBaselineOcc.getOccurrence(), null, IDiffElement.Change.REMOVED,
                    OccurrenceChangeDetail.REMOVED);
            final OccurrenceDiffDto dto = new OccurrenceDiffDto(nextBaselineOcc.getOccurrence(), null, IDiffElement.Change.REMOVED,
                    OccurrenceChangeDetail.REMOVED, occChangeDescription, 0);
            occurrenceDiffDtos.add(dto);
        }

        // The change and description from determineResolutionChange are the starting point; the
        // result holds the final change, the full description and the DuplicateChange category.
        final StrictPair<StrictPair<Change, String>, DuplicateChange> changeAndDescription = createDuplicateChangeDescription(
                baselineIssue, currentIssue, occurrenceDiffDtos, change, changeDescription);

        final DuplicateCodeBlockIssueDiff issueDiff = new DuplicateCodeBlockIssueDiff(parent, baselineIssue, currentIssue,
                changeAndDescription.getFirst().getFirst(), changeAndDescription.getFirst().getSecond(), changeAndDescription.getSecond());

        for (final OccurrenceDiffDto nextDto : occurrenceDiffDtos)
        {
            final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(issueDiff, nextDto.getBaselineOcc(),
                    nextDto.getCurrentOcc(), nextDto.getChange(), nextDto.getChangeDetail(), nextDto.getChangeDescription());
            issueDiff.addChild(occDiff);
        }

        return issueDiff;
    }

    /**
     * Derives the issue-level change from the occurrence results: more removed than added gives
     * IMPROVED, more added than removed gives WORSENED, otherwise MODIFIED. A change in involved
     * lines then overrides this, and RESOLUTION_ADDED or RESOLUTION_REMOVED overrides everything.
     * Any other incoming change is always replaced. The description parts are joined with ", "
     * after any incoming resolution text.
     */
    @SuppressWarnings("boxing")
    private StrictPair<StrictPair<IDiffElement.Change, String>, DuplicateChange> createDuplicateChangeDescription(
            final IDuplicateCodeBlockIssue baselineIssue, final DuplicateCodeBlockIssue currentIssue,
            final List<OccurrenceDiffDto> occurrences, final Change change, final String changeDescription)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'createDuplicateChangeDescription' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'createDuplicateChangeDescription' must not be null";
        assert occurrences != null : "Parameter 'occurrences' of method 'createDuplicateChangeDescription' must not be null";
        assert change != null : "Parameter 'change' of method 'createDuplicateChangeDescription' must not be null";
        assert changeDescription != null : "Parameter 'changeDescription' of method 'createDuplicateChangeDescription' must not be null";

        final StringBuilder description = new StringBuilder(changeDescription);
        Change computedChange = change;
        DuplicateChange duplicateChange = DuplicateChange.UNMODIFIED;

        // The baseline count is the size of the occurrence list and the current count comes from
        // the DuplicateCodeBlock total, while added and removed are counted from the occurrence
        // results; these sources need not agree.
        final int numberOfBaselineOcc = baselineIssue.getOccurrences().size();
        final int numberOfCurrentOcc = ((DuplicateCodeBlock) currentIssue.getAffectedElement()).getTotalNumberOfOccurrences();
        final long numberOfRemovedOcc = occurrences.stream().filter(occ -> occ.getChange() == IDiffElement.Change.REMOVED).count();
        final long numberOfAddedOcc = occurrences.stream().filter(occ -> occ.getChange() == IDiffElement.Change.ADDED).count();
        int baselineTotalLineCount = baselineIssue.getTotalDuplicateLineCount();
        if (baselineTotalLineCount == -1)
        {
            baselineTotalLineCount = baselineIssue.getTotalDuplicateLineCount();
        }
        final int currentTotalLines = ((DuplicateCodeBlock) currentIssue.getAffectedElement()).getTotalDuplicateLineCount();
        // Positive means more involved lines now. Example: 120 baseline lines and 150 current
        // lines give +30.
        final int diffOfTotalLines = currentTotalLines - baselineTotalLineCount;

        //Create string for number of occurrences
        final int diffOccurrences = numberOfCurrentOcc - numberOfBaselineOcc;
        final StringBuilder diffOccString = new StringBuilder();
        if (diffOccurrences != 0)
        {
            diffOccString.append("(");
            if (diffOccurrences > 0)
            {
                diffOccString.append("+");
            }
            diffOccString.append(diffOccurrences).append(")");
            duplicateChange = DuplicateChange.OCCURRENCES;
        }
        // Example with 3 -> 2 occurrences, 1 removed and 0 added: "Occurrences: 3 -> 2 (-1)" and
        // IMPROVED. The bracketed removed/added counts are appended only when both kinds occur.
        if ((numberOfRemovedOcc > 0) && (numberOfRemovedOcc > numberOfAddedOcc))
        {
            computedChange = Change.IMPROVED;
            addCommaIfNotEmpty(description);
            description.append("Occurrences: ").append(numberOfBaselineOcc).append(" -> ").append(numberOfCurrentOcc);
            description.append(" ").append(diffOccString.toString());
            if (numberOfAddedOcc > 0)
            {
                description.append(" [-").append(numberOfRemovedOcc);
                description.append("/+").append(numberOfAddedOcc);
                description.append("])");
            }
        }
        else if ((numberOfAddedOcc > 0) && (numberOfAddedOcc > numberOfRemovedOcc))
        {
            computedChange = Change.WORSENED;
            addCommaIfNotEmpty(description);
            description.append("Occurrences: ").append(numberOfBaselineOcc).append(" -> ").append(numberOfCurrentOcc);
            description.append(" ").append(diffOccString.toString());
            if (numberOfRemovedOcc > 0)
            {
                description.append("[");
                description.append("-").append(numberOfRemovedOcc).append("/");
                description.append("+").append(numberOfAddedOcc);
                description.append("])");
            }
        }
        else
        {
            // Reached when added equals removed, including when both are zero. Only the baseline
            // count is shown; with 1 added, 1 removed and equal totals, the text becomes
            // "Occurrences: 3 (-1/+1)".
            assert (numberOfAddedOcc - numberOfRemovedOcc == 0) : "numberOfAdded must be equal to numberOfRemoved, but was " + numberOfAddedOcc
                    + " != " + numberOfRemovedOcc;
            computedChange = Change.MODIFIED;
            addCommaIfNotEmpty(description);
            description.append("Occurrences: ").append(numberOfBaselineOcc);
            if (numberOfAddedOcc > 0)
            {
                description.append(" (").append(diffOccString.toString());
                description.append("-").append(numberOfRemovedOcc);
                description.append("/");
                description.append("+").append(numberOfAddedOcc);
                description.append(")");
            }
        }

        //Create string for total involved lines
        if (diffOfTotalLines != 0)
        {
            addCommaIfNotEmpty(description);

            duplicateChange = DuplicateChange.INVOLVED_LINES;
            assert baselineTotalLineCount > 0 : "Invalid value of baselineTotalLineCount: " + baselineTotalLineCount;

            description.append("Involved Lines: ").append(NumberUtility.format(Integer.valueOf(baselineTotalLineCount), true)).append(" -> ")
                    .append(NumberUtility.format(Integer.valueOf(currentTotalLines), true));
            description.append(" (");
            if (diffOfTotalLines > 0)
            {
                description.append("+");
                computedChange = Change.WORSENED;
            }
            else
            {
                computedChange = Change.IMPROVED;
            }
            description.append(NumberUtility.format(Integer.valueOf(diffOfTotalLines), true));
            description.append(")");
        }

        else
        {
            // With unchanged lines, the baseline count is still appended, so the description
            // always ends with an involved-lines part.
            addCommaIfNotEmpty(description);
            description.append("Involved Lines: ").append(NumberUtility.format(Integer.valueOf(baselineTotalLineCount), true));
        }

        // A resolution being added or removed takes precedence over any computed direction, while
        // the description keeps its occurrence and line details.
        if ((change == IDiffElement.Change.RESOLUTION_ADDED) || (change == IDiffElement.Change.RESOLUTION_REMOVED))
        {
            computedChange = change;
        }

        final StrictPair<Change, String> changeAndDescription = new StrictPair<>(computedChange, description.toString());
        return new StrictPair<>(changeAndDescription, duplicateChange);
    }

    /**
     * Separates description parts; nothing is prepended to an empty builder, so the first part has
     * no leading comma.
     */
    private void addCommaIfNotEmpty(final StringBuilder description)
    {
        assert description != null : "Parameter 'description' of method 'addDotIfNotEmpty' must not be null";
        if (description.length() > 0)
        {
            description.append(", ");
        }
    }

    /**
     * Formats one occurrence's line range according to its change detail. UNMODIFIED, EXTENDED,
     * REDUCED and MOVED read both occurrences, MODIFIED and ADDED read only current, and REMOVED
     * reads only baseline, so the caller must pass non-null occurrences for the cases that read
     * them. Baseline ranges come from getStartLine/getEndLine, current ranges from
     * getBlockBegin/getBlockEnd.
     */
    private String createOccurrenceChangeDescription(final IDuplicateCodeBlockOccurrence baseline, final DuplicateCodeBlockOccurrence current,
            final Change change, final OccurrenceChangeDetail changeDetail)
    {
        assert change != null : "Parameter 'change' of method 'createChangeDescription' must not be null";

        final StringBuilder description = new StringBuilder();
        switch (changeDetail)
        {
        case UNMODIFIED:
            description.append(baseline.getStartLine()).append("-").append(baseline.getEndLine());
            // The range shown is the baseline's, while the size is the current block's.
            description.append(" (").append(current.getBlockSize()).append(" Lines)");
            break;
        case MODIFIED:
            description.append(current.getBlockBegin()).append("-").append(current.getBlockEnd());
            description.append(" (").append(current.getBlockSize()).append(" Lines)");
            break;
        case REMOVED:
            final StringBuilder removed = new StringBuilder().append(baseline.getStartLine()).append("-").append(baseline.getEndLine()).append(" (")
                    .append(baseline.getBlockSize()).append(" Lines)");
            // REMOVED and ADDED texts go through SystemDiffUtility.createChangeDetails, with an
            // empty string for the missing side.
            description.append(SystemDiffUtility.createChangeDetails(removed.toString(), "", change));
            break;
        case ADDED:
            final StringBuilder added = new StringBuilder().append(current.getBlockBegin()).append("-").append(current.getBlockEnd()).append(" (")
                    .append(current.getBlockSize()).append(" Lines)");
            description.append(SystemDiffUtility.createChangeDetails("", added.toString(), change));
            break;
        case EXTENDED:
        case REDUCED:
            description.append(baseline.getStartLine()).append("-").append(baseline.getEndLine());
            description.append(" -> ");
            description.append(current.getBlockBegin()).append("-").append(current.getBlockEnd());
            description.append(" (").append(current.getBlockSize()).append(" Lines, ");
            description.append(changeDetail.getPresentationName()).append(" by ");
            // Absolute difference, so the direction is carried by the presentation name. Example:
            // a baseline block of 16 lines and a current block of 20 give "by 4 Lines".
            final int blockSizeDifference = current.getBlockSize() - baseline.getBlockSize();
            assert blockSizeDifference != 0 : "Blocksize is unchanged: " + current.getBlockSize();
            description.append(Math.abs(blockSizeDifference));
            description.append(" Lines)");
            break;
        case MOVED:
            description.append(baseline.getStartLine()).append("-").append(baseline.getEndLine());
            description.append(" -> ");
            description.append(current.getBlockBegin()).append("-").append(current.getBlockEnd());
            description.append(" (").append(current.getBlockSize()).append(" Lines, ");
            description.append(changeDetail.getPresentationName()).append(" by ");
            // Signed shift of the start line. Example: baseline start 10 and current begin 30 give
            // "by 20 Lines"; a move upwards gives a negative number.
            final int startDifference = current.getBlockBegin() - baseline.getStartLine();
            description.append(startDifference);
            description.append(" Lines)");
            break;
        default:
            assert false : "Unhandled changeDetail " + changeDetail.getPresentationName();
            break;
        }
        return description.toString();
    }

    /**
     * Reports each baseline left after matching as a REMOVED issue diff with one REMOVED
     * occurrence child per occurrence. Each entry is removed through the iterator, so the list
     * ends empty, as computeDiffs asserts.
     */
    private void processRemoved(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> removed)
    {
        assert parent != null : "Parameter 'parent' of method 'processRemoved' must not be null";

        final Iterator<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineIter = removed.iterator();
        while (baselineIter.hasNext())
        {
            final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> next = baselineIter.next();
            // The description shows only the baseline side: its occurrence count and involved
            // lines.
            final String changeDescription = SystemDiffUtility.createChangeDetails(getBaselineInfo(next.getSecond()), "",
                    IDiffElement.Change.REMOVED);
            final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, next.getSecond(), null, Change.REMOVED,
                    changeDescription, DuplicateChange.REMOVED);

            for (final BaselineOccurrenceDto nextBaselineOcc : next.getFirst().getOccurrences())
            {
                final String occChangeDescription = createOccurrenceChangeDescription(nextBaselineOcc.getOccurrence(), null,
                        IDiffElement.Change.REMOVED, OccurrenceChangeDetail.REMOVED);
                final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(diff, nextBaselineOcc.getOccurrence(), null,
                        IDiffElement.Change.REMOVED, OccurrenceChangeDetail.REMOVED, occChangeDescription);
                diff.addChild(occDiff);
            }

            parent.addChild(diff);
            baselineIter.remove();
        }
    }

    /**
     * Mirror of processRemoved for currents left unmatched: an ADDED issue diff with ADDED
     * occurrence children, and the list drained through the iterator.
     */
    private void processAdded(final NamedElement parent,
            final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> added)
    {
        assert parent != null : "Parameter 'parent' of method 'processAdded' must not be null";
        assert added != null : "Parameter 'added' of method 'processAdded' must not be null";

        final Iterator<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> iter = added.iterator();
        while (iter.hasNext())
        {
            final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> next = iter.next();
            final String changeDescription = SystemDiffUtility.createChangeDetails("", getCurrentInfo(next.getSecond()),
                    IDiffElement.Change.ADDED);
            final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, null, next.getSecond(), Change.ADDED, changeDescription,
                    DuplicateChange.ADDED);

            for (final CurrentOccurrenceDto nextOcc : next.getFirst().getOccurrences())
            {
                final String occChangeDescription = createOccurrenceChangeDescription(null, nextOcc.getOccurrence(), IDiffElement.Change.ADDED,
                        OccurrenceChangeDetail.ADDED);
                final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(diff, null, nextOcc.getOccurrence(),
                        IDiffElement.Change.ADDED, OccurrenceChangeDetail.ADDED, occChangeDescription);
                diff.addChild(occDiff);
            }

            parent.addChild(diff);
            iter.remove();
        }
    }

    /**
     * Summary text for a baseline block: the number of occurrences in its list and its total
     * duplicate line count.
     */
    private String getBaselineInfo(final IDuplicateCodeBlockIssue baselineDuplicate)
    {
        assert baselineDuplicate != null : "Parameter 'baselineDuplicate' of method 'getBaselineInfo' must not be null";

        int duplicateLineCount = baselineDuplicate.getTotalDuplicateLineCount();
        if (duplicateLineCount == -1)
        {
            duplicateLineCount = baselineDuplicate.getTotalDuplicateLineCount();
        }
        return getDuplicateInfo(baselineDuplicate.getOccurrences().size(), duplicateLineCount);
    }

    /**
     * Current-side summary; the occurrence count comes from getTotalNumberOfOccurrences of the
     * affected block, not from its children list.
     */
    private String getCurrentInfo(final DuplicateCodeBlockIssue currentDuplicate)
    {
        assert currentDuplicate != null : "Parameter 'currentDuplicate' of method 'getCurrentInfo' must not be null";

        final DuplicateCodeBlock duplicate = (DuplicateCodeBlock) currentDuplicate.getAffectedElement();
        final int duplicateLineCount = duplicate.getTotalDuplicateLineCount();
        return getDuplicateInfo(duplicate.getTotalNumberOfOccurrences(), duplicateLineCount);
    }

    /**
     * Produces "Occurrences: " followed by the count, then ", Involved Lines: " followed by the
     * formatted line count. Example: 3 and 120 give "Occurrences: 3, Involved Lines: " plus the
     * formatted 120.
     */
    @SuppressWarnings("boxing")
    private String getDuplicateInfo(final int occurrences, final int duplicateLineCount)
    {
        final StringBuilder info = new StringBuilder("Occurrences: ");
        info.append(occurrences);
        info.append(", Involved Lines: ").append(NumberUtility.format(Integer.valueOf(duplicateLineCount), true));
        return info.toString();
    }
}

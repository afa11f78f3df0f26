/*
 * Computes the differences between the duplicate-code-block issues of a baseline system, read
 * through the integration access model, and those of the current software system. Each pairing
 * becomes a DuplicateCodeBlockIssueDiff under a parent element, with one occurrence diff per
 * child. Both sides are first turned into sorted DTO/issue pairs, and then four passes run in a
 * fixed order: exact matches, scored "modified" matches, leftover baselines as removed, and
 * leftover currents as added. Each pass removes what it consumes from the two shared working
 * lists, so a later pass sees only unpaired entries and both lists end empty. Inside a modified
 * match, current occurrences are paired with baseline occurrences by overlap. The issue-level
 * change and text come from the occurrence and line-count deltas, and a resolution change
 * overrides them.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.DiffUtility;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.DuplicateDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff.DuplicateChange;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Issue differ bound to the baseline interface type IDuplicateCodeBlockIssue and the current model
 * type DuplicateCodeBlockIssue; the constructor hands both class objects to the superclass to
 * match these generic parameters.
 */
public class DuplicateCodeBlockDiffer extends AbstractIssueDiff<IDuplicateCodeBlockIssue, DuplicateCodeBlockIssue>
{

    /**
     * Used only for the debug message logged when the best candidate for a modified match scores
     * too low.
     */
    private final static Logger LOG = LoggerFactory.getLogger(DuplicateCodeBlockDiffer.class);

    /**
     * The best scored candidate in processModified must score strictly above this value to be
     * paired. A perfect score of 1.0 is paired at once without this check, and scores of zero or
     * below are never recorded as candidates.
     */
    private static final double SCORE_THRESHOLD = 0.2;

    /**
     * Passes everything straight to the superclass; this class keeps no state of its own besides
     * the static constants.
     */
    public DuplicateCodeBlockDiffer(final ISoftwareSystem baselineSystem, final SystemInfoProcessor baselineSystemInfoProcessor,
            final Set<IIssue> allBaselineIssues, final SoftwareSystem softwareSystem, final Set<Issue> allCurrentIssues,
            final Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, softwareSystem, allCurrentIssues,
                namedElementToFqNameCache, IDuplicateCodeBlockIssue.class, DuplicateCodeBlockIssue.class);
    }

    /**
     * Receives the baseline and current duplicate issues of one parent element and adds every
     * resulting diff as a child of that parent. The four passes share and shrink the same two
     * lists, so their order matters: exact matches must run first so that the scored pass only
     * sees issues that really changed.
     */
    @Override
    protected void processIssues(final NamedElement parent, final List<IDuplicateCodeBlockIssue> baselineIssues,
            final List<DuplicateCodeBlockIssue> currentIssues)
    {
        assert parent != null : "Parameter 'parent' of method 'computeDiffs' must not be null";
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'computeDiffs' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'computeDiffs' must not be null";

        // Both collected lists come back sorted by DuplicateDto order, which processExactMatches
        // relies on for its early exit.
        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates = collectBaselineDuplicateIssues(
                baselineIssues);
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates = collectCurrentDuplicateIssues(
                currentIssues);

        // Consumes pairs whose DTOs compare equal and whose occurrences match one by one.
        processExactMatches(parent, baselineDuplicates, currentDuplicates);

        // Pairs the rest by similarity score; anything scored too low stays in the lists.
        processModified(parent, baselineDuplicates, currentDuplicates);

        // Every baseline entry still left at this point has no counterpart and is reported as
        // removed.
        processRemoved(parent, baselineDuplicates);

        // Every current entry still left is reported as added; after this both lists are empty.
        processAdded(parent, currentDuplicates);

        // Checks that the passes together consumed every entry; processRemoved and processAdded
        // empty the lists through their iterators, so this holds whenever they run.
        assert baselineDuplicates.isEmpty() : "Not all baseline cycles processed! Remaining: "
                + baselineDuplicates.stream().map(p -> p.getFirst().toString()).collect(Collectors.toList());
        assert currentDuplicates.isEmpty() : "Not all current cycles processed! Remaining: "
                + currentDuplicates.stream().map(p -> p.getFirst().toString()).collect(Collectors.toList());
    }

    /**
     * Wraps each baseline issue in a DuplicateDto built from its presentation name, total
     * duplicate line count and sorted occurrence DTOs, and keeps the issue alongside it in a
     * StrictPair so that later passes can reach both.
     */
    private List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> collectBaselineDuplicateIssues(
            final List<IDuplicateCodeBlockIssue> baselineIssues)
    {
        assert baselineIssues != null : "Parameter 'baselineIssues' of method 'collectBaselineDuplicateIssues' must not be null";
        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDtos = new ArrayList<>(
                baselineIssues.size());
        for (final IDuplicateCodeBlockIssue nextBaseline : baselineIssues)
        {
            // Baseline occurrences come directly from the issue, unlike the current side, which
            // reads them from the affected block's children.
            final List<IDuplicateCodeBlockOccurrence> baselineOccurrences = nextBaseline.getOccurrences();
            final List<BaselineOccurrenceDto> occurrenceDtos = new ArrayList<>(baselineOccurrences.size());
            for (final IDuplicateCodeBlockOccurrence nextOccurrence : baselineOccurrences)
            {
                occurrenceDtos.add(new BaselineOccurrenceDto(nextOccurrence));
            }
            // Sorting occurrences into a fixed order is what allows determineDiff to compare
            // baseline and current occurrences by index.
            Collections.sort(occurrenceDtos);
            final DuplicateDto<BaselineOccurrenceDto> duplicateDto = new DuplicateDto<>(nextBaseline.getPresentationName(),
                    nextBaseline.getTotalDuplicateLineCount(), occurrenceDtos);
            baselineDtos.add(new StrictPair<>(duplicateDto, nextBaseline));
        }
        // Sorts the pairs by DuplicateDto natural order only; the issue half of the pair plays no
        // part in the order.
        Collections.sort(baselineDtos, new Comparator<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>>()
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
     * Mirrors collectBaselineDuplicateIssues for the current model, where each issue's affected
     * element is the DuplicateCodeBlock that holds the occurrences and the line count.
     */
    private List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> collectCurrentDuplicateIssues(
            final List<DuplicateCodeBlockIssue> currentIssues)
    {
        assert currentIssues != null : "Parameter 'currentIssues' of method 'collectCurrentDuplicateIssues' must not be null";
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDtos = new ArrayList<>(
                currentIssues.size());
        for (final DuplicateCodeBlockIssue nextCurrent : currentIssues)
        {
            // The cast assumes every current duplicate issue is attached to a DuplicateCodeBlock;
            // any other affected element throws ClassCastException here.
            final DuplicateCodeBlock duplicateCodeBlock = (DuplicateCodeBlock) nextCurrent.getAffectedElement();
            // Occurrences are the block's children of type DuplicateCodeBlockOccurrence, collected
            // before they are wrapped and sorted.
            final List<DuplicateCodeBlockOccurrence> occurrences = duplicateCodeBlock.getChildren(DuplicateCodeBlockOccurrence.class);
            final List<CurrentOccurrenceDto> occurrenceDtos = new ArrayList<>(occurrences.size());
            for (final DuplicateCodeBlockOccurrence nextOccurrence : occurrences)
            {
                final CurrentOccurrenceDto occurrenceDto = new CurrentOccurrenceDto(nextOccurrence);
                occurrenceDtos.add(occurrenceDto);
            }
            Collections.sort(occurrenceDtos);
            // Uses the affected element's name where the baseline side uses the issue's
            // presentation name, so the two DTO kinds carry comparable names only if those values
            // agree.
            final DuplicateDto<CurrentOccurrenceDto> duplicateDto = new DuplicateDto<>(nextCurrent.getAffectedElement().getName(),
                    duplicateCodeBlock.getTotalDuplicateLineCount(), occurrenceDtos);
            currentDtos.add(new StrictPair<>(duplicateDto, nextCurrent));
        }
        // Same ordering as the baseline list, so the two lists can be walked side by side in
        // processExactMatches.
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
     * Pairs each baseline DTO with the first unused current DTO that compares equal and whose
     * occurrences match pairwise, then removes all paired entries from both lists.
     */
    private void processExactMatches(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates,
            final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates)
    {
        assert baselineDuplicates != null : "Parameter 'baselineDuplicates' of method 'processExactMatches' must not be null";
        assert currentDuplicates != null : "Parameter 'currentDuplicates' of method 'processExactMatches' must not be null";

        // With either side empty no pair is possible, so the method returns early and leaves both
        // lists untouched.
        if (baselineDuplicates.isEmpty() || currentDuplicates.isEmpty())
        {
            return;
        }
        // Paired entries are collected here and removed only after both loops finish, because the
        // lists are being iterated and removing from them inside the loops would break the
        // iterators.
        final Set<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselinesToRemove = new HashSet<>();
        final Set<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentsToRemove = new HashSet<>();
        for (final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair : baselineDuplicates)
        {
            final DuplicateDto<BaselineOccurrenceDto> baselineDto = baselinePair.getFirst();
            // Every baseline restarts the scan from the start of the current list; entries already
            // paired are skipped below.
            final Iterator<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentIter = currentDuplicates.iterator();

            while (currentIter.hasNext())
            {
                final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair = currentIter.next();

                // A current entry may be paired only once, even if a later baseline also compares
                // equal to it.
                if (currentsToRemove.contains(currentPair))
                {
                    continue;
                }
                final DuplicateDto<CurrentOccurrenceDto> currentDto = currentPair.getFirst();
                // A result of 0 alone does not pair the entries; determineDiff also checks every
                // occurrence and may refuse.
                final int compare = baselineDto.compareTo(currentDto);
                if (compare == 0)
                {
                    // A null result means some occurrence pair differed, so the scan moves on to
                    // the next current entry.
                    final DuplicateCodeBlockIssueDiff diff = determineDiff(parent, baselineDto, baselinePair.getSecond(), currentDto,
                            currentPair.getSecond());
                    if (diff != null)
                    {
                        parent.addChild(diff);
                        baselinesToRemove.add(baselinePair);
                        currentsToRemove.add(currentPair);
                        // This baseline is paired, so the scan ends and the next baseline starts.
                        break;
                    }
                }
                else if (compare < 0)
                {
                    // Both lists are sorted ascending by DuplicateDto order, so once the baseline
                    // sorts before this current entry, later current entries sort no lower and
                    // cannot equal it. When the baseline sorts after the current entry, the scan
                    // goes on instead.
                    break;
                }
            }
        }
        // Applies the deferred removals so that processModified sees only the entries that are
        // still unpaired.
        baselineDuplicates.removeAll(baselinesToRemove);
        currentDuplicates.removeAll(currentsToRemove);
    }

    /**
     * Builds an issue diff whose occurrences all stay unchanged, or returns null if any
     * index-aligned occurrence pair does not compare equal. Only the resolution state of the two
     * issues may differ.
     */
    private DuplicateCodeBlockIssueDiff determineDiff(final NamedElement parent, final DuplicateDto<BaselineOccurrenceDto> baseline,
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

        // The caller invokes this only after the two DTOs compare equal, and that comparison is
        // expected to imply equal occurrence counts; otherwise the index loop below would go out
        // of bounds.
        assert baselineOccurrences.size() == currentOccurrences.size() : "Equal sizes expected, but was " + baselineOccurrences.size()
                + " (baseline) " + currentOccurrences.size() + " (current)";

        // describeChange is inherited and gives the resolution-level change plus its text. Only a
        // non-UNMODIFIED result is kept, and UNMODIFIED always gets an empty description.
        final Pair<Change, String> determineResolutionChange = describeChange(baselineDuplicateIssue, currentDuplicateIssue);
        final Change change;
        final String changeDescription;
        if (determineResolutionChange.getFirst() != Change.UNMODIFIED)
        {
            change = determineResolutionChange.getFirst();
            changeDescription = determineResolutionChange.getSecond();
        }
        else
        {
            change = Change.UNMODIFIED;
            changeDescription = "";
        }
        // The issue diff is created before the occurrence check so that occurrence diffs can name
        // it as their parent. When null is returned instead, the caller adds nothing to the
        // parent.
        final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, baselineDuplicateIssue, currentDuplicateIssue,
                change, changeDescription, DuplicateChange.UNMODIFIED);

        // Works only because both occurrence lists were sorted in the collect methods, which makes
        // index i on each side refer to corresponding occurrences.
        for (int i = 0; i < baselineOccurrences.size(); i++)
        {
            final BaselineOccurrenceDto baselineOcc = baselineOccurrences.get(i);
            final CurrentOccurrenceDto currentOcc = currentOccurrences.get(i);
            // One mismatching occurrence rejects the whole exact match, even though occurrence
            // diffs for earlier indexes have already been added to this diff.
            if (baselineOcc.compareTo(currentOcc) != 0)
            {
                return null;
            }
            // Every occurrence of an exact match is recorded as UNMODIFIED with an empty
            // description.
            final DuplicateCodeBlockOccurrenceDiff occurrenceDiff = new DuplicateCodeBlockOccurrenceDiff(diff,
                    baselineOcc.getOccurrence(), currentOcc.getOccurrence(), Change.UNMODIFIED,
                    OccurrenceChangeDetail.UNMODIFIED, "");
            diff.addChild(occurrenceDiff);
        }
        return diff;
    }

    /**
     * For each remaining current entry, scores every unpaired baseline entry through
     * DuplicateMatcher. A perfect score pairs them at once; otherwise the best candidate is paired
     * only if its score exceeds SCORE_THRESHOLD. Pairings are collected and removed from the lists
     * at the end.
     */
    private void processModified(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineDuplicates,
            final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentDuplicates)
    {
        assert parent != null : "Parameter 'parent' of method 'processModified' must not be null";
        assert baselineDuplicates != null : "Parameter 'baselineDuplicates' of method 'processModified' must not be null";
        assert currentDuplicates != null : "Parameter 'currentDuplicates' of method 'processModified' must not be null";

        // Plain lists are enough here, because they are only checked with contains and then handed
        // to removeAll.
        final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselinesToRemove = new ArrayList<>();
        final List<StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue>> currentToRemove = new ArrayList<>();

        // The current side drives the loop, so each current entry is paired at most once. A
        // baseline entry is blocked from reuse by the baselinesToRemove check, and current entries
        // that come earlier in the list get the first pick.
        nextCurrent: for (final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> nextCurrentPair : currentDuplicates)
        {
            final List<MatchScore> scoreInfo = new ArrayList<>();

            for (final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> nextBaselinePair : baselineDuplicates)
            {
                // A baseline duplicate already paired with an earlier current must not be paired
                // again.
                if (baselinesToRemove.contains(nextBaselinePair))
                {
                    continue;
                }
                // The first value is the similarity score and the second is a count of unmatched
                // occurrences, which MatchScore uses to rank candidates.
                final StrictPair<Double, Integer> score = DuplicateMatcher.matchDuplicates(nextBaselinePair.getFirst(),
                        nextCurrentPair.getFirst());
                // Only an exact score of 1.0 counts as perfect; a value just below it goes through
                // the ranking below.
                if (Double.compare(score.getFirst(), 1D) == 0)
                {
                    final DuplicateCodeBlockIssueDiff diff = createModifiedDiff(parent, nextBaselinePair, nextCurrentPair);
                    parent.addChild(diff);
                    baselinesToRemove.add(nextBaselinePair);
                    currentToRemove.add(nextCurrentPair);
                    //a perfect match skips the best score selection
                    continue nextCurrent;
                }
                else if (score.getFirst() > 0)
                {
                    // Candidates scoring zero or less are dropped, so a current entry with no
                    // positive score ends up in processAdded.
                    scoreInfo.add(new MatchScore(score.getFirst(), score.getSecond(), nextBaselinePair, nextCurrentPair));
                }
            }
            if (scoreInfo.size() > 0)
            {
                // Sorts so that the wanted candidate comes last: unmatched counts descending, then
                // score ascending. The final element therefore has the fewest unmatched
                // occurrences, and among equal counts the highest score.
                scoreInfo.sort(new Comparator<MatchScore>()
                {
                    @Override
                    public int compare(final MatchScore o1, final MatchScore o2)
                    {
                        // The reversed argument order (o2 before o1) makes the unmatched count
                        // sort descending. For example, candidates A (score 0.5, 2 unmatched) and
                        // B (score 0.3, 0 unmatched) sort as A, B, so B wins despite its lower
                        // score.
                        final int compareUnmatched = Integer.compare(o2.getUnmatchedOccurrences(), o1.getUnmatchedOccurrences());
                        if (compareUnmatched == 0)
                        {
                            return Double.compare(o1.getScore(), o2.getScore());
                        }
                        return compareUnmatched;
                    }
                });
                // The last element is the best candidate as ordered above.
                final MatchScore bestMatch = scoreInfo.get(scoreInfo.size() - 1);
                // Only the single best candidate is tested. If it fails, the current entry is not
                // paired with any other candidate and is later reported as added.
                if (bestMatch.getScore() > SCORE_THRESHOLD)
                {
                    final DuplicateCodeBlockIssueDiff diff = createModifiedDiff(parent, bestMatch.getBaselinePair(),
                            bestMatch.getCurrentPair());
                    parent.addChild(diff);
                    baselinesToRemove.add(bestMatch.getBaselinePair());
                    currentToRemove.add(bestMatch.getCurrentPair());
                }
                else
                {
                    // The rejected baseline also stays unpaired and is reported as removed unless
                    // a later current entry claims it.
                    LOG.debug("Ignoring 'modified' match of '{}' and '{}', because score of {} is below threshold",
                            bestMatch.getBaselinePair().getFirst(), bestMatch.getCurrentPair().getFirst(), bestMatch.getScore());
                }
            }
        }
        // Deferred removal, for the same iterator reason as in processExactMatches.
        baselineDuplicates.removeAll(baselinesToRemove);
        currentDuplicates.removeAll(currentToRemove);
    }

    /**
     * Builds the diff for a paired but changed duplicate. Each current occurrence is paired with
     * the baseline occurrence it best overlaps. Baseline occurrences claimed by several current
     * ones keep only the entry with the largest overlap, current occurrences with no candidate
     * become ADDED, and unclaimed baseline occurrences become REMOVED.
     */
    private DuplicateCodeBlockIssueDiff createModifiedDiff(final NamedElement parent,
            final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair,
            final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair)
    {
        final DuplicateDto<BaselineOccurrenceDto> baselineDuplicateDto = baselinePair.getFirst();
        final IDuplicateCodeBlockIssue baselineIssue = baselinePair.getSecond();
        final DuplicateDto<CurrentOccurrenceDto> currentDuplicateDto = currentPair.getFirst();
        final DuplicateCodeBlockIssue currentIssue = currentPair.getSecond();

        // A mutable copy, because claimed baseline occurrences are removed from it later to find
        // the ones left unmatched.
        final List<BaselineOccurrenceDto> baselineOccurenceDtos = new ArrayList<>(baselineDuplicateDto.getOccurrences());

        // The resolution change is passed on to createDuplicateChangeDescription, which keeps it
        // only for RESOLUTION_ADDED or RESOLUTION_REMOVED.
        final Pair<Change, String> resolutionChange = describeChange(baselineIssue, currentIssue);
        final Change change = resolutionChange.getFirst();
        final String changeDescription = resolutionChange.getSecond();

        // The final occurrence entries in child order: unmatched current occurrences first, then
        // the winning matches, then the removed baseline occurrences.
        final List<OccurrenceDiffDto> occurrenceDiffDtos = new ArrayList<>();
        // Groups candidate entries by the baseline occurrence they matched, so that competing
        // current occurrences can be resolved after all of them are seen.
        final Map<BaselineOccurrenceDto, List<OccurrenceDiffDto>> baselineOccurrencesToDiffMap = new HashMap<>();

        // The copied baseline list is not shrunk inside this loop, so several current occurrences
        // can pick the same baseline occurrence.
        for (final CurrentOccurrenceDto nextCurrentOcc : currentDuplicateDto.getOccurrences())
        {
            BaselineOccurrenceDto baselineOccBestMatch = null;
            DuplicateMatcher.OccurrenceMatchResult bestMatchResult = null;
            // The index i goes into the match result together with the change detail, the overlap
            // and the larger of the two block sizes.
            for (int i = 0; i < baselineOccurenceDtos.size(); i++)
            {
                final BaselineOccurrenceDto nextBaselineOcc = baselineOccurenceDtos.get(i);
                // A null result means the two occurrences are unrelated. Otherwise the result
                // holds the change detail and an overlap value, where a larger overlap is
                // preferred.
                final StrictPair<OccurrenceChangeDetail, Integer> matchInfo = DuplicateOccurrenceComparer.compareOccurrences(nextCurrentOcc,
                        nextBaselineOcc);
                if (matchInfo != null)
                {
                    // An unchanged counterpart is taken at once and ends the scan, even if a later
                    // baseline occurrence has a larger overlap.
                    if (matchInfo.getFirst() == OccurrenceChangeDetail.UNMODIFIED)
                    {
                        bestMatchResult = new DuplicateMatcher.OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                                Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                        baselineOccBestMatch = nextBaselineOcc;
                        break;
                    }
                    // A candidate replaces the current best only with a strictly larger overlap,
                    // so for equal overlaps the earliest baseline occurrence wins.
                    if (bestMatchResult == null || matchInfo.getSecond() > bestMatchResult.getOverlap())
                    {
                        bestMatchResult = new DuplicateMatcher.OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                                Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                        baselineOccBestMatch = nextBaselineOcc;
                    }
                }
            }
            // Both values are always set together, so either check alone would decide this branch.
            if (baselineOccBestMatch != null && bestMatchResult != null)
            {
                // The occurrence-level change is derived from the detail, so the two always agree
                // for matched occurrences.
                final Change convertedChange = bestMatchResult.getChangeDetail().convertToChange();
                final IDuplicateCodeBlockOccurrence baselineOccurrence = baselineOccBestMatch.getOccurrence();
                final String occChangeDescription = createChangeDescription(baselineOccurrence, nextCurrentOcc.getOccurrence(),
                        convertedChange, bestMatchResult.getChangeDetail());
                final OccurrenceDiffDto dto = new OccurrenceDiffDto(baselineOccurrence, nextCurrentOcc.getOccurrence(), convertedChange,
                        bestMatchResult.getChangeDetail(), occChangeDescription, bestMatchResult.getOverlap());
                // The first candidate for a baseline occurrence creates its list; later candidates
                // join the same list.
                List<OccurrenceDiffDto> baselineMatches = baselineOccurrencesToDiffMap.get(baselineOccBestMatch);
                if (baselineMatches == null)
                {
                    baselineMatches = new ArrayList<>();
                    baselineOccurrencesToDiffMap.put(baselineOccBestMatch, baselineMatches);
                    //we remove the match later on!!!
                }
                else if (bestMatchResult.getChangeDetail() == OccurrenceChangeDetail.UNMODIFIED)
                {
                    // An UNMODIFIED candidate drops the candidates collected so far for this
                    // baseline occurrence before it is added.
                    baselineMatches.clear();
                }
                baselineMatches.add(dto);
            }
            else
            {
                // No related baseline occurrence exists, so this current occurrence is new, with
                // overlap 0 and no baseline side.
                final String occChangeDescription = createChangeDescription(null, nextCurrentOcc.getOccurrence(), Change.ADDED,
                        OccurrenceChangeDetail.ADDED);
                final OccurrenceDiffDto dto = new OccurrenceDiffDto(null, nextCurrentOcc.getOccurrence(), Change.ADDED,
                        OccurrenceChangeDetail.ADDED, occChangeDescription, 0);
                occurrenceDiffDtos.add(dto);
            }
        }
        // Resolves each claimed baseline occurrence to one entry. HashMap iteration order is
        // unspecified, so the order of these entries among the children is too.
        for (final Entry<BaselineOccurrenceDto, List<OccurrenceDiffDto>> nextMatch : baselineOccurrencesToDiffMap.entrySet())
        {
            final List<OccurrenceDiffDto> diffMatches = nextMatch.getValue();
            if (diffMatches.size() > 1)
            {
                // Ascending by overlap; the sort is stable, so among equal highest overlaps the
                // last one added wins.
                diffMatches.sort(new Comparator<OccurrenceDiffDto>()
                {
                    @Override
                    public int compare(final OccurrenceDiffDto o1, final OccurrenceDiffDto o2)
                    {
                        return Integer.compare(o1.getOverlap(), o2.getOverlap());
                    }
                });
            }
            //the last element will have the highest overlap
            final OccurrenceDiffDto baselineOccDto = diffMatches.get(diffMatches.size() - 1);
            // Only the winning entry is kept; the other current occurrences in this list get no
            // occurrence diff from this method.
            occurrenceDiffDtos.add(baselineOccDto);

            // Removing the claimed occurrence from the copy leaves only unmatched baseline
            // occurrences for the loop below.
            baselineOccurenceDtos.remove(nextMatch.getKey());
        }
        // Baseline occurrences that no current occurrence chose are reported as removed, with no
        // current side.
        for (final BaselineOccurrenceDto nextBaselineOcc : baselineOccurenceDtos)
        {
            final String occChangeDescription = createChangeDescription(nextBaselineOcc.getOccurrence(), null, Change.REMOVED,
                    OccurrenceChangeDetail.REMOVED);
            final OccurrenceDiffDto dto = new OccurrenceDiffDto(nextBaselineOcc.getOccurrence(), null, Change.REMOVED,
                    OccurrenceChangeDetail.REMOVED, occChangeDescription, 0);
            occurrenceDiffDtos.add(dto);
        }

        // Returns the issue-level change, its text and the DuplicateChange kind, all derived from
        // the occurrence entries built above.
        final StrictPair<StrictPair<Change, String>, DuplicateChange> changeAndDescription = createDuplicateChangeDescription(baselineIssue,
                currentIssue, occurrenceDiffDtos, change, changeDescription);
        final DuplicateCodeBlockIssueDiff issueDiff = new DuplicateCodeBlockIssueDiff(parent, baselineIssue, currentIssue,
                changeAndDescription.getFirst().getFirst(), changeAndDescription.getFirst().getSecond(), changeAndDescription.getSecond());

        // Children are added in the order of occurrenceDiffDtos, under the issue diff that was
        // just created.
        for (final OccurrenceDiffDto nextDto : occurrenceDiffDtos)
        {
            final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(issueDiff,
                    nextDto.getBaselineOccurrence(), nextDto.getCurrentOccurrence(), nextDto.getChange(), nextDto.getChangeDetail(),
                    nextDto.getChangeDescription());
            issueDiff.addChild(occDiff);
        }
        return issueDiff;
    }

    /**
     * Derives the issue-level change, description and DuplicateChange. The occurrence counts
     * decide between IMPROVED, WORSENED and MODIFIED; a change in involved lines then overrides
     * that; and RESOLUTION_ADDED or RESOLUTION_REMOVED overrides everything. Every path through
     * the occurrence branches reassigns computedChange, so any other passed-in change is never
     * returned.
     */
    private StrictPair<StrictPair<Change, String>, DuplicateChange> createDuplicateChangeDescription(
            final IDuplicateCodeBlockIssue baselineIssue, final DuplicateCodeBlockIssue currentIssue,
            final List<OccurrenceDiffDto> occurrences, final Change change, final String changeDescription)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'createDuplicateChangeDescription' must not be null";
        assert currentIssue != null : "Parameter 'currentIssue' of method 'createDuplicateChangeDescription' must not be null";
        assert occurrences != null : "Parameter 'occurrences' of method 'createDuplicateChangeDescription' must not be null";
        assert change != null : "Parameter 'change' of method 'createDuplicateChangeDescription' must not be null";
        assert changeDescription != null : "Parameter 'changeDescription' of method 'createDuplicateChangeDescription' must not be null";

        // The resolution text, when present, comes first, and later parts are joined to it with ",
        // ".
        final StringBuilder description = new StringBuilder(changeDescription);
        Change computedChange = change;
        DuplicateChange duplicateChange = DuplicateChange.UNMODIFIED;

        // The baseline count is the size of the occurrence list, while the current count comes
        // from the block's getTotalNumberOfOccurrences.
        final int numberOfBaselineOcc = baselineIssue.getOccurrences().size();
        final int numberOfCurrentOcc = ((DuplicateCodeBlock) currentIssue.getAffectedElement()).getTotalNumberOfOccurrences();

        // Counts taken from the occurrence entries built by createModifiedDiff; matched entries
        // count as neither added nor removed.
        final long numberOfRemovedOcc = occurrences.stream().filter(occ -> occ.getChange() == Change.REMOVED).count();
        final long numberOfAddedOcc = occurrences.stream().filter(occ -> occ.getChange() == Change.ADDED).count();

        int baselineTotalLineCount = baselineIssue.getTotalDuplicateLineCount();
        if (baselineTotalLineCount == -1)
        {
            baselineTotalLineCount = baselineIssue.getTotalDuplicateLineCount();
        }
        final int currentTotalLines = ((DuplicateCodeBlock) currentIssue.getAffectedElement()).getTotalDuplicateLineCount();
        // Positive when the current block involves more lines, for example 40 to 55 gives +15.
        final int diffOfTotalLines = currentTotalLines - baselineTotalLineCount;

        // The net change in the occurrence count, rendered as "(+1)" or "(-2)" and left empty when
        // it is 0.
        final int diffOccurrences = numberOfCurrentOcc - numberOfBaselineOcc;
        final StringBuilder diffOccString = new StringBuilder();
        // Any net change in the occurrence count marks the duplicate as OCCURRENCES, unless a line
        // change below overrides it.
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

        // More occurrences removed than added counts as an improvement. For example, with baseline
        // 3, current 2, one removed and none added, this appends "Occurrences: 3 -> 2 (-1)".
        if (numberOfRemovedOcc > 0 && numberOfRemovedOcc > numberOfAddedOcc)
        {
            computedChange = Change.IMPROVED;
            addDotIfNotEmpty(description);
            description.append("Occurrences: ").append(numberOfBaselineOcc).append(" -> ").append(numberOfCurrentOcc);
            description.append(" ").append(diffOccString.toString());
            if (numberOfAddedOcc > 0)
            {
                description.append(" [-").append(numberOfRemovedOcc);
                description.append("/+").append(numberOfAddedOcc);
                description.append("])");
            }
        }
        else if (numberOfAddedOcc > 0 && numberOfAddedOcc > numberOfRemovedOcc)
        {
            // More occurrences added than removed counts as worse. For example, baseline 2 and
            // current 3 with one added gives "Occurrences: 2 -> 3 (+1)".
            computedChange = Change.WORSENED;
            addDotIfNotEmpty(description);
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
            // Equal added and removed counts, including zero of each, give MODIFIED. For example,
            // 3 occurrences with one removed and one added give "Occurrences: 3 (-1/+1)", because
            // the net difference string is empty when the counts match.
            assert numberOfAddedOcc - numberOfRemovedOcc == 0 : "numberOfAdded must be equal to numberOfRemoved, but was "
                    + numberOfAddedOcc + " != " + numberOfRemovedOcc;
            computedChange = Change.MODIFIED;
            addDotIfNotEmpty(description);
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
        // A line-count change overrides both the occurrence-based change and the DuplicateChange
        // kind: more lines means WORSENED, fewer means IMPROVED, and the kind becomes
        // INVOLVED_LINES.
        if (diffOfTotalLines != 0)
        {
            addDotIfNotEmpty(description);

            duplicateChange = DuplicateChange.INVOLVED_LINES;

            assert baselineTotalLineCount > 0 : "Invalid value of baselineTotalLineCount: " + baselineTotalLineCount;

            // The numbers are formatted through NumberUtility.format; the delta gets an explicit
            // "+" when positive, so 40 to 55 reads "Involved Lines: 40 -> 55 (+15)".
            description.append("Involved Lines: ").append(NumberUtility.format(baselineTotalLineCount, true)).append(" -> ")
                    .append(NumberUtility.format(currentTotalLines, true));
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
            description.append(NumberUtility.format(diffOfTotalLines, true));
            description.append(")");
        }
        else
        {
            // Unchanged lines still append the count, so every description ends with an "Involved
            // Lines" part.
            addDotIfNotEmpty(description);
            description.append("Involved Lines: ").append(NumberUtility.format(baselineTotalLineCount, true));
        }
        // A resolution being added or removed outranks every occurrence and line change as the
        // reported change.
        if (change == Change.RESOLUTION_ADDED || change == Change.RESOLUTION_REMOVED)
        {
            computedChange = change;
        }
        final StrictPair<Change, String> changeAndDescription = new StrictPair<>(computedChange, description.toString());
        return new StrictPair<>(changeAndDescription, duplicateChange);
    }

    /**
     * Appends the ", " separator only when text already exists, so the first part never starts
     * with a separator.
     */
    private void addDotIfNotEmpty(final StringBuilder description)
    {
        assert description != null : "Parameter 'description' of method 'addDotIfNotEmpty' must not be null";
        if (description.length() > 0)
        {
            description.append(", ");
        }
    }

    /**
     * Formats one occurrence's line range for its change detail. baseline may be null only for
     * ADDED and current only for REMOVED, since those two cases do not touch the missing side.
     * changeDetail must not be null, because switching on null throws NullPointerException.
     */
    private String createChangeDescription(final IDuplicateCodeBlockOccurrence baseline, final DuplicateCodeBlockOccurrence current,
            final Change change, final OccurrenceChangeDetail changeDetail)
    {
        assert change != null : "Parameter 'change' of method 'createChangeDescription' must not be null";

        final StringBuilder description = new StringBuilder();
        switch (changeDetail)
        {
            // Shows the baseline range with the current block size, for example "10-20 (11
            // Lines)".
            case UNMODIFIED:
                description.append(baseline.getStartLine()).append("-").append(baseline.getEndLine());
                //baseline and current block size are equal
                description.append(" (").append(current.getBlockSize()).append(" Lines)");
                break;
            // Shows only the current range and size.
            case MODIFIED:
                description.append(current.getBlockBegin()).append("-").append(current.getBlockEnd());
                description.append(" (").append(current.getBlockSize()).append(" Lines)");
                break;
            // The text goes into DiffUtility.createChangeDetails as the baseline side, with an
            // empty current side.
            case REMOVED:
                final StringBuilder removed = new StringBuilder().append(baseline.getStartLine()).append("-").append(baseline.getEndLine())
                        .append(" (").append(baseline.getBlockSize()).append(" Lines)");
                description.append(DiffUtility.createChangeDetails(removed.toString(), "", change));
                break;
            // The text goes into DiffUtility.createChangeDetails as the current side, with an
            // empty baseline side.
            case ADDED:
                final StringBuilder added = new StringBuilder().append(current.getBlockBegin()).append("-").append(current.getBlockEnd())
                        .append(" (").append(current.getBlockSize()).append(" Lines)");
                description.append(DiffUtility.createChangeDetails("", added.toString(), change));
                break;
            // Shows both ranges plus the absolute size change. For example, a baseline 10-20 of 11
            // lines and a current 12-25 of 14 lines give "10-20 -> 12-25 (14 Lines, <detail> by 3
            // Lines)".
            case EXTENDED:
            case REDUCED:
                description.append(baseline.getStartLine()).append("-").append(baseline.getEndLine());
                description.append(" -> ");
                description.append(current.getBlockBegin()).append("-").append(current.getBlockEnd());
                description.append(" (").append(current.getBlockSize()).append(" Lines, ");
                description.append(changeDetail.getPresentationName()).append(" by ");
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
                final int startDifference = current.getBlockBegin() - baseline.getStartLine();
                description.append(startDifference);
                description.append(" Lines)");
                break;
            default:
                assert false : "Unhandled changeDetail " + changeDetail.getPresentationName();
        }
        return description.toString();
    }

    /**
     * Turns every baseline entry left in the list into a REMOVED issue diff, with one REMOVED
     * occurrence diff per occurrence, and empties the list as it goes.
     */
    private void processRemoved(final NamedElement parent,
            final List<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> removed)
    {
        assert parent != null : "Parameter 'parent' of method 'processRemoved' must not be null";
        final Iterator<StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue>> baselineIter = removed.iterator();
        while (baselineIter.hasNext())
        {
            final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> next = baselineIter.next();
            // The baseline text is the "Occurrences, Involved Lines" summary, and the current side
            // is empty.
            final String changeDescription = DiffUtility.createChangeDetails(getBaselineInfo(next.getSecond()), "",
                    IDiffElement.Change.REMOVED);
            final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, next.getSecond(), null, IDiffElement.Change.REMOVED,
                    changeDescription, DuplicateChange.REMOVED);

            for (final BaselineOccurrenceDto nextBaselineOcc : next.getFirst().getOccurrences())
            {
                final String occChangeDescription = createChangeDescription(nextBaselineOcc.getOccurrence(), null,
                        IDiffElement.Change.REMOVED, OccurrenceChangeDetail.REMOVED);
                final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(diff, nextBaselineOcc.getOccurrence(),
                        null, IDiffElement.Change.REMOVED, OccurrenceChangeDetail.REMOVED, occChangeDescription);
                diff.addChild(occDiff);
            }
            parent.addChild(diff);
            // Removing through the iterator empties the shared list, which the closing assertion
            // in processIssues checks.
            baselineIter.remove();
        }
    }

    /**
     * Mirror of processRemoved for unpaired current entries: an ADDED issue diff with ADDED
     * occurrence children, and the list is emptied as it goes.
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
            // The current text is the summary from getCurrentInfo, and the baseline side is empty.
            final String changeDescription = DiffUtility.createChangeDetails("", getCurrentInfo(next.getSecond()), IDiffElement.Change.ADDED);
            final DuplicateCodeBlockIssueDiff diff = new DuplicateCodeBlockIssueDiff(parent, null, next.getSecond(), IDiffElement.Change.ADDED,
                    changeDescription, DuplicateChange.ADDED);

            for (final CurrentOccurrenceDto nextOcc : next.getFirst().getOccurrences())
            {
                final String occChangeDescription = createChangeDescription(null, nextOcc.getOccurrence(), IDiffElement.Change.ADDED,
                        OccurrenceChangeDetail.ADDED);
                final DuplicateCodeBlockOccurrenceDiff occDiff = new DuplicateCodeBlockOccurrenceDiff(diff, null, nextOcc.getOccurrence(),
                        IDiffElement.Change.ADDED, OccurrenceChangeDetail.ADDED, occChangeDescription);
                diff.addChild(occDiff);
            }
            parent.addChild(diff);
            // Emptying the list here satisfies the second closing assertion in processIssues.
            iter.remove();
        }
    }

    /**
     * Summarises a baseline duplicate for a removal, counting occurrences by the size of its
     * occurrence list.
     */
    private String getBaselineInfo(final IDuplicateCodeBlockIssue baselineDuplicate)
    {
        assert baselineDuplicate != null : "Parameter 'baselineDuplicate' of method 'getBaselineInfo' must not be null";
        int duplicateLineCount = baselineDuplicate.getTotalDuplicateLineCount();
        if (duplicateLineCount == -1)
        {
            duplicateLineCount = baselineDuplicate.getTotalDuplicateLineCount();
        }
        return createInfoString(baselineDuplicate.getOccurrences().size(), duplicateLineCount);
    }

    /**
     * Summarises a current duplicate from its DuplicateCodeBlock, using the block's own occurrence
     * total and line count.
     */
    private String getCurrentInfo(final DuplicateCodeBlockIssue currentDuplicate)
    {
        assert currentDuplicate != null : "Parameter 'currentDuplicate' of method 'getCurrentInfo' must not be null";
        final DuplicateCodeBlock duplicate = ((DuplicateCodeBlock) currentDuplicate.getAffectedElement());
        final int duplicateLineCount = duplicate.getTotalDuplicateLineCount();
        return createInfoString(duplicate.getTotalNumberOfOccurrences(), duplicateLineCount);
    }

    /**
     * Produces "Occurrences: 3, Involved Lines: " followed by the line count formatted through
     * NumberUtility.format.
     */
    private String createInfoString(final int occurrences, final int duplicateLineCount)
    {
        final StringBuilder info = new StringBuilder("Occurrences: ");
        info.append(occurrences);
        info.append(", Involved Lines: ").append(NumberUtility.format(duplicateLineCount, true));
        return info.toString();
    }

    /**
     * Holds one occurrence-level result inside createModifiedDiff until the issue diff exists and
     * the entry can become a child. The baseline side is null for ADDED entries and the current
     * side is null for REMOVED ones.
     */
    private static class OccurrenceDiffDto
    {
        private final IDuplicateCodeBlockOccurrence baselineOccurrence;
        private final DuplicateCodeBlockOccurrence currentOccurrence;
        private final Change change;
        private final OccurrenceChangeDetail changeDetail;
        private final String changeDescription;
        /**
         * The overlap reported by DuplicateOccurrenceComparer; it is used only to choose among
         * current occurrences that claim the same baseline occurrence, and it is 0 for added and
         * removed entries.
         */
        private final int overlap;

        public OccurrenceDiffDto(final IDuplicateCodeBlockOccurrence baselineOcc, final DuplicateCodeBlockOccurrence currentOccurrence,
                final Change change, final OccurrenceChangeDetail changeDetail, final String changeDescription, final int overlap)
        {
            this.baselineOccurrence = baselineOcc;
            this.currentOccurrence = currentOccurrence;
            this.change = change;
            this.changeDetail = changeDetail;
            this.changeDescription = changeDescription;
            this.overlap = overlap;
        }

        public IDuplicateCodeBlockOccurrence getBaselineOccurrence()
        {
            return baselineOccurrence;
        }

        public DuplicateCodeBlockOccurrence getCurrentOccurrence()
        {
            return currentOccurrence;
        }

        public Change getChange()
        {
            return change;
        }

        public String getChangeDescription()
        {
            return changeDescription;
        }

        public OccurrenceChangeDetail getChangeDetail()
        {
            return changeDetail;
        }

        public int getOverlap()
        {
            return overlap;
        }
    }

    /**
     * This is a data class to sort and find the best match among several baseline/current duplicate pairs.
     */
    private static class MatchScore
    {
        /**
         * The similarity value from DuplicateMatcher; it is the secondary sort key and is tested
         * against SCORE_THRESHOLD.
         */
        private final double score;
        private final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair;
        private final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair;
        /**
         * The primary sort key: processModified prefers the candidate with the fewest unmatched
         * occurrences, whatever its score.
         */
        private final Integer unmatchedOccurrences;

        public MatchScore(final double score, final Integer unmatchedOccurrences,
                final StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> baselinePair,
                final StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> currentPair)
        {
            this.score = score;
            this.unmatchedOccurrences = unmatchedOccurrences;
            this.baselinePair = baselinePair;
            this.currentPair = currentPair;
        }

        public double getScore()
        {
            return score;
        }

        public Integer getUnmatchedOccurrences()
        {
            return unmatchedOccurrences;
        }

        public StrictPair<DuplicateDto<BaselineOccurrenceDto>, IDuplicateCodeBlockIssue> getBaselinePair()
        {
            return baselinePair;
        }

        public StrictPair<DuplicateDto<CurrentOccurrenceDto>, DuplicateCodeBlockIssue> getCurrentPair()
        {
            return currentPair;
        }
    }
}

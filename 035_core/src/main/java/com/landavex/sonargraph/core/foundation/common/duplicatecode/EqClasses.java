/*
 * Merges the pairwise matches from a duplicate check into disjoint groups of block start
 * locations, then turns each group into a list of duplicate blocks. The constructor walks all
 * check results once. For each start location it records the longest matched block, and for each
 * pair it joins the two starts into one group keyed by the group's smallest location.
 * createEquivalenceClasses must run after construction: it trims overlapping blocks of one file
 * within a group, keeps blocks spanning enough logical lines and attaches a content hash to each.
 * Both phases report progress to the shared worker context and stop early on cancellation.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * EqClasses is an algorithm that leads to the smallest possible number of equivalence classes
 * from the results of the CheckDuplicates algorithm. It creates the (disjunct) union of all equivalence
 * classes. <p>
 * <p>
 * Equivalence classes contain the locations of duplications - these locations can overlap and must
 * be checked.
 *
 */
final class EqClasses
{
    /**
     * The smallest location of each equivalence class is the representative of the
     * variable.  m_represents maps these representatives to all other members
     * of these classes.
     */
    private final Map<LocationWithLogicalLineNumber, Set<LocationWithLogicalLineNumber>> m_represents;

    /**
     * For each start location stores information about the best found duplicated block.
     * The integer array contains in the first position the last physical line-number of the best
     * found duplicated block, in the second position the tolerance value of the best found block and
     * in the third position the last logical line-number of the best found duplicate block.
     */
    private final Map<LocationWithLogicalLineNumber, int[]> m_bestDuplicatedBlockInfo;

    /**
     * Indices into the int arrays stored in m_bestDuplicatedBlockInfo; createBestDuplicateInfo
     * writes its arguments in this same order.
     */
    private static final int PHYSICAL_END = 0;
    private static final int TOLERANCE = 1;
    private static final int LOGICAL_END = 2;

    /**
     * Lower bound on the logical line count a block needs to be reported; createEquivalenceClasses
     * compares against it inclusively.
     */
    private final int m_minimalBlockLength;
    /**
     * Progress and cancellation for both phases; each phase begins its own block of work.
     */
    private final IWorkerContext m_workerContext;

    EqClasses(CheckResults checkResults, int minimalBlockLength, IWorkerContext workerContext)
    {
        assert checkResults != null : "Parameter 'checkResults' of method 'EqClasses' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'EqClasses' must not be null";

        m_minimalBlockLength = minimalBlockLength;
        m_workerContext = workerContext;
        //Maps first position of a matched block to their equivalence class representative.
        final Map<LocationWithLogicalLineNumber, LocationWithLogicalLineNumber> m_representedBy = new THashMap<>();
        // A TreeMap, so groups are later visited in the order of their representatives.
        m_represents = new TreeMap<>();
        m_bestDuplicatedBlockInfo = new THashMap<>();

        // One work item per outer group of results, completed at the end of each pass of the outer
        // loop.
        m_workerContext.beginBlockOfWork(checkResults.getMap().values().size());
        for (final Map<String, List<CheckResult>> resultsByKey : checkResults.getMap().values())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                // On cancellation the object stays partly built, and only the groups collected so
                // far remain in m_represents.
                return;
            }
            for (final List<CheckResult> crs : resultsByKey.values())
            {
                for (final CheckResult cr : crs)
                {
                    LocationWithLogicalLineNumber startLocationOfBlock1 = cr.getFrom1();
                    LocationWithLogicalLineNumber startLocationOfBlock2 = cr.getFrom2();

                    final int endLineOfBlock1 = cr.getTo1().getPhysicalLineNumber();
                    final int endLineOfBlock2 = cr.getTo2().getPhysicalLineNumber();
                    final int tolerance = cr.getTolerance();

                    final int[] rangeOfBlock1 = m_bestDuplicatedBlockInfo.get(startLocationOfBlock1);
                    if (rangeOfBlock1 == null || endLineOfBlock1 > rangeOfBlock1[PHYSICAL_END]
                            || endLineOfBlock1 == rangeOfBlock1[PHYSICAL_END] && tolerance < rangeOfBlock1[TOLERANCE])
                        m_bestDuplicatedBlockInfo.put(startLocationOfBlock1,
                                createBestDuplicateInfo(endLineOfBlock1, tolerance, cr.getTo1().getLogicalLineNumber()));
                    // Same rule for the second block of the pair, which carries the same tolerance
                    // value.
                    final int[] rangeOfBlock2 = m_bestDuplicatedBlockInfo.get(startLocationOfBlock2);
                    if (rangeOfBlock2 == null || endLineOfBlock2 > rangeOfBlock2[PHYSICAL_END]
                            || endLineOfBlock2 == rangeOfBlock2[PHYSICAL_END] && tolerance < rangeOfBlock2[TOLERANCE])
                        m_bestDuplicatedBlockInfo.put(startLocationOfBlock2,
                                createBestDuplicateInfo(endLineOfBlock2, tolerance, cr.getTo2().getLogicalLineNumber()));

                    // Ordering the pair puts the smaller start first, so a group created below is
                    // keyed by the smaller of the two locations.
                    if (startLocationOfBlock1.compareTo(startLocationOfBlock2) > 0)
                    {
                        final LocationWithLogicalLineNumber tmp = startLocationOfBlock1;
                        startLocationOfBlock1 = startLocationOfBlock2;
                        startLocationOfBlock2 = tmp;
                    }

                    LocationWithLogicalLineNumber loc1Rep = m_representedBy.get(startLocationOfBlock1);
                    // First sighting of this start: it opens a new group in which it is its own
                    // representative and only member.
                    if (loc1Rep == null)
                    {
                        loc1Rep = startLocationOfBlock1;
                        m_representedBy.put(startLocationOfBlock1, startLocationOfBlock1);
                        final Set<LocationWithLogicalLineNumber> set = new TreeSet<>();
                        set.add(startLocationOfBlock1);
                        m_represents.put(startLocationOfBlock1, set);
                    }

                    LocationWithLogicalLineNumber loc2Rep = m_representedBy.get(startLocationOfBlock2);
                    // An unseen second start joins the first start's group; being larger than the
                    // first start, it cannot undercut that group's representative.
                    if (loc2Rep == null)
                    {
                        loc2Rep = loc1Rep;
                        m_representedBy.put(startLocationOfBlock2, loc1Rep);
                        m_represents.get(loc1Rep).add(startLocationOfBlock2);
                    }
                    else if (!loc1Rep.equals(loc2Rep))
                    {
                        // Both starts already sit in different groups. The group with the larger
                        // representative is absorbed into the one with the smaller, so each
                        // representative stays the smallest location of its group.
                        if (loc1Rep.compareTo(loc2Rep) > 0)
                        {
                            final LocationWithLogicalLineNumber tmp = loc1Rep;
                            loc1Rep = loc2Rep;
                            loc2Rep = tmp;
                        }
                        // Every member of the absorbed group, including its old representative, is
                        // pointed at the surviving representative before the sets are merged and
                        // the old key dropped.
                        for (final LocationWithLogicalLineNumber locToRemap : m_represents.get(loc2Rep))
                        {
                            //re-map to the smallest representative
                            m_representedBy.put(locToRemap, loc1Rep);
                        }
                        m_represents.get(loc1Rep).addAll(m_represents.get(loc2Rep));
                        m_represents.remove(loc2Rep);
                    }
                }
            }
            m_workerContext.workItemCompleted();
        }
    }

    /**
     * Each call builds a new array, so entries are replaced rather than changed in place, and a
     * caller holding an earlier array keeps seeing its old values.
     */
    private int[] createBestDuplicateInfo(final int physicalLineNumberOfEnd, final int tolerance, final int logicalLineNumberEnd)
    {
        return new int[] { physicalLineNumberOfEnd, tolerance, logicalLineNumberEnd };
    }

    /**
     * Algorithm: for each position at a location with a particular line number we store the largest block span
     * of matching (regardless of tolerances) starting at this position. In addition, we store the least tolerance
     * value, so that this block span can be achieved at all. By construction, the tolerances for smaller block spans
     * are at least as large, as those encountered for bigger block spans.
     */
    List<DuplicateBlockInfoEQClass> createEquivalenceClasses()
    {
        // One DuplicateBlockInfoEQClass per group, in representative order; a group is added even
        // when none of its locations reaches the minimal length.
        final ArrayList<DuplicateBlockInfoEQClass> equivalenceClasses = new ArrayList<>();
        m_workerContext.beginBlockOfWork(m_represents.values().size());
        for (final Set<LocationWithLogicalLineNumber> represented : m_represents.values())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                // On cancellation the classes built so far are returned read-only, whereas the
                // normal path returns the list itself.
                return Collections.unmodifiableList(equivalenceClasses);
            }
            final DuplicateBlockInfoEQClass equivalentGroups = new DuplicateBlockInfoEQClass();
            // Trimming must come first because it rewrites the end lines read in the loop below.
            remedyOverlapping(represented);
            for (final LocationWithLogicalLineNumber nextLocation : represented)
            {
                final int nextPhysicalLineNumber = nextLocation.getPhysicalLineNumber();
                final int[] nextBestDuplicatedBlockInfo = m_bestDuplicatedBlockInfo.get(nextLocation);
                final int nextMatchedLineCount = nextBestDuplicatedBlockInfo[PHYSICAL_END] - nextPhysicalLineNumber + 1;

                final int nextLogicalMatchedLineCount = nextBestDuplicatedBlockInfo[LOGICAL_END] - nextLocation.getLogicalLineNumber()
                        + 1;

                if (nextLogicalMatchedLineCount >= m_minimalBlockLength)
                {
                    final DuplicateBlockInfo nextDuplicateBlockInfo = new DuplicateBlockInfo(nextLocation.getPath(), nextMatchedLineCount,
                            nextBestDuplicatedBlockInfo[TOLERANCE], nextPhysicalLineNumber, nextLogicalMatchedLineCount);
                    equivalentGroups.add(nextDuplicateBlockInfo);

                    // The hashed range runs from the block's start to the last line the class
                    // reports for this start in this file, asked only after the block has been
                    // added.
                    final int nextLastLine = equivalentGroups.getLastLine(nextPhysicalLineNumber, nextLocation.getPath());
                    final StrictPair<String, IntBasedHash> hashes = nextLocation.getFileContent().getHash(nextPhysicalLineNumber,
                            nextLastLine);
                    // The first part of the hash pair is stored as an MD5 hex string, the second
                    // as it is.
                    nextDuplicateBlockInfo.setHash(HashSupport.MD5.getHexString(hashes.getFirst()), hashes.getSecond());
                }
            }
            equivalenceClasses.add(equivalentGroups);
            m_workerContext.workItemCompleted();
        }
        equivalenceClasses.trimToSize();
        return equivalenceClasses;
    }

    @SuppressWarnings(
    { "PMD.ForLoopVariableCount", "PMD.ExcessiveMethodLength" })
    private void remedyOverlapping(final Set<LocationWithLogicalLineNumber> represented)
    {
        if (represented == null || represented.isEmpty())
        {
            return;
        }
        // The array follows the set's sorted order; each element i is compared with every earlier
        // element j, with both indices walking downwards.
        final LocationWithLogicalLineNumber[] representedArray = represented.toArray(new LocationWithLogicalLineNumber[represented.size()]);
        for (int i = representedArray.length - 1; i > 0; i--)
        {
            final LocationWithLogicalLineNumber locSecond = representedArray[i];
            // Read once per i, so a change to locSecond made in the inner loop is not seen by
            // later j in the same pass, while locFirst is read fresh and reflects earlier passes.
            final int[] bestDuplicatedBlockInfoLocSecond = m_bestDuplicatedBlockInfo.get(locSecond);
            final int startLocSecond = locSecond.getPhysicalLineNumber();
            final int endLocSecond = bestDuplicatedBlockInfoLocSecond[PHYSICAL_END];
            final String fileLocSecond = locSecond.getFileContent().getFile().getAbsolutePath();
            for (int j = i - 1; j >= 0; j--)
            {
                final LocationWithLogicalLineNumber locFirst = representedArray[j];
                final int[] bestDuplicatedBlockInfoLocFirst = m_bestDuplicatedBlockInfo.get(locFirst);
                final int startLocFirst = locFirst.getPhysicalLineNumber();
                final int endLocFirst = bestDuplicatedBlockInfoLocFirst[PHYSICAL_END];
                final String fileLocFirst = locFirst.getFileContent().getFile().getAbsolutePath();
                // Only blocks in the same file, compared by absolute path, are trimmed against
                // each other.
                if (fileLocSecond.equals(fileLocFirst))
                {
                    // A trimmed block takes the larger of the two tolerances.
                    final int toleranceMax = Math.max(bestDuplicatedBlockInfoLocFirst[TOLERANCE], bestDuplicatedBlockInfoLocSecond[TOLERANCE]);
                    // Same end, first starts earlier: first is cut to end at the second's start
                    // line, so 10..30 and 20..30 give 10..20. Pairs matching none of the three
                    // cases stay unchanged.
                    if (startLocFirst < startLocSecond && endLocFirst == endLocSecond)
                    {
                        m_bestDuplicatedBlockInfo.put(locFirst,
                                createBestDuplicateInfo(startLocSecond, toleranceMax, bestDuplicatedBlockInfoLocSecond[LOGICAL_END]));
                    }
                    else if (startLocSecond > startLocFirst && endLocSecond < endLocFirst)
                    {
                        // Second lies strictly inside first: first is cut at the second's start
                        // and the second is stretched to the first's end, so 10..40 and 20..30
                        // give 10..20 and 20..40.
                        m_bestDuplicatedBlockInfo.put(locFirst,
                                createBestDuplicateInfo(startLocSecond, toleranceMax, bestDuplicatedBlockInfoLocSecond[LOGICAL_END]));
                        m_bestDuplicatedBlockInfo
                                .put(locSecond, createBestDuplicateInfo(endLocFirst, toleranceMax, bestDuplicatedBlockInfoLocFirst[LOGICAL_END]));
                    }
                    else if (startLocSecond > startLocFirst && endLocFirst < endLocSecond && startLocSecond < endLocFirst)
                    {
                        // Second starts inside first and ends after it: only first is cut, keeping
                        // its own logical end, so 10..30 and 20..40 give 10..20 while the second
                        // stays 20..40.
                        m_bestDuplicatedBlockInfo.put(locFirst,
                                createBestDuplicateInfo(startLocSecond, toleranceMax, bestDuplicatedBlockInfoLocFirst[LOGICAL_END]));
                    }
                }
            }
        }
    }
}

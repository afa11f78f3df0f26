/*
 * Classifies how one current occurrence of a duplicated block relates to one baseline occurrence.
 * It returns a change detail with an overlap, or null when the two do not correspond. Occurrences
 * must share the identifying path. When both have hashes, a Levenshtein similarity below 0.6
 * rejects the pair, and exactly 1.0 makes it UNMODIFIED. Otherwise the start and end lines decide
 * between MODIFIED, EXTENDED, REDUCED and MOVED.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

public final class DuplicateCodeBlockOccurrenceMatcher
{
    private DuplicateCodeBlockOccurrenceMatcher()
    {
    }

    /**
     * Treats both ranges as inclusive; for example, [10,20] and [15,30] give 20 - 15 + 1 = 6.
     * Ranges that do not intersect give zero or a negative value.
     */
    public static int calculateOverlap(int baselineStart, int baselineEnd, int currentStart, int currentEnd)
    {
        final int start = Math.max(baselineStart, currentStart);
        final int end = Math.min(baselineEnd, currentEnd);
        return end - start + 1;
    }

    public static StrictPair<OccurrenceChangeDetail, Integer> getChangeDetail(CurrentOccurrenceDto currentOccurrence,
            BaselineOccurrenceDto baselineOccurrence)
    {
        if (!currentOccurrence.getIdentifyingPath().equals(baselineOccurrence.getIdentifyingPath()))
        {
            return null;
        }

        final IntBasedHash baselineHash = baselineOccurrence.getHash();
        final IntBasedHash currentHash = currentOccurrence.getHash();
        // Three states: null means no hash comparison took place, TRUE means identical hashes, and
        // FALSE means similar but not identical hashes.
        Boolean exactMatch = null;
        int overlap = 0;

        if (baselineHash != null && currentHash != null)
        {
            final StrictPair<Double, Integer> similarity = Levenshtein.similarity(baselineHash, currentHash);
            if (Double.compare(similarity.getFirst(), 0.6d) < 0)
            {
                return null;
            }

            exactMatch = Double.compare(similarity.getFirst(), 1.0d) == 0 ? Boolean.TRUE : Boolean.FALSE;
            // Example: block sizes 10 and 12 with a distance of 3 give an overlap of 12 - 3 = 9.
            final int blockLength = Math.max(baselineOccurrence.getBlockSize(), currentOccurrence.getBlockSize());
            /*
             * In contrast to calculate the overlap of two intervals [a, b] and [c, d] using only their borders, the Levenshtein distance returns the
             * number of differences in case of modifications. Therefore we calculate the complementary value of the distance to get the overlap.
             */
            overlap = blockLength - similarity.getSecond();
        }

        final int currentStart = currentOccurrence.getStart();
        final int currentEnd = currentOccurrence.getEnd();
        final int baselineStart = baselineOccurrence.getStart();
        final int baselineEnd = baselineOccurrence.getEnd();

        final OccurrenceChangeDetail changeDetail;
        // An exact hash match counts as unmodified wherever the block now sits.
        if ((exactMatch != null) && (exactMatch == Boolean.TRUE))
        {
            changeDetail = OccurrenceChangeDetail.UNMODIFIED;
        }
        else if (currentStart == baselineStart && currentEnd == baselineEnd)
        {
            // Without hashes, identical ranges are taken as unmodified; with non-identical hashes
            // they count as modified.
            if (exactMatch == null)
            {
                changeDetail = OccurrenceChangeDetail.UNMODIFIED;
            }
            else
            {
                changeDetail = OccurrenceChangeDetail.MODIFIED;
            }
        }
        else if (currentStart < baselineStart && currentEnd >= baselineEnd || currentStart <= baselineStart && currentEnd > baselineEnd)
        {
            // The current range covers the baseline range and is wider on at least one side, e.g.
            // baseline [10,20] and current [8,20].
            changeDetail = OccurrenceChangeDetail.EXTENDED;
        }
        else if (currentStart > baselineStart && currentEnd <= baselineEnd || currentStart >= baselineStart && currentEnd < baselineEnd)
        {
            // The current range lies within the baseline range and is narrower on at least one
            // side, e.g. baseline [10,20] and current [12,20].
            changeDetail = OccurrenceChangeDetail.REDUCED;
        }
        else if (currentStart > baselineStart && currentStart < baselineEnd && currentEnd > baselineEnd
                || currentStart < baselineStart && currentEnd > baselineStart && currentEnd < baselineEnd)
        {
            // The ranges partly intersect but are shifted, e.g. baseline [10,20] and current
            // [15,25].
            changeDetail = OccurrenceChangeDetail.MOVED;
        }
        else
        {
            // Reached when the ranges are disjoint or only touch, e.g. baseline [10,20] and
            // current [20,30].
            return null;
        }

        // Falls back to range intersection when no hashes were compared, or when the
        // distance-based value came out as zero.
        if (overlap == 0)
        {
            overlap = calculateOverlap(baselineStart, baselineEnd, currentStart, currentEnd);
        }

        return new StrictPair<>(changeDetail, overlap);
    }
}

/*
 * Classifies how one duplicate code block occurrence changed between baseline and current,
 * returning the kind of change and a count, or null when the two cannot be paired. Occurrences on
 * different identifying paths never pair. When both carry hashes, a Levenshtein similarity below
 * 0.6 rejects the pair and exactly 1.0 means unmodified. In every other case the start and end
 * positions decide between modified, extended, reduced and moved.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail;

public final class DuplicateOccurrenceComparer
{
    private DuplicateOccurrenceComparer()
    {
    }

    public static int rangeOverlap(final int baselineStart, final int baselineEnd, final int currentStart, final int currentEnd)
    {
        final int start = Math.max(baselineStart, currentStart);
        final int end = Math.min(baselineEnd, currentEnd);

        // This is the inclusive overlap length: ranges 10-20 and 15-30 give 20 - 15 + 1 = 6, and
        // disjoint ranges give zero or a negative number.
        return end - start + 1;
    }

    public static StrictPair<OccurrenceChangeDetail, Integer> compareOccurrences(final CurrentOccurrenceDto currentOccurrence,
            final BaselineOccurrenceDto baselineOccurrence)
    {
        if (!currentOccurrence.getIdentifyingPath().equals(baselineOccurrence.getIdentifyingPath()))
        {
            return null;
        }
        final IntBasedHash baselineHash = baselineOccurrence.getHash();
        final IntBasedHash currentHash = currentOccurrence.getHash();
        Boolean matches = null;
        int nonMatchingStatesCount = 0;
        // Without both hashes, matches stays null and the count stays 0, so positions alone decide
        // the change.
        if (baselineHash != null && currentHash != null)
        {
            final var similarityPair = Levenshtein.similarity(baselineHash, currentHash);
            if (Double.compare(similarityPair.getFirst(), 0.6) < 0)
            {
                return null;
            }
            matches = Double.compare(similarityPair.getFirst(), 1.0d) == 0 ? Boolean.TRUE : Boolean.FALSE;
            final int blockLength = Math.max(baselineOccurrence.getBlockSize(), currentOccurrence.getBlockSize());
            // The second value of the similarity pair is subtracted from the larger block size, so
            // block sizes 10 and 12 with a second value of 9 give 12 - 9 = 3.
            nonMatchingStatesCount = blockLength - similarityPair.getSecond();
        }
        final int currentStart = currentOccurrence.getStart();
        final int currentEnd = currentOccurrence.getEnd();
        final int baselineStart = baselineOccurrence.getStart();
        final int baselineEnd = baselineOccurrence.getEnd();
        OccurrenceChangeDetail ochange;
        if (matches != null && matches == Boolean.TRUE)
        {
            ochange = OccurrenceChangeDetail.UNMODIFIED;
        }
        else
        {
            // For the same range, the result is UNMODIFIED if no hashes were compared, and
            // MODIFIED otherwise, since the hash similarity then lies below 1.0.
            if ((currentStart == baselineStart) && (currentEnd == baselineEnd))
            {
                if (matches == null)
                {
                    ochange = OccurrenceChangeDetail.UNMODIFIED;
                }
                else
                {
                    ochange = OccurrenceChangeDetail.MODIFIED;
                }
            }
            else
            {
                // The current range covers the baseline and reaches past it on at least one side,
                // so baseline 10-20 with current 8-20 is EXTENDED.
                if ((currentStart < baselineStart) && (currentEnd >= baselineEnd) || (currentStart <= baselineStart) && (currentEnd > baselineEnd))
                {
                    ochange = OccurrenceChangeDetail.EXTENDED;
                }
                else
                {
                    // The current range lies inside the baseline and is shorter on at least one
                    // side, so baseline 10-20 with current 12-20 is REDUCED.
                    if ((currentStart > baselineStart) && (currentEnd <= baselineEnd) || (currentStart >= baselineStart) && (currentEnd < baselineEnd))
                    {
                        ochange = OccurrenceChangeDetail.REDUCED;
                    }
                    else
                    {
                        // Ranges that only partially overlap on one side count as moved
                        if ((currentStart > baselineStart) && (currentStart < baselineEnd) && (currentEnd > baselineEnd)
                                || (currentStart < baselineStart) && (currentEnd > baselineStart) && (currentEnd < baselineEnd))
                        {
                            ochange = OccurrenceChangeDetail.MOVED;
                        }
                        else
                        {
                            // Ranges that only touch at an end or do not overlap are not paired,
                            // so baseline 10-20 with current 20-25 returns null.
                            return null;
                        }
                    }
                }
            }
        }
        // A count of zero, whether from missing hashes or from the hash comparison, is replaced by
        // the inclusive overlap of the two ranges.
        if (nonMatchingStatesCount == 0)
        {
            nonMatchingStatesCount = rangeOverlap(baselineStart, baselineEnd, currentStart, currentEnd);
        }
        return new StrictPair<>(ochange, nonMatchingStatesCount);
    }
}

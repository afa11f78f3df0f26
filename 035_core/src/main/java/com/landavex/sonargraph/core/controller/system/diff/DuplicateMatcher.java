/*
 * Scores how well the occurrences of a baseline duplicate block match those of a current one. Each
 * baseline occurrence is matched greedily to the best current occurrence not yet taken, using
 * DuplicateOccurrenceComparer. The per-occurrence results are combined into one score plus a count
 * of occurrences left unmatched.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.DuplicateDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; the private constructor prevents instances.
 */
final class DuplicateMatcher
{
    private DuplicateMatcher()
    {
    }

    /**
     * Holds one candidate pairing: the change kind, the overlap size, the larger block size of the
     * pair, and the candidate's position in the unmatched list.
     */
    public static final class OccurrenceMatchResult
    {
        private final OccurrenceChangeDetail changeDetail;
        private final int overlap;
        private final int blockSize;
        private final int index;

        public OccurrenceMatchResult(OccurrenceChangeDetail changeDetail, int overlap, int blockSize, int index)
        {
            assert changeDetail != null : "Parameter 'changeDetail' of method 'OccurrenceMatchResult' must not be null";
            // A candidate is only built from a non-null comparison, so these assertions require
            // the comparer to report a positive overlap whenever it returns a result.
            assert overlap > 0 : "Parameter overlap must be > 0 but is " + overlap;
            assert blockSize > 0 : "Parameter blockSize must be > 0 but is " + blockSize;
            assert index > -1 : "Parameter index must be > -1 but is " + index;

            this.changeDetail = changeDetail;
            this.overlap = overlap;
            this.blockSize = blockSize;
            this.index = index;
        }

        public OccurrenceChangeDetail getChangeDetail()
        {
            return changeDetail;
        }

        public int getOverlap()
        {
            return overlap;
        }

        public int getIndex()
        {
            return index;
        }

        /**
         * Returned as double so the score division in matchDuplicates is done in floating point
         * rather than integer arithmetic.
         */
        public double getBlockSize()
        {
            return blockSize;
        }
    }

    /**
     * Matches all occurrences of the 'current' group with the occurrences of the 'baseline' group.
     * For each baseline occurrence the best matching, not yet matched current occurrence is chosen.
     *
     * The pair's first value represents the match score, the second the larger of the number of
     * unmatched baseline occurrences and the number of unmatched current occurrences.
     */
    public static StrictPair<Double, Integer> matchDuplicates(DuplicateDto<BaselineOccurrenceDto> baseline, DuplicateDto<CurrentOccurrenceDto> current)
    {
        assert baseline != null : "Parameter 'baseline' of method 'match' must not be null";
        assert current != null : "Parameter 'current' of method 'match' must not be null";

        double result = 0;
        int numberOfMatchedBaselines = 0;
        int numberOfUnmatchedBaselines = 0;
        // A mutable copy, so that taking a current occurrence never changes the caller's DTO and
        // each current occurrence is matched at most once.
        final List<CurrentOccurrenceDto> unmatchedCurrentOccurrences = new ArrayList<>(current.getOccurrences());

        //for each baseline occurrence, find the best match
        for (final BaselineOccurrenceDto nextBaselineOcc : baseline.getOccurrences())
        {
            OccurrenceMatchResult bestMatch = null;

            // An earlier baseline occurrence may take a current occurrence that would have suited
            // a later one better; the result depends on the order of the baseline occurrences.
            for (int i = 0; i < unmatchedCurrentOccurrences.size(); i++)
            {
                final CurrentOccurrenceDto nextCurrentOcc = unmatchedCurrentOccurrences.get(i);
                // A null result means there is no overlap at all; otherwise the pair gives the
                // change detail and the overlap size.
                final StrictPair<OccurrenceChangeDetail, Integer> matchInfo = DuplicateOccurrenceComparer.compareOccurrences(nextCurrentOcc, nextBaselineOcc);
                if (matchInfo == null)
                {
                    //they don't match at all
                    continue;
                }
                else if (matchInfo.getFirst() == OccurrenceChangeDetail.UNMODIFIED)
                {
                    //they match entirely
                    bestMatch = new OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                            Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                    // An unmodified match ends the scan at once and replaces any partial candidate
                    // found before it.
                    break;
                }
                else
                {
                    // A later candidate must have strictly larger overlap, so on equal overlap the
                    // earlier current occurrence is kept.
                    if (bestMatch == null || matchInfo.getSecond() > bestMatch.getOverlap())
                    {
                        bestMatch = new OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                                Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                    }
                }
            }

            if (bestMatch != null)
            {
                numberOfMatchedBaselines++;
                // Each match adds score × overlap / larger block size; for example an overlap of 8
                // lines with blocks of 8 and 10 lines adds 0.8 of the detail's score.
                result += bestMatch.getChangeDetail().getScore() * bestMatch.getOverlap() / bestMatch.getBlockSize();
                // getIndex is an int, so this removes by position, which is right because the
                // index was taken from this same list in this iteration.
                unmatchedCurrentOccurrences.remove(bestMatch.getIndex());
            }
            else
            {
                numberOfUnmatchedBaselines++;
            }
        }

        // Also covers an empty baseline or an empty current group, so the divisions below never
        // divide by zero.
        if (numberOfMatchedBaselines == 0)
        {
            return new StrictPair<>(Double.valueOf(0), Math.max(baseline.getOccurrences().size(), current.getOccurrences().size()));
        }

        // For example, 2 baseline and 3 current occurrences with one full match adding s give s/3
        // here and s/2 below. The pair returned is (s/2, 2): one baseline and two current
        // occurrences are left unmatched.
        final double matchAgainstBaselineScore = result / current.getOccurrences().size();
        final double matchAgainstCurrentScore = result / baseline.getOccurrences().size();

        return new StrictPair<>(Double.valueOf(Math.max(matchAgainstBaselineScore, matchAgainstCurrentScore)), Integer.valueOf(Math.max(
                numberOfUnmatchedBaselines, unmatchedCurrentOccurrences.size())));
    }
}

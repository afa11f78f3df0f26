/*
 * Scores how closely the occurrences of a baseline duplicate block correspond to those of a
 * current duplicate block. For each baseline occurrence, the matcher greedily picks one
 * still-unmatched current occurrence through DuplicateCodeBlockOccurrenceMatcher.getChangeDetail.
 * It prefers an UNMODIFIED candidate and otherwise takes the one with the largest overlap. The
 * chosen occurrence is then removed, so each current occurrence is consumed at most once. Every
 * match adds its change score weighted by overlap over block size. The result pairs a normalised
 * similarity with the number of occurrences left without a partner.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.system.diff.duplicate.BaselineOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.CurrentOccurrenceDto;
import com.landavex.sonargraph.core.model.system.diff.duplicate.DuplicateDto;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.List;

final class DuplicateCodeBlockDiffMatcher
{
    /**
     * Best candidate found so far for one baseline occurrence; the index is the candidate's
     * position in the unmatched list and is used to remove it once it is chosen.
     */
    public final static class OccurrenceMatchResult
    {
        private final DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail m_changeDetail;
        private final int m_overlap;
        private final int m_index;
        private final int m_blockSize;

        public OccurrenceMatchResult(DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail changeDetail, int overlap, int blockSize, int index)
        {
            assert changeDetail != null : "Parameter 'changeDetail' of method 'OccurrenceMatchResult' must not be null";
            assert overlap > 0 : "Parameter overlap must be > 0 but is " + overlap;
            assert blockSize > 0 : "Parameter blockSize must be > 0 but is " + blockSize;
            assert index > -1 : "Parameter index must be > -1 but is " + index;

            m_changeDetail = changeDetail;
            m_overlap = overlap;
            m_blockSize = blockSize;
            m_index = index;
        }

        public DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail getChangeDetail()
        {
            return m_changeDetail;
        }

        public int getOverlap()
        {
            return m_overlap;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Returned as double, so the weighting in match divides in floating point rather than
         * truncating.
         */
        public double getBlockSize()
        {
            return m_blockSize;
        }
    }

    private DuplicateCodeBlockDiffMatcher()
    {
    }

    /**
     * Returns (similarity, unmatched count); because the matching is greedy, the order of baseline
     * occurrences can decide which current occurrence each one gets.
     */
    public static StrictPair<Double, Integer> match(DuplicateDto<BaselineOccurrenceDto> baseline, DuplicateDto<CurrentOccurrenceDto> current)
    {
        assert baseline != null : "Parameter 'baseline' of method 'match' must not be null";
        assert current != null : "Parameter 'current' of method 'match' must not be null";

        double result = 0.0;
        int numberOfMatchedBaselines = 0;
        int numberOfUnmatchedBaselines = 0;
        // Working copy that shrinks as current occurrences are claimed, leaving the DTO's own list
        // untouched.
        List<CurrentOccurrenceDto> unmatchedCurrentOccurrences = new ArrayList<>(current.getOccurrences());
        for (BaselineOccurrenceDto nextBaselineOcc : baseline.getOccurrences())
        {
            OccurrenceMatchResult bestMatch = null;
            for (int i = 0; i < unmatchedCurrentOccurrences.size(); i++)
            {
                final CurrentOccurrenceDto nextCurrentOcc = unmatchedCurrentOccurrences.get(i);
                final StrictPair<DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail, Integer> matchInfo = DuplicateCodeBlockOccurrenceMatcher
                        .getChangeDetail(nextCurrentOcc, nextBaselineOcc);

                // Null means the paths differ, the hashes are too dissimilar, or the line ranges
                // do not intersect.
                if (matchInfo == null)
                {
                    continue;
                }

                // An UNMODIFIED candidate ends the search at once, even if a later candidate would
                // overlap more.
                if (matchInfo.getFirst() == DuplicateCodeBlockOccurrenceDiff.OccurrenceChangeDetail.UNMODIFIED)
                {
                    bestMatch = new OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                            Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                    break;
                }
                if (bestMatch == null)
                {
                    bestMatch = new OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                            Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                }
                else
                {
                    // A strict comparison, so on equal overlap the earlier candidate is kept.
                    if (matchInfo.getSecond() > bestMatch.getOverlap())
                    {
                        bestMatch = new OccurrenceMatchResult(matchInfo.getFirst(), matchInfo.getSecond(),
                                Math.max(nextCurrentOcc.getBlockSize(), nextBaselineOcc.getBlockSize()), i);
                    }
                }
            }

            if (bestMatch != null)
            {
                numberOfMatchedBaselines++;
                // Example: overlap 8 against a block size of 10 adds 0.8 times the change detail's
                // score.
                result += bestMatch.getChangeDetail().getScore() * bestMatch.getOverlap() / bestMatch.getBlockSize();
                // Removal by int index, which stays valid because the list is only changed outside
                // the inner loop.
                unmatchedCurrentOccurrences.remove(bestMatch.getIndex());
            }
            else
            {
                numberOfUnmatchedBaselines++;
            }
        }

        // With no match at all, similarity is 0.0 and the larger occurrence count is reported as
        // unmatched.
        if (numberOfMatchedBaselines == 0)
        {
            return new StrictPair<>(0.0d, Math.max(baseline.getOccurrences().size(), current.getOccurrences().size()));
        }

        // Neither divisor can be zero here, because a match needs at least one occurrence on each
        // side. Example: result 1.6 with 2 current and 4 baseline occurrences gives 0.8 and 0.4,
        // and the larger value, 0.8, is returned.
        final double matchAgainstBaselineScore = result / current.getOccurrences().size();
        final double matchAgainstCurrentScore = result / baseline.getOccurrences().size();
        // The second value is the larger of the baseline occurrences left unmatched and the
        // current occurrences never claimed.
        return new StrictPair<>(Math.max(matchAgainstBaselineScore, matchAgainstCurrentScore),
                Math.max(numberOfUnmatchedBaselines, unmatchedCurrentOccurrences.size()));
    }
}

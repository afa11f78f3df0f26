/*
 * Matches duplicate code block issues against stored resolutions by comparing hashes of the
 * block's occurrences with the hashes saved in a resolution's Matching. The score is the best
 * Levenshtein similarity over all pairs of an occurrence hash and a reference hash, and scanning
 * stops early on a score of exactly 1.0. When a stored Matching has no hashes yet, it is filled
 * with the names and hashes of the block's current occurrences. The issue lookup from a resolution
 * and the affected-element cast work as in the cycle-group matcher.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;

import java.util.List;
import java.util.Set;

final class DuplicateCodeBlockMatcher extends AbstractSimilarityMatcher<DuplicateCodeBlock, DuplicateCodeBlockIssue, IntBasedHash>
{
    public DuplicateCodeBlockMatcher(final double similarityThreshold)
    {
        super(similarityThreshold);
    }

    /**
     * Takes, for each occurrence hash, its best score against all reference hashes and returns the
     * highest of these; -1.0 remains when either set is empty. Example: best scores of 0.4 and 0.9
     * for two occurrences give 0.9.
     */
    @Override
    public double getSimilarity(final Set<IntBasedHash> referenceHashs, final Set<IntBasedHash> occurrenceHashs)
    {
        assert referenceHashs != null : "Parameter 'referenceHashs' of method 'getSimilarity' must not be null";
        assert occurrenceHashs != null : "Parameter 'occurrenceHashs' of method 'getSimilarity' must not be null";

        double highestSimilarity = -1.0;
        for (final IntBasedHash nextHash : occurrenceHashs)
        {
            final double similarity = getSimilarity(nextHash, referenceHashs);
            if (Double.compare(similarity, highestSimilarity) > 0)
            {
                getSimilarity(nextHash, referenceHashs);
                highestSimilarity = similarity;
            }
            // A score of exactly 1.0 is treated as a perfect match, so the remaining occurrences
            // are not scanned.
            if (Double.compare(similarity, 1.0) == 0)
            {
                break;
            }
        }
        return highestSimilarity;
    }

    /**
     * Returns the highest score of one hash against every hash in the given set, or -1.0 for an
     * empty set.
     */
    private double getSimilarity(final IntBasedHash oneHash, final Set<IntBasedHash> otherHashs)
    {
        double highestSimilarity = -1.0;

        for (IntBasedHash next : otherHashs)
        {
            // The score is the first element of the pair returned by Levenshtein.similarity.
            final double similarity = Levenshtein.similarity(next, oneHash).getFirst();
            if (Double.compare(similarity, highestSimilarity) > 0)
            {
                highestSimilarity = similarity;
            }
            if (Double.compare(similarity, 1.0) == 0)
            {
                break;
            }
        }
        return highestSimilarity;
    }

    @Override
    protected DuplicateCodeBlock getAffectedElement(final DuplicateCodeBlockIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";

        final NamedElement affected = issue.getAffectedElement();
        assert affected instanceof DuplicateCodeBlock : "Unexpected affected element: " + affected;
        return (DuplicateCodeBlock)affected;
    }

    /**
     * Fills names and hashes from the current occurrences only when the Matching holds no hashes,
     * so hashes already stored are never replaced.
     */
    @Override
    protected void migrateMatchingInfo(final DuplicateCodeBlock duplicate, final Matching matchingInfo)
    {
        assert duplicate != null : "Parameter 'duplicate' of method 'updateMatchingInfo' must not be null";
        assert matchingInfo != null : "Parameter 'matchingInfo' of method 'updateMatchingInfo' must not be null";

        if (matchingInfo.getHashs().isEmpty())
        {
            matchingInfo.setElementFqNamesAndHashes(duplicate.getOccurrenceNamesAndHashs());
        }
    }

    @Override
    protected Set<IntBasedHash> getElementsForSimilarityMatch(final DuplicateCodeBlock duplicate)
    {
        assert duplicate != null : "Parameter 'duplicate' of method 'getElementsForSimilarityMatch' must not be null";
        return duplicate.getOccurrenceHashs();
    }

    @Override
    protected Set<IntBasedHash> getReferenceElementsForSimilarityMatch(final Matching matching)
    {
        assert matching != null : "Parameter 'matching' of method 'getReferenceElementsForSimilarityMatch' must not be null";
        return matching.getHashs();
    }

    /**
     * Returns the single issue linked to the resolution, or null when none is; more than one is
     * flagged only by the assertion, otherwise the first is used.
     */
    @Override
    protected DuplicateCodeBlockIssue getIssueFromResolution(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueFromResolution' must not be null";

        final List<IIssue> issues = resolution.getAssociatedIssues();
        if (issues.size() > 0)
        {
            assert issues.size() == 1 : "Only a single duplicate code block issue can be matched by a resolution. But resolution "
                    + resolution + " matches " + issues.size();

            final IIssue previousIssue = issues.get(0);
            assert previousIssue instanceof DuplicateCodeBlockIssue : "Unexpected issue type " + previousIssue.getClass().getCanonicalName();
            return (DuplicateCodeBlockIssue)previousIssue;
        }
        return null;
    }
}

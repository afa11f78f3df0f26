/*
 * Matches duplicate code blocks against resolutions by comparing hashes of a block's occurrences
 * with the hashes stored in a resolution's Matching, plugging into ResolutionMatcher through its
 * overridden hooks. calculateSimilarity takes the best Levenshtein-based similarity each
 * occurrence hash reaches against any reference hash, then keeps the highest of these over all
 * occurrences. One close occurrence is therefore enough for a high score. updateMatchingInfo
 * records the block's occurrence names and hashes in a Matching only while it holds none. The
 * untyped overrides cast and delegate to the typed variants.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.foundation.text.IntBasedHash;
import com.landavex.foundation.text.Levenshtein;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;

import java.util.List;
import java.util.Set;

final class DuplicateCodeBlockSimilarityMatcher extends ResolutionMatcher
{
    public DuplicateCodeBlockSimilarityMatcher(final double similarityThreshold)
    {
        super(similarityThreshold);
    }

    @Override
    public double calculateSimilarity(final Set reference, final Set occurrence)
    {
        assert reference != null : "Parameter 'referenceHashs' of method 'getSimilarity' must not be null";
        assert occurrence != null : "Parameter 'occurrenceHashs' of method 'getSimilarity' must not be null";

        @SuppressWarnings("unchecked")
        final Set<IntBasedHash> referenceHashs = reference;

        @SuppressWarnings("unchecked")
        final Set<IntBasedHash> occurrenceHashs = occurrence;

        // Starts at -1, which is returned when either set is empty and lies below any computed
        // similarity.
        double highestSimilarity = -1;
        for (final IntBasedHash nextHash : occurrenceHashs)
        {
            final double similarity = computeBestHashSimilarity(nextHash, referenceHashs);
            // Keeps the maximum; e.g. occurrences scoring 0.4 and 0.9 against their best
            // references give 0.9.
            if (Double.compare(similarity, highestSimilarity) > 0)
            {
                computeBestHashSimilarity(nextHash, referenceHashs);
                highestSimilarity = similarity;
            }
            // A perfect 1.0 cannot be beaten, so the remaining occurrences are skipped.
            if (Double.compare(similarity, 1.0) == 0)
            {
                break;
            }
        }
        return highestSimilarity;
    }

    /**
     * Best similarity of one occurrence hash against every reference hash, or -1 if there are no
     * reference hashes.
     */
    private double computeBestHashSimilarity(final IntBasedHash occurrenceHashs, final Set<IntBasedHash> referenceHashs)
    {
        double highestSimilarity = -1;
        for (final IntBasedHash next : referenceHashs)
        {
            // The similarity score is the first element of the pair that Levenshtein.similarity
            // returns.
            final double similarity = (Double) Levenshtein.similarity(next, occurrenceHashs).getFirst();
            if (Double.compare(similarity, highestSimilarity) > 0)
            {
                highestSimilarity = similarity;
            }
            // Same early exit as the outer loop once an exact match is found.
            if (Double.compare(similarity, 1.0) == 0)
            {
                break;
            }
        }
        return highestSimilarity;
    }

    protected DuplicateCodeBlock getAffectedElement(final DuplicateCodeBlockIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";
        final NamedElement affected = issue.getAffectedElement();
        assert affected instanceof DuplicateCodeBlock : "Unexpected affected element: " + affected;
        return (DuplicateCodeBlock) affected;
    }

    protected void updateMatchingInfo(final DuplicateCodeBlock duplicate, final Matching matchingInfo)
    {
        assert duplicate != null : "Parameter 'duplicate' of method 'updateMatchingInfo' must not be null";
        assert matchingInfo != null : "Parameter 'matchingInfo' of method 'updateMatchingInfo' must not be null";

        // Only a Matching without hashes is filled, so the first recorded occurrences stay the
        // reference for later comparisons.
        if (matchingInfo.getHashs().isEmpty())
        {
            matchingInfo.setElementFqNamesAndHashes(duplicate.getOccurrenceNamesAndHashs());
        }
    }

    protected Set<IntBasedHash> getElementsForSimilarityMatch(final DuplicateCodeBlock duplicate)
    {
        assert duplicate != null : "Parameter 'duplicate' of method 'getElementsForSimilarityMatch' must not be null";
        return duplicate.getOccurrenceHashs();
    }

    @Override
    protected Set<IntBasedHash> getReferenceElements(final Matching matching)
    {
        assert matching != null : "Parameter 'matching' of method 'getReferenceElementsForSimilarityMatch' must not be null";
        return matching.getHashs();
    }

    @Override
    protected DuplicateCodeBlockIssue getIssueFromResolution(final Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueFromResolution' must not be null";
        final List<IIssue> issues = resolution.getAssociatedIssues();
        // No associated issue yields null; more than one issue fails the assertion when assertions
        // are enabled.
        if (issues.size() > 0)
        {
            assert issues.size() == 1 : "Only a single duplicate code block issue can be matched by a resolution. But resolution " + resolution
                    + " matches " + issues.size();

            final IIssue previousIssue = issues.get(0);
            assert previousIssue instanceof DuplicateCodeBlockIssue : "Unexpected issue type " + previousIssue.getClass().getCanonicalName();

            return (DuplicateCodeBlockIssue) previousIssue;
        }

        return null;
    }

    @Override
    protected NamedElement getAffectedElement(final NamedElementIssue issue)
    {
        // The cast throws ClassCastException for any other issue type.
        return getAffectedElement((DuplicateCodeBlockIssue) issue);
    }

    @Override
    protected Set getElementsForSimilarityMatch(final NamedElement element)
    {
        return getElementsForSimilarityMatch((DuplicateCodeBlock) element);
    }

    @Override
    protected void updateMatchingInfo(final NamedElement element, final Matching matching)
    {
        // The cast throws ClassCastException for elements that are not a DuplicateCodeBlock.
        updateMatchingInfo((DuplicateCodeBlock) element, matching);
    }
}

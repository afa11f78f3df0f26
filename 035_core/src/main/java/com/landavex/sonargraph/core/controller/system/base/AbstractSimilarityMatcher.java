/*
 * Assigns an issue to one of several resolutions. It first tries an optional subclass-defined
 * pattern check, then an exact fully qualified name match through each resolution's
 * SimilarityMatchPattern, and otherwise the highest fuzzy similarity score at or above a
 * threshold. Subclasses supply the affected element, the item sets to compare, the similarity
 * function and the issue currently held by a resolution. Each pattern records its best similarity
 * and matched name, so later calls can tell whether a resolution is taken and by how good a match.
 * When a better match displaces an issue, its resolution is reset and that issue is matched again
 * recursively.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.pattern.SimilarityMatchPattern;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSimilarityMatcher<T extends NamedElement, I extends NamedElementIssue, S>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSimilarityMatcher.class);

    /**
     * A fuzzy score qualifies only if Double.compare with this is >= 0, so with 0.8 a score of 0.8
     * qualifies and 0.79 does not.
     */
    private final double m_similarityThreshold;

    public AbstractSimilarityMatcher(double similarityThreshold)
    {
        m_similarityThreshold = similarityThreshold;
    }

    protected abstract T getAffectedElement(I issue);

    protected abstract Set<S> getElementsForSimilarityMatch(T element);

    protected abstract Set<S> getReferenceElementsForSimilarityMatch(Matching matching);

    protected abstract I getIssueFromResolution(Resolution next);

    /**
     * Called only after an exact name match, with that resolution's Matching, so subclasses can
     * carry matching data over to the element.
     */
    protected void migrateMatchingInfo(T element, Matching matching)
    {
        assert element != null : "Parameter 'element' of method 'migrateMatchingInfo' must not be null";
        assert matching != null : "Parameter 'matching' of method 'migrateMatchingInfo' must not be null";
        // does nothing by default
    }

    /**
     * Consulted only when supportsPatternBasedMatching returns true; returning true ends
     * matchResolution at once, skipping name and similarity matching and any displacement.
     */
    protected boolean matchPatternBased(Resolution resolution, I issue)
    {
        return false;
    }

    protected boolean supportsPatternBasedMatching()
    {
        return false;
    }

    /**
     * Returns whether the issue received a resolution; the list must be non-empty and is reused
     * unchanged for recursive rematching of a displaced issue.
     */
    public final boolean matchResolution(List<? extends Resolution> resolutions, I issue, Set<Issue> collector)
    {
        assert resolutions != null && resolutions.size() > 0 : "Parameter 'resolutions' of method 'matchResolution' must not be empty";
        assert issue != null : "Parameter 'issue' of method 'matchResolution' must not be null";
        assert collector != null : "Parameter 'collector' of method 'matchResolution' must not be null";

        boolean matched = false;

        final T affectedElement = getAffectedElement(issue);
        final String fqName = affectedElement.getFullyQualifiedName();

        if (supportsPatternBasedMatching())
        {
            for (Resolution nextResolution : resolutions)
            {
                assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                        + nextResolution.getClass().getName();
                if (nextResolution.getIssueType().matches(issue.getKey()) && matchPatternBased(nextResolution, issue))
                {
                    return true;
                }
            }
        }

        // Holds the issue that loses its resolution to this one, so it can be rematched after the
        // loops.
        I previouslyMatchedIssue = null;

        // Best fuzzy candidate so far: its score paired with the resolution and the pattern that
        // will record it.
        StrictPair<Double, StrictPair<Resolution, SimilarityMatchPattern>> bestMatch = null;
        for (Resolution nextResolution : resolutions)
        {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition) : "'GeneratedIssueBasedTaskDefinition' not expected: "
                    + nextResolution.getClass().getName();
            if (nextResolution.getIssueType().matches(issue.getKey()))
            {
                SimilarityMatchPattern pattern = nextResolution.getUniqueChild(SimilarityMatchPattern.class);
                // Resolutions without a similarity pattern take part in neither exact nor fuzzy
                // matching.
                if (pattern == null)
                {
                    continue;
                }

                final double similarityOfPreviousMatch = pattern.getSimilarityOfMatch();

                // A resolution whose recorded match is perfect and still has associated issues is
                // closed to every other issue.
                if (nextResolution.getAssociatedIssues().size() > 0 && Double.compare(similarityOfPreviousMatch, 1.0d) == 0)
                {
                    // A perfect match has already been found for this resolution
                    continue;
                }

                // An exact name match wins outright: the loop breaks and any fuzzy candidate from
                // earlier resolutions is ignored because matched is then true.
                if (pattern.matches(fqName))
                {
                    // Only a fuzzy holder (recorded score above 0 and, per the assertion, below 1)
                    // can be displaced by an exact match.
                    if (nextResolution.getAssociatedIssues().size() > 0 && Double.compare(similarityOfPreviousMatch, 0.0d) > 0)
                    {
                        assert Double.compare(1.0d, similarityOfPreviousMatch) > 0
                                && pattern.getMatchedFqName() != null
                                && !pattern.getMatchedFqName().equals(fqName) : "There cannot be two exact matches of " + issue.getKey()
                                        + " issues for resolution " + nextResolution;

                        previouslyMatchedIssue = getIssueFromResolution(nextResolution);
                        if (previouslyMatchedIssue != null)
                        {
                            nextResolution.reset(previouslyMatchedIssue);
                        }
                    }
                    issue.setResolution(nextResolution);

                    //migrate matching information
                    final Matching matching = nextResolution.getUniqueExistingChild(Matching.class);
                    migrateMatchingInfo(affectedElement, matching);

                    // Recording 1.0 makes later calls skip this resolution at the perfect-match
                    // check above.
                    pattern.setSimilarityOfMatch(1.0d, fqName);
                    if (AbstractSimilarityMatcher.LOGGER.isTraceEnabled())
                    {
                        AbstractSimilarityMatcher.LOGGER.trace("Exact match of {} found for resolution {}", affectedElement.getPresentationName(true),
                                nextResolution.getPresentationName(true));
                    }
                    matched = true;
                    break;
                }

                final Set<S> elementsToCompare = getElementsForSimilarityMatch(affectedElement);
                // Without comparable items only fuzzy matching is skipped for this resolution;
                // later resolutions can still match by name.
                if (elementsToCompare.isEmpty())
                {
                    AbstractSimilarityMatcher.LOGGER
                            .warn("No fuzzy matching, because necessary information is missing for {}. Probably loaded analysis results from an old snapshot.",
                                    affectedElement.getPresentationName(true));
                    continue;
                }

                final Matching matching = nextResolution.getUniqueExistingChild(Matching.class);
                final Set<S> referenceElements = getReferenceElementsForSimilarityMatch(matching);

                double similarity = getSimilarity(referenceElements, elementsToCompare);
                // A candidate must reach the threshold and beat both the current best and the
                // resolution's recorded score. For example, with threshold 0.7, a resolution
                // recorded at 0.75 scoring 0.8 becomes best; a second resolution also scoring 0.8
                // does not replace it, so ties keep the first one found.
                if (Double.compare(similarity, m_similarityThreshold) >= 0)
                {
                    if (bestMatch == null)
                    {
                        if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                        {
                            bestMatch = new StrictPair<Double, StrictPair<Resolution, SimilarityMatchPattern>>(similarity, new StrictPair<Resolution, SimilarityMatchPattern>(
                                    nextResolution, pattern));
                        }
                    }
                    else
                    {
                        final int compare = Double.compare(similarity, bestMatch.getFirst());
                        if (compare > 0)
                        {
                            if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                            {
                                bestMatch = new StrictPair<Double, StrictPair<Resolution, SimilarityMatchPattern>>(similarity,
                                        new StrictPair<Resolution, SimilarityMatchPattern>(nextResolution, pattern));
                            }
                        }
                    }
                }
            }
        }

        // Applied only when no exact match occurred in the loop.
        if (!matched && bestMatch != null)
        {
            final Resolution resolution = bestMatch.getSecond().getFirst();
            final SimilarityMatchPattern pattern = bestMatch.getSecond().getSecond();
            final double similarityOfPreviousMatch = pattern.getSimilarityOfMatch();

            // The previous holder is reset only if the resolution has associated issues, the new
            // score is strictly higher than the recorded one, and the recorded name belongs to a
            // different element.
            if (resolution.getAssociatedIssues().size() > 0 && Double.compare(bestMatch.getFirst(), similarityOfPreviousMatch) > 0 && pattern.getMatchedFqName() != null
                    && !pattern.getMatchedFqName().equals(fqName))
            {
                previouslyMatchedIssue = getIssueFromResolution(resolution);
                if (previouslyMatchedIssue != null)
                {
                    resolution.reset(previouslyMatchedIssue);
                }

            }
            issue.setResolution(resolution);
            // Storing the new score and name raises the bar, so a later issue needs a strictly
            // higher score to take this resolution.
            pattern.setSimilarityOfMatch(bestMatch.getFirst(), fqName);

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Best matching resolution ({}) found with similarity {} for {}", resolution.getPresentationName(true), bestMatch.getFirst(),
                        affectedElement.getPresentationName(true));
            }
            matched = true;
        }

        // The displaced issue is taken out of the collector and run through the same resolutions
        // again. Its old resolution now records a higher score than the one it had, so that same
        // score cannot win it back.
        if (previouslyMatchedIssue != null)
        {
            collector.remove(previouslyMatchedIssue);
            if (matchResolution(resolutions, previouslyMatchedIssue, collector))
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Found another resolution for previously matched issue '{}'", previouslyMatchedIssue);
                }
            }
            else
            {
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Failed to find another resolution for previously matched issue '{}'", previouslyMatchedIssue.getAffectedElement());
                }
            }
        }

        return matched;
    }

    /**
     * Results are compared with the threshold and with recorded scores, where 1.0 means an exact
     * name match and 0.0 the lowest value, so implementations should return values on that scale.
     */
    protected abstract double getSimilarity(Set<S> referenceElements, Set<S> elementsToCompare);
}

/*
 * Matches issues that carry line context (line number, line text, prefix and postfix hashes) to
 * resolutions, through the LineBasedContextSimilarityMatchPattern children of those resolutions.
 * Both entry points first look for a pattern that matches one of the issue's pattern strings
 * exactly, which claims the resolution at similarity 1. Failing that, they score every candidate
 * pattern with getSimilarity and take the best score that reaches the instance threshold. Each
 * pattern records the score and pattern string of its current match, and that record is the state
 * shared between calls. A later issue can take a pattern only by scoring strictly higher, which
 * resets the resolution for the displaced issue and re-matches that issue recursively.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.resolution.GeneratedIssueBasedTaskDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The instance keeps only the threshold; all matching state lives in the patterns, resolutions and
 * issues handed to its methods.
 */
public final class SourceLineMatcher
{
    /**
     * Kinds of difference that getSimilarity reports between a recorded line and an issue;
     * UNMODIFIED appears only when none of the others apply.
     */
    public enum TextModification implements IStandardEnumeration
    {
        UNMODIFIED("Unmodified"),
        LINE_TEXT("Text"),
        LINE_NUMBER("Line"),
        FILE("Different File"),
        CONTEXT("Context");

        private String m_presentationName;

        private TextModification(String presentation)
        {
            assert presentation != null && presentation.length() > 0 : "Parameter 'presentation' of method 'TextModification' must not be empty";

            m_presentationName = presentation;
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant's own name, such as LINE_NUMBER, not from the presentation
            // name.
            return StringUtility.convertConstantNameToStandardName(name());
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SourceLineMatcher.class);

    /**
     * Public default value; the matching code below compares against the threshold given to the
     * constructor instead.
     */
    public static final double SIMILARITY_THRESHOLD = 0.6;
    /**
     * Passed to Levenshtein.similarity for the trimmed, lower-cased line texts; a null result
     * there makes getSimilarity return -1 with LINE_TEXT.
     */
    public static final double LINE_TEXT_SIMILARITY_THRESHOLD = 0.4;

    /**
     * Minimum score a candidate needs in the best-match searches; exact matches bypass it. Because
     * failed comparisons score -1, any value in the asserted range 0 to 1 rejects file and
     * line-text mismatches.
     */
    private final double m_similarityThreshold;

    public SourceLineMatcher(double similarityThreshold)
    {
        assert similarityThreshold >= 0. && similarityThreshold <= 1.
                : "Invalid threshold value: " + similarityThreshold;

        m_similarityThreshold = similarityThreshold;
    }

    /**
     * Tries to match each entry of <code>elementToIssues</code> to entries of <code>resolutions</code>.
     *
     * @param resolutions Must not be empty.
     * @param elementToIssues Must not be empty.
     * @param matchedCollector Collects all newly matched issues.
     */
    public void matchResolutions(List<Resolution> resolutions, Map<ElementWithIssues, List<Issue>> elementToIssues, Set<Issue> matchedCollector)
    {
        assert resolutions != null && !resolutions.isEmpty() : "Parameter 'resolutions' of method 'matchResolution' must not be empty";
        assert elementToIssues != null && !elementToIssues.isEmpty() : "Parameter 'elementToIssues' of method 'matchResolution' must not be empty";
        assert matchedCollector != null : "Parameter 'matchedCollector' of method 'matchResolution' must not be null";
        final long start = System.currentTimeMillis();
        // Keyed by the original source name of each pattern, gathered from all resolutions without
        // regard to issue type. findExactMatch removes entries from these lists, so this map is
        // the state both passes share.
        final Map<String, List<LineBasedContextSimilarityMatchPattern>> originalSourceFileToPatternMap = createSourceFileToPatternMap(resolutions);

        // Issues without an exact match, with their two pattern strings; LinkedHashMap makes the
        // second pass visit them in first-pass order.
        final Map<Issue, Pair<String, String>> unmatchedIssueToPatternMap = new LinkedHashMap<>();
        // Lets the second pass fetch the same pattern list the first pass used for each deferred
        // issue.
        final Map<Issue, String> unmatchedIssueToFqNameMap = new HashMap<>();

        // Flat set of every issue, used only for the unmatched count in the final debug line;
        // issues leave it when they match or when their file has no patterns.
        final var issuesToMatch = elementToIssues.entrySet().stream().map(entry -> entry.getValue())
                .flatMap(issues -> issues.stream()).collect(Collectors.toSet());

        for (final var nextEntry : elementToIssues.entrySet())
        {
            final ElementWithIssues nextSource = nextEntry.getKey();
            assert nextSource != null && nextSource instanceof SourceFile : "Unexpected class in method 'matchResolution': "
                    + nextSource;
            // Keys are expected to be source files. The lookup uses the original name, so patterns
            // recorded under that name are found even when the file's current name differs.
            final SourceFile sourceFile = (SourceFile) nextSource;
            final String originalFqName = sourceFile.getOriginalFullyQualifiedName();

            final var similarityMatchPatterns = originalSourceFileToPatternMap.get(originalFqName);

            if (similarityMatchPatterns == null || similarityMatchPatterns.isEmpty())
            {
                /*No matching patterns*/
                LOGGER.trace("No matching patterns for source '{}'", originalFqName);
                // These issues have no candidates, so they are dropped from the count instead of
                // being reported as unmatched.
                issuesToMatch.removeAll(nextEntry.getValue());
            }
            else
            {
                for (final var nextIssue : nextEntry.getValue())
                {
                    assert nextIssue != null && nextIssue instanceof IIssueWithLineContext : "Unexpected class in method 'matchResolution': "
                            + nextIssue;
                    final IIssueWithLineContext issue = (IIssueWithLineContext) nextIssue;

                    // First element is built from the file's original name; second from its
                    // current name, or null when both names are equal.
                    final var patternsFromIssue = createPatternsForIssue(sourceFile, issue);

                    /*If an exact pattern was found, it must be matched immediately, because exactly one match is expected*/
                    final Resolution exactMatch = findExactMatch(sourceFile, issue, similarityMatchPatterns, patternsFromIssue.getFirst(),
                            patternsFromIssue.getSecond());
                    // findExactMatch has already set the resolution and removed the pattern from
                    // the shared list, so later issues of this file and the second pass no longer
                    // see it.
                    if (exactMatch != null)
                    {
                        issuesToMatch.remove(nextIssue);
                        matchedCollector.add(nextIssue);
                    }
                    else
                    {
                        // Deferred until every file has had its exact pass, so approximate matches
                        // only compete for patterns no issue matched exactly.
                        unmatchedIssueToPatternMap.put(nextIssue, patternsFromIssue);
                        unmatchedIssueToFqNameMap.put(nextIssue, originalFqName);
                    }
                }
            }
        }

        /*Try to find best matches for the remaining issues*/
        for (final var next : unmatchedIssueToPatternMap.entrySet())
        {
            final Issue issue = next.getKey();
            final String originalFqName = unmatchedIssueToFqNameMap.get(issue);

            final var similarityPatterns = originalSourceFileToPatternMap.get(originalFqName);
            // Deferred issues come only from files whose list existed and had entries, so this is
            // non-null; a list emptied by exact matches just yields no match.
            if (similarityPatterns != null)
            {
                final var patternsFromIssue = next.getValue();

                final Resolution resolution = findBestMatch((IIssueWithLineContext) issue, similarityPatterns, patternsFromIssue.getFirst(),
                        patternsFromIssue.getSecond(), matchedCollector);
                if (resolution != null)
                {
                    // findBestMatch has already set the resolution and added the issue to
                    // matchedCollector; only the counting set is updated here.
                    issuesToMatch.remove(issue);
                }
            }
        }

        LOGGER.debug("Needed {} ms for matching. Result: {} issues matched, {} issues unmatched to {} resolutions",
                System.currentTimeMillis() - start, matchedCollector.size(), issuesToMatch.size(), resolutions.size());
    }

    /**
     * Keeps the highest score that reaches the threshold and also beats the similarity the pattern
     * already holds. Example, threshold 0.6: patterns A, B and C hold 0, 0.8 and 0, and score 0.7,
     * 0.75 and 0.7. A becomes best. B is ignored because 0.75 does not beat its own 0.8. C is
     * skipped because 0.7 is not above 0.7. A wins, and on ties the earlier pattern stays.
     */
    private Resolution findBestMatch(IIssueWithLineContext issue, List<LineBasedContextSimilarityMatchPattern> similarityPatterns,
            String originalFqNamePattern, String fqNamePattern, Set<Issue> issueCollector)
    {
        StrictPair<Double, StrictPair<Resolution, LineBasedContextSimilarityMatchPattern>> bestMatch = null;
        for (final var nextPattern : similarityPatterns)
        {
            final double similarityOfPreviousMatch = nextPattern.getSimilarityOfMatch();
            // Exactly matched patterns are off limits; in this pass findExactMatch has normally
            // removed them from the list already.
            if (Double.compare(similarityOfPreviousMatch, 1.) == 0)
            {
                /*We have an exact match and there cannot be another one*/
                continue;
            }

            final var similarityAndModifications = getSimilarity(nextPattern, issue);
            final double similarity = similarityAndModifications.getFirst();
            // Rejects low scores, including the -1 returned for another file or for too different
            // line text.
            if (Double.compare(similarity, m_similarityThreshold) < 0)
            {
                continue;
            }
            if (bestMatch == null)
            {
                // The candidate must also beat the pattern's current match, otherwise taking it
                // would displace a better fitting issue.
                if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                {
                    bestMatch = new StrictPair<>(similarity,
                            new StrictPair<>(nextPattern.getParent(Resolution.class), nextPattern));
                }
            }
            else
            {
                final int compare = Double.compare(similarity, bestMatch.getFirst());
                if (compare > 0)
                {
                    /*There is a better match*/
                    if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                    {
                        bestMatch = new StrictPair<>(similarity,
                                new StrictPair<>(nextPattern.getParent(Resolution.class), nextPattern));
                    }
                }
                else
                {
                    LOGGER.trace(
                            "Skipping matched pattern {}, because similarity {} was lower than that of previous best match {}",
                            nextPattern, similarity, bestMatch.getFirst());
                }
            }

        }
        IIssueWithLineContext previouslyMatchedIssue = null;
        if (bestMatch != null)
        {
            final Resolution resolution = bestMatch.getSecond().getFirst();
            final LineBasedContextSimilarityMatchPattern pattern = bestMatch.getSecond().getSecond();
            final double similarityOfPreviousMatch = pattern.getSimilarityOfMatch();
            final double similarity = bestMatch.getFirst();
            if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
            {
                /*There was a previous match and we can replace it, because the match's similarity is lower*/
                if (pattern.getMatchedFqName() != null && !pattern.getMatchedFqName().equals(originalFqNamePattern)
                        && !pattern.getMatchedFqName().equals(fqNamePattern))
                {
                    // The stored match name is the pattern string of the issue holding the
                    // pattern. If it equals one of this issue's strings, the issue is re-matching
                    // its own pattern and nothing is displaced. Otherwise the holder is looked up
                    // among the resolution's associated issues and reset.
                    previouslyMatchedIssue = getIssueFromResolution(resolution, pattern.getMatchedFqName());
                    if (previouslyMatchedIssue != null)
                    {
                        LOGGER.debug(
                                "Reset resolution for issue '{}' \n\t(file {}, line {}, similarity {}) and replace it with issue \n\t'{}' (file {}, line '{}', similarity {}).",
                                previouslyMatchedIssue,
                                ((NamedElement) previouslyMatchedIssue.getAffectedElement()).getFullyQualifiedName(),
                                previouslyMatchedIssue.getLineNumber(), similarityOfPreviousMatch, issue,
                                ((NamedElement) issue.getAffectedElement()).getFullyQualifiedName(),
                                issue.getLineNumber(), bestMatch.getFirst());

                        resolution.reset(previouslyMatchedIssue);
                    }
                }
                final Issue standardIssue = (Issue) issue;
                standardIssue.setResolution(resolution);
                issueCollector.add(standardIssue);
                // Records the new score together with this issue's original-name string; later
                // comparisons and getIssueFromResolution use it to identify the holder.
                pattern.setSimilarityOfMatch(similarity, originalFqNamePattern);
                LOGGER.debug("Best matching resolution ({}) found with similarity {} for {}",
                        resolution.getPresentationName(true), bestMatch.getFirst(),
                        standardIssue.getAffectedElement().getPresentationName(true));
            }
        }

        // Runs after the new match is recorded, so the pattern now holds the higher score and the
        // displaced issue can win it back only by exceeding that score.
        if (previouslyMatchedIssue != null)
        {
            final Issue previousStandardIssue = (Issue) previouslyMatchedIssue;
            // Removed first, since the recursive call adds it back only if it finds another match.
            issueCollector.remove(previousStandardIssue);
            LOGGER.info("Try to find another resolution for issue {}", previouslyMatchedIssue);

            // Pattern strings are rebuilt from the displaced issue's own affected element and line
            // context; the recursion searches the same pattern list.
            final var displacedPatterns = createPatternsForIssue(getAffectedElement(previouslyMatchedIssue), previouslyMatchedIssue);
            if (findBestMatch(previouslyMatchedIssue, similarityPatterns, displacedPatterns.getFirst(), displacedPatterns.getSecond(),
                    issueCollector) != null)
            {
                LOGGER.info("Found another resolution for previously matched issue '{}'", previouslyMatchedIssue);
            }
            else
            {
                LOGGER.warn("Failed to find another resolution for previously matched issue '{}'",
                        previouslyMatchedIssue);
            }
        }

        if (LOGGER.isTraceEnabled())
        {
            if (bestMatch == null)
            {
                LOGGER.trace("No resolution found for issue {}", issue);
            }
            else
            {
                LOGGER.trace("Resolution found for issue {} with similarity {}", issue, bestMatch.getFirst());
            }
            LOGGER.trace("---");
        }

        // Null when no pattern qualified; otherwise the resolution now set on the issue.
        return bestMatch == null ? null : bestMatch.getSecond().getFirst();
    }

    /**
     * Takes the first pattern in list order that matches either pattern string, sets its
     * resolution on the issue, records similarity 1 with the original-name string and removes the
     * pattern from the list. Returns null and changes nothing when no pattern matches.
     */
    private Resolution findExactMatch(SourceFile sourceFile, IIssueWithLineContext issue,
            List<LineBasedContextSimilarityMatchPattern> similarityPatterns,
            String originalFqNamePattern,
            String fqNamePattern)
    {
        assert sourceFile != null : "Parameter 'issue' of method 'findExactMatch' must not be null";
        assert issue != null : "Parameter 'issue' of method 'findExactMatch' must not be null";
        assert similarityPatterns != null : "Parameter 'similarityPatterns' of method 'findExactMatch' must not be null";
        assert originalFqNamePattern != null && originalFqNamePattern.length() > 0
                : "Parameter 'originalFqNamePattern' of method 'findExactMatch' must not be empty";

        LineBasedContextSimilarityMatchPattern match = null;
        // Incremented for every visited pattern, skipped ones included, so it stays the position
        // of the match for the removal below.
        int index = -1;
        for (final var nextPattern : similarityPatterns)
        {
            final double similarityOfPreviousMatch = nextPattern.getSimilarityOfMatch();
            index++;
            if (Double.compare(similarityOfPreviousMatch, 1.) == 0)
            {
                /*We have an exact match and there cannot be another one*/
                continue;
            }

            // The current-name string is tried only when the file's two names differ.
            if (nextPattern.matches(originalFqNamePattern)
                    || fqNamePattern != null && nextPattern.matches(fqNamePattern))
            {
                match = nextPattern;
                break;
            }
        }
        if (match != null)
        {
            final Resolution resolution = match.getParent(Resolution.class);
            ((Issue) issue).setResolution(resolution);
            match.setSimilarityOfMatch(1., originalFqNamePattern);
            // Removes by position from the list held in the caller's map, which hides the pattern
            // from later issues.
            similarityPatterns.remove(index);
            return resolution;
        }
        return null;
    }

    /**
     * Groups the patterns of all resolutions by the original name of their source file. A
     * resolution with patterns in several files appears in several lists, and files without
     * patterns get no key.
     */
    private Map<String, List<LineBasedContextSimilarityMatchPattern>> createSourceFileToPatternMap(
            List<Resolution> resolutions)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'createSourceFileToPatternMap' must not be null";

        final Map<String, List<LineBasedContextSimilarityMatchPattern>> result = new HashMap<>();
        for (final var next : resolutions)
        {
            for (final var nextPattern : next.getChildren(LineBasedContextSimilarityMatchPattern.class))
            {
                final String originalSourceFqName = nextPattern.getSourceFileOriginalFqName();
                final var patternsPerSource = result.computeIfAbsent(originalSourceFqName, (name) -> new ArrayList<>(1));
                patternsPerSource.add(nextPattern);
            }
        }
        return result;
    }

    /**
     * Builds pattern strings from a file name, the issue's line number, line text and prefix and
     * postfix hashes. Returns the original-name string first and the current-name string second,
     * the latter null when the names are equal, so callers test it only for files whose current
     * name differs.
     */
    private Pair<String, String> createPatternsForIssue(SourceFile sourceFile, IIssueWithLineContext issue)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'createPatternsForIssue' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createPatternsForIssue' must not be null";

        final String originalFqName = sourceFile.getOriginalFullyQualifiedName();
        String fqName = sourceFile.getFullyQualifiedName();
        if (originalFqName.equals(fqName))
        {
            fqName = null;
        }
        final String originalFqNamePattern = LineBasedContextSimilarityMatchPattern.createPattern(
                originalFqName,
                issue.getLineNumber(),
                issue.getLineText(),
                issue.getPrefixHashs(),
                issue.getPostfixHashs());

        String fqNamePattern = null;
        if (fqName != null)
        {
            fqNamePattern = LineBasedContextSimilarityMatchPattern.createPattern(fqName,
                    issue.getLineNumber(),
                    issue.getLineText(),
                    issue.getPrefixHashs(),
                    issue.getPostfixHashs());
        }
        return new Pair<>(originalFqNamePattern, fqNamePattern);
    }

    /**
     * Tries to match the given issue with the help of the given resolutions.
     *
     * @param resolutions Must not be null.
     * @param issue Issue to match.
     * @param collector Collects all newly matched issues.
     * @return true if the issue could be matched.
     */
    public boolean matchResolution(List<? extends Resolution> resolutions, IIssueWithLineContext issue,
            Set<Issue> collector)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'matchResolution' must not be null";
        assert issue != null : "Parameter 'issue' of method 'matchResolution' must not be null";
        assert collector != null : "Parameter 'collector' of method 'matchResolution' must not be null";

        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace("---");
            LOGGER.trace("Find matching resolution for issue {}", issue);
        }

        // Stays false until the best-match branch records a match; the exact-match branch returns
        // true on its own.
        boolean matched = false;

        // Asserts that the issue lies in a source file, whose names feed the pattern strings.
        final SourceFile affectedElement = getAffectedElement(issue);

        final var patterns = createPatternsForIssue(affectedElement, issue);
        final String originalFqNamePattern = patterns.getFirst();
        final String fqNamePattern = patterns.getSecond();

        final Issue standardIssue = (Issue) issue;

        /*If an exact pattern was found, it must be matched immediately, because exactly one match is expected*/
        final Pair<Resolution, IIssueWithLineContext> exactMatchResult = findExactMatch(resolutions, issue, originalFqNamePattern,
                fqNamePattern);
        // The issue is now matched at similarity 1. If it took the pattern from an approximately
        // matched issue, that issue is re-matched below.
        if (exactMatchResult != null)
        {
            collector.add(standardIssue);

            final IIssueWithLineContext issueNeedingMatch = exactMatchResult.getSecond();
            if (issueNeedingMatch != null)
            {
                final Issue standardIssueNeedingMatch = (Issue) issueNeedingMatch;
                collector.remove(standardIssueNeedingMatch);

                /*Try to find a new resolution for the earlier matched issue*/
                final List<Resolution> reduced = new ArrayList<>(resolutions);
                // The displaced issue must not return to the resolution it just lost, so the
                // recursion searches only the others; each such step shortens the list by one.
                reduced.remove(exactMatchResult.getFirst());
                matchResolution(reduced, issueNeedingMatch, collector);
            }
            return true;
        }

        // Reused: holds the last computed score during the loop and the best score once a match is
        // recorded, which the trace output reports.
        double similarity = -1;
        IIssueWithLineContext previouslyMatchedIssue = null;
        StrictPair<Double, StrictPair<Resolution, LineBasedContextSimilarityMatchPattern>> bestMatch = null;
        for (final var nextResolution : resolutions)
        {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition)
                    : "'GeneratedIssueBasedTaskDefinition' not expected: " + nextResolution.getClass().getName();

            // Only resolutions whose issue type matches the issue's key are candidates.
            if (!nextResolution.getIssueType().matches(issue.getKey()))
            {
                continue;
            }

            for (final var nextPattern : nextResolution.getChildren(LineBasedContextSimilarityMatchPattern.class))
            {
                final double similarityOfPreviousMatch = nextPattern.getSimilarityOfMatch();
                // A pattern at similarity 1 is skipped only while its resolution still has
                // associated issues; without them it is treated as free again.
                if (nextResolution.getAssociatedIssues().size() > 0
                        && Double.compare(similarityOfPreviousMatch, 1.) == 0)
                {
                    /*We have an exact match and there cannot be another one*/
                    continue;
                }

                final var similarityAndModifications = getSimilarity(nextPattern, issue);
                similarity = similarityAndModifications.getFirst();
                if (Double.compare(similarity, m_similarityThreshold) < 0)
                {
                    continue;
                }
                if (bestMatch == null)
                {
                    // Same selection rule as findBestMatch: reach the threshold, beat the best so
                    // far and beat the pattern's own recorded score; ties keep the earlier
                    // candidate.
                    if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                    {
                        bestMatch = new StrictPair<>(similarity, new StrictPair<>(nextResolution, nextPattern));
                    }
                }
                else
                {
                    final int compare = Double.compare(similarity, bestMatch.getFirst());
                    if (compare > 0)
                    {
                        /*There is a better match*/
                        if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
                        {
                            bestMatch = new StrictPair<>(similarity, new StrictPair<>(nextResolution, nextPattern));
                        }
                    }
                    else
                    {
                        LOGGER.trace(
                                "Skipping matched resolution {}, because similarity {} was lower than that of best match {}",
                                nextResolution, similarity, bestMatch.getFirst());
                    }
                }
            }
        }

        if (!matched && bestMatch != null)
        {
            final Resolution resolution = bestMatch.getSecond().getFirst();
            final LineBasedContextSimilarityMatchPattern pattern = bestMatch.getSecond().getSecond();
            final double similarityOfPreviousMatch = pattern.getSimilarityOfMatch();
            similarity = bestMatch.getFirst();
            if (Double.compare(similarity, similarityOfPreviousMatch) > 0)
            {
                /*There was a previous match and we can replace it, because the match's similarity is lower*/
                if (pattern.getMatchedFqName() != null && !pattern.getMatchedFqName().equals(originalFqNamePattern)
                        && !pattern.getMatchedFqName().equals(fqNamePattern))
                {
                    // Displacement follows the findBestMatch rule: only a holder with a different
                    // pattern string is looked up and reset.
                    previouslyMatchedIssue = getIssueFromResolution(resolution, pattern.getMatchedFqName());
                    if (previouslyMatchedIssue != null)
                    {
                        LOGGER.debug(
                                "Reset resolution for issue '{}' \n\t(file {}, line {}, similarity {}) and replace it with issue \n\t'{}' (file {}, line '{}', similarity {}).",
                                previouslyMatchedIssue,
                                ((NamedElement) previouslyMatchedIssue.getAffectedElement()).getFullyQualifiedName(),
                                previouslyMatchedIssue.getLineNumber(), similarityOfPreviousMatch, issue,
                                ((NamedElement) issue.getAffectedElement()).getFullyQualifiedName(),
                                issue.getLineNumber(), bestMatch.getFirst());

                        resolution.reset(previouslyMatchedIssue);
                    }
                }
                standardIssue.setResolution(resolution);
                collector.add(standardIssue);
                // This record is what any later, higher scoring issue is compared against.
                pattern.setSimilarityOfMatch(similarity, originalFqNamePattern);
                LOGGER.debug("Best matching resolution ({}) found with similarity {} for {}",
                        resolution.getPresentationName(true), bestMatch.getFirst(),
                        affectedElement.getPresentationName(true));
                matched = true;
            }
        }

        if (previouslyMatchedIssue != null)
        {
            final Issue previousStandardIssue = (Issue) previouslyMatchedIssue;
            collector.remove(previousStandardIssue);
            LOGGER.info("Try to find another resolution for issue {}", previouslyMatchedIssue);
            // Re-matches against the full list, including the resolution just lost. The pattern
            // now holds the higher score, so the displaced issue needs a strictly better score to
            // take it back.
            if (matchResolution(resolutions, previouslyMatchedIssue, collector))
            {
                LOGGER.info("Found another resolution for previously matched issue '{}'", previouslyMatchedIssue);
            }
            else
            {
                LOGGER.warn("Failed to find another resolution for previously matched issue '{}'",
                        previouslyMatchedIssue);
            }
        }

        if (LOGGER.isTraceEnabled())
        {
            if (!matched)
            {
                LOGGER.trace("No resolution found for issue {}", issue);
            }
            else
            {
                LOGGER.trace("Resolution found for issue {} with similarity {}", issue, similarity);
            }
            LOGGER.trace("---");
        }

        return matched;
    }

    /**
     * Searches resolutions of a matching issue type for the first pattern that matches one of the
     * issue's pattern strings. Returns that resolution together with any issue whose approximate
     * match on the pattern was reset, or null when nothing matches; the caller re-matches the
     * displaced issue.
     */
    private Pair<Resolution, IIssueWithLineContext> findExactMatch(List<? extends Resolution> resolutions,
            IIssueWithLineContext issue,
            String originalFqNamePattern,
            String fqNamePattern)
    {
        assert resolutions != null : "Parameter 'resolutions' of method 'findExactMatch' must not be null";
        assert issue != null : "Parameter 'issue' of method 'findExactMatch' must not be null";
        assert originalFqNamePattern != null : "Parameter 'originalFqNamePattern' of method 'findExactMatch' must not be null";

        for (final var nextResolution : resolutions)
        {
            assert !(nextResolution instanceof GeneratedIssueBasedTaskDefinition)
                    : "'GeneratedIssueBasedTaskDefinition' not expected: " + nextResolution.getClass().getName();

            if (!nextResolution.getIssueType().matches(issue.getKey()))
            {
                continue;
            }

            for (final var nextPattern : nextResolution.getChildren(LineBasedContextSimilarityMatchPattern.class))
            {
                final double similarityOfPreviousMatch = nextPattern.getSimilarityOfMatch();
                if (nextResolution.getAssociatedIssues().size() > 0
                        && Double.compare(similarityOfPreviousMatch, 1.) == 0)
                {
                    /*We have an exact match and there cannot be another one*/
                    continue;
                }

                if (nextPattern.matches(originalFqNamePattern)
                        || fqNamePattern != null && nextPattern.matches(fqNamePattern))
                {
                    IIssueWithLineContext previouslyMatchedIssue = null;
                    // A positive score with associated issues means another issue holds the
                    // pattern approximately. The assertion rules out two exact holders and the
                    // issue re-taking its own pattern.
                    if (nextResolution.getAssociatedIssues().size() > 0
                            && Double.compare(similarityOfPreviousMatch, 0.) > 0)
                    {
                        assert Double.compare(1., similarityOfPreviousMatch) > 0
                                && nextPattern.getMatchedFqName() != null
                                && !nextPattern.getMatchedFqName().equals(fqNamePattern)
                                && !nextPattern.getMatchedFqName().equals(originalFqNamePattern)
                                : "There cannot be two exact matches of " + issue.getKey()
                                        + " issues for resolution "
                                        + nextResolution;
                        // If no associated issue yields the stored string, nothing is reset and
                        // the pair carries null as the displaced issue.
                        previouslyMatchedIssue = getIssueFromResolution(nextResolution, nextPattern.getMatchedFqName());
                        if (previouslyMatchedIssue != null)
                        {
                            nextResolution.reset(previouslyMatchedIssue);
                        }
                    }
                    ((Issue) issue).setResolution(nextResolution);
                    // The exact match overwrites the recorded score and holder, whichever of the
                    // two strings matched.
                    nextPattern.setSimilarityOfMatch(1., originalFqNamePattern);
                    return new Pair<>(nextResolution, previouslyMatchedIssue);
                }
            }
        }
        return null;
    }

    /**
     * Passes the pattern's stored file name, line text, line number and hashes to the public
     * overload.
     */
    private StrictPair<Double, Set<TextModification>> getSimilarity(LineBasedContextSimilarityMatchPattern pattern,
            IIssueWithLineContext issue)
    {
        assert pattern != null : "Parameter 'pattern' of method 'getSimilarity' must not be null";
        assert issue != null : "Parameter 'issue' of method 'getSimilarity' must not be null";

        return getSimilarity(issue, pattern.getSourceFileOriginalFqName(), pattern.getLine(), pattern.getLineNumber(),
                pattern.getPrefixHashs(), pattern.getPostfixHashs());
    }

    /**
     * Scores how well a recorded line (file name, text, number and context hashes) fits an issue,
     * returning the score and the kinds of difference found. A different original file name or too
     * different line text ends early at -1, below any threshold from 0 to 1.
     */
    public static StrictPair<Double, Set<TextModification>> getSimilarity(IIssueWithLineContext issue, String fqName,
            String lineText,
            int lineNumber,
            IntBasedHash prefixHashs,
            IntBasedHash postfixHashs)
    {
        assert issue != null : "Parameter 'issue' of method 'getSimilarity' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'getSimilarity' must not be null";
        assert lineText != null : "Parameter 'lineText' of method 'getSimilarity' must not be null";
        assert prefixHashs != null : "Parameter 'prefixHashs' of method 'getSimilarity' must not be null";
        assert postfixHashs != null : "Parameter 'postfixHashs' of method 'getSimilarity' must not be null";

        final String textFromIssue = issue.getLineText();

        final NamedElement affectedElement = (NamedElement) issue.getAffectedElement();
        final String originalFqName = affectedElement.getOriginalFullyQualifiedName();
        if (!originalFqName.equals(fqName))
        {
            return new StrictPair<>(-1.0, EnumSet.of(TextModification.FILE));
        }

        // Trimmed and lower-cased, so changes in indentation or letter case do not lower the
        // score.
        final var lineSimilarityAndDistance = Levenshtein.similarity(lineText.trim().toLowerCase(),
                textFromIssue.trim().toLowerCase(), LINE_TEXT_SIMILARITY_THRESHOLD);

        if (lineSimilarityAndDistance == null)
        {
            return new StrictPair<>(-1.0, EnumSet.of(TextModification.LINE_TEXT));
        }

        final double lineSimilarity = lineSimilarityAndDistance.getFirst();
        final Set<TextModification> modifications = new LinkedHashSet<>();
        if (noExactMatch(lineSimilarity))
        {
            modifications.add(TextModification.LINE_TEXT);
        }

        final int diffLineNumbers = Math.abs(lineNumber - issue.getLineNumber());
        final double lineNumberSimilarity = 1.
                - diffLineNumbers * 1.0
                        / (lineNumber + issue.getLineNumber());
        if (noExactMatch(lineNumberSimilarity))
        {
            modifications.add(TextModification.LINE_NUMBER);
        }
        // Context before and after the line is compared as hash sequences; a difference on either
        // side adds CONTEXT, and the set keeps it only once.
        final double prefixSimilarity = Levenshtein.similarity(prefixHashs, issue.getPrefixHashs()).getFirst();
        if (noExactMatch(prefixSimilarity))
        {
            modifications.add(TextModification.CONTEXT);
        }
        final double postfixSimilarity = Levenshtein.similarity(postfixHashs, issue.getPostfixHashs()).getFirst();
        if (noExactMatch(postfixSimilarity))
        {
            modifications.add(TextModification.CONTEXT);
        }

        //Prioritize line similarity
        final double numerator = lineSimilarity * 15.
                + lineNumberSimilarity * 1.
                + prefixSimilarity * 6.
                + postfixSimilarity * 8.;
        // Weights 15, 1, 6 and 8 sum to 30, so a perfect fit scores 1. Example: line text 1.0,
        // line number 0.952, prefix 0.5 and postfix 1.0 give (15 + 0.952 + 3 + 8) / 30, about
        // 0.898. With positive line numbers, a pure line shift stays above 29/30.
        final double similarity = numerator / 30.;

        if (LOGGER.isTraceEnabled())
        {
            LOGGER.trace(
                    "Calculated similarity {} between pattern fqName '{}', line {}, text '{}' and issue fqName '{}', line {}, text '{}'",
                    similarity, fqName, lineNumber, lineText.trim(),
                    originalFqName, issue.getLineNumber(),
                    textFromIssue.trim());
        }
        // LinkedHashSet keeps the order LINE_TEXT, LINE_NUMBER, CONTEXT; UNMODIFIED is added only
        // to an empty set.
        if (modifications.isEmpty())
        {
            modifications.add(TextModification.UNMODIFIED);
        }
        return new StrictPair<>(similarity, modifications);
    }

    /**
     * True for any value below 1, which marks that component as modified.
     */
    private static boolean noExactMatch(double similarity)
    {
        if (Double.compare(similarity, 1.) < 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Finds the associated issue whose pattern string, built from its current or its original file
     * name, equals the stored match name; returns the first such issue, or null.
     */
    private IIssueWithLineContext getIssueFromResolution(Resolution resolution, String matchedFqName)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getIssueFromResolution' must not be null";
        assert matchedFqName != null && matchedFqName.length() > 0
                : "Parameter 'matchedFqName' of method 'getIssueFromResolution' must not be empty";

        IIssueWithLineContext match = null;
        for (final var nextIssue : resolution.getAssociatedIssues())
        {
            assert nextIssue instanceof IIssueWithLineContext : "Unexpected class for issue: " + nextIssue;

            final IIssueWithLineContext issue = (IIssueWithLineContext) nextIssue;
            final SourceFile file = getAffectedElement(issue);

            // The current-name string is tried first, then the original-name string, covering both
            // strings createPatternsForIssue can produce.
            final String fqNamePattern = LineBasedContextSimilarityMatchPattern.createPattern(file.getFullyQualifiedName(),
                    issue.getLineNumber(), issue.getLineText(), issue.getPrefixHashs(), issue.getPostfixHashs());

            if (matchedFqName.equals(fqNamePattern))
            {
                match = issue;
                break;
            }
            final String originalFqNamePattern = LineBasedContextSimilarityMatchPattern.createPattern(file.getOriginalFullyQualifiedName(),
                    issue.getLineNumber(), issue.getLineText(), issue.getPrefixHashs(), issue.getPostfixHashs());

            if (matchedFqName.equals(originalFqNamePattern))
            {
                match = issue;
                break;
            }
        }
        return match;
    }

    /**
     * Asserts and casts, since every issue handled here is expected to lie in a source file.
     */
    private SourceFile getAffectedElement(IIssueWithLineContext issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getAffectedElement' must not be null";

        final Element affectedElement = issue.getAffectedElement();
        assert affectedElement != null && affectedElement instanceof SourceFile
                : "Unexpected class in method 'getAffectedElement': " + affectedElement;
        return (SourceFile) affectedElement;
    }
}

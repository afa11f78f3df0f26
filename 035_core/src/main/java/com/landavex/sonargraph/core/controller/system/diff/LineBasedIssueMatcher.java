/*
 * Matches baseline issues of a named element to its current issues and turns each pairing into a
 * diff. processIssues resets two per-call maps, then matchIssues sends each baseline issue through
 * findMatchingIssue. That method uses exactMatch for issues that are not line based and
 * similarityMatch for line-based ones. Each current issue keeps only its highest-scoring baseline
 * match, and a displaced baseline issue is matched again. handleMatch then runs for each surviving
 * pairing, and createDiff picks a generic or a line-based diff depending on the two issues' types.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.controller.system.base.SourceLineMatcher;
import com.landavex.sonargraph.core.controller.system.base.SourceLineMatcher.TextModification;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.IssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.issue.GenericNamedElementIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.LineBasedIssueDiff;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.integration.access.model.ILineBasedIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This matcher handles issues of type {@link INamedElementIssue}.<br>
 * Baseline issues that are not {@link ILineBasedIssue}s are matched exactly:
 * <ol>
 * <li>Same issue provider</li>
 * <li>Same description</li>
 * </ol>
 * Line based baseline issues are matched by their line context pattern and, if that fails, by using the heuristic implemented in {@link SourceLineMatcher}.
 */
final class LineBasedIssueMatcher extends SimpleIssueMatcher<INamedElementIssue, NamedElementIssue>
{
    /**
     * Caches the context pattern of each current issue so that it is built only once across all
     * baseline issues and rematch rounds; it is replaced at the start of every processIssues call.
     */
    private HashMap<NamedElementIssue, String> m_currentPatternMap = new HashMap<>();
    /**
     * Holds, for each current issue, the baseline match that currently owns it; a new match
     * replaces an entry only with strictly higher similarity.
     */
    private Map<NamedElementIssue, MatchResult<INamedElementIssue, NamedElementIssue>> m_currentToBestMatch = new HashMap<>();

    public LineBasedIssueMatcher(IResolutionChangeProvider<INamedElementIssue, NamedElementIssue> resolutionChangeProvider)
    {
        super(resolutionChangeProvider);
    }

    @Override
    protected IssueDiff<INamedElementIssue, NamedElementIssue> createDiff(NamedElement parent, INamedElementIssue baselineIssue,
            NamedElementIssue currentIssue, Change affectedElementChange, String affectedElementChangeDescription)
    {
        // A null description selects the diff constructors without a change description; otherwise
        // the same type choice is made with the description passed along.
        if (affectedElementChangeDescription == null)
        {
            // A generic diff is used as soon as a present side has no line information; a null
            // side does not force it, so a pair with both sides null ends in the line-based
            // branch.
            if ((baselineIssue != null && !(baselineIssue instanceof ILineBasedIssue))
                    || (currentIssue != null && !(currentIssue instanceof IIssueWithLineContext)))
            {
                return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, affectedElementChange);
            }
            else
            {
                // Reached only when each non-null side has line information; a null side passes
                // through the cast as null.
                return new LineBasedIssueDiff(parent, (ILineBasedIssue) baselineIssue, (IssueWithDescription) currentIssue,
                        affectedElementChange);
            }
        }
        else
        {
            if ((baselineIssue != null && !(baselineIssue instanceof ILineBasedIssue))
                    || (currentIssue != null && !(currentIssue instanceof IIssueWithLineContext)))
            {
                return new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, affectedElementChange,
                        affectedElementChangeDescription);
            }
            else
            {
                return new LineBasedIssueDiff(parent, (ILineBasedIssue) baselineIssue, (IssueWithDescription) currentIssue,
                        affectedElementChange, affectedElementChangeDescription);
            }
        }
    }

    @Override
    protected MatchResult<INamedElementIssue, NamedElementIssue> findMatchingIssue(INamedElementIssue baselineIssue,
            Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findMatchingIssue' must not be null";

        // Only line-based baseline issues get the similarity heuristic; all others need an exact
        // match.
        if (baselineIssue instanceof ILineBasedIssue)
        {
            return similarityMatch(baselineIssue, currentIssues);
        }
        else
        {
            return exactMatch(baselineIssue, currentIssues);
        }
    }

    /**
     * Returns the first current issue, in set iteration order, whose provider standard name and
     * description equal the baseline's, with similarity 1.0 and UNMODIFIED; it returns null when
     * none qualifies.
     */
    private MatchResult<INamedElementIssue, NamedElementIssue> exactMatch(INamedElementIssue baselineIssue,
            Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'exactMatch' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'exactMatch' must not be null";

        // Match IssueProvider and Description (and line for line based issues)
        for (NamedElementIssue nextCurrent : currentIssues)
        {
            if (!(baselineIssue instanceof ILineBasedIssue))
            {
                if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName())
                        && baselineIssue.getDescription().equals(nextCurrent.getDescription()))
                {
                    return new MatchResult<>(baselineIssue, nextCurrent, 1.0, Change.UNMODIFIED, "");
                }
            }
            else
            {
                if (baselineIssue.getLine() == nextCurrent.getLineNumber()
                        && baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName())
                        && baselineIssue.getDescription().equals(nextCurrent.getDescription()))
                {
                    return new MatchResult<>(baselineIssue, nextCurrent, 1.0, Change.UNMODIFIED, "");
                }
            }
        }

        return null;
    }

    private MatchResult<INamedElementIssue, NamedElementIssue> similarityMatch(INamedElementIssue baselineIssue,
            Set<NamedElementIssue> currentIssues)
    {
        final ILineBasedIssue baseline = (ILineBasedIssue) baselineIssue;
        // Only the first affected element is used, so the list must not be empty.
        final INamedElement namedElement = baseline.getAffectedNamedElements().get(0);
        final String originalFqName = namedElement.getOriginalFqName();
        // The original name is preferred when present, so that the baseline side of the comparison
        // uses the element's original name.
        final String baselineFqName = originalFqName != null ? originalFqName : namedElement.getFqName();
        // The baseline pattern is built once here and compared by string equality against each
        // candidate's cached pattern.
        final String baselinePattern = LineBasedContextSimilarityMatchPattern.createPattern(baselineFqName, baseline.getLine(),
                baseline.getLineText(), new IntBasedHash(baseline.getPrefixHashs()), new IntBasedHash(baseline.getPostfixHashs()));

        MatchResult<INamedElementIssue, NamedElementIssue> bestMatch = null;

        for (NamedElementIssue nextCurrent : currentIssues)
        {
            assert nextCurrent != null : "'nextCurrent' of method 'findMatchingIssue' must not be null";
            // Current issues without line context cannot be scored and are skipped.
            if (!(nextCurrent instanceof IIssueWithLineContext))
            {
                continue;
            }
            final IIssueWithLineContext lineContextIssue = (IIssueWithLineContext) nextCurrent;
            String currentPattern = m_currentPatternMap.get(nextCurrent);
            if (currentPattern == null)
            {
                currentPattern = LineBasedContextSimilarityMatchPattern.createPattern(lineContextIssue);
                m_currentPatternMap.put(nextCurrent, currentPattern);
            }

            // Identical patterns end the search at once with similarity 1 and UNMODIFIED, even if
            // a fuzzy candidate was already found, and without checking who owns this current
            // issue.
            if (baselinePattern.equals(currentPattern))
            {
                return new MatchResult<>(baselineIssue, nextCurrent, Double.valueOf(1), Change.UNMODIFIED, "");
            }
            final StrictPair<Double, Set<TextModification>> similarityResult = SourceLineMatcher.getSimilarity(lineContextIssue,
                    baselineFqName, baseline.getLineText(), baseline.getLine(), new IntBasedHash(baseline.getPrefixHashs()),
                    new IntBasedHash(baseline.getPostfixHashs()));
            final double similarity = similarityResult.getFirst();

            // Candidates scoring below 0.6 are never matched, so a baseline issue with only weak
            // candidates gets null.
            if (Double.compare(similarity, 0.6) < 0)
            {
                continue;
            }

            if (bestMatch != null)
            {
                // Ties do not replace the best match, so the earliest candidate with the top score
                // wins.
                if (Double.compare(similarity, bestMatch.getSimilarity()) > 0)
                {
                    // A candidate must also strictly beat the baseline issue that already owns
                    // this current issue; for example, a current issue held at 0.9 cannot be taken
                    // by a score of 0.8 even when 0.8 is this baseline's best so far.
                    final MatchResult<INamedElementIssue, NamedElementIssue> previous = m_currentToBestMatch.get(nextCurrent);
                    final double previousSimilarity = previous != null ? previous.getSimilarity() : -1;
                    if (Double.compare(similarity, previousSimilarity) > 0)
                    {
                        final StrictPair<Change, String> changeAndDescription = convertToChange(similarity,
                                similarityResult.getSecond());
                        bestMatch = new MatchResult<>(baselineIssue, nextCurrent, similarity,
                                changeAndDescription.getFirst(), changeAndDescription.getSecond());
                    }
                }
            }
            else
            {
                // The first candidate above the threshold only has to beat the existing owner; an
                // unowned current issue counts as -1, so any score qualifies.
                final MatchResult<INamedElementIssue, NamedElementIssue> previous = m_currentToBestMatch.get(nextCurrent);
                final double previousSimilarity = previous != null ? previous.getSimilarity() : -1;
                if (Double.compare(similarity, previousSimilarity) > 0)
                {
                    final StrictPair<Change, String> changeAndDescription = convertToChange(similarity,
                            similarityResult.getSecond());
                    bestMatch = new MatchResult<>(baselineIssue, nextCurrent, similarity, changeAndDescription.getFirst(),
                            changeAndDescription.getSecond());
                }
            }
        }

        // Null when no candidate reached the threshold and beat its owner.
        return bestMatch;
    }

    /**
     * An UNMODIFIED entry in the set wins over any other modifications in it and yields an empty
     * description.
     */
    private StrictPair<Change, String> convertToChange(double similarity, Set<TextModification> modifications)
    {
        assert modifications != null : "Parameter 'modifications' of method 'convertToChange' must not be null";

        if (modifications.contains(TextModification.UNMODIFIED))
        {
            return new StrictPair<>(Change.UNMODIFIED, "");
        }
        else
        {
            // This gives text such as "Modifications: A, B; Similarity: " followed by the
            // formatted score; an empty set still yields the prefix and the similarity.
            final String description = modifications.stream().map(m -> m.getPresentationName())
                    .collect(Collectors.joining(", ", "Modifications: ", "; Similarity: " + NumberUtility.format(similarity)));
            return new StrictPair<>(Change.MODIFIED, description);
        }
    }

    @Override
    protected void processIssues(NamedElement parent, List<INamedElementIssue> baselineIssues,
            Set<INamedElementIssue> baselineNamedElementIssues, Set<NamedElementIssue> currentNamedElementIssues)
    {
        // The maps are keyed by current issues of one parent, so entries from an earlier parent
        // must not survive into this call.
        m_currentPatternMap = new HashMap<>();
        m_currentToBestMatch = new HashMap<>();

        matchIssues(baselineIssues, currentNamedElementIssues);

        // Only the final owner of each current issue reaches handleMatch; baseline issues that
        // were displaced and never won again do not appear here.
        for (MatchResult<INamedElementIssue, NamedElementIssue> nextMatch : m_currentToBestMatch.values())
        {
            handleMatch(parent, baselineNamedElementIssues, currentNamedElementIssues, nextMatch);
        }
    }

    private void matchIssues(List<INamedElementIssue> baselineIssues, Set<NamedElementIssue> currentNamedElementIssues)
    {
        final List<INamedElementIssue> leftOverBaselineIssues = new ArrayList<>();

        for (INamedElementIssue nextBaseline : baselineIssues)
        {
            MatchResult<INamedElementIssue, NamedElementIssue> match = findMatchingIssue(nextBaseline, currentNamedElementIssues);
            // A baseline issue without a qualifying candidate is simply not recorded.
            if (match == null)
            {
                continue;
            }

            NamedElementIssue current = match.getCurrentIssue();
            double similarity = match.getSimilarity();

            // A perfect match removes the current issue from the caller's set, so no later or
            // rematched baseline issue can claim it.
            if (Double.compare(similarity, 1.0) == 0)
            {
                currentNamedElementIssues.remove(current);
            }

            // Any earlier owner must score lower, because similarityMatch only returns a candidate
            // that beats the owner, and a match with score 1.0 would already have removed the
            // current issue.
            MatchResult<INamedElementIssue, NamedElementIssue> previousBestMatch = m_currentToBestMatch.get(current);
            if (previousBestMatch != null)
            {
                final double previousSimilarity = previousBestMatch.getSimilarity();

                assert Double.compare(similarity, previousSimilarity) > 0 : "Previous match must only exist if current similarity is higher.";
                // The displaced baseline issue is queued for another round instead of being
                // dropped.
                leftOverBaselineIssues.add(previousBestMatch.getBaselineIssue());
            }
            m_currentToBestMatch.put(current, match);
        }

        // Example: baseline A takes current C at 0.8, then baseline B scores 0.9 on C and takes
        // it; A is rematched and can reach C again only with more than 0.9, so it must look
        // elsewhere. Each displacement strictly raises a stored score, so the rounds end.
        if (leftOverBaselineIssues.size() > 0)
        {
            //now the left-over baseline elements are being processed again
            //but this time the only match are those elements that have a higher similarity rating
            //(to already existing, previous matches)
            matchIssues(leftOverBaselineIssues, currentNamedElementIssues);
        }
    }
}

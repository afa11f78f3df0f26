/*
 * Pairs the issues of a baseline snapshot with the current issues of one named element and turns
 * each pair into an issue diff. matchBaselineIssues resets two per-element maps, then matchIssues
 * asks findMatchingIssue for every baseline issue. Line-based baseline issues go through a
 * context-pattern and similarity search, and all others go through an exact
 * provider-and-description comparison. When a current issue already held a weaker match, that
 * earlier baseline issue is displaced and matched again, so each current issue ends up with at
 * most one winning baseline issue. The winners are then passed to handleMatch.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.foundation.text.IntBasedHash;
import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.StrictPair;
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
 * Matches issues for a single named element at a time, because both maps below are rebuilt in
 * matchBaselineIssues.
 */
final class NamedElementIssueDiffer extends SimpleIssueMatcher<INamedElementIssue, NamedElementIssue>
{
    /**
     * Caches the pattern string of each current issue, so it is built once per element rather than
     * once per baseline issue compared against it.
     */
    private HashMap<NamedElementIssue, String> currentPatterns = new HashMap<>();
    /**
     * Maps each current issue to the best baseline match it has received so far. patternMatch
     * reads it to reject weaker candidates, and matchIssues writes it.
     */
    private Map<NamedElementIssue, MatchResult<INamedElementIssue, NamedElementIssue>> bestMatches = new HashMap<>();

    public NamedElementIssueDiffer(final IssueChangeDescriber<INamedElementIssue, NamedElementIssue> resolutionChangeProvider)
    {
        super(resolutionChangeProvider);
    }

    /**
     * Builds the line-based diff variant only when neither side contradicts it. A null
     * modification selects the constructors that take no modification text.
     */
    @Override
    protected IssueDiff<INamedElementIssue, NamedElementIssue> createDiff(final NamedElement parent, final INamedElementIssue baselineIssue,
            final NamedElementIssue currentIssue, final Change change, final String modification)
    {
        IssueDiff<INamedElementIssue, NamedElementIssue> diff;
        if (modification == null)
        {
            // A null side counts as compatible, so an issue that exists only on one side still
            // gets a line-based diff if the other side allows it.
            if ((baselineIssue == null || baselineIssue instanceof ILineBasedIssue)
                    && (currentIssue == null || currentIssue instanceof IIssueWithLineContext))
            {
                diff = new LineBasedIssueDiff(parent, (ILineBasedIssue) baselineIssue, (IssueWithDescription) currentIssue, change);
            }
            else
            {
                diff = new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change);
            }
        }
        else if ((baselineIssue == null || baselineIssue instanceof ILineBasedIssue)
                && (currentIssue == null || currentIssue instanceof IIssueWithLineContext))
        {
            diff = new LineBasedIssueDiff(parent, (ILineBasedIssue) baselineIssue, (IssueWithDescription) currentIssue, change, modification);
        }
        else
        {
            diff = new GenericNamedElementIssueDiff(parent, baselineIssue, currentIssue, change, modification);
        }

        return diff;
    }

    /**
     * Dispatches on the baseline issue's kind: line-based issues can match approximately, and all
     * others must match exactly.
     */
    @Override
    protected MatchResult<INamedElementIssue, NamedElementIssue> findMatchingIssue(final INamedElementIssue baselineIssue,
            final Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'findMatchingIssue' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'findMatchingIssue' must not be null";

        MatchResult<INamedElementIssue, NamedElementIssue> match;
        if (baselineIssue instanceof ILineBasedIssue)
        {
            match = patternMatch(baselineIssue, currentIssues);
        }
        else
        {
            match = exactMatch(baselineIssue, currentIssues);
        }
        return match;

    }

    /**
     * Returns the first current issue with the same provider name and description at similarity
     * 1.0, or null if none has both.
     */
    private MatchResult<INamedElementIssue, NamedElementIssue> exactMatch(final INamedElementIssue baselineIssue,
            final Set<NamedElementIssue> currentIssues)
    {
        assert baselineIssue != null : "Parameter 'baselineIssue' of method 'exactMatch' must not be null";
        assert currentIssues != null : "Parameter 'currentIssues' of method 'exactMatch' must not be null";

        for (final NamedElementIssue nextCurrent : currentIssues)
        {
            if (baselineIssue instanceof ILineBasedIssue)
            {
                if (baselineIssue.getLine() != nextCurrent.getLineNumber())
                {
                    continue;
                }
            }
            // Compares the baseline provider's name with the current provider's standard name.
            if (baselineIssue.getIssueProvider().getName().equals(nextCurrent.getProvider().getStandardName()))
            {
                if (baselineIssue.getDescription().equals(nextCurrent.getDescription()))
                {
                    return new MatchResult<>(baselineIssue, nextCurrent, 1.0, Change.UNMODIFIED, "");
                }
            }
        }
        return null;
    }

    /**
     * Returns an exact pattern hit immediately. Otherwise it returns the most similar line-context
     * issue whose similarity is at least 0.6 and beats the match that issue already holds, or
     * null.
     */
    private MatchResult<INamedElementIssue, NamedElementIssue> patternMatch(final INamedElementIssue baselineIssue,
            final Set<NamedElementIssue> currentIssues)
    {
        final ILineBasedIssue baseline = (ILineBasedIssue) baselineIssue;
        // Only the first affected element is used. Its original fully qualified name is preferred
        // so that the baseline pattern is built from the name recorded for the baseline.
        final INamedElement namedElement = baseline.getAffectedNamedElements().get(0);
        final String baselineFqName = namedElement.getOriginalFqName().orElse(namedElement.getFqName());
        final String baselinePattern = LineBasedContextSimilarityMatchPattern.createPattern(baselineFqName, baseline.getLine(),
                baseline.getLineText(), new IntBasedHash(baseline.getPrefixHashs()), new IntBasedHash(baseline.getPostfixHashs()));
        MatchResult<INamedElementIssue, NamedElementIssue> bestMatch = null;
        for (final NamedElementIssue nextCurrent : currentIssues)
        {
            assert nextCurrent != null : "Unexpected class in method 'findMatchingIssue': "
                    + nextCurrent;
            if (!(nextCurrent instanceof IIssueWithLineContext))
            {
                continue;
            }
            final IIssueWithLineContext lineContextIssue = (IIssueWithLineContext) nextCurrent;
            // The cache lookup must come before pattern creation. Without it, every baseline issue
            // would rebuild the pattern of every current issue.
            String currentPattern = currentPatterns.get(nextCurrent);
            if (currentPattern == null)
            {
                currentPattern = LineBasedContextSimilarityMatchPattern.createPattern(lineContextIssue);
                currentPatterns.put(nextCurrent, currentPattern);
            }
            // Identical patterns end the search at once with similarity 1.0, and no check is made
            // against bestMatches.
            if (baselinePattern.equals(currentPattern))
            {
                return new MatchResult<>(baselineIssue, nextCurrent, Double.valueOf(1.0), Change.UNMODIFIED, "");
            }
            final var similarityResult = SourceLineMatcher.getSimilarity(lineContextIssue, baselineFqName, baseline.getLineText(),
                    baseline.getLine(), new IntBasedHash(baseline.getPrefixHashs()), new IntBasedHash(baseline.getPostfixHashs()));
            final double similarity = similarityResult.getFirst();
            // Candidates below the threshold are dropped; for example, 0.59 is skipped while
            // exactly 0.6 is kept.
            if (Double.compare(similarity, 0.6) < 0)
            {
                continue;
            }

            // A later candidate replaces bestMatch only if it is strictly more similar, so on a
            // tie the first candidate in set order wins.
            if (bestMatch != null)
            {
                if (Double.compare(similarity, bestMatch.getSimilarity()) > 0)
                {
                    // A candidate is also rejected unless it beats the similarity that current
                    // issue already holds from another baseline issue. A missing entry counts as
                    // -1, so any similarity passes.
                    final MatchResult<INamedElementIssue, NamedElementIssue> previous = bestMatches.get(nextCurrent);
                    final double previousSimilarity = previous != null ? previous.getSimilarity() : -1;
                    if (Double.compare(similarity, previousSimilarity) > 0)
                    {
                        final var changeAndDescription = convertToChange(similarity, similarityResult.getSecond());
                        bestMatch = new MatchResult<>(baselineIssue, nextCurrent, similarity, changeAndDescription.getFirst(),
                                changeAndDescription.getSecond());
                    }
                }
            }
            else
            {
                // For the first qualifying candidate, only the existing holder of that current
                // issue has to be beaten.
                final MatchResult<INamedElementIssue, NamedElementIssue> previous = bestMatches.get(nextCurrent);
                final double previousSimilarity = previous != null ? previous.getSimilarity() : -1;
                if (Double.compare(similarity, previousSimilarity) > 0)
                {
                    final var changeAndDescription = convertToChange(similarity, similarityResult.getSecond());
                    bestMatch = new MatchResult<>(baselineIssue, nextCurrent, similarity, changeAndDescription.getFirst(),
                            changeAndDescription.getSecond());
                }
            }
        }

        // Null here means no line-context issue reached 0.6 or beat its existing holder.
        return bestMatch;
    }

    /**
     * Reports no change when the text matcher includes UNMODIFIED. Any other set of modifications
     * yields MODIFIED with a readable summary.
     */
    private StrictPair<Change, String> convertToChange(final double similarity, final Set<TextModification> modifications)
    {
        assert modifications != null : "Parameter 'modifications' of method 'convertToChange' must not be null";

        if (modifications.contains(TextModification.UNMODIFIED))
        {
            return new StrictPair<>(Change.UNMODIFIED, "");
        }
        // With modifications named "A" and "B", the result is "Modifications: A, B; Similarity: "
        // followed by the similarity as formatted by NumberUtility.
        final String description = modifications.stream().map(m -> m.getPresentationName()).collect(
                Collectors.joining(", ", "Modifications: ", "; Similarity: " + NumberUtility.format(similarity)));
        return new StrictPair<>(Change.MODIFIED, description);
    }

    /**
     * Handles one parent element. Every final match is handed to handleMatch only after all
     * displacement rounds have finished.
     */
    @Override
    protected void matchBaselineIssues(final NamedElement parent, final List<INamedElementIssue> baselineIssues,
            final Set<INamedElementIssue> baselineNamedElementIssues, final Set<NamedElementIssue> currentNamedElementIssues)
    {
        // Fresh maps are required so that patterns and matches from a previous element do not leak
        // into this one.
        currentPatterns = new HashMap<>();
        bestMatches = new HashMap<>();
        matchIssues(baselineIssues, currentNamedElementIssues);

        // Matches are handled in HashMap iteration order, not in baseline order.
        for (final MatchResult<INamedElementIssue, NamedElementIssue> nextMatch : bestMatches.values())
        {
            handleMatch(parent, baselineNamedElementIssues, currentNamedElementIssues, nextMatch);
        }
    }

    /**
     * A current issue can move to a better baseline issue, but the baseline issue it leaves is put
     * on a leftover list. That list is matched again recursively against the remaining current
     * issues and the updated bestMatches.
     */
    private void matchIssues(final List<INamedElementIssue> baselineIssues, final Set<NamedElementIssue> currentNamedElementIssues)
    {
        final List<INamedElementIssue> leftOverBaselineIssues = new ArrayList<>();
        for (final INamedElementIssue nextBaseline : baselineIssues)
        {
            final MatchResult<INamedElementIssue, NamedElementIssue> match = findMatchingIssue(nextBaseline, currentNamedElementIssues);
            if (match != null)
            {
                final NamedElementIssue current = match.getCurrentIssue();
                final double similarity = match.getSimilarity();
                // Only a perfect match removes the current issue from the set. It can then never
                // be claimed or displaced by a later baseline issue, while weaker matches stay
                // open to competition.
                if (Double.compare(similarity, 1.0) == 0)
                {
                    currentNamedElementIssues.remove(current);
                }
                // A previous holder exists only because patternMatch accepted a strictly higher
                // similarity, which the assertion checks. The displaced baseline issue then gets
                // another chance to match elsewhere.
                final MatchResult<INamedElementIssue, NamedElementIssue> previousBestMatch = bestMatches.get(current);
                if (previousBestMatch != null)
                {
                    final double previousSimilarity = previousBestMatch.getSimilarity();
                    assert Double.compare(similarity, previousSimilarity) > 0 : "Previous match must only exist if current similarity is higher.";
                    leftOverBaselineIssues.add(previousBestMatch.getBaselineIssue());
                }
                bestMatches.put(current, match);
            }
        }
        // Recursion runs only when this pass displaced at least one baseline issue. A displaced
        // issue that finds no eligible current issue ends up unmatched.
        if (leftOverBaselineIssues.size() > 0)
        {
            matchIssues(leftOverBaselineIssues, currentNamedElementIssues);
        }
    }
}

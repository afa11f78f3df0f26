/*
 * Measures how alike two texts are using edit distance, either over characters or over sequences
 * of int hashes. The int sequences come from whole lines (trimmed, one hash per line) or from
 * words (lines split at punctuation, whitespace and camelCase boundaries, one hash per word). Both
 * distance methods use the same single-row dynamic-programming algorithm. The similarity overloads
 * turn a distance into 1 minus distance over the longer length and return it paired with the raw
 * distance. The threshold overload rejects pairs early on their length difference alone.
 */
package com.landavex.sonargraph.foundation.text;

import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class Levenshtein
{
    // SUPPRESS CHECKSTYLE MagicNumber:1
    private static final int[] EMPTY = new int[] { "".hashCode() };
    /**
     * A run of any mix of punctuation, blanks and other whitespace counts as one separator.
     */
    private static final Pattern SPLIT_LINE_INTO_WORDS = Pattern.compile("[\\p{Punct}\\p{Blank}\\p{Space}]+");
    /**
     * Zero-width split points: between a lowercase and an uppercase letter, and before the last
     * capital of an uppercase run that is followed by a lowercase letter. For example
     * "parseXMLFile" splits into "parse", "XML" and "File".
     */
    private static final Pattern SPLIT_CAMELCASE = Pattern.compile("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])");

    private Levenshtein()
    {
    }

    /**
     * Line-level comparison: each line becomes its trimmed hash, so the distance counts lines
     * inserted, deleted or replaced.
     */
    public static StrictPair<Double, Integer> similarity(List<String> content1, List<String> content2)
    {
        assert content1 != null : "Parameter 'content1' of method 'similarity' must not be null";
        assert content2 != null : "Parameter 'content2' of method 'similarity' must not be null";

        final IntBasedHash hash1 = createIntHash(content1.toArray(new String[0]));
        final IntBasedHash hash2 = createIntHash(content2.toArray(new String[0]));

        return similarity(hash1, hash2);
    }

    /**
     * Normalises by the longer sequence. For example, a distance of 2 between sequences of 4 and 5
     * entries gives 1 - 2/5 = 0.6.
     */
    public static StrictPair<Double, Integer> similarity(IntBasedHash h1, IntBasedHash h2)
    {
        assert h1 != null : "Parameter 'h1' of method 'similarity' must not be null";
        assert h2 != null : "Parameter 'h2' of method 'similarity' must not be null";

        final int distance = computeDistance(h1.getArray(), h2.getArray());

        // SUPPRESS CHECKSTYLE NEXT MagicNumber
        final double similarity = 1.0 - ((double) distance) / (Math.max(h1.length(), h2.length()));
        return new StrictPair<>(similarity, distance);
    }

    /**
     * Character-level comparison. For example, "kitten" and "sitting" have distance 3, so the
     * similarity is 1 - 3/7 ≈ 0.571.
     */
    public static StrictPair<Double, Integer> similarity(String s1, String s2)
    {
        final int distance = computeDistance(s1, s2);

        // SUPPRESS CHECKSTYLE NEXT MagicNumber
        final double similarity = 1.0 - ((double) distance) / (Math.max(s1.length(), s2.length()));
        return new StrictPair<>(similarity, distance);
    }

    /**
     * Returns null whenever the similarity falls below the threshold, so callers must handle null.
     */
    public static StrictPair<Double, Integer> similarity(String s1, String s2, double minimumRequiredSimilarity)
    {
        assert s1 != null : "Parameter 's1' of method 'similarity' must not be null";
        assert s2 != null : "Parameter 's2' of method 'similarity' must not be null";

        // The distance can never be smaller than the length difference, because each surplus
        // character costs at least one edit. This gives an upper bound without running the matrix.
        // For example, lengths 3 and 10 give at most 1 - 7/10 = 0.3, so a required 0.5 returns
        // null at once.
        final int minimumPossibleDistance = Math.abs(s1.length() - s2.length());
        final double maxPossibleSimilarity = 1.0 - (double) minimumPossibleDistance / Math.max(s1.length(), s2.length());

        if (Double.compare(maxPossibleSimilarity, minimumRequiredSimilarity) < 0)
        {
            return null;
        }

        final StrictPair<Double, Integer> similarity = similarity(s1, s2);
        if (Double.compare(similarity.getFirst().doubleValue(), minimumRequiredSimilarity) < 0)
        {
            return null;
        }
        return similarity;
    }

    public static IntBasedHash createIntHash(String[] lines)
    {
        assert lines != null : "Parameter 'content' of method 'createIntHash' must not be null";

        final int[] hashes = new int[lines.length];
        for (int i = 0; i < lines.length; i++)
        {
            hashes[i] = createIntHash(lines[i]);
        }

        return new IntBasedHash(hashes);
    }

    /**
     * Trimming makes lines that differ only in leading or trailing whitespace hash alike. The
     * distance methods treat equal hashes as equal lines.
     */
    public static int createIntHash(String line)
    {
        assert line != null : "Parameter 'line' of method 'createHash' must not be null";

        final String trimmed = line.trim();
        return trimmed.hashCode();
    }

    /**
     * Classic edit distance that keeps only one row of the matrix. An empty side short-circuits to
     * the other side's length.
     */
    public static int computeDistance(final CharSequence leftSeq, final CharSequence rightSeq)
    {
        assert leftSeq != null : "Parameter 'left' of method 'computeDistance' must not be null";
        assert rightSeq != null : "Parameter 'right' of method 'computeDistance' must not be null";

        int leftLength = leftSeq.length();
        int rightLength = rightSeq.length();

        if (leftLength == 0)
        {
            return rightLength;
        }
        if (rightLength == 0)
        {
            return leftLength;
        }

        CharSequence tmpLeft = leftSeq;
        CharSequence tmpRight = rightSeq;
        // Swaps so the shorter sequence indexes the row, keeping memory at min(length)+1. The
        // distance is symmetric, so the result is unchanged.
        if (leftLength > rightLength)
        {
            final CharSequence tmp = tmpLeft;
            tmpLeft = tmpRight;
            tmpRight = tmp;
            leftLength = rightLength;
            rightLength = tmpRight.length();
        }

        // Row for the empty right prefix: reaching leftIndex characters costs leftIndex deletions.
        final int[] costs = new int[leftLength + 1];
        for (int leftIndex = 0; leftIndex <= leftLength; leftIndex++)
        {
            costs[leftIndex] = leftIndex;
        }
        for (int rightIndex = 1; rightIndex <= rightLength; rightIndex++)
        {
            // The diagonal (previous row, previous column) must be saved before costs[0] is
            // overwritten with this row's start value.
            int upperLeft = costs[0];
            final char rightChar = tmpRight.charAt(rightIndex - 1);
            costs[0] = rightIndex;
            for (int leftIndex = 1; leftIndex <= leftLength; leftIndex++)
            {
                // At this point costs[leftIndex] still holds the previous row's value. It becomes
                // the diagonal for the next column.
                final int upper = costs[leftIndex];

                int cost;
                if (tmpLeft.charAt(leftIndex - 1) == rightChar)
                {
                    cost = 0;
                }
                else
                {
                    cost = 1;
                }
                // Minimum of three moves: from the left (already updated this row) plus one, from
                // above plus one, or from the diagonal plus 0 on a match or 1 on a substitution.
                costs[leftIndex] = Math.min(Math.min(costs[leftIndex - 1] + 1, costs[leftIndex] + 1), upperLeft + cost);
                upperLeft = upper;
            }
        }

        return costs[leftLength];
    }

    /**
     * Same algorithm over ints, compared with ==. When the ints are hashes, equal hashes count as
     * a match.
     */
    public static int computeDistance(int[] left, int[] right)
    {
        assert left != null : "Parameter 'left' of method 'computeDistance' must not be null";
        assert right != null : "Parameter 'right' of method 'computeDistance' must not be null";

        int leftLength = left.length;
        int rightLength = right.length;

        if (leftLength == 0)
        {
            return rightLength;
        }
        if (rightLength == 0)
        {
            return leftLength;
        }

        int[] tmpLeft = left;
        int[] tmpRight = right;
        if (leftLength > rightLength)
        {
            final int[] tmp = tmpLeft;
            tmpLeft = tmpRight;
            tmpRight = tmp;
            leftLength = rightLength;
            rightLength = tmpRight.length;
        }

        final int[] costs = new int[leftLength + 1];
        for (int leftIndex = 0; leftIndex <= leftLength; leftIndex++)
        {
            costs[leftIndex] = leftIndex;
        }
        for (int rightIndex = 1; rightIndex <= rightLength; rightIndex++)
        {
            int upperLeft = costs[0];
            final int rightInt = tmpRight[rightIndex - 1];
            costs[0] = rightIndex;
            for (int leftIndex = 1; leftIndex <= leftLength; leftIndex++)
            {
                final int upper = costs[leftIndex];

                int cost;
                if (tmpLeft[leftIndex - 1] == rightInt)
                {
                    cost = 0;
                }
                else
                {
                    cost = 1;
                }
                costs[leftIndex] = Math.min(Math.min(costs[leftIndex - 1] + 1, costs[leftIndex] + 1), upperLeft + cost);
                upperLeft = upper;
            }
        }

        return costs[leftLength];
    }

    /**
     * A blank line, or one made only of punctuation and spaces, yields the one-element EMPTY array
     * rather than an empty one.
     */
    public static int[] createHashForWordsOfLine(String line)
    {
        assert line != null : "Parameter 'lines' of method 'createHashsForWordsOfLines' must not be null";

        final String input = line.trim();

        if (input.length() == 0)
        {
            return EMPTY;
        }
        final List<String> words = new ArrayList<>();

        // Trimming beforehand keeps surrounding whitespace from producing empty leading or
        // trailing parts.
        final String[] parts = SPLIT_LINE_INTO_WORDS.split(input);
        for (String nextWord : parts)
        {
            final String[] camelParts = SPLIT_CAMELCASE.split(nextWord);
            for (String nextPart : camelParts)
            {
                words.add(nextPart.trim());
            }
        }

        if (words.isEmpty())
        {
            return EMPTY;
        }

        final int[] result = new int[words.size()];

        for (int i = 0; i < words.size(); i++)
        {
            result[i] = words.get(i).hashCode();
        }
        return result;
    }

    /**
     * Concatenates the word hashes of all lines into one sequence without marking line boundaries.
     * So "a b" followed by "c" and "a" followed by "b c" both give [a, b, c], with distance 0.
     */
    public static IntBasedHash createHashsForWordsOfLines(String[] lines)
    {
        assert lines != null : "Parameter 'lines' of method 'createHashForWordsOfLines' must not be null";

        int[] hashCodes = new int[0];

        for (int i = 0; i < lines.length; i++)
        {
            final int[] newHashes = createHashForWordsOfLine(lines[i]);
            // Grows the result by copying into a fresh array for every line.
            final int[] update = new int[hashCodes.length + newHashes.length];
            System.arraycopy(hashCodes, 0, update, 0, hashCodes.length);
            System.arraycopy(newHashes, 0, update, hashCodes.length, newHashes.length);
            hashCodes = update;
        }

        return new IntBasedHash(hashCodes);
    }
}

/*
 * Finds the lines two line lists share, using a longest-common-subsequence table, and records
 * which indices on each side take part. LCSLength fills the table, and backtrack walks it from the
 * start, storing each matched pair in m_LCSLines. computeMatchingLines then parses those pairs
 * into index sets. It must run before the getters, which otherwise return empty sets.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MatchingLinesOfTwoStrings
{
    private final Object[] m_linesFirstString;
    private final Object[] m_linesSecondString;
    private Set<Integer> m_matchingLinesLeft;
    private Set<Integer> m_matchingLinesRight;
    private final Map<Integer, Integer> m_matchingLines;
    /**
     * Insertion order is kept, so pairs are read back in the order backtrack found them.
     */
    private final Map<String, String> m_LCSLines = new LinkedHashMap<>();

    public MatchingLinesOfTwoStrings(List<String> linesFirstString, List<String> linesSecondString)
    {
        assert linesFirstString != null : "Parameter 'linesFirstOccurrence' of method 'MatchingLinesOfTwoStrings' must not be null";
        assert linesSecondString != null : "Parameter 'linesSecondOccurrence' of method 'MatchingLinesOfTwoStrings' must not be null";

        m_linesFirstString = linesFirstString.toArray();
        m_linesSecondString = linesSecondString.toArray();

        m_matchingLines = new HashMap<>();
    }

    public void computeMatchingLines()
    {
        // If either list is empty nothing is computed, and both getters keep returning empty sets.
        if (m_linesFirstString.length <= 0 || m_linesSecondString.length <= 0 || m_linesFirstString == m_linesSecondString)
        {
            return;
        }

        m_matchingLinesLeft = new HashSet<>();
        m_matchingLinesRight = new HashSet<>();
        int[][] positions = LCSLength();
        backtrack(positions);

        for (Map.Entry<String, String> nextEntry : m_LCSLines.entrySet())
        {
            String value = nextEntry.getValue();
            // Only the "i|j" value is split, never the key, so line text containing '|' cannot
            // shift the indices.
            Integer leftLine = Integer.valueOf(value.split("\\|")[0]);
            Integer rightLine = Integer.valueOf(value.split("\\|")[1]);
            m_matchingLines.put(leftLine, rightLine);

            m_matchingLinesLeft.add(leftLine);
            m_matchingLinesRight.add(rightLine);
        }
    }

    /**
     * opt[i][j] is the LCS length of the suffixes starting at i and j, built from the ends
     * backwards; row M and column N stay 0. Example: first [a,b], second [b] gives opt[1][0]=1,
     * from b equals b, and opt[0][0]=max(opt[1][0],opt[0][1])=max(1,0)=1.
     */
    private int[][] LCSLength()
    {
        int[][] opt;

        int M = m_linesFirstString.length;
        int N = m_linesSecondString.length;

        opt = new int[M + 1][N + 1];
        for (int i = M - 1; i >= 0; i--)
        {
            for (int j = N - 1; j >= 0; j--)
            {
                String first = (String) m_linesFirstString[i];
                String second = (String) m_linesSecondString[j];
                if (first.equals(second))
                {
                    opt[i][j] = 1 + opt[i + 1][j + 1];
                }
                else
                {
                    opt[i][j] = Math.max(opt[i + 1][j], opt[i][j + 1]);
                }
            }
        }

        return opt;
    }

    /**
     * Walks forward from (0,0). Equal lines are taken as a match; otherwise it advances the side
     * whose skip keeps the longer subsequence, and i on a tie. With the example above: a vs b
     * differ, opt[1][0]=1 >= opt[0][1]=0 so i becomes 1, then b matches b, giving pair 1|0.
     */
    private void backtrack(int[][] opt)
    {
        int M = m_linesFirstString.length;
        int N = m_linesSecondString.length;
        int i = 0, j = 0;
        while (i < M && j < N)
        {
            String first = (String) m_linesFirstString[i];
            String second = (String) m_linesSecondString[j];

            if (first.equals(second))
            {
                // The key includes the line text and both indices, so every pair gets its own
                // entry even when the same text matches more than once.
                m_LCSLines.put(first + "|" + i + "|" + j, i + "|" + j);
                i++;
                j++;
            }
            else if (opt[i + 1][j] >= opt[i][j + 1])
            {
                i++;
            }
            else
            {
                j++;
            }
        }
    }

    /**
     * Returns a read-only view; it is empty until computeMatchingLines has found matches.
     */
    public Set<Integer> getMatchingLinesLeft()
    {
        if (m_matchingLinesLeft == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_matchingLinesLeft);
    }

    public Set<Integer> getMatchingLinesRight()
    {
        if (m_matchingLinesRight == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_matchingLinesRight);
    }
}

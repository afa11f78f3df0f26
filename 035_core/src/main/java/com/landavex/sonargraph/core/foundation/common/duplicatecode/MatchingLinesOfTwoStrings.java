/*
 * Finds which line indices of two line lists belong to one longest common subsequence of equal
 * lines. computeMatchingLines fills a dynamic-programming table from the ends of both lists, walks
 * it forward from the start to choose matched pairs, and records the left and right indices of
 * each pair. The getters return empty sets until computeMatchingLines has run on non-empty input.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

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
     * Keys combine line text and both indices, so each matched pair has its own entry. The value
     * "i|j" is split later, and LinkedHashMap keeps pairs in match order.
     */
    private final Map<String, String> m_LCSLines = new LinkedHashMap<String, String>();

    public MatchingLinesOfTwoStrings(List<String> linesFirstString, List<String> linesSecondString)
    {
        assert linesFirstString != null : "Parameter 'linesFirstOccurrence' of method 'MatchingLinesOfTwoStrings' must not be null";
        assert linesSecondString != null : "Parameter 'linesSecondOccurrence' of method 'MatchingLinesOfTwoStrings' must not be null";

        m_linesFirstString = linesFirstString.toArray();
        m_linesSecondString = linesSecondString.toArray();
        m_matchingLines = new HashMap<Integer, Integer>();

    }

    public void computeMatchingLines()
    {
        // With an empty side the sets stay null and both getters return empty sets.
        if ((m_linesFirstString.length <= 0) || (m_linesSecondString.length <= 0) || (m_linesFirstString == m_linesSecondString))
        {
            return;
        }
        m_matchingLinesLeft = new HashSet<Integer>();
        m_matchingLinesRight = new HashSet<Integer>();
        backtrack(LCSLength());

        for (Map.Entry<String, String> nextEntry : m_LCSLines.entrySet())
        {
            final String value = nextEntry.getValue();
            // Splits the stored "i|j" value into left and right index.
            final Integer leftLine = Integer.valueOf(value.split("\\|")[0]);
            final Integer rightLine = Integer.valueOf(value.split("\\|")[1]);
            m_matchingLines.put(leftLine, rightLine);
            m_matchingLinesLeft.add(leftLine);
            m_matchingLinesRight.add(rightLine);
        }
    }

    private int[][] LCSLength()
    {
        final int M = m_linesFirstString.length;
        final int N = m_linesSecondString.length;

        // opt[i][j] holds the common-subsequence length of the suffixes starting at i and j; the
        // extra row and column stay zero as the base case. Example: first [a,b] and second [b]
        // give opt[1][0]=1 and opt[0][0]=max(1,0)=1.
        final int[][] opt = new int[M + 1][N + 1];
        for (int i = M - 1; i >= 0; i--)
        {
            for (int j = N - 1; j >= 0; j--)
            {
                final String first = (String) m_linesFirstString[i];
                final String second = (String) m_linesSecondString[j];
                if (first.equals(second))
                {
                    opt[i][j] = opt[i + 1][j + 1] + 1;
                }
                else
                {
                    opt[i][j] = Math.max(opt[i + 1][j], opt[i][j + 1]);
                }
            }
        }
        return opt;
    }

    private void backtrack(int[][] opt)
    {
        final int M = m_linesFirstString.length;
        final int N = m_linesSecondString.length;
        int i = 0;
        int j = 0;

        // Equal lines are taken as a match at once. Otherwise the walk advances the side that
        // keeps the larger remaining length, preferring the left side on a tie.
        while ((i < M) && (j < N))
        {
            final String first = (String) m_linesFirstString[i];
            final String second = (String) m_linesSecondString[j];
            if (first.equals(second))
            {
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

    public Set<Integer> getMatchingLinesLeft()
    {
        if (m_matchingLinesLeft == null)
        {
            return Collections.<Integer> emptySet();
        }
        return Collections.unmodifiableSet(m_matchingLinesLeft);
    }

    public Set<Integer> getMatchingLinesRight()
    {
        if (m_matchingLinesRight == null)
        {
            return Collections.<Integer> emptySet();
        }
        return Collections.unmodifiableSet(m_matchingLinesRight);
    }
}

/*
 * Records one match found between two code regions, together with the number of matching positions
 * and the tolerance used. Each region is given by a start and an end location that carry a logical
 * line number. encompasses decides whether one such match already covers another, and CheckResults
 * uses it to keep only the larger match for each pair of files.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

final class CheckResult
{
    private final int m_matchingPositions;
    private final int m_tolerance;
    private final LocationWithLogicalLineNumber m_from1;
    private final LocationWithLogicalLineNumber m_to1;
    private final LocationWithLogicalLineNumber m_from2;
    private final LocationWithLogicalLineNumber m_to2;

    public CheckResult(final int matchingPositions, final int tolerance, final LocationWithLogicalLineNumber from1, final LocationWithLogicalLineNumber to1,
            final LocationWithLogicalLineNumber from2, final LocationWithLogicalLineNumber to2)
    {
        m_matchingPositions = matchingPositions;
        m_tolerance = tolerance;
        m_from1 = from1;
        m_to1 = to1;
        m_from2 = from2;
        m_to2 = to2;
    }

    /**
     * Returns false unless the other result's first region lies in the same file content object
     * (compared by reference) and starts no earlier than this one. After that the other counts as
     * covered in one of two ways. First, its two starts may fall inside this result's ranges at
     * the same offset: with this at 10–20 and 50–60, another starting at 12 and 52 (offset 2 in
     * both) gives true whatever its ends. Failing that, both of its regions must lie fully within
     * this result's regions.
     */
    boolean encompasses(final CheckResult otherResult)
    {
        if (m_from1.getFileContent() != otherResult.m_from1.getFileContent())
        {
            return false;
        }
        if (m_from1.getFileContent() != otherResult.m_from1.getFileContent())
        {
            return false;
        }

        if (m_from1.getLogicalLineNumber() > otherResult.m_from1.getLogicalLineNumber())
        {
            return false;
        }

        if (otherResult.m_from1.getLogicalLineNumber() <= m_to1.getLogicalLineNumber() && otherResult.m_from2.getLogicalLineNumber() <= m_to2.getLogicalLineNumber())
        {
            if ((otherResult.m_from1.getLogicalLineNumber() - m_from1.getLogicalLineNumber()) == (otherResult.m_from2.getLogicalLineNumber() - m_from2
                    .getLogicalLineNumber()))
            {
                return true;
            }
        }

        if (m_from2.getLogicalLineNumber() > otherResult.m_from2.getLogicalLineNumber())
        {
            return false;
        }
        if (m_to1.getLogicalLineNumber() < otherResult.m_to1.getLogicalLineNumber())
        {
            return false;
        }
        if (m_to2.getLogicalLineNumber() < otherResult.m_to2.getLogicalLineNumber())
        {
            return false;
        }
        return true;
    }

    int getMatchingPositions()
    {
        return m_matchingPositions;
    }

    int getTolerance()
    {
        return m_tolerance;
    }

    LocationWithLogicalLineNumber getFrom1()
    {
        return m_from1;
    }

    LocationWithLogicalLineNumber getTo1()
    {
        return m_to1;
    }

    LocationWithLogicalLineNumber getFrom2()
    {
        return m_from2;
    }

    LocationWithLogicalLineNumber getTo2()
    {
        return m_to2;
    }
}

/*
 * Turns a comma-separated string of inclusive integer ranges such as "1-3, 4-5" into a list of
 * ranges. Malformed, reversed or overlapping entries are rejected. The list then answers whether a
 * value falls in any range and whether two lists share any value, and it prints itself back in the
 * same comma-separated form.
 */
package com.landavex.sonargraph.plugin.issues.csv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RangeList
{
    private static class Range
    {
        private final int m_from;
        private final int m_to;

        private Range(final int from, final int to)
        {
            assert to >= from;
            m_from = from;
            m_to = to;
        }

        private boolean isInside(final int value)
        {
            if (value >= m_from && value <= m_to)
            {
                return true;
            }
            return false;
        }

        /**
         * Bounds are inclusive, so ranges that only touch count as overlapping: 1-3 and 3-5
         * overlap, but 1-3 and 4-5 do not.
         */
        private boolean overlaps(final Range other)
        {
            if (other.m_to >= m_from && other.m_from <= m_to)
            {
                return true;
            }
            return false;
        }

        @Override
        public String toString()
        {
            return String.format("%d-%d", m_from, m_to);
        }
    }

    private final List<Range> m_ranges;

    private RangeList(final List<Range> ranges)
    {
        assert ranges != null : "Parameter 'ranges' of method 'RangeList' must not be null";
        m_ranges = ranges;
    }

    /**
     * @param rangeListAsString comma separated list of non-overlapping ranges like 1-3, 4-5, 11-13
     * @return the range list.
     */
    static RangeList buildRangeListFromString(final String rangeListAsString)
    {
        assert rangeListAsString != null;

        // Blank or whitespace-only input gives an empty list, for which isInside and overlaps
        // always return false.
        if (rangeListAsString.trim().isEmpty())
        {
            return new RangeList(Collections.emptyList());
        }

        final String[] ranges = rangeListAsString.split(",");
        final List<Range> rangeList = new ArrayList<>();
        for (final String range : ranges)
        {
            // Because the split is on '-', negative bounds cannot be written: "-2-3" gives three
            // parts and is rejected here.
            final String[] bounds = range.trim().split("-");
            if (bounds.length != 2)
            {
                throw new IllegalArgumentException("Invalid range: " + range.trim());
            }

            try
            {
                final int from = Integer.valueOf(bounds[0].trim());
                final int to = Integer.valueOf(bounds[1].trim());
                if (from > to)
                {
                    throw new IllegalArgumentException("Invalid range: " + range.trim());
                }
                final Range newRange = new Range(from, to);
                // Each new range is checked against every range accepted so far. Input order is
                // kept.
                if (rangeList.stream().anyMatch(r -> r.overlaps(newRange)))
                {
                    throw new IllegalArgumentException("Overlapping range: " + range.trim());
                }

                rangeList.add(newRange);
            }
            catch (final NumberFormatException e)
            {
                // Empty or non-numeric bounds end up here, for example "-3", which splits into ""
                // and "3".
                throw new IllegalArgumentException("Invalid range: " + range.trim());
            }
        }
        return new RangeList(rangeList);
    }

    boolean isInside(final int value)
    {
        return m_ranges.stream().anyMatch(r -> r.isInside(value));
    }

    /**
     * Returns true as soon as any range here shares at least one value with any range of the other
     * list.
     */
    boolean overlaps(final RangeList other)
    {
        for (final Range range : m_ranges)
        {
            if (other.m_ranges.stream().anyMatch(r -> r.overlaps(range)))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        if (m_ranges.isEmpty())
        {
            return "";
        }

        // The output looks like "1-3, 4-5", which buildRangeListFromString parses back into the
        // same ranges.
        final StringBuilder sb = new StringBuilder();
        sb.append(m_ranges.get(0).toString());
        for (int i = 1; i < m_ranges.size(); i++)
        {
            sb.append(", ").append(m_ranges.get(i).toString());
        }

        return sb.toString();
    }
}

/*
 * Parses and queries lists of inclusive integer ranges written as comma-separated 'from-to' pairs,
 * such as '1-99, 200-299'. parse builds a list and rejects ranges that are malformed, reversed or
 * overlapping with each other. contains tests a single code and overlaps compares two lists, and
 * both delegate to the nested range type.
 */
package com.landavex.sonargraph.plugin.issues.csv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class IssueRangeList
{
    private final List<IssueRange> ranges;

    /**
     * An inclusive range from..to; parse only creates it with from <= to.
     */
    static private class IssueRange
    {
        private final int from;
        private final int to;

        private IssueRange(final int from, final int to)
        {
            assert to >= from;
            this.from = from;
            this.to = to;
        }

        private boolean contains(final int value)
        {
            if (value >= this.from && value <= this.to)
                return true;
            else
                return false;
        }

        /**
         * Because the bounds are inclusive, ranges that share only an end point overlap, e.g. 1-5
         * and 5-9 share 5.
         */
        private boolean overlaps(final IssueRange other)
        {
            if (other.to >= this.from && other.from <= this.to)
                return true;
            else
                return false;
        }

        @Override
        public String toString()
        {
            return String.format("%d-%d", from, to);
        }
    }

    private IssueRangeList(final List<IssueRange> ranges)
    {
        assert ranges != null : "Parameter 'ranges' of method 'RangeList' must not be null";
        this.ranges = ranges;
    }

    static IssueRangeList parse(final String rangeListAsString)
    {
        assert rangeListAsString != null;

        // A blank string gives an empty list, for which contains and overlaps always return false.
        if (rangeListAsString.trim().isEmpty())
        {
            return new IssueRangeList(Collections.emptyList());
        }

        final String[] ranges = rangeListAsString.split(",");
        final List<IssueRange> rangeList = new ArrayList<>();

        for (final String range : ranges)
        {
            // Splitting on '-' means a negative bound yields more than two parts, e.g. '-5-3'
            // gives three, and is rejected as invalid.
            final String[] bounds = range.trim().split("-");
            if (bounds.length != 2)
            {
                throw new IllegalArgumentException("Invalid range: " + range.trim());
            }

            try
            {
                final int from = Integer.valueOf(bounds[0].trim());
                final int to = Integer.valueOf(bounds[1].trim());

                if (from <= to)
                {
                    final IssueRange newRange = new IssueRange(from, to);

                    // Each new range is checked against all earlier ones, so '1-10, 5-20' fails
                    // because both ranges hold 5 to 10.
                    if (rangeList.stream().anyMatch(r -> r.overlaps(newRange)))
                    {
                        throw new IllegalArgumentException("Overlapping range: " + range.trim());
                    }

                    rangeList.add(newRange);
                }
                else
                {
                    throw new IllegalArgumentException("Invalid range: " + range.trim());
                }
            }
            catch (final NumberFormatException ex)
            {
                throw new IllegalArgumentException("Invalid range: " + range.trim());
            }
        }

        return new IssueRangeList(rangeList);
    }

    boolean contains(final int value)
    {
        return ranges.stream().anyMatch(r -> r.contains(value));
    }

    /**
     * Tests every pair of ranges from the two lists and returns true as soon as any pair shares a
     * value.
     */
    boolean overlaps(final IssueRangeList other)
    {
        for (final IssueRange range : ranges)
        {
            if (other.ranges.stream().anyMatch(r -> r.overlaps(range)))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        // Ranges are joined by ', ' in parse order, e.g. '1-5, 10-20'; an empty list gives an
        // empty string.
        if (ranges.isEmpty())
            return "";

        final StringBuilder sb = new StringBuilder();

        sb.append(ranges.get(0).toString());

        for (int i = 1; i < ranges.size(); ++i)
        {
            sb.append(", ").append(ranges.get(i).toString());
        }

        return sb.toString();
    }
}

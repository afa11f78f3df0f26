/*
 * Checks parsing of comma-separated inclusive integer ranges, membership and overlap between two
 * lists, and inputs rejected with IllegalArgumentException.
 */
package com.landavex.sonargraph.plugin.issues.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public final class RangeListTest
{
    @Test
    public void boundsAreInclusive()
    {
        // Spaces around values and dashes and a trailing comma are accepted; toString prints the
        // ranges in the normal form '1-3, 10-12'.
        final RangeList ranges = RangeList.buildRangeListFromString(" 1-3, 10 - 12,");

        assertEquals("1-3, 10-12", ranges.toString());
        assertTrue(ranges.isInside(1));
        assertTrue(ranges.isInside(3));
        assertTrue(ranges.isInside(12));
        assertFalse(ranges.isInside(4));
        assertFalse(ranges.isInside(13));
        // A blank string gives an empty list, which contains no value.
        assertFalse(RangeList.buildRangeListFromString("  ").isInside(1));
    }

    @Test
    public void listsOverlapWhenTheyShareAValue()
    {
        final RangeList errors = RangeList.buildRangeListFromString("1-3, 20-29");

        // 29 is in both 20-29 and 29-40, so they overlap; 4-19 and 30-40 only border the error
        // ranges, and an empty list overlaps nothing.
        assertTrue(errors.overlaps(RangeList.buildRangeListFromString("29-40")));
        assertFalse(errors.overlaps(RangeList.buildRangeListFromString("4-19, 30-40")));
        assertFalse(errors.overlaps(RangeList.buildRangeListFromString("")));
    }

    @Test
    public void rejectsMalformedAndOverlappingRanges()
    {
        // These are a single number, reversed bounds, a non-number, an empty element between
        // commas, a negative start, and two ranges that share 5.
        for (final String next : new String[] { "5", "3-1", "a-4", "1-3,,5-6", "-1-3", "1-5, 5-9" })
        {
            try
            {
                RangeList.buildRangeListFromString(next);
                fail("Accepted: " + next);
            }
            catch (final IllegalArgumentException e)
            {
                // expected
            }
        }
    }
}

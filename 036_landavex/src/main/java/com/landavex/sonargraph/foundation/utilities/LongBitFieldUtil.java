/*
 * Static helpers that treat a long as 64 flags, with bit 0 least significant. They can find the
 * lowest set bit or every set bit by index, test a mask, or return a copy with mask bits set or
 * cleared.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

public class LongBitFieldUtil
{
    /**
     * Valid bit indexes run from 0 to 63, so -1 cannot clash with a real result.
     */
    public static final int NO_FLAG_SET = -1;

    private LongBitFieldUtil()
    {
    }

    public static int getFirstEnabledFlag(long flags)
    {
        // Scans from bit 0 upward; for flags 10 (binary 1010) the result is 1.
        for (int i = 0; i < 64; i++)
        {
            long nextCheck = 1L << i;
            if ((flags & nextCheck) != 0L)
            {
                return i;
            }
        }
        return NO_FLAG_SET;
    }

    public static int[] getAllEnabledFlags(long flags)
    {
        List<Integer> enabled = new ArrayList<>(64);
        for (int i = 0; i < 64; i++)
        {
            long nextCheck = 1L << i;
            if ((flags & nextCheck) != 0L)
            {
                enabled.add(i);
            }
        }
        // Indexes come out in ascending bit order: flags 10 gives {1, 3} and flags 0 gives an
        // empty array.
        int[] enabledAsInt = new int[enabled.size()];

        for (int i = 0; i < enabled.size(); i++)
        {
            enabledAsInt[i] = enabled.get(i).intValue();
        }
        return enabledAsInt;
    }

    /**
     * Here flag is a mask, not an index: the result is true if any of its bits is set in flags.
     */
    public static boolean isFlagEnabled(long flags, long flag)
    {
        if ((flags & flag) != 0L)
        {
            return true;
        }
        return false;
    }

    public static long enableFlag(long flags, long flag)
    {
        long modifiedFlags = flags;
        modifiedFlags |= flag;
        return modifiedFlags;
    }

    public static long disableFlag(long flags, long flag)
    {
        long modifiedFlags = flags;
        modifiedFlags &= ~flag;
        return modifiedFlags;
    }
}

/*
 * Static helpers treating an int as 32 flag bits: mapping masks to bit indices, and testing,
 * setting or clearing masks.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

public final class IntBitFieldUtil
{
    public static final int NO_FLAG_SET = -1;

    private IntBitFieldUtil()
    {
    }

    public static int getFirstEnabledFlag(final int flags)
    {
        for (int i = 0; i < 32; i++)
        {
            int nextCheck = 1 << i;
            // Scans from bit 0 upward, so flags 12 gives 2 and flags 0 gives NO_FLAG_SET.
            if ((flags & nextCheck) != 0)
            {
                return i;
            }
        }

        return NO_FLAG_SET;
    }

    public static int[] getAllEnabledFlags(final int flags)
    {
        final List<Integer> enabled = new ArrayList<>(32);
        for (int i = 0; i < 32; i++)
        {
            int nextCheck = 1 << i;
            if ((flags & nextCheck) != 0)
            {
                enabled.add(Integer.valueOf(i));
            }
        }

        // Indices come out ascending: 12 yields {2, 3}, and 0 yields an empty array.
        final int[] enabledAsInt = new int[enabled.size()];
        for (int i = 0; i < enabled.size(); i++)
        {
            enabledAsInt[i] = enabled.get(i).intValue();
        }
        return enabledAsInt;
    }

    public static boolean isFlagEnabled(final int flags, final int flag)
    {
        // Here flag is a mask, not an index; true if any of its bits is set.
        if ((flags & flag) != 0)
        {
            return true;
        }
        return false;
    }

    public static int enableFlag(final int flags, final int flag)
    {
        int modifiedFlags = flags;
        modifiedFlags |= flag;
        return modifiedFlags;
    }

    public static int disableFlag(final int flags, final int flag)
    {
        int modifiedFlags = flags;
        // Clears every bit of flag, so disableFlag(12, 4) gives 8.
        modifiedFlags &= ~flag;
        return modifiedFlags;
    }
}

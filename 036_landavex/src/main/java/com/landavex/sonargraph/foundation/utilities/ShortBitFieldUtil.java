/*
 * Static helpers that treat a short as a set of 16 bit flags. The getters return bit positions 0
 * to 15, while isFlagEnabled, enableFlag and disableFlag take mask values such as 1 << 3, so a
 * position must be shifted before it is passed back.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

public final class ShortBitFieldUtil
{
    public static final int NO_FLAG_SET = -1;

    private ShortBitFieldUtil()
    {
    }

    /**
     * Returns the lowest set bit's position, e.g. 0b1100 gives 2, or NO_FLAG_SET (-1) for zero. A
     * negative short sign-extends in the &, but only bits 0 to 15 are tested, so (short) 0x8000
     * gives 15.
     */
    public static int getFirstEnabledFlag(short flags)
    {
        for (int i = 0; i < 16; i++)
        {
            final int nextCheck = 1 << i;
            if ((flags & nextCheck) != 0)
            {
                return i;
            }
        }
        return NO_FLAG_SET;
    }

    /**
     * Positions come out in ascending order, e.g. 0b1010 gives [1, 3]; zero gives an empty array.
     */
    public static int[] getAllEnabledFlags(short flags)
    {
        final List<Integer> enabled = new ArrayList<>(16);
        for (int i = 0; i < 16; i++)
        {
            final int nextCheck = 1 << i;
            if ((flags & nextCheck) != 0)
            {
                enabled.add(i);
            }
        }
        final int[] enabledAsInt = new int[enabled.size()];
        for (int i = 0; i < enabled.size(); i++)
        {
            enabledAsInt[i] = enabled.get(i);
        }

        return enabledAsInt;
    }

    /**
     * True if any bit of flag is set, so a multi-bit mask matches on partial overlap.
     */
    public static boolean isFlagEnabled(short flags, short flag)
    {
        if ((flags & flag) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * The compound operator narrows back to short; the caller must keep the returned value.
     */
    public static short enableFlag(short flags, short flag)
    {
        short modifiedFlags = flags;
        modifiedFlags |= flag;
        return modifiedFlags;
    }

    /**
     * Clears every bit of flag, e.g. flags 0b0111 with flag 0b0101 gives 0b0010.
     */
    public static short disableFlag(short flags, short flag)
    {
        short modifiedFlags = flags;
        modifiedFlags &= ~flag;
        return modifiedFlags;
    }
}

/*
 * Reads and changes bits of a byte used as a set of up to eight flags, where flag index i means
 * the bit value 1 << i. getFirstEnabledFlag and getAllEnabledFlags return bit positions, while
 * isFlagEnabled, enableFlag and disableFlag take bit masks.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.ArrayList;
import java.util.List;

public final class ByteBitFieldUtil
{
    public static final int NO_FLAG_SET = -1;

    private ByteBitFieldUtil()
    {
    }

    public static int getFirstEnabledFlag(byte flags)
    {
        int nextCheck;
        // Bits are tested from the least significant; 0b00001010 gives 1 here and [1, 3] from
        // getAllEnabledFlags. A negative byte is sign-extended, but only bits 0 to 7 are tested,
        // so (byte) 0x80 gives 7.
        for (int i = 0; i < Byte.SIZE; i++)
        {
            nextCheck = 1 << i;
            if ((flags & nextCheck) != 0)
            {
                return i;
            }
        }
        return NO_FLAG_SET;
    }

    public static int[] getAllEnabledFlags(byte flags)
    {
        int nextCheck;
        final List<Integer> enabled = new ArrayList<>(Byte.SIZE);
        for (int i = 0; i < Byte.SIZE; i++)
        {
            nextCheck = 1 << i;
            if ((flags & nextCheck) != 0)
            {
                enabled.add(Integer.valueOf(i));
            }
        }
        final int[] enabledAsInt = new int[enabled.size()];
        for (int i = 0; i < enabled.size(); i++)
        {
            enabledAsInt[i] = enabled.get(i).intValue();
        }
        return enabledAsInt;
    }

    public static boolean isFlagEnabled(byte flags, byte flag)
    {
        // True if any bit of the mask is set in flags, so a multi-bit mask needs only one match.
        if ((flags & flag) != 0)
        {
            return true;
        }
        return false;
    }

    public static byte enableFlag(byte flags, byte flag)
    {
        byte modifiedFlags = flags;
        modifiedFlags |= flag;
        return modifiedFlags;
    }

    public static byte disableFlag(byte flags, byte flag)
    {
        byte modifiedFlags = flags;
        // Example: flags 0b0111 with flag 0b0010 gives 0b0101; the compound assignment narrows the
        // result back to byte.
        modifiedFlags &= ~flag;
        return modifiedFlags;
    }
}

/*
 * Static helpers for a byte of dependency bit flags, holding only SELECTED so far, that hand the
 * bit work to ByteBitFieldUtil.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;

final class DependencyFlags
{
    static final byte SELECTED = 0x01;

    private DependencyFlags()
    {
        // Utility class
    }

    static boolean isEnabled(byte flags, byte flag)
    {
        return ByteBitFieldUtil.isFlagEnabled(flags, flag);
    }

    static byte setEnabled(boolean enable, byte flags, byte flag)
    {
        // Returns the new byte; the caller must store it, because the input value itself is not
        // changed.
        return enable ? ByteBitFieldUtil.enableFlag(flags, flag) : ByteBitFieldUtil.disableFlag(flags, flag);
    }
}

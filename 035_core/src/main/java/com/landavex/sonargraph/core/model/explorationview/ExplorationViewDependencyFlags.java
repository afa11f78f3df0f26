/*
 * Bit flags for exploration view dependencies, packed into one byte and read or set through
 * ByteBitFieldUtil.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;

final class ExplorationViewDependencyFlags
{
    static final byte SELECTED = 0x01;

    private ExplorationViewDependencyFlags()
    {
    }

    static boolean isEnabled(byte flags, byte flag)
    {
        return ByteBitFieldUtil.isFlagEnabled(flags, flag);
    }

    /**
     * Returns the updated byte instead of changing flags in place, so callers must store the
     * result.
     */
    static byte setEnabled(boolean enable, byte flags, byte flag)
    {
        return enable ? ByteBitFieldUtil.enableFlag(flags, flag) : ByteBitFieldUtil.disableFlag(flags, flag);
    }

}

/*
 * Static helpers for a byte of flags. SELECTED and PARTIAL_BY_FOCUS are distinct single bits (1
 * and 2), so both can be set in one byte.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.ByteBitFieldUtil;

final class DependencyFlags
{
    static final byte SELECTED = 1;
    static final byte PARTIAL_BY_FOCUS = 2;

    private DependencyFlags()
    {
    }

    static boolean isEnabled(byte flags, byte flag)
    {
        return ByteBitFieldUtil.isFlagEnabled(flags, flag);
    }

    /**
     * Returns the changed byte rather than altering anything, so callers must store the result.
     */
    static byte setEnabled(boolean enable, byte flags, byte flag)
    {
        return enable ? ByteBitFieldUtil.enableFlag(flags, flag) : ByteBitFieldUtil.disableFlag(flags, flag);
    }
}

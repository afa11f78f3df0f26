/*
 * Four display-state flags, each a separate bit, share one byte; the helpers test or toggle one
 * flag via ByteBitFieldUtil.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.foundation.utilities.ByteBitFieldUtil;

public interface IUmlComponentElement
{
    static final byte SELECTED = 0x0001;
    static final byte HIGHLIGHTED = 0x0002;
    static final byte EXPANDED = 0x0004;
    static final byte HIDDEN = 0x0008;

    public static boolean isEnabled(byte mode, byte flag)
    {
        return ByteBitFieldUtil.isFlagEnabled(mode, flag);
    }

    /**
     * Returns the new value instead of changing mode, so callers must store the result.
     */
    public static byte setEnabled(boolean enable, byte mode, byte flag)
    {
        return enable ? ByteBitFieldUtil.enableFlag(mode, flag) : ByteBitFieldUtil.disableFlag(mode, flag);
    }
}

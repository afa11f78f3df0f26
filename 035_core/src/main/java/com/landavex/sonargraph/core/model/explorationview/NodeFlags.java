/*
 * Defines the bits of an int flag word for exploration view nodes, plus static helpers to read and
 * change them. Three bits, MIXED, FLAT and NONE, together encode the presentation mode, and none
 * of them set means hierarchical. setPresentationMode and getPresentationMode convert between the
 * enum and these bits, and setPresentationMode leaves at most one of the three set. Each method
 * returns a new int instead of changing state, so the caller must store the result.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.IntBitFieldUtil;
import com.landavex.sonargraph.core.model.common.PresentationMode;

final class NodeFlags
{
    /**
     * Each constant is a distinct single bit, so flags combine with bitwise OR; the 20 bits in use
     * fit well inside an int.
     */
    static final int MIXED = 0x00000001;
    static final int FLAT = 0x00000002;
    static final int NONE = 0x00000004;
    static final int EXPANDABLE = 0x00000008;
    static final int EXPANDED = 0x00000010;
    static final int SELECTED = 0x00000020;
    static final int HAS_VIOLATION = 0x00000040;
    static final int HAS_DEPRECATION = 0x00000080;
    static final int HIDDEN = 0x00000100;
    static final int REFACTORED = 0x00000200;
    static final int DELETED = 0x00000400;
    static final int DELETED_FLAT = 0x00000800;
    static final int REMOVED_BY_FOCUS = 0x00001000;
    static final int HAS_PARTIAL_ELEMENTS = 0x00002000;
    static final int HAS_PARTIAL_DEPENDENCIES = 0x00004000;
    static final int SUPPRESS = 0x00008000;
    static final int PART = 0x00010000;
    static final int DELETED_RECYCLED = 0x00020000;
    static final int READ_ONLY = 0x00040000;
    static final int LAZY_EXPANDABLE = 0x00080000;

    private NodeFlags()
    {
        // Utility class
    }

    /**
     * Set the flags according to the presentation mode
     */
    static int setPresentationMode(PresentationMode presentationMode, int flags)
    {
        // Clears the other two mode bits as well as setting the chosen one, so switching from FLAT
        // to MIXED cannot leave both set; all other flag bits stay untouched.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        switch (presentationMode)
        {
            // Hierarchical has no bit of its own, so it is stored by clearing all three; for
            // example, 0x22 (FLAT and SELECTED) becomes 0x20.
            case HIERARCHICAL:
                flags = IntBitFieldUtil.disableFlag(flags, MIXED);
                flags = IntBitFieldUtil.disableFlag(flags, FLAT);
                flags = IntBitFieldUtil.disableFlag(flags, NONE);
                break;
            case FLAT:
                flags = IntBitFieldUtil.enableFlag(flags, FLAT);
                flags = IntBitFieldUtil.disableFlag(flags, MIXED);
                flags = IntBitFieldUtil.disableFlag(flags, NONE);
                break;
            case MIXED:
                flags = IntBitFieldUtil.enableFlag(flags, MIXED);
                flags = IntBitFieldUtil.disableFlag(flags, FLAT);
                flags = IntBitFieldUtil.disableFlag(flags, NONE);
                break;
            case NONE:
                flags = IntBitFieldUtil.disableFlag(flags, MIXED);
                flags = IntBitFieldUtil.disableFlag(flags, FLAT);
                flags = IntBitFieldUtil.enableFlag(flags, NONE);
                break;
            default:
                // With assertions turned off, an unknown mode returns the flags unchanged.
                assert false : "Unhandled presentation mode: " + presentationMode;
        }
        return flags;
    }

    static PresentationMode getPresentationMode(int flags)
    {
        // Checks MIXED first, then FLAT, then NONE; the assertions catch a word with two mode bits
        // set, which resolves to the first match in this order when assertions are off.
        if (IntBitFieldUtil.isFlagEnabled(flags, MIXED))
        {
            assert !IntBitFieldUtil.isFlagEnabled(flags, FLAT) : "Also enabled 'FLAT'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, NONE) : "Also enabled 'NONE'";
            return PresentationMode.MIXED;
        }
        else if (IntBitFieldUtil.isFlagEnabled(flags, FLAT))
        {
            assert !IntBitFieldUtil.isFlagEnabled(flags, MIXED) : "Also enabled 'MIXED'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, NONE) : "Also enabled 'NONE'";
            return PresentationMode.FLAT;
        }
        else if (IntBitFieldUtil.isFlagEnabled(flags, NONE))
        {
            assert !IntBitFieldUtil.isFlagEnabled(flags, MIXED) : "Also enabled 'MIXED'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, FLAT) : "Also enabled 'FLAT'";
            return PresentationMode.NONE;
        }
        else
        {
            // No mode bit set, including a fresh zero word, reads as hierarchical.
            return PresentationMode.HIERARCHICAL;
        }
    }

    static boolean isEnabled(int flags, int flag)
    {
        return IntBitFieldUtil.isFlagEnabled(flags, flag);
    }

    static int setEnabled(boolean enable, int flags, int flag)
    {
        // For example, setEnabled(true, 0x01, SELECTED) gives 0x21, and setEnabled(false, 0x21,
        // SELECTED) gives 0x01.
        return enable ? IntBitFieldUtil.enableFlag(flags, flag) : IntBitFieldUtil.disableFlag(flags, flag);
    }
}

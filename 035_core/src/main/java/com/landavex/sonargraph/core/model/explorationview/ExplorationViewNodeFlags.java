/*
 * Packs the state of an exploration view node into one int of bit flags, each constant a distinct
 * power of two from 1 to 1048576. Three of the bits encode the presentation mode:
 * setPresentationMode writes them so that at most one is enabled, and getPresentationMode reads
 * them back, with all three cleared meaning hierarchical. The other bits are toggled one at a time
 * through isEnabled and setEnabled. Every method is static and returns a new int rather than
 * changing anything, so callers must store the result.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.foundation.utilities.IntBitFieldUtil;

final class ExplorationViewNodeFlags
{
    /**
     * Hierarchical root is arranged as mixed tree root
     */
    static final int MIXED = 1;

    /**
     * Hierarchical root is arranged as flat
     */
    static final int FLAT = 2;

    /**
     * Third presentation bit, kept exclusive with MIXED and FLAT; when none of the three is set
     * the mode is hierarchical.
     */
    static final int NONE = 4;

    /**
     * Node can be expanded.
     */
    static final int EXPANDABLE = 8;

    /**
     * Node is expanded.
     */
    static final int EXPANDED = 16;

    /**
     * Node is selected.
     */
    static final int SELECTED = 32;

    /**
     * Node has violation.
     */
    static final int HAS_VIOLATION = 64;

    /**
     * The remaining flags use bits 7 through 20, which leaves bits 21 to 30 free for new flags
     * below the sign bit.
     */
    static final int HAS_DEPRECATION = 128;
    static final int HIDDEN = 256;
    static final int REFACTORED = 512;
    static final int DELETED = 1024;
    static final int DELETED_FLAT = 2048;
    static final int REMOVED_BY_FOCUS = 4096;
    static final int HAS_PARTIAL_ELEMENTS = 8192;
    static final int HAS_PARTIAL_DEPENDENCIES = 16384;
    static final int SUPPRESS = 32768;
    static final int PART = 65536;
    static final int DELETED_RECYCLED = 131072;
    static final int READ_ONLY = 262144;
    static final int LAZY_EXPANDABLE = 524288;
    static final int HAS_INCOMING_VIOLATION = 1048576;

    /**
     * Private and empty so the class is only a holder of constants and static helpers and is never
     * instantiated.
     */
    private ExplorationViewNodeFlags()
    {

    }

    /**
     * Returns flags with the three mode bits rewritten and every other bit kept; for example, FLAT
     * applied to 33 (MIXED plus SELECTED) first disables MIXED to get 32, then enables FLAT to
     * give 34.
     */
    static int setPresentationMode(PresentationMode presentationMode, int flags)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        switch(presentationMode)
        {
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
            // Only reached for a mode not listed above; with assertions off, the flags come back
            // unchanged.
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
                break;

        }
        return flags;
    }

    /**
     * Checks MIXED, then FLAT, then NONE and returns the first one set; for example, 18 (FLAT plus
     * EXPANDED) yields FLAT, and 16 yields HIERARCHICAL.
     */
    static PresentationMode getPresentationMode(int flags)
    {
        if(IntBitFieldUtil.isFlagEnabled(flags, MIXED))
        {
            // These asserts only run with assertions enabled; otherwise a value with several mode
            // bits set silently resolves by the order of the checks.
            assert !IntBitFieldUtil.isFlagEnabled(flags, FLAT) : "Also enabled 'FLAT'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, NONE) : "Also enabled 'NONE'";
            return PresentationMode.MIXED;
        }
        if(IntBitFieldUtil.isFlagEnabled(flags, FLAT))
        {
            assert !IntBitFieldUtil.isFlagEnabled(flags, MIXED) : "Also enabled 'MIXED'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, NONE) : "Also enabled 'NONE'";
            return PresentationMode.FLAT;
        }
        if(IntBitFieldUtil.isFlagEnabled(flags, NONE))
        {
            assert !IntBitFieldUtil.isFlagEnabled(flags, MIXED) : "Also enabled 'MIXED'";
            assert !IntBitFieldUtil.isFlagEnabled(flags, FLAT) : "Also enabled 'FLAT'";
            return PresentationMode.NONE;
        }
        return PresentationMode.HIERARCHICAL;
    }

    static boolean isEnabled(int flags, int flag)
    {
        return IntBitFieldUtil.isFlagEnabled(flags, flag);
    }

    static int setEnabled(boolean enable, int flags, int flag)
    {
        return enable ? IntBitFieldUtil.enableFlag(flags, flag) : IntBitFieldUtil.disableFlag(flags, flag);
    }
}

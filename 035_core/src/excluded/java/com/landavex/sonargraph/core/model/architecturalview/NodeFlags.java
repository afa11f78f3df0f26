package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.ShortBitFieldUtil;
import com.landavex.sonargraph.core.model.common.PresentationMode;

/**
 * Utility class for node flags.
 */
final class NodeFlags
{
    /**
     * Each constant is a distinct single bit of one short, combined by OR. The sign bit 0x8000 is
     * unused.
     */
    static final short MIXED = 0x0001; //implies that node and its children can be mixed --> mutually exclusive with FLAT
    static final short FLAT = 0x0002; //implies that children are sorted flat
    static final short EXPANDABLE = 0x0004; //implies that node can be expanded in the tree viewer
    static final short EXPANDED = 0x0008; //implies that node has been explicitly expanded
    static final short SELECTED = 0x0010; //implies that node is globally selected
    static final short HAS_VIOLATION = 0x0020; //implies that node or children have violations
    static final short HIDDEN = 0x0040; //implies that node is currently hidden
    static final short REFACTORED = 0x0080; //implies that node has been refactored
    static final short DELETED = 0x0100; //implies that node has been deleted
    static final short DELETED_FLAT = 0x0200; //implies that node has been flattened after deletion
    static final short REMOVED_BY_FOCUS = 0x0400; ///implies that node has been temporarily removed using a focus filter
    static final short PARTIAL_BY_FOCUS = 0x0800; //implies that node has been temporarily marked as partial (missing types represent removed children)
    static final short SUPPRESS = 0x1000; //implies that node has to be suppressed from filling the local selection
    static final short PART = 0x2000; //implies that node is grouping part of a parent node
    static final short DELETED_RECYCLED = 0x4000; //implies that a node has been recycled that has been deleted

    private NodeFlags()
    {
    }

    /**
     * Leaves at most one of MIXED and FLAT set, and HIERARCHICAL clears both. Other bits are
     * untouched. The short is passed by value, so callers must store the returned flags.
     */
    static short setPresentationMode(PresentationMode presentationMode, short flags)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        switch (presentationMode)
        {
            case HIERARCHICAL:
                flags = ShortBitFieldUtil.disableFlag(flags, NodeFlags.MIXED);
                flags = ShortBitFieldUtil.disableFlag(flags, NodeFlags.FLAT);
                break;
            case FLAT:
                flags = ShortBitFieldUtil.enableFlag(flags, NodeFlags.FLAT);
                flags = ShortBitFieldUtil.disableFlag(flags, NodeFlags.MIXED);
                break;
            case MIXED:
                flags = ShortBitFieldUtil.enableFlag(flags, NodeFlags.MIXED);
                flags = ShortBitFieldUtil.disableFlag(flags, NodeFlags.FLAT);
                break;
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
        }
        return flags;
    }

    /**
     * MIXED is tested first. With both bits set, the assertion fires when assertions are on;
     * otherwise the result is MIXED.
     */
    static PresentationMode getPresentationMode(short flags)
    {
        if (ShortBitFieldUtil.isFlagEnabled(flags, NodeFlags.MIXED))
        {
            assert !ShortBitFieldUtil.isFlagEnabled(flags, NodeFlags.FLAT) : "Also enabled 'FLAT'";
            return PresentationMode.MIXED;
        }
        return ShortBitFieldUtil.isFlagEnabled(flags, NodeFlags.FLAT) ? PresentationMode.FLAT : PresentationMode.HIERARCHICAL;
    }

    static boolean isEnabled(short flags, short flag)
    {
        return ShortBitFieldUtil.isFlagEnabled(flags, flag);
    }

    /**
     * Returns the changed value without modifying anything, so the result must be assigned back.
     */
    static short setEnabled(boolean enable, short flags, short flag)
    {
        return enable ? ShortBitFieldUtil.enableFlag(flags, flag) : ShortBitFieldUtil.disableFlag(flags, flag);
    }
}

package com.landavex.sonargraph.core.model.graphview;

/**
 * Reads and writes single bits of the byte flag word of graph view nodes.
 */
final class GraphViewNodeFlags
{
    private GraphViewNodeFlags()
    {
    }

    static boolean isEnabled(final byte flags, final byte flag)
    {
        return (flags & flag) != 0;
    }

    static byte setEnabled(final boolean enable, final byte flags, final byte flag)
    {
        return enable ? (byte) (flags | flag) : (byte) (flags & ~flag);
    }
}

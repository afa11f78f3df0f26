/*
 * Holds two independent int tallies, a running sum grown by addToTotal and a count raised by
 * incrementCount; neither is ever reset.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

final class MetricCounters
{
    private int total;
    private int count;

    void addToTotal(final int inc)
    {
        total += inc;
    }

    void incrementCount()
    {
        ++count;
    }

    int getTotal()
    {
        return total;
    }

    int getCount()
    {
        return count;
    }
}

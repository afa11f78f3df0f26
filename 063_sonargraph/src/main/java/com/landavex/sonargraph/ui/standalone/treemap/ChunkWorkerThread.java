/*
 * Thread that calls one action for each index in the half-open range from to to. It passes its
 * chunk index with every call so the shared action can tell which chunk's worker is calling. If to
 * is not greater than from, run does nothing.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

final class ChunkWorkerThread extends Thread
{
    @FunctionalInterface
    public interface IAction
    {
        public void perform(final int chunkIndex, final int index);
    }

    private final int m_chunkIndex;
    private final int m_from;
    private final int m_to;
    private final IAction m_action;

    ChunkWorkerThread(final int chunkIndex, final int from, final int to, final IAction action)
    {
        assert from >= 0 : "Parameter 'from' of method 'ChunkWorkerThread' must not be negative";
        assert action != null : "Parameter 'action' of method 'ChunkWorkerThread' must not be null";
        m_chunkIndex = chunkIndex;
        m_from = from;
        m_to = to;
        m_action = action;
    }

    @Override
    public void run()
    {
        for (int i = m_from; i < m_to; i++)
        {
            m_action.perform(m_chunkIndex, i);
        }
    }
}

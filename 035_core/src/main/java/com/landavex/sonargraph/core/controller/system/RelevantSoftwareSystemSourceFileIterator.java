/*
 * Joins several IRelevantSourceFileIterator instances into one sequence, draining each in turn and
 * skipping those with nothing left. The reported total is the sum of the parts' totals, fixed at
 * construction. hasNext must be called before each next, because hasNext is what selects the
 * current iterator.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;

import java.util.LinkedList;
import java.util.List;

/**
 * An Iterator to iterate over all relevant files of a SoftwareSystem
 */
public final class RelevantSoftwareSystemSourceFileIterator implements IRelevantSourceFileIterator
{
    /**
     * Used as a stack: push and pop both work at the head, so a list [A, B, C] is consumed as C,
     * B, A.
     */
    private final LinkedList<IRelevantSourceFileIterator> m_iteratorQueue = new LinkedList<>();
    private final int m_totalNumberOfSourceFiles;
    private IRelevantSourceFileIterator m_currentIterator;

    public RelevantSoftwareSystemSourceFileIterator(List<IRelevantSourceFileIterator> iterators)
    {
        assert iterators != null : "Parameter 'iterators' of method 'RelevantSoftwareSystemSourceFileIterator' must not be null";
        int totalNumberOfSourceFiles = 0;

        if (!iterators.isEmpty())
        {
            for (IRelevantSourceFileIterator nextIterator : iterators)
            {
                m_iteratorQueue.push(nextIterator);
                // The total is summed from each iterator's own count when this object is built,
                // not from files actually returned.
                totalNumberOfSourceFiles += nextIterator.getTotalNumberOfRelevantSourceFiles();
            }
        }

        m_totalNumberOfSourceFiles = totalNumberOfSourceFiles;
    }

    @Override
    public boolean hasNext()
    {
        if (m_currentIterator == null)
        {
            // Pops iterators until one has an element or the queue is empty, so empty iterators
            // are skipped.
            while (!m_iteratorQueue.isEmpty() && m_currentIterator == null)
            {
                m_currentIterator = m_iteratorQueue.pop();
                if (!m_currentIterator.hasNext())
                {
                    m_currentIterator = null;
                }
            }
        }

        if (m_currentIterator != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public RelevantSourceFile next()
    {
        // If hasNext was not called first, this assertion fails; with assertions off, the
        // following call throws a NullPointerException.
        assert m_currentIterator != null : "Parameter 'm_currentIterator' of method 'next' must not be null";
        final RelevantSourceFile next = m_currentIterator.next();
        // Clearing the exhausted iterator lets the next hasNext call pop the following one.
        if (!m_currentIterator.hasNext())
        {
            m_currentIterator = null;
        }
        return next;
    }

    @Override
    public void remove()
    {
        // With assertions disabled, remove silently does nothing.
        assert false : "Remove not supported";
    }

    @Override
    public int getTotalNumberOfRelevantSourceFiles()
    {
        return m_totalNumberOfSourceFiles;
    }
}

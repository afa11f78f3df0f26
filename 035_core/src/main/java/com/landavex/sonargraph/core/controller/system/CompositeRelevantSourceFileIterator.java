/*
 * Chains several relevant-source-file iterators into one, draining each child before moving on to
 * the next. Children are held on a stack. hasNext() picks the current child lazily and discards
 * any that are already exhausted. nextRelevantSourceFile() reads from that child and drops it once
 * it has nothing left, so callers must call hasNext() before each next().
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;

import java.util.LinkedList;
import java.util.List;

public final class CompositeRelevantSourceFileIterator implements IRelevantSourceFileIterator
{
    private final LinkedList<IRelevantSourceFileIterator> iteratorStack = new LinkedList<>();
    private final int totalNumberOfSourceFiles;
    private IRelevantSourceFileIterator currentIterator;

    public CompositeRelevantSourceFileIterator(List<IRelevantSourceFileIterator> iterators)
    {
        assert iterators != null : "Parameter 'iterators' of method 'RelevantSoftwareSystemSourceFileIterator' must not be null";
        int totalNumberOfSourceFiles = 0;
        if (!iterators.isEmpty())
        {
            for (IRelevantSourceFileIterator nextIterator : iterators)
            {
                // push() adds to the front, so children are visited in reverse list order: for [A,
                // B], B is drained before A.
                iteratorStack.push(nextIterator);
                // The total is the sum of the children's totals as reported at construction time;
                // an empty list gives 0.
                totalNumberOfSourceFiles += nextIterator.getTotalNumberOfRelevantSourceFiles();
            }
        }
        this.totalNumberOfSourceFiles = totalNumberOfSourceFiles;
    }

    @Override
    public boolean hasNext()
    {
        if (currentIterator == null)
        {
            //Skip exhausted iterators
            while (!iteratorStack.isEmpty() && currentIterator == null)
            {
                currentIterator = iteratorStack.pop();
                if (!currentIterator.hasNext())
                {
                    currentIterator = null;
                }
            }
        }

        if (currentIterator != null)
        {
            return true;
        }
        return false;
    }

    public RelevantSourceFile nextRelevantSourceFile()
    {
        // currentIterator is set only by hasNext(), so calling this without a preceding hasNext()
        // that returned true fails the assertion.
        assert currentIterator != null : "Parameter 'm_currentIterator' of method 'next' must not be null";
        final RelevantSourceFile next = currentIterator.next();
        if (!currentIterator.hasNext())
        {
            // Clearing it here makes the next hasNext() pop the following child from the stack.
            currentIterator = null;
        }
        return next;
    }

    @Override
    public void remove()
    {
        assert false : "Remove not supported";
    }

    @Override
    public int getTotalNumberOfRelevantSourceFiles()
    {
        return totalNumberOfSourceFiles;
    }

    @Override
    public RelevantSourceFile next()
    {
        return nextRelevantSourceFile();
    }
}

/*
 * Computes a source element count for each outermost programming element the walk reaches. The
 * count is that element's own count plus the counts of the nested programming elements defined
 * within it. ValueCollector holds the element being summed and a running total. The first
 * programming element met on a path starts a sum, nested ones add to it, and the sum is added to
 * the list after the subtree is done. External subtrees are ignored, excluded components are
 * skipped, and each non-excluded component reports progress.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class SourceElementCountMetric extends AbstractMetric
{
    public SourceElementCountMetric(NamedElement parent, IMetricLevel level)
    {
        super(parent, CoreMetricId.CORE_SOURCE_ELEMENT_COUNT, level);
    }

    @Override
    public IValueList collectValues(IWorkerContext workerContext, NamedElement root)
    {
        // This metric always produces integer values.
        final IntegerValueList resultList = new IntegerValueList(null, this, root);
        return collect(workerContext, root, resultList);
    }

    private class ValueCollector extends NamedElementVisitor implements External.IVisitor, ProgrammingElement.IVisitor
    {
        private final IWorkerContext m_workerContext;
        private final IValueList m_collectionRoot;
        /**
         * Non-null only while an outermost element's subtree is being summed. It tells
         * visitProgrammingElement whether an element starts a new sum or adds to the current one.
         */
        private ProgrammingElement m_currentElement;
        /**
         * Running total for m_currentElement, reset whenever a new outermost element starts.
         */
        private int m_currentCount = 0;

        private ValueCollector(IWorkerContext workerContext, IValueList collectionRoot)
        {
            m_workerContext = workerContext;
            m_collectionRoot = collectionRoot;
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            if (m_currentElement == null)
            {
                m_currentElement = element;
                final int nextSec = element.getSourceElementCount();
                // A count of -1 counts as zero. For example, an outer count of 5, a nested child
                // of -1 and a grandchild of 3 sum to 8.
                m_currentCount = nextSec != -1 ? nextSec : 0;
                visitChildrenOf(element);
                // Added only after the children are visited, so the value includes all nested
                // counts.
                m_collectionRoot.addValue(element, m_currentCount);
                // Cleared so the next programming element reached starts its own sum instead of
                // adding to this one.
                m_currentElement = null;
            }
            else
            {
                // A nested element that fails this check is skipped together with its subtree, so
                // its count and its children's counts are left out.
                if (!element.isDefinedInEnclosingElement())
                {
                    return;
                }
                final int nextSec = element.getSourceElementCount();
                if (nextSec != -1)
                {
                    m_currentCount += nextSec;
                }
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            if (element instanceof IComponent)
            {
                // Excluded components return before progress is reported, so they are not counted
                // as completed.
                if (element.isExcluded())
                {
                    return;
                }
                // A deleted component's children are not visited, but it still counts as a
                // completed work item.
                if (!element.getRefactoringState().hasBeenDeleted())
                {
                    visitChildrenOf(element);
                }
                m_workerContext.workItemCompleted();
            }
            else
            {
                // Elements that are neither components nor programming elements are only passed
                // through to reach their children.
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitExternal(External element)
        {
            // do nothing
        }
    }

    @Override
    protected NamedElementVisitor createCollector(IWorkerContext workerContext, IValueList collectionRoot)
    {
        return new ValueCollector(workerContext, collectionRoot);
    }

}

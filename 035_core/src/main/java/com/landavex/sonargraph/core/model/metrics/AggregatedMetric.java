/*
 * Skeleton for metrics that group the values of a base metric by a coarser level. ValueCollector
 * walks the model from the collection root, and at each element whose class fits the level it
 * creates an aggregator, fills it by running the base metric's collector on that element, and
 * attaches it under the collection root. Subclasses choose the aggregator through
 * createAggregator.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetric;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

/**
 * Base class for metrics which aggregate the values of their base metric to a specific metric level.
 */
public abstract class AggregatedMetric extends AbstractMetric
{
    private final AbstractMetric m_baseMetric;
    private final boolean m_recursive;

    public AggregatedMetric(NamedElement parent, IMetricLevel level, AbstractMetric baseMetric, boolean recursive)
    {
        // The metric id comes from the base metric and only the level is this metric's own.
        super(parent, baseMetric.getMetricId(), level);

        m_baseMetric = baseMetric;
        m_recursive = recursive;
    }

    final protected IMetric getBaseMetric()
    {
        return m_baseMetric;
    }

    /**
     * parent is the element the aggregator is attached under and root is the level element whose
     * subtree feeds it.
     */
    protected abstract IValueListWithValue createAggregator(NamedElement parent, NamedElement root);

    private class ValueCollector extends NamedElementVisitor implements External.IVisitor
    {
        private final IWorkerContext m_workerContext;
        private final NamedElement m_collectionRoot;
        private final IMetricLevel m_level;

        private ValueCollector(IWorkerContext workerContext, IMetricLevel level, NamedElement collectionRoot)
        {
            m_workerContext = workerContext;
            m_collectionRoot = collectionRoot;
            m_level = level;

        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            // Excluded elements are skipped entirely: nothing is collected, nothing is descended
            // into, and no work item is reported.
            if (!element.isExcluded())
            {
                boolean countAsWorkItem = true;
                // A deleted element is neither collected nor descended into, but as a component it
                // still completes a work item, so progress stays consistent.
                if (!element.getRefactoringState().hasBeenDeleted())
                {
                    // Matches subclasses as well, through isAssignableFrom on the level's
                    // associated class.
                    if (m_level.getAssociatedClass().isAssignableFrom(element.getClass()))
                    {
                        final IValueListWithValue aggregator = createAggregator(m_collectionRoot, element);
                        m_baseMetric.internalCollect(m_workerContext, element, aggregator);
                        m_collectionRoot.addChild(aggregator.getElement());
                        countAsWorkItem = false;
                        // Nested level elements are aggregated only in recursive mode, and descent
                        // stops once the work is cancelled.
                        if (m_recursive && !m_workerContext.hasBeenCanceled())
                        {
                            visitChildrenOf(element);
                        }
                    }
                    else
                    {
                        visitChildrenOf(element);
                    }
                }
                // A component that received its own aggregator is not counted here.
                if (element instanceof IComponent && countAsWorkItem)
                {
                    m_workerContext.workItemCompleted();
                }
            }
        }

        @Override
        public void visitExternal(External element)
        {
        }
    }

    @Override
    final protected NamedElementVisitor createCollector(IWorkerContext workerContext, IValueList collectionRoot)
    {
        // The collector attaches its aggregators under the element behind the given value list.
        return new ValueCollector(workerContext, getLevel(), collectionRoot.getElement());
    }
}

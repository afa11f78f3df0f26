/*
 * Walks the visible node tree of an exploration view and adds to a caller-supplied collection the
 * nodes whose dependencies may have to be computed. Collapsed aggregating nodes are added
 * themselves, while expanded ones add only what is found below them. Top-level logical and
 * programming element nodes are always added, and the walk goes into their children only when they
 * are expanded. Every visit calls done() before counting its node and again before each child, so
 * cancelling through the worker context stops the walk at the next check. The single visited
 * counter is shared by all visit methods and drives progress reporting.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.TopLevelLogicalProgrammingElementNode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;

public final class NodesWithPotentialDependenciesCollector extends ArchitecturalViewVisitor
        implements
            ExplorationViewRepresentation.IVisitor,
            ProgrammingElementAggregatingNode.IVisitor,
            TopLevelLogicalProgrammingElementNode.IVisitor,
            ProgrammingElementNode.IVisitor
{
    /**
     * Progress message passed to the worker context whenever done() sees the counter at a multiple
     * of WORKING_THRESHOLD.
     */
    private static final String WORKING = "Working";
    private static final int WORKING_THRESHOLD = 1000;

    private final IWorkerContext m_workerContext;
    private final Collection<ArchitecturalViewNode> m_collector;

    /**
     * Number of nodes entered so far, the representation included. It only grows and is never
     * reset, so an instance is meant for one walk.
     */
    private int m_visited;

    /**
     * The collection is filled in place and owned by the caller. Nothing here removes entries or
     * checks for duplicates, so its own semantics decide how repeats are kept.
     */
    NodesWithPotentialDependenciesCollector(IWorkerContext workerContext, Collection<ArchitecturalViewNode> collector)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'NodesWithPotentialDependenciesCollector' must not be null";
        assert collector != null : "Parameter 'collector' of method 'NodesWithPotentialDependenciesCollector' must not be null";

        m_workerContext = workerContext;
        m_collector = collector;
    }

    @Override
    protected boolean done()
    {
        // done() is called several times per node without changing the count, so progress is
        // reported on every call while the count sits at a multiple of 1000. For example, it
        // reports at the very start (0 % 1000 == 0) and on each check until the 1001st node is
        // counted.
        if (m_visited % WORKING_THRESHOLD == 0)
        {
            m_workerContext.working(WORKING, false);
        }

        // Cancellation is polled on every call, independently of the progress throttle.
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void visitExplorationViewRepresentation(ExplorationViewRepresentation element)
    {
        assert element != null : "Parameter 'element' of method 'visitExplorationViewRepresentation' must not be null";

        if (done())
        {
            return;
        }

        // The representation is the root of the walk. It is counted but never added to the
        // collector.
        m_visited++;

        for (ArchitecturalViewNode next : element.getVisibleNodeChildren())
        {
            if (done())
            {
                return;
            }

            next.accept(this);
        }
    }

    @Override
    public void visitProgrammingElementAggregatingNode(ProgrammingElementAggregatingNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

        if (done())
        {
            return;
        }

        m_visited++;

        // An expanded aggregating node stands only for its visible children, so it is not added. A
        // collapsed one is the deepest visible node and is collected instead.
        if (element.isExpanded())
        {
            for (ArchitecturalViewNode next : element.getVisibleNodeChildren())
            {
                if (done())
                {
                    return;
                }

                next.accept(this);
            }
        }
        else
        {
            m_collector.add(element);
        }
    }

    @Override
    public void visitTopLevelLogicalProgrammingElementNode(TopLevelLogicalProgrammingElementNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitTopLevelLogicalProgrammingElementNode' must not be null";

        if (done())
        {
            return;
        }

        m_visited++;

        // Added before the expansion check, so an expanded node ends up in the collector together
        // with whatever its visible descendants contribute.
        m_collector.add(element);

        if (element.isExpanded())
        {
            for (ArchitecturalViewNode next : element.getVisibleNodeChildren())
            {
                if (done())
                {
                    return;
                }

                next.accept(this);
            }
        }
        else
        {
            return;
        }
    }

    @Override
    public void visitProgrammingElementNode(ProgrammingElementNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElementNode' must not be null";

        if (done())
        {
            return;
        }

        m_visited++;

        // As with top-level nodes, the node is collected whether or not it is expanded, and only
        // expanded nodes lead further down.
        m_collector.add(element);

        if (element.isExpanded())
        {
            for (ArchitecturalViewNode next : element.getVisibleNodeChildren())
            {
                if (done())
                {
                    return;
                }

                next.accept(this);
            }
        }
        else
        {
            return;
        }
    }
}

/*
 * Gathers internal logical programming elements into a collection supplied by the caller while a
 * visitor walks the model. Traversal reports itself done once the worker context is canceled.
 * Visits to either kind of external logical root have empty bodies, so nothing is added for them.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;

final class InternalTopLevelLogicalElementCollector extends NamedElementVisitor implements ExternalLogicalNamespaceRoot.IVisitor,
        PhysicalElementBasedExternalLogicalRoot.IVisitor, LogicalProgrammingElement.IVisitor
{
    /**
     * Owned by the caller; every visited internal element is added to it directly, so duplicates
     * depend on the kind of collection passed in.
     */
    private final Collection<LogicalProgrammingElement> m_collector;
    private final IWorkerContext m_workerContext;

    InternalTopLevelLogicalElementCollector(Collection<LogicalProgrammingElement> collector, IWorkerContext workerContext)
    {
        assert collector != null : "Parameter 'collector' of method 'InternalTopLevelLogicalElementCollector' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'InternalTopLevelLogicalElementCollector' must not be null";

        m_collector = collector;
        m_workerContext = workerContext;
    }

    /**
     * Lets a long traversal stop early: it returns true as soon as the surrounding work has been
     * canceled.
     */
    @Override
    public boolean done()
    {
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        // Callers must route only internal elements here, because external ones are expected to
        // arrive through the two external-root visits below.
        assert !element.isExternal() : "Only internal logical programming elements expected: " + element;

        m_collector.add(element);
    }

    @Override
    public void visitPhysicalElementBasedExternalLogicalRoot(PhysicalElementBasedExternalLogicalRoot element)
    {
    }

    @Override
    public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot root)
    {
    }
}

/*
 * Counts internal logical programming elements reached by a visitor run. The two external logical
 * root kinds are skipped, and their visit methods do not descend, so nothing beneath them is
 * counted. Cancellation of the worker context is reported through done(). The count is read with
 * getNumber after the traversal; it is never reset, so each count needs a new instance.
 */
package com.landavex.sonargraph.core.controller.system.analysis.size;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.PhysicalElementBasedExternalLogicalRoot;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

final class InternalTopLevelLogicalElementCounter extends NamedElementVisitor implements ExternalLogicalNamespaceRoot.IVisitor,
        PhysicalElementBasedExternalLogicalRoot.IVisitor, LogicalProgrammingElement.IVisitor
{
    private final IWorkerContext m_workerContext;
    private int m_number;

    InternalTopLevelLogicalElementCounter(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'InternalTopLevelLogicalElementCounter' must not be null";
        m_workerContext = workerContext;
    }

    @Override
    public boolean done()
    {
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void visitLogicalProgrammingElement(LogicalProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitLogicalProgrammingElement' must not be null";
        assert !element.isExternal() : "Only internal logical programming elements expected: " + element;
        // The method does not visit the element's children itself; each element that reaches this
        // method adds exactly one.
        m_number++;
    }

    /**
     * The empty body means this root's children are not visited, so external elements under it
     * never reach the counter.
     */
    @Override
    public void visitPhysicalElementBasedExternalLogicalRoot(PhysicalElementBasedExternalLogicalRoot element)
    {
        // Skip
    }

    @Override
    public void visitExternalLogicalNamespaceRoot(ExternalLogicalNamespaceRoot root)
    {
        // Skip
    }

    int getNumber()
    {
        return m_number;
    }
}

/*
 * Walks a named-element tree and hands each component it reaches to a consumer, descending only
 * through elements that are not components.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;

final class PhysicalComponentVisitor extends NamedElementVisitor
{
    /**
     * Callback that receives each component found during the walk.
     */
    public interface IConsumer
    {
        void consume(IComponent component);
    }

    private final IConsumer m_consumer;

    PhysicalComponentVisitor(IConsumer consumer)
    {
        assert consumer != null : "Parameter 'consumer' of method 'PhysicalSourceFileVisitor' must not be null";
        m_consumer = consumer;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Descent stops at a component, so a component nested inside another component is never
        // handed to the consumer.
        if (element instanceof IComponent)
        {
            m_consumer.consume((IComponent) element);
        }
        else
        {
            visitChildrenOf(element);
        }
    }
}

/*
 * Walks a NamedElement tree and passes each IComponent it reaches to the ComponentHandler given at
 * construction. Elements that are not components are only descended into, and the walk does not
 * continue below a component, so a component nested inside another component is not reported.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IComponent;

final class ComponentCollector extends NamedElementVisitor
{
    private final ComponentHandler consumer;

    ComponentCollector(final ComponentHandler consumer)
    {
        assert consumer != null : "Parameter 'consumer' of method 'PhysicalSourceFileVisitor' must not be null";
        this.consumer = consumer;
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (element instanceof IComponent)
        {
            consumer.handle((IComponent) element);
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    /**
     * Callback that receives each component found; the collector only calls it and keeps no list
     * of its own.
     */
    public interface ComponentHandler
    {
        public void handle(IComponent component);

    }
}

/*
 * Base for components: a named-element container whose nested IVisitor gives visitors a
 * component-specific callback, while other visitors get the container's default handling.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.IComponent;

public abstract class AbstractComponent extends NamedElementContainer implements IComponent
{
    public AbstractComponent(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // An IVisitor receives visitAbstractComponent, and super.accept is not called for it, so
        // whatever the inherited accept would do is up to that visitor.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitAbstractComponent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitAbstractComponent(AbstractComponent element);
    }
}

/*
 * Artifact-assignable node for components: each added component contributes its named element to
 * the inherited underlying list. Visitors implementing the nested interface get a
 * component-specific callback before the generic node dispatch is tried.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

public final class ComponentNode extends AssignableToArtifactNode
{
    public ComponentNode(SessionElement parent, PresentationMode presentationMode, IComponent component)
    {
        super(parent, presentationMode, component);
    }

    public void addUnderlyingElement(IComponent component)
    {
        assert component != null : "Parameter 'component' of method 'addUnderlyingElement' must not be null";
        // Unwraps to the named element, so the inherited duplicate check compares named elements,
        // not component objects.
        super.addUnderlyingElement(component.getNamedElement());
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Checked before the superclass, so a visitor implementing both interfaces receives only
        // visitComponentNode.
        if (visitor instanceof ComponentNode.IVisitor)
        {
            ((ComponentNode.IVisitor)visitor).visitComponentNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitComponentNode(ComponentNode node);
    }
}

/*
 * Abstract base for dependency endpoint collectors that adds two static helpers on named elements.
 * One tells whether an element is recursive; the other flattens an element into the set of
 * programming elements beneath it. Flattening picks its path by the element's kind. A logical
 * namespace gives all its programming elements directly. A recursive-element component container
 * goes through the represented elements of its AssignedElement children. Any other element goes
 * through its IComponent children, searching each child's named element recursively.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class PhysicalImpactDependencyEndpointCollector extends DependencyEndpointCollector
{
    protected PhysicalImpactDependencyEndpointCollector()
    {
    }

    public final static boolean isRecursiveElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isRecursiveElement' must not be null";
        // True exactly when the element implements IRecursiveElement; no other check is made.
        return (namedElement instanceof IRecursiveElement);
    }

    public final static Set<ProgrammingElement> getProgrammingElementsFlat(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElementsFlat' must not be null";

        // A set, so a programming element reached through several components appears only once; no
        // order is kept.
        final Set<ProgrammingElement> result = new HashSet<ProgrammingElement>();
        if (forNamedElement instanceof LogicalNamespace)
        {
            final LogicalNamespace lns = (LogicalNamespace) forNamedElement;
            result.addAll(lns.getAllProgrammingElements());
        }
        else
        {
            // Checked before the generic branch, so containers are flattened through their
            // assigned elements and not through IComponent children.
            if (forNamedElement instanceof RecursiveElementComponentContainer)
            {
                final List<AssignedElement> components = forNamedElement.getChildren(AssignedElement.class);
                for (AssignedElement nextComponent : components)
                {
                    result.addAll(nextComponent.getRepresentedElement().<ProgrammingElement>getChildrenRecursively(ProgrammingElement.class));
                }
            }
            else
            {
                // Any other element is flattened through its IComponent children; an element
                // without such children yields an empty set.
                final List<IComponent> components = forNamedElement.getChildren(IComponent.class);
                for (IComponent nextComponent : components)
                {
                    result.addAll(nextComponent.getNamedElement().<ProgrammingElement>getChildrenRecursively(ProgrammingElement.class));
                }
            }
        }
        return result;
    }
}

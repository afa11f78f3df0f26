/*
 * Static helpers that the deletion code uses to test whether an element is recursive and to
 * collect the programming elements beneath an element. The abstract class holds no state of its
 * own. getProgrammingElementsFlat reaches programming elements in one of three ways, depending on
 * the element's type, and gathers them into one set.
 */
package com.landavex.sonargraph.core.model.system;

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
        super();
    }

    public final static boolean isRecursiveElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isRecursiveElement' must not be null";

        // An element counts as recursive only by implementing IRecursiveElement.
        return namedElement instanceof IRecursiveElement;
    }

    public static final Set<ProgrammingElement> getProgrammingElementsFlat(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElementsFlat' must not be null";

        // The HashSet drops elements reached through several children and keeps no order; it is
        // returned empty when nothing is found.
        final Set<ProgrammingElement> result = new HashSet<>();

        if (forNamedElement instanceof LogicalNamespace)
        {
            final LogicalNamespace lns = (LogicalNamespace) forNamedElement;
            // The namespace's own programming elements are added together with everything nested
            // inside them.
            for (ProgrammingElement next : lns.getProgrammingElements())
            {
                result.add(next);
                result.addAll(next.getChildrenRecursively(ProgrammingElement.class));
            }
        }
        else if (forNamedElement instanceof RecursiveElementComponentContainer)
        {
            final List<AssignedElement> components = forNamedElement.getChildren(AssignedElement.class);
            for (AssignedElement nextComponent : components)
            {
                // Only the descendants of each represented element are added, not the represented
                // element itself.
                result.addAll(nextComponent.getRepresentedElement().getChildrenRecursively(ProgrammingElement.class));
            }
        }
        else
        {
            // Default case: programming elements are reached through each component's named
            // element, again without adding that named element.
            final List<IComponent> components = forNamedElement.getChildren(IComponent.class);
            for (IComponent nextComponent : components)
            {
                result.addAll(nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class));
            }
        }
        return result;
    }
}

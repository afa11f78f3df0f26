/*
 * A dependency endpoint collector scoped to one endpoint element. It decides which programming
 * elements each named element contributes and which parser dependencies are accepted. When asked
 * about one of the endpoint's parent modules, it strips the endpoint's own child programming
 * elements from the result. In flat mode, recursive elements are expanded through the flat lookup.
 * A dependency is accepted only if it is not a self-loop and not internal to a programming-element
 * endpoint. Its target must then be one of the endpoint's children (flat) or a listed physical
 * element (otherwise).
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.PhysicalImpactDependencyEndpointCollector;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.Collection;
import java.util.List;
import java.util.Set;

final class OneEndpoint extends PhysicalImpactDependencyEndpointCollector
{
    private final Set<Module> m_parentModules;
    private final List<NamedElement> m_physicalNamedElements;
    private final Set<ProgrammingElement> m_childProgrammingElements;
    private final NamedElement m_endpoint;
    private final boolean m_isProgrammingElement;
    private final boolean m_flat;

    /**
     * All three collections must be non-empty and are kept by reference, not copied, so later
     * changes by the caller are visible here.
     */
    OneEndpoint(final NamedElement endpoint, final Set<Module> parentModules, final List<NamedElement> physicalNamedElements,
            final Set<ProgrammingElement> childProgrammingElements, final boolean flat)
    {
        assert endpoint != null : "Parameter 'endpoint' of method 'OneEndpoint' must not be null";
        assert parentModules != null && !parentModules.isEmpty() : "Parameter 'parentModules' of method 'OneEndpoint' must not be empty";
        assert physicalNamedElements != null && !physicalNamedElements.isEmpty() : "Parameter 'physicalNamedElements' of method 'OneEndpoint' must not be empty";
        assert childProgrammingElements != null && !childProgrammingElements.isEmpty() : "Parameter 'childProgrammingElements' of method 'OneEndpoint' must not be empty";

        m_parentModules = parentModules;
        m_physicalNamedElements = physicalNamedElements;
        m_childProgrammingElements = childProgrammingElements;
        m_endpoint = endpoint;
        // Computed once, because addDependency only checks for internal dependencies when the
        // endpoint is a programming element.
        m_isProgrammingElement = m_endpoint instanceof ProgrammingElement;
        m_flat = flat;
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements(final NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        // Flat mode swaps the superclass lookup for the flat one, but only for elements the
        // superclass reports as recursive.
        if (m_flat && isRecursiveElement(forNamedElement))
        {
            // Example: module M holds endpoint E with children {a, b}. Asking for M returns all of
            // M's programming elements except a and b. Any other element gets the unfiltered set.
            if (m_parentModules.contains(forNamedElement))
            {
                final Collection<ProgrammingElement> all = getProgrammingElementsFlat(forNamedElement);
                // Mutates the collection returned by the lookup, so that lookup must return a
                // fresh, modifiable collection.
                all.removeAll(m_childProgrammingElements);
                return all;
            }
            return getProgrammingElementsFlat(forNamedElement);
        }
        if (m_parentModules.contains(forNamedElement))
        {
            final Collection<ProgrammingElement> all = super.getProgrammingElements(forNamedElement);
            all.removeAll(m_childProgrammingElements);
            return all;
        }
        return super.getProgrammingElements(forNamedElement);
    }

    @Override
    public boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': "
                + dependency;

        // Identity comparison: a dependency whose from and to elements are the same object is
        // always rejected.
        if (from != to)
        {
            // Only a programming-element endpoint can have dependencies internal to it, so this
            // check is skipped otherwise.
            if (m_isProgrammingElement)
            {
                final ISnapshotDependency.IDependencyEndpoint fromEndpoint = dependency.getFrom();
                assert fromEndpoint != null && fromEndpoint instanceof ProgrammingElement : "Unexpected class in method 'addDependency': "
                        + fromEndpoint;
                final ProgrammingElement fromProgrammingElement = (ProgrammingElement) fromEndpoint;

                final ISnapshotDependency.IDependencyEndpoint toEndpoint = dependency.getTo();
                assert toEndpoint != null && toEndpoint instanceof ProgrammingElement : "Unexpected class in method 'addDependency': "
                        + toEndpoint;
                final ProgrammingElement toProgrammingElement = (ProgrammingElement) toEndpoint;
                // hasAsParent is called with false for both ends. A dependency is dropped only
                // when both ends are the endpoint itself or below it. If just one end is inside,
                // the dependency passes on to the checks below.
                if ((fromProgrammingElement == m_endpoint || fromProgrammingElement.hasAsParent(m_endpoint, false))
                        && (toProgrammingElement == m_endpoint || toProgrammingElement.hasAsParent(m_endpoint, false)))
                {
                    //This is an internal dependency within the element m_endpoint and should be ignored.
                    return false;
                }
            }

            if (m_flat)
            {
                // In flat mode acceptance depends on the dependency's own target programming
                // element, not on the 'to' named element passed in.
                return m_childProgrammingElements.contains(dependency.getTo());
            }
            // Non-flat mode accepts the dependency when the aggregated 'to' element is one of the
            // endpoint's physical elements.
            return m_physicalNamedElements.contains(to);
        }
        return false;
    }
}

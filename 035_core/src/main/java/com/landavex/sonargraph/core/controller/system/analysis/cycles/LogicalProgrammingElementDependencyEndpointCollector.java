/*
 * Attributes programming elements to top-level logical programming elements, so that a dependency
 * endpoint on any nested element can be mapped to its top-level node.
 * `addLogicalProgrammingElements` registers the programming elements of each given logical element
 * and of all its logical descendants under that element. Those entries are the only ones the
 * candidate lookup can return. `reset` empties the map for reuse, and `getProgrammingElements`
 * builds the same union of an element and its descendants on demand.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class LogicalProgrammingElementDependencyEndpointCollector extends DependencyEndpointCollector
{
    /**
     * An entry for a programming element that is already present is overwritten, so the logical
     * element added last wins.
     */
    private final Map<ProgrammingElement, LogicalProgrammingElement> m_programmingElementToLogicalTopLevelProgrammingElement = new THashMap<>();

    public void addLogicalProgrammingElements(Collection<? extends LogicalProgrammingElement> logicalProgrammingElements)
    {
        assert logicalProgrammingElements != null : "Parameter 'logicalProgrammingElements' of method 'addLogicalProgrammingElements' must not be null";

        for (LogicalProgrammingElement next : logicalProgrammingElements)
        {
            // Registers the element's own programming elements first.
            for (ProgrammingElement nextProgrammingElement : next.getProgrammingElements())
            {
                m_programmingElementToLogicalTopLevelProgrammingElement.put(nextProgrammingElement, next);
            }

            // Then registers every logical descendant's programming elements under the same
            // top-level element rather than under the descendant itself.
            for (LogicalProgrammingElement nextChild : next.getChildrenRecursively(LogicalProgrammingElement.class))
            {
                for (ProgrammingElement nextProgrammingElement : nextChild.getProgrammingElements())
                {
                    m_programmingElementToLogicalTopLevelProgrammingElement.put(nextProgrammingElement, next);
                }
            }
        }
    }

    /**
     * Clear this for re-use.
     */
    public void reset()
    {
        m_programmingElementToLogicalTopLevelProgrammingElement.clear();
    }

    @Override
    public Set<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof LogicalProgrammingElement : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        // A new set each call; duplicates shared between parent and children collapse here.
        Set<ProgrammingElement> result = new THashSet<>();

        LogicalProgrammingElement lpe = (LogicalProgrammingElement) forNamedElement;

        result.addAll(lpe.getProgrammingElements());

        for (LogicalProgrammingElement nextChild : lpe.getChildrenRecursively(LogicalProgrammingElement.class))
        {
            result.addAll(nextChild.getProgrammingElements());
        }

        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName();

        /** 
         * Walk up to the top-level programming element and look up its logical element
         * in m_programmingElementToLogicalTopLevelProgrammingElement (null if not registered).
         */
        NamedElement parent;
        // Climbs parents until the next parent is no longer a programming element, so the key used
        // is the outermost programming element of the chain.
        while (true)
        {
            parent = element.getParent();
            if (parent instanceof ProgrammingElement)
            {
                element = parent;
            }
            else
            {
                break;
            }
        }

        return m_programmingElementToLogicalTopLevelProgrammingElement.get(element);
    }

    @Override
    public final NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Returning null limits the lookup to the single first candidate.
        return null;
    }
}

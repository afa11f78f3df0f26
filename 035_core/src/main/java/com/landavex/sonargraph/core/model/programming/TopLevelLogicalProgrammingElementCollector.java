/*
 * Maps programming elements onto the top-level logical programming elements that own them, keeping
 * a forward map and a reverse multi-valued map in step. Each top-level element is walked
 * recursively through its logical module children, and every programming element found is filed
 * under that top-level root. The lookups then answer from these two maps only.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class TopLevelLogicalProgrammingElementCollector extends DependencyEndpointCollector
{
    private final Map<ProgrammingElement, LogicalProgrammingElement> m_elementMap = new HashMap<>();
    private final MultipleValueMap<LogicalProgrammingElement, ProgrammingElement> m_logicalToPeMap = new MultipleValueMap<>();

    private void mapProgrammingElement(LogicalProgrammingElement lpe, ProgrammingElement pe)
    {
        // A HashMap keeps one root per element, so an element reached under two roots keeps the
        // root added last.
        m_elementMap.put(pe, lpe);
        m_logicalToPeMap.put(lpe, pe);
    }

    private void internalAddLogicalProgrammingElement(LogicalModuleProgrammingElement lpe, LogicalProgrammingElement root)
    {
        lpe.getProgrammingElements().forEach(pe -> mapProgrammingElement(root, pe));
        for (LogicalModuleProgrammingElement child : lpe.getChildren(LogicalModuleProgrammingElement.class))
        {
            // The same root is passed down unchanged, so nested children's elements resolve to the
            // top-level element.
            internalAddLogicalProgrammingElement(child, root);
        }
    }

    public void addLogicalprogrammingElement(LogicalProgrammingElement lpe)
    {
        assert lpe != null : "Parameter 'lpe' of method 'addLogicalprogrammingElement' must not be null";
        // Only elements without a logical parent are accepted; the cast below also requires a
        // module element.
        assert !(lpe.getParent() instanceof LogicalProgrammingElement);
        internalAddLogicalProgrammingElement((LogicalModuleProgrammingElement) lpe, lpe);
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement instanceof LogicalProgrammingElement;
        return m_logicalToPeMap.get((LogicalProgrammingElement) forNamedElement);
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement;
        return m_elementMap.get(element);
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // There is no second candidate, so lookup stops after the root from the forward map.
        return null;
    }
}

/*
 * Holds a set of named elements as a transient analyzer result placed under a parent element. The
 * parent-only constructor leaves the set null. The two-argument constructor keeps the given set by
 * reference, and reset empties that same set in place.
 */
package com.landavex.sonargraph.core.model.analysis.transients;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Set;

public final class AssignedElementsResult extends NamedElement implements ITransientAnalyzerResult
{
    private final Set<NamedElement> m_assignedElements;

    public AssignedElementsResult(NamedElement parent)
    {
        super(parent);

        m_assignedElements = null;
    }

    public AssignedElementsResult(NamedElement parent, Set<NamedElement> assignedElements)
    {
        super(parent);

        m_assignedElements = assignedElements;
    }

    @Override
    public String getShortName()
    {
        // The short name is this class's simple name, for every instance.
        return AssignedElementsResult.class.getSimpleName();
    }

    public Set<NamedElement> getAssignedElements()
    {
        return m_assignedElements;
    }

    public void reset()
    {
        m_assignedElements.clear();
    }
}

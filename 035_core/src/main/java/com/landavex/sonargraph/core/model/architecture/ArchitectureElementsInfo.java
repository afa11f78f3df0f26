/*
 * Holds three lists of named elements, grouped as physical, logical and unchecked, which are
 * passed together to the constructor and read back through getters. The lists are stored as
 * passed, without copying, so later changes made by the caller show through the getters.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class ArchitectureElementsInfo
{
    private final List<NamedElement> m_physical;
    private final List<NamedElement> m_logical;
    private final List<NamedElement> m_unckeched;

    public ArchitectureElementsInfo(List<NamedElement> physical, List<NamedElement> logical, List<NamedElement> unchecked)
    {
        assert physical != null : "Parameter 'physical' of method 'AssignedElementsInfo' must not be null";
        assert logical != null : "Parameter 'logical' of method 'AssignedElementsInfo' must not be null";
        assert unchecked != null : "Parameter 'unchecked' of method 'ArchitectureElementsInfo' must not be null";
        m_physical = physical;
        m_logical = logical;
        m_unckeched = unchecked;
    }

    public List<NamedElement> getPhysical()
    {
        return m_physical;
    }

    public List<NamedElement> getLogical()
    {
        return m_logical;
    }

    public List<NamedElement> getUnchecked()
    {
        return m_unckeched;
    }

    /**
     * True only when all three lists are empty; a single element in any one of them makes the
     * result false.
     */
    public boolean isEmpty()
    {
        if (m_physical.isEmpty() && m_logical.isEmpty() && m_unckeched.isEmpty())
        {
            return true;
        }
        return false;
    }
}

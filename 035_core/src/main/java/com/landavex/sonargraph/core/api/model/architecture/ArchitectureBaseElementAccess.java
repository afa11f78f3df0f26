/*
 * Base access wrapper for architecture elements that exposes their assigned elements as API access
 * objects.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IArchitectureBaseElementAccess;
import com.landavex.sonargraph.api.architecture.IAssignableElementAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;

import java.util.ArrayList;
import java.util.List;

public abstract class ArchitectureBaseElementAccess extends ElementAccess<ArchitectureBaseElement> implements IArchitectureBaseElementAccess
{

    public ArchitectureBaseElementAccess(ArchitectureBaseElement element)
    {
        super(element);
    }

    @Override
    public List<IAssignableElementAccess> getAssignedElements()
    {
        // Each call builds a fresh list and a fresh AssignableElementAccess per assigned element,
        // all sharing this wrapper's factory, so changing the returned list does not touch the
        // model's collection.
        List<IAssignableElementAccess> result = new ArrayList<>();
        m_element.getAssignedElements().stream().forEach(e -> result.add(new AssignableElementAccess(e, m_factory)));
        return result;
    }
}

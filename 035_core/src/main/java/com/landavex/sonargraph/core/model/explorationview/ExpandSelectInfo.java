/*
 * Records which architectural view nodes should have their parents expanded and which should be
 * selected. Each set is created on its first add, and the getters return a read-only view, or an
 * empty set if nothing was added.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExpandSelectInfo
{
    private Set<ArchitecturalViewNode> m_expandParentsOf;
    private Set<ArchitecturalViewNode> m_select;

    public void addExpandParentsOf(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addExpandParentsOf' must not be null";

        // The set is created only on the first add, so an unused info holds no set; LinkedHashSet
        // keeps insertion order and ignores duplicate nodes.
        if (m_expandParentsOf == null)
        {
            m_expandParentsOf = new LinkedHashSet<>();
        }
        m_expandParentsOf.add(node);
    }

    public void addSelect(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addSelect' must not be null";

        if (m_select == null)
        {
            m_select = new LinkedHashSet<>();
        }
        m_select.add(node);
    }

    public Set<ArchitecturalViewNode> getExpandParentsOf()
    {
        return m_expandParentsOf != null ? Collections.unmodifiableSet(m_expandParentsOf) : Collections.emptySet();
    }

    public Set<ArchitecturalViewNode> getSelect()
    {
        return m_select != null ? Collections.unmodifiableSet(m_select) : Collections.emptySet();
    }
}

/*
 * Presents two named end points, plus the list of underlying dependencies between them, as one
 * IDependency element. The object serves as its own dependency and always reports itself valid. It
 * builds its short name from both end points and borrows the from end point's properties manager.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

final class ArchitecturalViewDependencyAdapter extends Element implements IDependency
{
    private final NamedElement m_from;
    private final NamedElement m_to;
    /**
     * Held as passed, not copied; the constructor asserts it is non-empty so that
     * getFirstDependency can always read index 0.
     */
    private final List<? extends Dependency> m_dependencies;

    public ArchitecturalViewDependencyAdapter(NamedElement from, NamedElement to, List<? extends Dependency> dependencies)
    {
        assert from != null : "Parameter 'from' of method 'ArchitecturalViewDependencyAdapter' must not be null";
        assert to != null : "Parameter 'to' of method 'ArchitecturalViewDependencyAdapter' must not be null";
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'ArchitecturalViewDependencyAdapter' must not be empty";

        m_from = from;
        m_to = to;
        m_dependencies = dependencies;
    }

    @Override
    public Element getDependency()
    {
        // Returns the adapter itself, since the adapter is the element that stands for the grouped
        // dependencies.
        return this;
    }

    @Override
    public NamedElement getFromEndPoint()
    {
        return m_from;
    }

    @Override
    public NamedElement getToEndPoint()
    {
        return m_to;
    }

    @Override
    public Dependency getFirstDependency()
    {
        return m_dependencies.get(0);
    }

    @Override
    public List<? extends Dependency> getDependencies()
    {
        return m_dependencies;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        // For end points with short names A and B the result is "A -> B".
        StringBuilder buffer = new StringBuilder();
        buffer.append(m_from.getShortName());
        buffer.append(" -> ");
        buffer.append(m_to.getShortName());
        return buffer.toString();
    }

    @Override
    public IPropertiesManager getPropertiesManager()
    {
        // The adapter has no properties of its own and delegates to the from end point.
        return m_from.getPropertiesManager();
    }
}

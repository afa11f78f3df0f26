/*
 * Presents a non-empty list of Dependency objects between two named end points as one element that
 * also serves as its own IDependency. The list is stored as given, not copied, so later changes by
 * the caller show through getDependencies and getFirstDependency. The display name and properties
 * manager are derived from the end points.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public final class DependenciesViewDependencyAdapter extends Element implements IDependency
{
    private final NamedElement m_from;
    private final NamedElement m_to;
    private final List<? extends Dependency> m_dependencies;

    public DependenciesViewDependencyAdapter(NamedElement from, NamedElement to, List<? extends Dependency> dependencies)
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
        // Returns the adapter itself, so code that works with IDependency receives this element
        // and not one of the wrapped dependencies.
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
        // Relies on the constructor's non-empty precondition; an empty list would make get(0)
        // throw IndexOutOfBoundsException.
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
        // Reports valid whatever the state of the wrapped dependencies.
        return true;
    }

    @Override
    public String getShortName()
    {
        // For end points whose short names are A and B, this gives "A -> B".
        return m_from.getShortName() + " -> " + m_to.getShortName();
    }

    @Override
    public IPropertiesManager getPropertiesManager()
    {
        // Uses the from end point's manager, so property lookups on the adapter resolve against
        // that end point.
        return m_from.getPropertiesManager();
    }
}

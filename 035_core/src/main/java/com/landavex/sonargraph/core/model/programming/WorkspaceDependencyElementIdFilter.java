/*
 * Name filter that accepts a named element only if it is a workspace dependency element whose id
 * equals a given id, optionally letting unresolved placeholders through.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Accepts only {@link IWorkspaceDependencyElement} with identical ids.
 */
public class WorkspaceDependencyElementIdFilter implements NamedElement.IFilter
{
    private String m_id;
    private boolean m_includeUnresolved;

    public WorkspaceDependencyElementIdFilter(String id)
    {
        this(id, false);
    }

    public WorkspaceDependencyElementIdFilter(String id, boolean includeUnresolved)
    {
        assert (id != null && id.length() > 0) : "Parameter 'id' of method 'DependencyElementIdFilter' must not be empty";
        m_id = id;
        m_includeUnresolved = includeUnresolved;
    }

    @Override
    public boolean accept(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'accept' must not be null";

        if (!(element instanceof IWorkspaceDependencyElement))
        {
            return false;
        }

        // Unresolved placeholders are rejected unless includeUnresolved was set; the one-argument
        // constructor leaves it false.
        if (!m_includeUnresolved && element instanceof UnresolvedWorkspaceDependencyElement)
        {
            return false;
        }

        IWorkspaceDependencyElement dependencyElement = (IWorkspaceDependencyElement) element;
        // The ids are compared exactly and case-sensitively with equals.
        return dependencyElement.getId().equals(m_id);
    }

    protected String getId()
    {
        return m_id;
    }
}

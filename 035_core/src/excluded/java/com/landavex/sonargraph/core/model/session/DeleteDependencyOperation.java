/*
 * Holds the two end identifiers of a dependency and, on apply, hands them together with itself to
 * the handler's deleteDependency. The remaining methods supply the icon name, short name and
 * description.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Delete the dependency between 'from' and 'to'.
 */
public final class DeleteDependencyOperation extends SessionOperation
{
    /**
     * Package-private rather than private, so classes in this package can read both ends directly
     * as well as through the getters.
     */
    final String m_from;
    final String m_to;

    public DeleteDependencyOperation(NamedElement parent, String from, String to)
    {
        super(parent);
        // Both ends must be non-empty; checked only when assertions are enabled.
        assert (from != null && from.length() > 0) : "Parameter 'from' of method 'DeleteDependencyOperation' must not be empty";
        assert (to != null && to.length() > 0) : "Parameter 'to' of method 'DeleteDependencyOperation' must not be empty";
        m_from = from;
        m_to = to;
    }

    @Override
    public String getImageResourceName()
    {
        return "Delete";
    }

    @Override
    public String getShortName()
    {
        return "Delete dependency";
    }

    public String getFrom()
    {
        return m_from;
    }

    public String getTo()
    {
        return m_to;
    }

    @Override
    public String getInformation()
    {
        // Example: from "A" to "B" yields "Delete dependency 'A' -> 'B'".
        return "Delete dependency '" + m_from + "' -> '" + m_to + "'";
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        handler.deleteDependency(this, m_from, m_to);
    }

    @Override
    public String toString()
    {
        // Joins the superclass text and the description with a newline.
        return super.toString() + "\n" + getInformation();
    }
}

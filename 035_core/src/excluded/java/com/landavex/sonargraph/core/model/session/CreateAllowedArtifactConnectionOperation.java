/*
 * Session operation recording a request to allow a dependency between two artifacts given by
 * string identifiers. It holds the two strings and describes itself for display. On apply it hands
 * itself and both strings to the handler, which performs the change.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CreateAllowedArtifactConnectionOperation extends SessionOperation
{
    private final String m_from;
    private final String m_to;

    public CreateAllowedArtifactConnectionOperation(NamedElement parent, String from, String to)
    {
        super(parent);
        // Both ends must be non-empty; these checks run only when assertions are enabled.
        assert (from != null && from.length() > 0) : "Parameter 'from' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";
        assert (to != null && to.length() > 0) : "Parameter 'to' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";
        m_from = from;
        m_to = to;
    }

    @Override
    public String getImageResourceName()
    {
        return "NonViolatingDependency";
    }

    @Override
    public String getShortName()
    {
        return "Create allowed artifact connection";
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
        return "Allow dependency from '" + m_from + "' to '" + m_to + "'";
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Passes itself along so the handler can refer to the operation that triggered the change.
        handler.createAllowedArtifactDependency(this, m_from, m_to);
    }

    @Override
    public String toString()
    {
        // Unlike DeleteDependencyOperation, this omits the superclass text and shows only the
        // description.
        return getInformation();
    }
}

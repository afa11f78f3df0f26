/*
 * Records one operation that allows a dependency between two artifacts, which are named by the
 * from and to strings. The operation does nothing by itself: apply passes the pair to the
 * executor's createAllowedArtifactDependency, along with the operation itself. copy builds an
 * equal instance under a new parent through the private copy constructor, and getInformation adds
 * the pair to the base text.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CreateAllowedArtifactConnectionOperation extends ArchitecturalViewOperation
{
    private final String m_from;
    private final String m_to;

    public CreateAllowedArtifactConnectionOperation(NamedElement parent, PresentationMode presentationMode, String from, String to)
    {
        super(parent, presentationMode);

        // Both ends must be non-empty. The check runs only when assertions are enabled; with them
        // off, a null or empty value is stored unchanged.
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";

        m_from = from;
        m_to = to;
    }

    private CreateAllowedArtifactConnectionOperation(NamedElement parent, CreateAllowedArtifactConnectionOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'CreateAllowedArtifactConnectionOperation' must not be null";

        // Strings are immutable, so the copy can share them with its source and stay independent
        // of it.
        m_from = copyOf.m_from;
        m_to = copyOf.m_to;
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateAllowedArtifactConnectionOperation(parent, this);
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
        return super.getInformation() + " Allow dependency from '" + m_from + "' to '" + m_to + "'";
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        executor.createAllowedArtifactDependency(this, m_from, m_to);
    }
}

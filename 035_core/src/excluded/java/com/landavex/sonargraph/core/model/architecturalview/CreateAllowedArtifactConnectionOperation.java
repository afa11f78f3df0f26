/*
 * Records a permitted dependency between two artifacts, identified only by name, as an
 * architectural view operation. apply hands both names to the executor's
 * createAllowedArtifactDependency, together with the operation itself. copy goes through the
 * private constructor to attach an equal operation to a new parent. getInformation extends the
 * base description with the name pair.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CreateAllowedArtifactConnectionOperation extends ArchitecturalViewOperation
{
    private final String m_from;
    private final String m_to;

    public CreateAllowedArtifactConnectionOperation(NamedElement parent, PresentationMode presentationMode, String from, String to)
    {
        super(parent, presentationMode);
        // Both names must be non-null and non-empty, but this is checked only when assertions are
        // enabled.
        assert from != null && from.length() > 0 : "Parameter 'from' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'CreateAllowedArtifactConnectionOperation' must not be empty";
        m_from = from;
        m_to = to;
    }

    private CreateAllowedArtifactConnectionOperation(NamedElement newParent, CreateAllowedArtifactConnectionOperation copyOf)
    {
        super(newParent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'CreateAllowedArtifactConnectionOperation' must not be null";
        // The copy keeps the same two names, so only its parent differs from the source operation.
        m_from = copyOf.m_from;
        m_to = copyOf.m_to;
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement copyParent)
    {
        assert copyParent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new CreateAllowedArtifactConnectionOperation(copyParent, this);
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
        // With from "A" and to "B", this returns the base text followed by " Allow dependency from
        // 'A' to 'B'".
        return super.getInformation() + " Allow dependency from '" + m_from + "' to '" + m_to + "'";
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        executor.createAllowedArtifactDependency(this, m_from, m_to);
    }
}

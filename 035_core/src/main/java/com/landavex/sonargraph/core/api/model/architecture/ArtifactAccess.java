/*
 * Wraps an architecture artifact, adds a recursive listing of assigned elements, and forwards the
 * artifact's flag queries to the wrapped model element.
 */
package com.landavex.sonargraph.core.api.model.architecture;

import com.landavex.sonargraph.api.architecture.IArtifactAccess;
import com.landavex.sonargraph.api.architecture.IAssignableElementAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;

import java.util.ArrayList;
import java.util.List;

final public class ArtifactAccess extends ArchitectureBaseElementAccess implements IArtifactAccess
{

    public ArtifactAccess(Artifact element)
    {
        super(element);
    }

    public List<IAssignableElementAccess> getAssignedElementsRecursively()
    {
        // The artifact's own assignments come first, followed by those of each artifact that the
        // recursive child lookup returns, in that lookup's order. Every entry is a new wrapper
        // sharing this object's factory.
        List<IAssignableElementAccess> result = new ArrayList<>();
        m_element.getAssignedElements().stream().forEach(e -> result.add(new AssignableElementAccess(e, m_factory)));

        // Artifact.class selects the result type; the container, interface and connector classes
        // are passed to the lookup as further arguments.
        for (Artifact next : m_element.getChildrenRecursively(Artifact.class, ArchitectureElementContainer.class, Interface.class, Connector.class))
        {
            next.getAssignedElements().stream().forEach(e -> result.add(new AssignableElementAccess(e, m_factory)));
        }
        return result;
    }

    @Override
    public Artifact getElement()
    {
        // The cast holds because the constructor accepts only an Artifact.
        return (Artifact) super.getElement();
    }

    @Override
    public boolean isDeprecated()
    {
        // Each flag getter reads the artifact through getElement and returns its value unchanged.
        return getElement().isDeprecated();
    }

    @Override
    public boolean isHidden()
    {
        return getElement().isHidden();
    }

    @Override
    public boolean isLocal()
    {
        return getElement().isLocal();
    }

    @Override
    public boolean isRelaxed()
    {
        return getElement().isRelaxed();
    }

    @Override
    public boolean isStrict()
    {
        return getElement().isStrict();
    }

    @Override
    public boolean isUnrestricted()
    {
        return getElement().isUnrestricted();
    }
}

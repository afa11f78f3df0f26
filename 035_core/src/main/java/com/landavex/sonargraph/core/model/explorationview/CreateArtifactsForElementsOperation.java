/*
 * Records an operation that creates artifacts for a list of element strings, using one set of
 * artifact properties. The ArtifactPropertiesOperation base holds the properties, target parent
 * and position; unlike the single-artifact operations, there is no artifact name. apply passes the
 * target parent, position, properties and element list to the executor's
 * createArtifactsForElements. The list is copied on construction and on copy, so each instance
 * owns its own list.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CreateArtifactsForElementsOperation extends ArtifactPropertiesOperation
{
    private final List<String> m_forElements;

    public CreateArtifactsForElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, List<String> forElements)
    {
        super(parent, presentationMode, targetParent, targetPos, properties);

        // The list must hold at least one element, which is checked only when assertions are
        // enabled.
        assert forElements != null && !forElements.isEmpty() : "Parameter 'forElements' of method 'CreateArtifactsForElementsOperation' must not be empty";
        m_forElements = new ArrayList<>(forElements);
    }

    private CreateArtifactsForElementsOperation(NamedElement parent, CreateArtifactsForElementsOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'CreateArtifactsForElementsOperation' must not be null";
        m_forElements = new ArrayList<>(copyOf.m_forElements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateArtifactsForElementsOperation(parent, this);
    }

    @Override
    public String getShortName()
    {
        return "Create artifacts for elements";
    }

    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();
        // The count comes first, then the optional parent and position clauses. Example: one
        // element, parent 'App' and position -1 give " For 1 element underneath 'App'" after the
        // base text, because -1 means no position.
        return super.getInformation() + " For " + m_forElements.size() + " element" + ((m_forElements.size() > 1) ? "s" : "")
                + (targetParent.isEmpty() ? "" : (" underneath '" + targetParent + "'")) + (targetPos == -1 ? "" : (" at position " + targetPos));
    }

    /**
     * Read-only view exposed to the property reader; it mirrors getForElements.
     */
    @Property
    public List<String> getInformationForElement()
    {
        return Collections.unmodifiableList(m_forElements);
    }

    public List<String> getForElements()
    {
        return Collections.unmodifiableList(m_forElements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        executor.createArtifactsForElements(this, getTargetParent(), getTargetPos(), getArtifactProperties(), m_forElements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        // Appends the element list on a new line, using the base helper with the label 'element'.
        builder.append(ArtifactPropertiesOperation.getInfo("element", m_forElements));
        return builder.toString();
    }
}

/*
 * A recorded operation that creates one named artifact from a non-empty list of element strings.
 * The target parent, position, properties and name come from the base class. The element list is
 * copied on construction and on copy, and is exposed only as read-only views. apply forwards all
 * of it to the executor. getInformation and toString build readable descriptions.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CreateArtifactFromElementsOperation extends ArtifactNameOperation
{
    /**
     * A private copy that the constructors guarantee is non-empty.
     */
    private final List<String> m_fromElements;

    public CreateArtifactFromElementsOperation(NamedElement parent,
                                               PresentationMode mode,
                                               String targetParent,
                                               int targetPos,
                                               ArtifactProperties properties,
                                               String name,
                                               List<String> fromElements)
    {
        super(parent, mode, targetParent, targetPos, properties, name);
        assert fromElements != null && !fromElements.isEmpty() : "Parameter 'fromElements' of method 'CreateArtifactFromElementsOperation' must not be empty";
        // Copying decouples the operation from later changes to the caller's list.
        m_fromElements = new ArrayList<>(fromElements);
    }

    private CreateArtifactFromElementsOperation(NamedElement newParent, CreateArtifactFromElementsOperation copyOf)
    {
        super(newParent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'CreateArtifactFromElementsOperation' must not be null";
        // Each copy gets its own list, so copies never share mutable state.
        m_fromElements = new ArrayList<>(copyOf.m_fromElements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement copyParent)
    {
        assert copyParent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new CreateArtifactFromElementsOperation(copyParent, this);
    }

    @Override
    public String getShortName()
    {
        return "Create artifact from elements";
    }

    /**
     * For name "Core", parent "App", position 2 and 3 elements, it appends " 'Core' underneath
     * 'App' at position 2 from 3 elements". An empty parent or a position of -1 drops that part,
     * and a single element gives "element".
     */
    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();
        return super.getInformation() + " '" + getArtifactName() + "'" + (targetParent.isEmpty()
                ? ""
                : (" underneath '" + targetParent + "'")) + (targetPos == -1
                ? ""
                : (" at position " + targetPos)) + " from " + m_fromElements.size() + " element" + (m_fromElements.size() > 1 ? "s" : "");
    }

    /**
     * Returns the same read-only view as getFromElements, but is marked with the Property
     * annotation.
     */
    @Property
    public List<String> getInformationFromElement()
    {
        return Collections.unmodifiableList(m_fromElements);
    }

    public List<String> getFromElements()
    {
        return Collections.unmodifiableList(m_fromElements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // Passes the internal list itself rather than a read-only view.
        executor.createArtifactFromElements(this, getTargetParent(), getTargetPos(), getArtifactProperties(), getArtifactName(), m_fromElements);
    }

    /**
     * Adds the element list, formatted by the shared getInfo helper, below the superclass text.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append(ArtifactNameOperation.getInfo("element", m_fromElements));
        return builder.toString();
    }
}

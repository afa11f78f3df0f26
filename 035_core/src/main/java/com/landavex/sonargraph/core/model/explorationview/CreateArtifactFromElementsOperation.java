/*
 * Records an operation that creates one named artifact from a list of element strings, optionally
 * under a target parent and at a target position. The ArtifactNameOperation base holds the target
 * parent, position, properties and artifact name; this class adds only the element list. apply
 * forwards all of these to the executor's createArtifactFromElements. The list is copied on
 * construction and on copy, so later changes to the caller's list do not reach the operation.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CreateArtifactFromElementsOperation extends ArtifactNameOperation
{
    private final List<String> m_fromElements;

    public CreateArtifactFromElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, String artifactName, List<String> fromElements)
    {
        super(parent, presentationMode, targetParent, targetPos, properties, artifactName);

        // At least one element is required, and this is checked only when assertions are enabled.
        assert fromElements != null && !fromElements.isEmpty() : "Parameter 'fromElements' of method 'CreateArtifactFromElementsOperation' must not be empty";
        m_fromElements = new ArrayList<>(fromElements);
    }

    private CreateArtifactFromElementsOperation(NamedElement parent, CreateArtifactFromElementsOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'CreateArtifactFromElementsOperation' must not be null";
        m_fromElements = new ArrayList<>(copyOf.m_fromElements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new CreateArtifactFromElementsOperation(parent, this);
    }

    @Override
    public String getShortName()
    {
        return "Create artifact from elements";
    }

    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();
        // Optional parts are left out: an empty parent name drops the 'underneath' clause, and a
        // position of -1 drops the position clause. Example: name 'Core', no parent, position 2
        // and three elements give " 'Core' at position 2 from 3 elements" after the base text.
        return super.getInformation() + " '" + getArtifactName() + "'" + (targetParent.isEmpty() ? "" : (" underneath '" + targetParent + "'"))
                + (targetPos == -1 ? "" : (" at position " + targetPos)) + " from " + m_fromElements.size() + " element"
                + ((m_fromElements.size() > 1) ? "s" : "");
    }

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
        executor.createArtifactFromElements(this, getTargetParent(), getTargetPos(), getArtifactProperties(), getArtifactName(), m_fromElements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        // Appends the element list on a new line, using the base helper with the label 'element'.
        builder.append(ArtifactNameOperation.getInfo("element", m_fromElements));
        return builder.toString();
    }
}

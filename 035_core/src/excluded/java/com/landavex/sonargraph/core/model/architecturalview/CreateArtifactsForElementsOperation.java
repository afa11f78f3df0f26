/*
 * Creates artifacts for a list of element names beneath a target parent at a target position, with
 * the parent, position and artifact properties held by the base class. The element list is copied
 * when the operation is built and when it is copied, so later changes to the caller's list do not
 * reach it. The getters return read-only views of that list. apply forwards the target parent,
 * position, properties and list to the executor's createArtifactsForElements. getInformation and
 * toString build readable summaries from the same data.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CreateArtifactsForElementsOperation extends ArtifactPropertiesOperation
{
    private final List<String> m_forElements;

    public CreateArtifactsForElementsOperation(NamedElement parent,
                                               PresentationMode mode,
                                               String targetParent,
                                               int targetPos, ArtifactProperties properties,
                                               List<String> forElements)
    {
        super(parent, mode, targetParent, targetPos, properties);
        // The list must hold at least one name; this is asserted but not otherwise enforced.
        assert forElements != null && !forElements.isEmpty() : "Parameter 'forElements' of method 'CreateArtifactsForElementsOperation' must not be empty";
        m_forElements = new ArrayList<>(forElements);
    }

    private CreateArtifactsForElementsOperation(NamedElement newParent, CreateArtifactsForElementsOperation copyOf)
    {
        super(newParent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'CreateArtifactsForElementsOperation' must not be null";
        // Each copy gets its own list, so the source and the copy never share mutable state.
        m_forElements = new ArrayList<>(copyOf.m_forElements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement copyParent)
    {
        assert copyParent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new CreateArtifactsForElementsOperation(copyParent, this);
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

        // The word "element" takes an "s" only above one, an empty parent name omits the
        // "underneath" part, and position -1 omits the position. For three elements under "Core"
        // at -1, the result is the base text plus " For 3 elements underneath 'Core'". For one
        // element, an empty parent name and position 2, the result is the base text plus " For 1
        // element at position 2".
        return super.getInformation() + " For " + m_forElements.size() + " element" + (m_forElements.size() > 1 ? "s" : "") + (targetParent.isEmpty()
                ? ""
                : (" underneath '" + targetParent + "'")) + (targetPos == -1
                ? ""
                : (" at position " + targetPos));
    }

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
        // The element names go on a new line after the base text, formatted by the shared getInfo
        // helper with the label "element".
        builder.append(ArtifactPropertiesOperation.getInfo("element", m_forElements));
        return builder.toString();
    }
}

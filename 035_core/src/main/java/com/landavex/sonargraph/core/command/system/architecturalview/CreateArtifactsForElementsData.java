/*
 * Holds the elements to create artifacts for, alongside the target info and artifact properties it
 * inherits.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;

import java.util.ArrayList;
import java.util.List;

public final class CreateArtifactsForElementsData extends ArtifactPropertiesData
{
    private List<ArchitecturalViewElement> m_elements;

    public CreateArtifactsForElementsData()
    {
    }

    public void setElements(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'setElements' must not be null";
        // A copy is kept. Only null is rejected, so an empty list passes the assertion and reaches
        // the extension as it is.
        m_elements = new ArrayList<>(elements);
    }

    List<ArchitecturalViewElement> getElements()
    {
        assert m_elements != null : "Parameter 'm_elements' of method 'getElements' must not be null";
        return m_elements;
    }
}

/*
 * Holds the element list for creating one artifact from elements. The target info, short name and
 * artifact properties it also carries are inherited from ArtifactData.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;

import java.util.ArrayList;
import java.util.List;

public final class CreateArtifactFromElementsData extends ArtifactData
{
    private List<ArchitecturalViewElement> m_elements;

    public CreateArtifactFromElementsData()
    {
    }

    public void setElements(List<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'setElements' must not be null";
        // The list is copied, so later changes to the caller's list do not alter what the command
        // passes to the extension.
        m_elements = new ArrayList<>(elements);
    }

    List<ArchitecturalViewElement> getElements()
    {
        assert m_elements != null : "Parameter 'm_elements' of method 'getElements' must not be null";
        return m_elements;
    }
}

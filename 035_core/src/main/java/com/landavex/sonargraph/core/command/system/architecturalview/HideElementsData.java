/*
 * Holds the elements that the hide command passes on to excludeElements.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HideElementsData implements ArchitecturalViewData
{
    private final List<ArchitecturalViewElement> elements = new ArrayList<>();

    /**
     * Appends rather than replaces, starting from an empty list, so repeated calls accumulate and
     * can add duplicates.
     */
    public final void setElements(List<ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'setElements' must not be null";
        this.elements.addAll(elements);
    }

    /**
     * Read-only view backed by the list, so it reflects later setElements calls.
     */
    final List<ArchitecturalViewElement> getElements()
    {
        return Collections.unmodifiableList(elements);
    }
}

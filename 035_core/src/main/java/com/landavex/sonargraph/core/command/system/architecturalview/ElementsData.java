/*
 * Collects architectural-view elements picked by an interaction so that a command can read them
 * back as a read-only list. It stays empty until setElements is called.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElementsData implements IArchitecturalViewCommandInteractionData
{
    private final List<ArchitecturalViewElement> m_elements = new ArrayList<>();

    public final void setElements(List<ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'setElements' must not be null";

        // Appends rather than replaces: setting [a, b] and then [c] leaves [a, b, c].
        m_elements.addAll(elements);
    }

    final List<ArchitecturalViewElement> getElements()
    {
        // Returns a read-only view of the field, so the command cannot change what the interaction
        // stored.
        return Collections.unmodifiableList(m_elements);
    }
}

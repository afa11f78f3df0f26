/*
 * Records nodes of an architectural view in two lists, replaceable partial elements and
 * alternatives, keeping them disjoint and free of duplicates. Adding a replaceable element also
 * passes each of its replacement nodes through addAlternativeElement, so they face the same
 * checks. Readers get the alternatives as a read-only view and use containsReplaceables to tell
 * whether any replacement was recorded; toString lists both sets.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PartialAlternativeInfo
{
    /**
     * Insertion order is kept; a node belongs to at most one of the two lists.
     */
    private final List<ArchitecturalViewNode> m_replaceablePartialElements = new ArrayList<>();
    private final List<ArchitecturalViewNode> m_alternativeElements = new ArrayList<>();

    public void addAlternativeElement(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'addAlternativeElement' must not be null";
        // These checks run only when assertions are enabled; otherwise a duplicate is silently
        // appended.
        assert m_alternativeElements.contains(node) == false : "Already added as alternative: " + node;
        assert m_replaceablePartialElements.contains(node) == false : "Already added as replaceable: " + node;

        m_alternativeElements.add(node);
    }

    public void addReplaceablePartialElement(ArchitecturalViewNode node, List<AssignableToArtifactNode> replacement)
    {
        assert node != null : "Parameter 'node' of method 'addReplaceablePartialElement' must not be null";
        assert replacement != null && !replacement.isEmpty() : "Parameter 'replacement' of method 'addReplaceablePartialElement' must not be empty";
        assert m_alternativeElements.contains(node) == false : "Already added as alternative: " + node;
        assert m_replaceablePartialElements.contains(node) == false : "Already added as replaceable: " + node;

        m_replaceablePartialElements.add(node);
        // Replacement nodes become alternatives one at a time, so one already present in either
        // list, or listed twice, trips an assertion partway through.
        replacement.forEach(r -> addAlternativeElement(r));
    }

    public boolean containsReplaceables()
    {
        return !m_replaceablePartialElements.isEmpty();
    }

    public List<ArchitecturalViewNode> getAlternativeElements()
    {
        // The view is live, so later additions show through it.
        return Collections.unmodifiableList(m_alternativeElements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        // Alternatives added without any replaceable still yield the " is empty" text.
        if (containsReplaceables())
        {
            builder.append(" contains ").append(m_replaceablePartialElements.size()).append(" replaceable(s) with ").append(m_alternativeElements.size())
                    .append(" alternative element(s)");
            for (ArchitecturalViewElement next : m_replaceablePartialElements)
            {
                builder.append("\n");
                builder.append("Replaceable: ").append(next.getElementInfo(true, false));
            }
            for (ArchitecturalViewElement next : m_alternativeElements)
            {
                builder.append("\n");
                builder.append("Alternative: ").append(next.getElementInfo(true, false));
            }
        }
        else
        {
            builder.append(" is empty");
        }

        return builder.toString();
    }
}

/*
 * Collects, for one move, the architectural view elements that can stand in for partially moved
 * ones. addReplaceablePartialElement registers a replaceable element and adds each of its
 * replacement entries to the alternatives; addAlternativeElement adds an alternative on its own.
 * Assertions keep the two lists disjoint and free of repeats. Only the alternatives are exposed,
 * while the replaceables drive containsReplaceables and toString.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MovePartialAlternativeInfo
{
    private final List<ArchitecturalViewElement> m_replaceablePartialElements = new ArrayList<>();
    private final List<ArchitecturalViewElement> m_alternativeElements = new ArrayList<>();

    public void addAlternativeElement(final ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'addAlternativeElement' must not be null";
        // Checking both lists keeps each element in a single role; with assertions disabled these
        // checks are skipped and repeats are stored.
        assert !m_alternativeElements.contains(element) : "Already added as alternative: " + element;
        assert !m_replaceablePartialElements.contains(element) : "Already added as replaceable: " + element;

        m_alternativeElements.add(element);
    }

    /**
     * @param replacement Contains at least one entry.
     */
    public void addReplaceablePartialElement(final ArchitecturalViewElement element, final List<AssignableToArtifactNode> replacement)
    {
        assert element != null : "Parameter 'element' of method 'addReplaceablePartialElement' must not be null";
        assert replacement != null && !replacement.isEmpty() : "Parameter 'replacement' of method 'addReplaceablePartialElement' must not be empty";
        assert !m_alternativeElements.contains(element) : "Already added as alternative: " + element;
        assert !m_replaceablePartialElements.contains(element) : "Already added as replaceable: " + element;

        m_replaceablePartialElements.add(element);
        // Each replacement entry passes the same assertions, so an entry equal to the element
        // itself or to an earlier alternative fails them; replacing E with [A, B] leaves
        // replaceables [E] and alternatives [A, B].
        replacement.forEach(r -> addAlternativeElement(r));
    }

    public boolean containsReplaceables()
    {
        // Alternatives added directly, without any replaceable, do not count here, so such an
        // instance reports false and prints as empty.
        return !m_replaceablePartialElements.isEmpty();
    }

    public List<ArchitecturalViewElement> getAlternativeElements()
    {
        // Read-only view backed by the live list, so later additions show through it.
        return Collections.unmodifiableList(m_alternativeElements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        if (containsReplaceables())
        {
            builder.append(" contains ").append(m_replaceablePartialElements.size()).append(" replaceable(s) with ")
                    .append(m_alternativeElements.size()).append(" alternative element(s)");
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

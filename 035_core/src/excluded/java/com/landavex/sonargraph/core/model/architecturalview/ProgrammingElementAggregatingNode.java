/*
 * An abstract view node that collects the programming elements it represents in its own hash set.
 * The set is filled and emptied through the add and remove methods and exposed only as a read-only
 * view. The element count ignores placeholder EmptyNodeProgrammingElement entries, the debug text
 * lists both the collected and the relevant elements, and visitors that implement the nested
 * IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public abstract class ProgrammingElementAggregatingNode extends ArchitecturalViewNode
{
    /**
     * Because this is a hash set, adding the same element twice keeps one entry and iteration
     * order is not defined, so the debug listing numbers elements in no fixed order.
     */
    private final Set<ProgrammingElement> m_programmingElements = new THashSet<>();

    protected ProgrammingElementAggregatingNode(ArchitecturalViewElement parent, PresentationMode presentationMode)
    {
        super(parent, presentationMode);
    }

    protected ProgrammingElementAggregatingNode(ArchitecturalViewElement parent, ProgrammingElementAggregatingNode copyOf)
    {
        // Only the base state is passed on here; this node's element set starts empty and is
        // filled through the add methods.
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ProgrammingElementAggregatingNode' must not be null";
    }

    /**
     * Only the real programming elements are counted, not the EmptyNodeProgrammingElement.
     */
    @Override
    public int getNumberOfProgrammingElements()
    {
        // Each element counts 1, except EmptyNodeProgrammingElement instances, which count 0, so
        // {A, B, placeholder} gives 2. The parallel stream only sums, so order does not matter.
        return getProgrammingElements().parallelStream().mapToInt(p -> (p instanceof EmptyNodeProgrammingElement) ? 0 : 1).sum();
    }

    public final void addProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'addProgrammingElement' must not be null";
        m_programmingElements.add(element);
    }

    public final void addProgrammingElements(Collection<ProgrammingElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'addProgrammingElements' must not be null";
        m_programmingElements.addAll(elements);
    }

    public final void removeProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'removeProgrammingElement' must not be null";
        m_programmingElements.remove(element);
    }

    public final void removeProgrammingElements(Collection<ProgrammingElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'removeProgrammingElements' must not be null";
        m_programmingElements.removeAll(elements);
    }

    public final boolean hasProgrammingElements()
    {
        return !m_programmingElements.isEmpty();
    }

    @Override
    public final Set<ProgrammingElement> getProgrammingElements()
    {
        // Callers get a read-only view that still reflects later adds and removes on this node.
        return Collections.unmodifiableSet(m_programmingElements);
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        // The relevant elements are fetched once and reused for both their count and their
        // listing.
        final Set<ProgrammingElement> relevantProgrammingElements = getRelevantProgrammingElements();

        builder.append("\nProgramming elements: " + m_programmingElements.size());
        builder.append("\nRelevant programming elements: " + relevantProgrammingElements.size());

        if (!m_programmingElements.isEmpty())
        {
            builder.append("\nProgramming elements (" + m_programmingElements.size() + "):");
            int i = 1;

            for (ProgrammingElement next : m_programmingElements)
            {
                // Each line reads "[1] name (SimpleClassName) [hex hash]", numbered from 1; the
                // hex hash tells apart elements that share a name.
                builder.append("\n[").append(i).append("] ").append(next.getName()).append(" (").append(next.getClass().getSimpleName()).append(")")
                        .append(" [").append(Integer.toHexString(next.hashCode())).append("]");
                ++i;
            }
        }

        if (!relevantProgrammingElements.isEmpty())
        {
            builder.append("\nRelevant programming elements (" + relevantProgrammingElements.size() + "):");
            int i = 1;

            for (ProgrammingElement next : relevantProgrammingElements)
            {
                builder.append("\n[").append(i).append("] ").append(next.getName()).append(" (").append(next.getClass().getSimpleName()).append(")")
                        .append(" [").append(Integer.toHexString(next.hashCode())).append("]");
                ++i;
            }
        }
        return builder.toString();
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitProgrammingElementAggregatingNode(ProgrammingElementAggregatingNode node);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing this class's IVisitor get visitProgrammingElementAggregatingNode,
        // and any other visitor is handed to the superclass accept, so a visitor sees only the
        // most specific callback it supports.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitProgrammingElementAggregatingNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

/*
 * Base for session nodes that stand for a group of programming elements gathered into one node
 * rather than for a single element. The group is filled and pruned through the add and remove
 * methods and read back as an unmodifiable view. Dependencies always count as aggregated, and
 * whether the node reports any depends on its skip, visible and expanded state. Visitors that
 * implement the nested IVisitor get a dedicated callback, and any other visitor falls back to the
 * superclass dispatch.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ProgrammingElementAggregatingNode extends SessionNode
{
    /**
     * Kept in insertion order; add methods accept duplicates, and only
     * removeProgrammingElements(Collection) drops them.
     */
    private final List<ProgrammingElement> m_programmingElements = new ArrayList<>(5);

    protected ProgrammingElementAggregatingNode(SessionElement parent, PresentationMode presentationMode)
    {
        super(parent, presentationMode);
    }

    protected ProgrammingElementAggregatingNode(SessionElement parent, ProgrammingElementAggregatingNode copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ProgrammingElementAggregatingNode' must not be null";
    }

    @Override
    protected final boolean mightHaveNonAggregatedDependencies()
    {
        // Final, so no subclass can switch to non-aggregated dependencies.
        return false;
    }

    @Override
    public boolean mightHaveDependencies()
    {
        // The asserts encode the state rules: a skipped node is never visible or expanded, and a
        // hidden node is never expanded; both cases report no dependencies.
        if (skip())
        {
            assert !isVisible() : "Skipped but visible: " + getElementInfo();
            assert !isExpanded() : "Skupped but expanded: " + getElementInfo();

            return false;
        }

        if (!isVisible())
        {
            assert !isExpanded() : "Not visible but expanded: " + getElementInfo();
            return false;
        }

        // Only a node that is visible and collapsed reports possible dependencies; expanding it
        // makes this false.
        return !isExpanded();
    }

    public final void addProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'addProgrammingElement' must not be null";
        assert m_programmingElements != null : "'m_programmingElements' of method 'addProgrammingElement' must not be null for: "
                + getElementInfo();
        m_programmingElements.add(element);
    }

    public final void addProgrammingElements(Collection<ProgrammingElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'addProgrammingElements' must not be null";
        assert m_programmingElements != null : "Parameter 'm_programmingElements' of method 'addProgrammingElements' must not be null for: "
                + getElementInfo();
        m_programmingElements.addAll(elements);
    }

    public final void removeProgrammingElements(Collection<ProgrammingElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'removeProgrammingElements' must not be null";
        assert m_programmingElements != null : "'m_programmingElements' of method 'removeProgrammingElements' must not be null for: "
                + getElementInfo();

        // Copying into a LinkedHashSet keeps first-occurrence order but also collapses duplicates,
        // so [a, b, a, c] minus {b} becomes [a, c].
        final Set<ProgrammingElement> set = new LinkedHashSet<>(m_programmingElements);
        m_programmingElements.clear();
        set.removeAll(elements);
        m_programmingElements.addAll(set);
    }

    public final void removeProgrammingElements()
    {
        m_programmingElements.clear();
    }

    @Override
    public final Collection<ProgrammingElement> getProgrammingElements()
    {
        assert m_programmingElements != null : "Parameter 'm_programmingElements' of method 'getProgrammingElements' must not be null for: "
                + getElementInfo();
        // Callers get a read-only view backed by the live list, so later adds and removes show
        // through it.
        return Collections.unmodifiableCollection(m_programmingElements);
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\nNumber of programming elements: ").append(m_programmingElements.size());
        for (ProgrammingElement next : m_programmingElements)
        {
            builder.append("\nPE: ").append(next.getName()).append(" (").append(next.getClass().getName()).append(")");
        }
        return builder.toString();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Only visitors implementing the nested IVisitor see this node through the aggregating
        // callback; any other visitor is passed to the superclass, so the specific callback
        // replaces the general one rather than adding to it.
        if (visitor instanceof ProgrammingElementAggregatingNode.IVisitor)
        {
            ((ProgrammingElementAggregatingNode.IVisitor) visitor).visitProgrammingElementAggregatingNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitProgrammingElementAggregatingNode(ProgrammingElementAggregatingNode node);
    }
}

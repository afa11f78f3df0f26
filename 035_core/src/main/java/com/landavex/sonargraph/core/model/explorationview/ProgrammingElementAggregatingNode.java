/*
 * Models an exploration-view node that gathers a mutable collection of programming elements, which
 * the subclass supplies and this node then owns. Both constructors add a placeholder
 * EmptyNodeProgrammingElement to that collection. The placeholder gets its short name from the
 * node's relative path when finishModification runs. Elements are changed only through the final
 * add and remove methods, while readers get an unmodifiable view. The element count works on
 * getRelevantProgrammingElements and skips placeholders. accept routes to a dedicated visitor
 * interface when the visitor implements it.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.Collections;

public abstract class ProgrammingElementAggregatingNode extends ArchitecturalViewNode
{
    /**
     * Stored as given, not copied, so the subclass decides the collection type (for example a bag
     * that keeps duplicates), and every add or remove here changes that object directly.
     */
    private final Collection<ProgrammingElement> m_programmingElements;
    /**
     * Placeholder belonging to this node only; each constructor creates one and adds it to
     * m_programmingElements, so right after construction the collection holds at least this
     * element.
     */
    private final EmptyNodeProgrammingElement m_emptyNodeProgrammingElement;

    protected ProgrammingElementAggregatingNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly,
            Collection<ProgrammingElement> programmingElements)
    {
        super(parent, presentationMode, isReadOnly);

        assert programmingElements != null : "Parameter 'programmingElements' of method 'ProgrammingElementAggregatingNode' must not be null";

        m_programmingElements = programmingElements;
        m_emptyNodeProgrammingElement = new EmptyNodeProgrammingElement(this);
        addProgrammingElement(m_emptyNodeProgrammingElement);
    }

    /**
     * Copy constructor: copyOf goes to the superclass, but none of copyOf's programming elements
     * are copied here; only a new placeholder is added, so the caller fills the new collection.
     */
    protected ProgrammingElementAggregatingNode(ArchitecturalViewElement parent, ProgrammingElementAggregatingNode copyOf,
            Collection<ProgrammingElement> programmingElements)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'ProgrammingElementAggregatingNode' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'ProgrammingElementAggregatingNode' must not be null";

        m_programmingElements = programmingElements;
        // A new placeholder is created, not copyOf's, so an original and its copy never share one.
        m_emptyNodeProgrammingElement = new EmptyNodeProgrammingElement(this);
        addProgrammingElement(m_emptyNodeProgrammingElement);
    }

    @Override
    public final EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return m_emptyNodeProgrammingElement;
    }

    @Override
    public void finishModification()
    {
        // The name is taken from the relative path when modification finishes, not at
        // construction, and it is set before the superclass finishes its own work.
        m_emptyNodeProgrammingElement.setShortName(getRelativePath());
        super.finishModification();
    }

    @Override
    public final Collection<ProgrammingElement> getProgrammingElements()
    {
        // A read-only view over the live collection, so later adds and removes show through it.
        return Collections.unmodifiableCollection(m_programmingElements);
    }

    /**
     * Gives subclasses the mutable backing collection itself, for example so they can trim or cast
     * it.
     */
    protected final Collection<ProgrammingElement> getProgrammingElementsCollection()
    {
        return m_programmingElements;
    }

    /**
     * Maps each relevant element to 1 and each placeholder to 0, then sums; a placeholder plus
     * three types counts as 3.
     */
    @Override
    public final int getNumberOfProgrammingElements()
    {
        //Empty node programming elements are not counted
        return getRelevantProgrammingElements().parallelStream().mapToInt(p -> (p instanceof EmptyNodeProgrammingElement) ? 0 : 1).sum();
    }

    /**
     * Whether a duplicate is kept depends on the collection passed to the constructor.
     */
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

    /**
     * Per the Collection contract this removes a single occurrence; the placeholder can be removed
     * too if it is passed in.
     */
    public final void removeProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'removeProgrammingElement' must not be null";
        m_programmingElements.remove(element);
    }

    /**
     * Per the Collection contract, every occurrence of each given element is removed, not just
     * one.
     */
    public final void removeProgrammingElements(Collection<ProgrammingElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'removeProgrammingElements' must not be null";
        m_programmingElements.removeAll(elements);
    }

    @Override
    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder(super.getDebugInfo());
        // The hex hashCode lets two placeholders with the same name be told apart in the output.
        builder.append("\n").append(m_emptyNodeProgrammingElement.getClass().getSimpleName()).append(": ")
                .append(m_emptyNodeProgrammingElement.getShortName()).append(" [").append(Integer.toHexString(m_emptyNodeProgrammingElement.hashCode()))
                .append("]");
        builder.append("\nProgramming elements: " + m_programmingElements.size());

        // Fetched once and reused for both the count and the listing, so both sections describe
        // the same result.
        Collection<ProgrammingElement> relevantProgrammingElements = getRelevantProgrammingElements();
        builder.append("\nRelevant programming elements: " + relevantProgrammingElements.size());

        if (!m_programmingElements.isEmpty())
        {
            builder.append("\nProgramming elements (").append(m_programmingElements.size()).append("):");
            int i = 1;
            // Entries are numbered from 1, in the iteration order of the backing collection.
            for (ProgrammingElement next : m_programmingElements)
            {
                builder.append("\n[").append(i).append("] ").append(next.getName()).append(" (").append(next.getClass().getSimpleName()).append(")")
                        .append(" [").append(Integer.toHexString(next.hashCode())).append("]");
                i++;
            }
        }

        if (!relevantProgrammingElements.isEmpty())
        {
            builder.append("\nRelevant programming elements (").append(relevantProgrammingElements.size()).append("):");
            int i = 1;
            for (ProgrammingElement next : relevantProgrammingElements)
            {
                builder.append("\n[").append(i).append("] ").append(next.getName()).append(" (").append(next.getClass().getSimpleName()).append(")")
                        .append(" [").append(Integer.toHexString(next.hashCode())).append("]");
                i++;
            }
        }

        return builder.toString();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only the specific callback; any other visitor falls
        // back to the superclass dispatch.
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
        void visitProgrammingElementAggregatingNode(ProgrammingElementAggregatingNode programmingElementAggregatingNode);
    }
}

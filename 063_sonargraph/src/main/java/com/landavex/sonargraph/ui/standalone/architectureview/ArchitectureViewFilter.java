/*
 * Filters the architecture tree by a search text. update walks the checked architecture files of
 * this filter's model, plus any unassigned-elements node, with a Visitor that collects each
 * assigned element whose presentation name contains the text case-insensitively, together with its
 * ancestors, so matches stay reachable in the tree. select then shows only collected elements
 * until reset clears the set and everything is visible again. The filter also records whether any
 * assigned element was rejected and, in that case, the first match.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class ArchitectureViewFilter extends ViewerFilter
{
    static final class Visitor implements AssignedElement.IVisitor
    {
        /**
         * Chain of elements currently being descended through; pushing before and popping after
         * the children keeps it equal to the ancestors of the element being visited.
         */
        private final ArrayDeque<NamedElement> m_parentStack = new ArrayDeque<>();
        private final Set<NamedElement> m_collector;
        private final String m_text;
        private NamedElement m_firstCollected;
        private boolean m_hasFiltered;

        Visitor(final Set<NamedElement> collector, final String text)
        {
            assert collector != null : "Parameter 'collector' of method 'Visitor' must not be null";
            assert text != null && text.length() > 0 : "Parameter 'text' of method 'Visitor' must not be empty";
            m_collector = collector;
            // Both the search text and each name are lower-cased, making the match
            // case-insensitive.
            m_text = text.toLowerCase();
        }

        @Override
        public final void visitNamedElement(final NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

            m_parentStack.push(namedElement);
            visitChildrenOf(namedElement);
            m_parentStack.pop();
        }

        @Override
        public final void visitChildrenOf(final NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

            for (final NamedElement nextNamedElement : namedElement.getAllChildren())
            {
                nextNamedElement.accept(this);
            }
        }

        @Override
        public void visitAssignedElement(final AssignedElement assignedElement)
        {
            assert assignedElement != null : "Parameter 'element' of method 'visitAssignedElement' must not be null";

            final String name = assignedElement.getPresentationName(true).toLowerCase();
            if (name.contains(m_text))
            {
                // ArrayDeque iterates from the most recently pushed element, the nearest parent,
                // outward; once a parent is already in the set, its ancestors were added by an
                // earlier match, so the loop stops.
                for (final NamedElement parent : m_parentStack)
                {
                    if (m_collector.add(parent) == false)
                    {
                        break;
                    }
                }
                // Keeps the first match in visiting order.
                if (m_firstCollected == null)
                {
                    m_firstCollected = assignedElement;
                }
                m_collector.add(assignedElement);
            }
            else
            {
                // Any non-matching assigned element marks the visitor as having filtered something
                // out.
                m_hasFiltered = true;
            }
        }

        boolean hasFiltered()
        {
            return m_hasFiltered;
        }

        NamedElement firstCollected()
        {
            return m_firstCollected;
        }
    }

    private final IArchitecturalModelProvider.ArchitectureModel m_model;
    private Set<NamedElement> m_visibleCollector;
    private NamedElement m_firstCollected;
    private boolean m_hasFiltered;

    ArchitectureViewFilter(final IArchitecturalModelProvider.ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'ArchitectureViewFilter' must not be null";
        m_model = model;
    }

    void update(final Architecture architecture, final String text)
    {
        assert architecture != null : "Parameter 'architecture' of method 'update' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'update' must not be empty";

        // A fresh set on each update, so matches from an earlier search do not remain visible.
        m_visibleCollector = new THashSet<>();
        final Visitor visitor = new Visitor(m_visibleCollector, text);
        for (final NamedElement namedElement : architecture.getAllChildren())
        {
            if (namedElement instanceof ArchitectureFile)
            {
                final ArchitectureFile architectureFile = (ArchitectureFile) namedElement;
                // Only checked files belonging to this filter's model are searched.
                if (architectureFile.isChecked() && architectureFile.getModel().equals(m_model))
                {
                    architectureFile.accept(visitor);
                }
            }
            else if ((Object) namedElement instanceof UnassignedElements)
            {
                namedElement.accept(visitor);
            }
        }
        m_hasFiltered = visitor.hasFiltered();
        // When nothing was rejected, the previously stored first-collected element is kept as it
        // was.
        if (m_hasFiltered)
        {
            m_firstCollected = visitor.firstCollected();
        }
    }

    void reset()
    {
        m_visibleCollector = null;
        m_hasFiltered = false;
        m_firstCollected = null;
    }

    boolean hasFiltered()
    {
        return m_hasFiltered;
    }

    NamedElement getFirstCollected()
    {
        return m_firstCollected;
    }

    @Override
    public boolean select(final Viewer viewer, final Object parentElement, final Object element)
    {
        // A null set means no search is active, so every element passes; otherwise only elements
        // collected by the last update are shown.
        return m_visibleCollector == null ? true : m_visibleCollector.contains(element);
    }
}

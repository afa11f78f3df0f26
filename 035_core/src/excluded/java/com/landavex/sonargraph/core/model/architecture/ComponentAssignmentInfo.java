/*
 * Records which architecture elements a single component has been assigned to, and renders that
 * information as text. Callers build an instance for one component, then call add once per
 * element. Insertion order is kept, and it is the order in which toString lists the elements.
 * Elements that sit inside an ArchitectureFile are described by the file's identifying path plus
 * the element's name. Any other element is expected to be UnassignedComponents and is shown by its
 * name alone.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.path.IComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComponentAssignmentInfo
{
    /**
     * Duplicates are refused by an assertion in add, so they are only caught when assertions are
     * enabled.
     */
    private final List<ArchitectureBaseElement> m_elements;
    private final IComponent m_component;

    public ComponentAssignmentInfo(IComponent component)
    {
        m_elements = new ArrayList<>();

        assert component != null : "Parameter 'component' of method 'ComponentArchitectureAssignmentInfo' must not be null";
        m_component = component;
    }

    public IComponent getComponent()
    {
        return m_component;
    }

    public void add(ArchitectureBaseElement element)
    {
        assert element != null : "Parameter 'element' of method 'add' must not be null";
        assert !m_elements.contains(element) : "Already added: " + element;
        m_elements.add(element);
    }

    public boolean isEmpty()
    {
        return m_elements.isEmpty();
    }

    public List<ArchitectureBaseElement> getElements()
    {
        // The view is read-only but backed by the live list, so elements added later still appear
        // through it.
        return Collections.unmodifiableList(m_elements);
    }

    public String getAssignedToInfo(ArchitectureBaseElement element)
    {
        assert element != null : "Parameter 'element' of method 'getAssignedTo' must not be null";
        assert m_elements.contains(element) : "Element not present: " + element;

        // For example, file path "arch/App.arc", element "Core" and kind "artifact" give
        // "arch/App.arc/Core (artifact)".
        ArchitectureFile architectureFile = element.getParent(ArchitectureFile.class);
        if (architectureFile != null)
        {
            String kind = element.getPresentationKind();
            return architectureFile.getIdentifyingPath() + "/" + element.getName() + " (" + kind + ")";
        }

        assert element != null && element instanceof UnassignedComponents : "Unexpected class in method 'getAssignedToInfo': " + element;
        return element.getName();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(m_component.getNamedElement().getName());
        if (!isEmpty())
        {
            // The header becomes e.g. "Foo <2>", followed by one line per element, each ending
            // with the line separator.
            builder.append(" <").append(m_elements.size()).append(">");
            builder.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            for (ArchitectureBaseElement next : m_elements)
            {
                ArchitectureFile architectureFile = next.getParent(ArchitectureFile.class);

                if (architectureFile != null)
                {
                    builder.append("Assigned to file/").append(next.getPresentationKind()).append(": ");
                    builder.append(architectureFile.getIdentifyingPath()).append("/").append(next.getName());
                }
                else
                {
                    assert next != null && next instanceof UnassignedComponents : "Unexpected class in method 'toString': " + next;
                    builder.append(next.getName());
                }
                builder.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            }
        }
        else
        {
            // With no elements the result is a single line, such as "Foo <no assignment info>".
            builder.append(" ").append("<no assignment info>");
        }

        return builder.toString();
    }
}

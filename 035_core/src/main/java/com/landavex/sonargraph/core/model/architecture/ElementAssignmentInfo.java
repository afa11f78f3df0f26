/*
 * Records, for one assignable element within one architecture model, the architecture elements it
 * has been assigned to, and formats them as text. Callers add elements one at a time and then read
 * them back through getElements, or format them one by one with getAssignedToInfo or all together
 * with toString. An element that sits inside an ArchitectureFile is shown as the file path plus
 * its name and kind. The only other case the code expects is UnassignedElements, shown by name
 * alone.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElementAssignmentInfo
{
    /**
     * Keeps the order in which elements were added, and toString prints them in that order.
     */
    private final List<ArchitectureBaseElement> m_elements = new ArrayList<>();
    private final IAssignableToArtifact m_assignable;
    private final IArchitecturalModelProvider.ArchitectureModel m_model;

    public ElementAssignmentInfo(IAssignableToArtifact assignable, IArchitecturalModelProvider.ArchitectureModel model)
    {
        assert assignable != null : "Parameter 'assignable' of method 'ComponentArchitectureAssignmentInfo' must not be null";
        assert model != null : "Parameter 'model' of method 'ElementAssignmentInfo' must not be null";
        m_assignable = assignable;
        m_model = model;
    }

    public IArchitecturalModelProvider.ArchitectureModel getModel()
    {
        return m_model;
    }

    public IAssignableToArtifact getAssignable()
    {
        return m_assignable;
    }

    public void add(ArchitectureBaseElement element)
    {
        assert element != null : "Parameter 'element' of method 'add' must not be null";
        // Duplicates are rejected only when assertions are enabled. Otherwise a repeated element
        // is stored twice.
        assert !m_elements.contains(element) : "Already added: " + element;
        m_elements.add(element);
    }

    public boolean isEmpty()
    {
        return m_elements.isEmpty();
    }

    public List<ArchitectureBaseElement> getElements()
    {
        return Collections.unmodifiableList(m_elements);
    }

    public String getAssignedToInfo(ArchitectureBaseElement element)
    {
        assert element != null : "Parameter 'element' of method 'getAssignedTo' must not be null";
        assert m_elements.contains(element) : "Element not present: " + element;

        // A null result means the element has no enclosing architecture file.
        final ArchitectureFile architectureFile = element.getParent(ArchitectureFile.class);
        if (architectureFile != null)
        {
            final String kind = element.getPresentationKind();
            // For example, path "arch/main.arc", name "Core" and kind "Component" give
            // "arch/main.arc/Core (Component)".
            return architectureFile.getIdentifyingPath() + "/" + element.getName() + " (" + kind + ")";
        }
        else
        {
            assert element != null && (element instanceof UnassignedElements) : "Unexpected class in method 'getAssignedToInfo': " + element;
            return element.getName();
        }
    }

    @Override
    public String toString()
    {
        // The text always starts with the assignable's name, with or without assignments.
        final StringBuilder builder = new StringBuilder(m_assignable.getNamedElement().getName());
        if (!isEmpty())
        {
            // With two elements, the output is "Name <2>", then one line per element, each line
            // ending with the line separator.
            builder.append(" ").append("<").append(m_elements.size()).append(">");
            builder.append(StringUtility.DEFAULT_LINE_SEPARATOR);

            for (ArchitectureBaseElement next : m_elements)
            {
                final ArchitectureFile architectureFile = next.getParent(ArchitectureFile.class);
                if (architectureFile != null)
                {
                    builder.append("Assigned to file/" + next.getPresentationKind() + ": ").append(architectureFile.getIdentifyingPath())
                            .append("/").append(next.getName());
                }
                else
                {
                    assert next instanceof UnassignedElements : "Unexpected class in method 'toString': " + next;
                    builder.append(next.getName());
                }
                builder.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            }
        }
        else
        {
            // With no elements, the output is for example "Name <no assignment info>".
            builder.append(" ").append("<no assignment info>");
        }
        return builder.toString();
    }
}

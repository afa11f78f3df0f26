/*
 * Records a non-empty list of element names to hide in an architectural view; applying it passes
 * itself and that list to the handler's hideElements callback. Each instance, including copies
 * made for a new parent, holds its own list, and the getters return read-only views of it.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HideElementsOperation extends ArchitecturalViewOperation
{
    /**
     * Names in the order given at construction, duplicates kept.
     */
    final List<String> m_elements;

    public HideElementsOperation(NamedElement parent, List<String> elements)
    {
        super(parent);

        assert elements != null && elements.isEmpty() == false : "Parameter 'elements' of method 'HideElementsOperation' must not be empty";
        // Copying means later changes to the caller's list do not alter this operation; emptiness
        // is checked only when assertions are enabled.
        m_elements = new ArrayList<>(elements);
    }

    private HideElementsOperation(NamedElement parent, HideElementsOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'HideElementsOperation' must not be null";

        m_elements = new ArrayList<>(copyOf.m_elements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new HideElementsOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "HideElements";
    }

    @Override
    public String getShortName()
    {
        return "Hide elements";
    }

    public List<String> getElements()
    {
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public String getInformation()
    {
        // Plural only above one: one name gives "Hide 1 element", three give "Hide 3 elements".
        return new StringBuilder("Hide ").append(m_elements.size()).append(" element").append(m_elements.size() > 1 ? "s" : "")
                .toString();
    }

    @Property
    public List<String> getInformationHiddenElement()
    {
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public void apply(IArchitecturalViewOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // Hands over the internal list itself rather than the read-only view.
        handler.hideElements(this, m_elements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // Adds one line per name after the base text, so two names add two lines.
        for (String next : m_elements)
        {
            builder.append("\n");
            builder.append("Hide element: ").append(next);
        }
        return builder.toString();
    }
}

/*
 * Records a request to hide a non-empty list of elements, named by string, below a parent element
 * in a given presentation mode. When applied, it hands itself and that list to the executor's
 * hideElements. The copy method rebuilds the operation under a new parent.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HideElementsOperation extends ArchitecturalViewOperation
{
    /**
     * Owned by this operation: both constructors copy into a fresh list, and the getters expose
     * only unmodifiable views.
     */
    final List<String> m_elements;

    public HideElementsOperation(NamedElement parent, PresentationMode presentationMode, List<String> elements)
    {
        super(parent, presentationMode);
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'HideElementsOperation' must not be empty";

        m_elements = new ArrayList<>(elements);
    }

    private HideElementsOperation(NamedElement parent, HideElementsOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'HideElementsOperation' must not be null";
        // Copies the list so that the original and the copy never share element storage.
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
        // Appends the count with a plural s above one, so 1 gives "Hide 1 element" and 3 gives
        // "Hide 3 elements".
        return super.getInformation() + " Hide " + m_elements.size() + " element" + (m_elements.size() > 1 ? "s" : "");
    }

    @Property
    public List<String> getInformationHiddenElement()
    {
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        executor.hideElements(this, m_elements);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // Adds one line per hidden element, in list order, after the base description.
        for(String next : m_elements)
        {
            builder.append("\n");
            builder.append("Hide element: ").append(next);
        }

        return builder.toString();
    }
}

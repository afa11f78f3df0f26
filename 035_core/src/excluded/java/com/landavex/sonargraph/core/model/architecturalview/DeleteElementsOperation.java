/*
 * Records the deletion of a non-empty list of element names and passes that list to the executor's
 * deleteElements when applied. The executor returns a DeleteElementsOperationType, which is stored
 * and used only to prefix the information text with "(refactoring) ". The type can also be set up
 * front by the four-argument constructor, and reset clears it again.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteElementsOperation extends ArchitecturalViewOperation
{
    private final List<String> m_elements;
    /**
     * Null until apply or the four-argument constructor sets it; reset makes it null again.
     */
    private DeleteElementsOperationType m_type;

    public DeleteElementsOperation(NamedElement parent, PresentationMode presentationMode, List<String> elements)
    {
        super(parent, presentationMode);

        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteElementsOperation' must not be empty";
        // A private copy, so later changes to the caller's list do not alter the operation.
        m_elements = new ArrayList<>(elements);
    }

    public DeleteElementsOperation(NamedElement parent, PresentationMode presentationMode, List<String> elements, DeleteElementsOperationType type)
    {
        this(parent, presentationMode, elements);

        assert type != null : "Parameter 'type' of method 'DeleteElementsOperation' must not be null";
        m_type = type;
    }

    private DeleteElementsOperation(NamedElement parent, DeleteElementsOperation copyOf)
    {
        super(parent, copyOf);

        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteElementsOperation' must not be null";
        m_elements = new ArrayList<>(copyOf.m_elements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new DeleteElementsOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "Delete";
    }

    @Override
    public String getShortName()
    {
        return "Delete elements";
    }

    public List<String> getElements()
    {
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public String getInformation()
    {
        // The prefix appears only for DELETE_REFACTORING. For example, 1 element gives "Delete
        // (refactoring) 1 element", and 3 elements of another type give "Delete 3 elements". The
        // list is never empty, so "s" is added exactly when there are two or more elements.
        return new StringBuilder(String.valueOf(super.getInformation())).append(" Delete ")
                .append(m_type != null && m_type == DeleteElementsOperationType.DELETE_REFACTORING ? "(refactoring) " : "").append(m_elements.size())
                .append(" element").append(m_elements.size() > 1 ? "s" : "").toString();
    }

    @Property
    public List<String> getInformationDeletedElement()
    {
        // Same read-only content as getElements, exposed under the property accessor.
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The executor's result overwrites any type given to the constructor.
        final DeleteElementsOperationType type = executor.deleteElements(this, m_elements);
        m_type = type;
    }

    @Override
    public void reset()
    {
        m_type = null;
        super.reset();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(super.toString());
        // One line is added per element name, in list order.
        for (String next : m_elements)
        {
            builder.append("\n");
            builder.append("Delete element: ").append(next);
        }
        return builder.toString();
    }
}

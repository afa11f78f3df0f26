/*
 * Records a request to delete a list of named elements from an architectural view and passes it to
 * an executor. The element names are copied at construction and exposed only as unmodifiable
 * views. apply hands the names to IArchitecturalViewOperationExecutor.deleteElements and keeps the
 * returned type, which getInformation then uses to mark refactoring deletions. reset clears that
 * type again before the base class resets its own state.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteElementsOperation extends ArchitecturalViewOperation
{
    /**
     * Own copy of the names passed in, so later changes to the caller's list do not affect this
     * operation; never empty.
     */
    private final List<String> m_elements;
    /**
     * Null until apply runs or the four-argument constructor supplies a value; reset sets it back
     * to null.
     */
    private DeleteElementsOperationType m_type; //set after executing delete operation

    public DeleteElementsOperation(NamedElement parent, PresentationMode presentationMode, List<String> elements)
    {
        super(parent, presentationMode);
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'DeleteElementsOperation' must not be empty";
        m_elements = new ArrayList<String>(elements);
    }

    public DeleteElementsOperation(NamedElement parent, PresentationMode presentationMode, List<String> elements,
            DeleteElementsOperationType type)
    {
        this(parent, presentationMode, elements);
        assert type != null : "Parameter 'type' of method 'DeleteElementsOperation' must not be null";

        m_type = type;
    }

    private DeleteElementsOperation(NamedElement parent, DeleteElementsOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'DeleteElementsOperation' must not be null";
        // The copy gets its own list, so the two operations share no list instance.
        m_elements = new ArrayList<String>(copyOf.m_elements);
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
        // Example: with three names and type DELETE_REFACTORING the appended text is " Delete
        // (refactoring) 3 elements"; with one name and no type it is " Delete 1 element".
        return super.getInformation() + " Delete "
                + ((m_type != null && m_type == DeleteElementsOperationType.DELETE_REFACTORING) ? "(refactoring) " : "")
                + m_elements.size() + " element" + (m_elements.size() > 1 ? "s" : "");
    }

    @Property
    public List<String> getInformationDeletedElement()
    {
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // The executor performs the deletion and reports which kind it was; storing the result
        // here is what lets getInformation mark refactoring deletions.
        final DeleteElementsOperationType type = executor.deleteElements(this, m_elements);
        m_type = type;
    }

    @Override
    public void reset()
    {
        // Clears the result of the last apply before the base class resets.
        m_type = null;
        super.reset();
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        // Adds one "Delete element:" line per name after the base text, in list order.
        for (String next : m_elements)
        {
            builder.append("\n");
            builder.append("Delete element: ").append(next);
        }
        return builder.toString();
    }
}

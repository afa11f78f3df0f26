/*
 * Records a request to rename one named element of an architectural view to a new name, and what
 * came of carrying it out. Both names must be non-empty. apply passes them to the operation
 * handler and keeps the OperationInfo it returns until reset. getInformation, containsRefactoring
 * and getInformationElement all read that info, and fall back to no extra text, false, or an empty
 * list while it is unset.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.List;

public final class RenameElementOperation extends ArchitecturalViewOperation
{
    private final String m_element;
    private final String m_name;
    /**
     * Not final because apply replaces it and reset clears it; null means no result is available
     * yet.
     */
    private OperationInfo m_operationInfo;

    public RenameElementOperation(NamedElement parent, String element, String name)
    {
        super(parent);
        assert element != null && element.length() > 0 : "Parameter 'element' of method 'RenameElementOperation' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'RenameElementOperation' must not be empty";

        m_element = element;
        m_name = name;
    }

    /**
     * Lets a caller attach a known result at construction; a later apply overwrites it with the
     * handler's result.
     */
    public RenameElementOperation(NamedElement parent, String element, String name, OperationInfo info)
    {
        this(parent, element, name);
        assert info != null : "Parameter 'info' of method 'RenameElementOperation' must not be null";
        m_operationInfo = info;
    }

    /**
     * Used only by copy to build a duplicate under another parent, carrying over the element and
     * the new name.
     */
    private RenameElementOperation(NamedElement parent, RenameElementOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'RenameElementOperation' must not be null";

        m_element = copyOf.m_element;
        m_name = copyOf.m_name;
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";
        return new RenameElementOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "RenameElement";
    }

    @Override
    public String getShortName()
    {
        return "Rename element";
    }

    public String getElementName()
    {
        return m_element;
    }

    public String getNewName()
    {
        return m_name;
    }

    @Override
    public String getInformation()
    {
        // Builds the text from the old name, the new name and the handler detail; for example,
        // element "A", name "B" and info "x" give "Rename 'A' to 'B' [x]", while empty or missing
        // info gives just "Rename 'A' to 'B'".
        String additionalInfo = m_operationInfo != null ? m_operationInfo.getInfo() : "";
        return "Rename '" + m_element + "' to '" + m_name + "'"
                + (additionalInfo.isEmpty() ? additionalInfo : " [" + additionalInfo + "]");
    }

    @Override
    public boolean containsRefactoring()
    {
        return m_operationInfo != null ? m_operationInfo.containsRefactoring() : false;
    }

    @Property
    public List<String> getInformationElement()
    {
        // With no info, an empty list is returned rather than null, so callers can iterate without
        // checking.
        if (m_operationInfo != null)
        {
            return m_operationInfo.getElementInfo();
        }
        return Collections.emptyList();
    }

    @Override
    public void apply(IArchitecturalViewOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // The handler does the actual rename; the returned info replaces any earlier value, and
        // the assertion below requires the handler to return one.
        m_operationInfo = handler.renameElement(this, m_element, m_name);
        assert m_operationInfo != null : "'m_operationInfo' of method 'apply' must not be null";
    }

    @Override
    public void reset()
    {
        // After this the text loses its bracketed part and containsRefactoring reports false until
        // apply runs again.
        m_operationInfo = null;
        super.reset();
    }
}

/*
 * Records a request to rename one element of an architectural view to a new name, both given as
 * non-empty strings. Calling apply passes the two names to the executor, which does the rename and
 * returns an OperationInfo that the instance keeps. The information text, the refactoring flag and
 * the element info list are all read from that kept info, and fall back to no extra text, false,
 * or an empty list while it is null. Calling reset drops the info again, so the operation has to
 * be applied once more before these readers report anything.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.Collections;
import java.util.List;

public final class RenameElementOperation extends ArchitecturalViewOperation
{
    private final String m_element;
    private final String m_name;
    /**
     * Set by the five-argument constructor or by apply, and cleared by reset; null means no result
     * is known yet.
     */
    private OperationInfo m_operationInfo;

    public RenameElementOperation(NamedElement parent, PresentationMode presentationMode, String element, String name)
    {
        super(parent, presentationMode);
        assert element != null && element.length() > 0 : "Parameter 'element' of method 'RenameElementOperation' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'RenameElementOperation' must not be empty";
        m_element = element;
        m_name = name;
    }

    public RenameElementOperation(NamedElement parent, PresentationMode presentationMode, String element, String name, OperationInfo info)
    {
        this(parent, presentationMode, element, name);
        assert info != null : "Parameter 'info' of method 'RenameElementOperation' must not be null";
        m_operationInfo = info;
    }

    /**
     * Used only by copy: takes the element and new name but leaves m_operationInfo null, so the
     * copy reports no info until it is applied itself.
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
        // Example: element "a.B", name "C", info "x" gives the super text plus " Rename 'a.B' to
        // 'C' [x]"; with no info or an empty info string, nothing follows the closing quote.
        final String additionalInfo = m_operationInfo != null ? m_operationInfo.getInfo() : "";
        return super.getInformation() + " Rename '"
                + m_element
                + "' to '"
                + m_name
                + "'"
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
        if (m_operationInfo != null)
        {
            return m_operationInfo.getElementInfo();
        }
        return Collections.emptyList();
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";
        // Any earlier result is replaced; the executor must return a non-null info, as the
        // assertion below requires.
        m_operationInfo = executor.renameElement(this, m_element, m_name);
        assert m_operationInfo != null : "'m_operationInfo' of method 'apply' must not be null";
    }

    @Override
    public void reset()
    {
        // The kept info is cleared before the super class resets its own state.
        m_operationInfo = null;
        super.reset();
    }
}

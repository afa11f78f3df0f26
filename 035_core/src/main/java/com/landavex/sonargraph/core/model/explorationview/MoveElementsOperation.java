/*
 * Represents an architectural view operation that moves a non-empty list of element names to a
 * target parent and position. The name list is copied on construction and exposed read-only. apply
 * hands the operation to an executor, and the OperationInfo it returns is kept. getInformation,
 * getInformationElement and containsRefactoring use that info until reset clears it. copy builds
 * an operation with the same element names under a new parent.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Move a couple of elements to a target parent.
 */
public final class MoveElementsOperation extends TargetParentOperation
{
    private final List<String> m_elements;
    /**
     * Info passed to the constructor or returned by the last apply; null otherwise, and after
     * reset, in which case the methods that read it fall back to defaults.
     */
    private OperationInfo m_operationInfo;

    public MoveElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int atPos,
            List<String> elements)
    {
        super(parent, presentationMode, targetParent, atPos);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'MoveElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'MoveElementsOperation' must not be empty";

        // Copy so that later changes to the caller's list don't alter the operation.
        m_elements = new ArrayList<>(elements);
    }

    public MoveElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int atPos,
            List<String> elements, OperationInfo operationInfo)
    {
        this(parent, presentationMode, targetParent, atPos, elements);

        assert operationInfo != null : "Parameter 'operationInfo' of method 'MoveElementsOperation' must not be null";

        m_operationInfo = operationInfo;
    }

    /**
     * Used by copy; takes the base state from the base class and the element names into a new
     * list.
     */
    private MoveElementsOperation(NamedElement parent, MoveElementsOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'MoveElementsOperation' must not be null";

        m_elements = new ArrayList<>(copyOf.m_elements);
    }

    @Override
    public ArchitecturalViewOperation copy(NamedElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'copy' must not be null";

        return new MoveElementsOperation(parent, this);
    }

    @Override
    public String getImageResourceName()
    {
        return "MoveElements";
    }

    @Override
    public String getShortName()
    {
        return "Move elements";
    }

    public List<String> getElements()
    {
        return Collections.unmodifiableList(m_elements);
    }

    /**
     * Appends text such as " Move 2 elements to 'X' to pos: 3 (move, assignment)" to the base
     * information; the target part is dropped for an empty presentation name, the position part
     * for -1, and the parenthesised part when there is no info or its text is empty.
     */
    @Override
    public String getInformation()
    {
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();
        final String additionalInfo = m_operationInfo != null ? m_operationInfo.getInfo() : "";

        return super.getInformation() + " Move " + m_elements.size() + " element" + (m_elements.size() > 1 ? "s"
                : "")
                + (targetParent.isEmpty() ? ""
                        : " to '" + getTargetParentPresentationName() + "'")
                + (targetPos != -1 ? " to pos: " + targetPos : "")
                + (additionalInfo.isEmpty() ? additionalInfo
                        : " (" + additionalInfo + ")");
    }

    /**
     * When operation info is present, reports its per-element lines; otherwise falls back to the
     * raw element names.
     */
    @Property
    public List<String> getInformationElement()
    {
        if (m_operationInfo != null)
        {
            return m_operationInfo.getElementInfo();
        }
        return Collections.unmodifiableList(m_elements);
    }

    @Override
    public void apply(IArchitecturalViewOperationExecutor executor)
    {
        assert executor != null : "Parameter 'executor' of method 'apply' must not be null";

        // The executor must return a non-null info, which replaces any previous one.
        m_operationInfo = executor.moveElements(this, getTargetParent(), getTargetPos(), m_elements);
        assert m_operationInfo != null : "'m_operationInfo' of method 'apply' must not be null";
    }

    @Override
    public void reset()
    {
        // Cleared before delegating so the info-dependent methods return their defaults again.
        m_operationInfo = null;
        super.reset();
    }

    @Override
    public boolean containsRefactoring()
    {
        // With no info present there is nothing to inspect, so the answer is false.
        return (m_operationInfo!=null)?m_operationInfo.containsRefactoring():false;
    }
    
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Move ").append(m_elements.size()).append(" elements:");
        for (String next : m_elements)
        {
            builder.append("\n");
            builder.append("Element: ").append(next);
        }
        return builder.toString();
    }
}

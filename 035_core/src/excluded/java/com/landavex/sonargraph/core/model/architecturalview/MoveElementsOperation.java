/*
 * Records a move of named elements into a target parent at a position as an architectural view
 * operation. apply passes the target, position and element list to the executor and keeps the info
 * it returns. getInformation, getInformationElement and containsRefactoring read that info when
 * present; otherwise they fall back to an empty suffix, the bare element list or false. reset
 * drops the info. Copies keep the elements but start without info, so they read as not yet
 * applied.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoveElementsOperation extends TargetParentOperation
{
    /**
     * A copy of the caller's list, asserted non-empty.
     */
    private final List<String> m_elements;
    /**
     * Null until apply runs unless passed to the constructor; reset sets it back to null.
     */
    private OperationInfo m_operationInfo;

    public MoveElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int atPos, List<String> elements)
    {
        super(parent, presentationMode, targetParent, atPos);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'MoveElementsOperation' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'MoveElementsOperation' must not be empty";
        m_elements = new ArrayList<>(elements);
    }

    public MoveElementsOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int atPos, List<String> elements,
            OperationInfo operationInfo)
    {
        this(parent, presentationMode, targetParent, atPos, elements);
        assert operationInfo != null : "Parameter 'operationInfo' of method 'MoveElementsOperation' must not be null";
        m_operationInfo = operationInfo;
    }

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

    @Override
    public String getInformation()
    {
        // E.g. 3 elements, target 'A', position 2 and info summary 'move' give the base text plus
        // ' Move 3 elements to 'A' to pos: 2 (move)'; an empty target, position -1 or empty info
        // each drop their part, and a single element gives 'element'.
        final String targetParent = getTargetParentPresentationName();
        final int targetPos = getTargetPos();
        final String additionalInfo = m_operationInfo != null ? m_operationInfo.getInfo() : "";
        final StringBuilder builder = new StringBuilder();
        builder.append(super.getInformation()).append(" Move ").append(m_elements.size()).append(" element").append(m_elements.size() > 1 ? "s" : "")
                .append(targetParent.isEmpty() ? "" : " to '" + getTargetParentPresentationName() + "'")
                .append(targetPos != -1 ? " to pos: " + targetPos : "").append(additionalInfo.isEmpty() ? additionalInfo : " (" + additionalInfo + ")");

        return builder.toString();
    }

    @Property
    public List<String> getInformationElement()
    {
        // After apply, the per-element lines from the executor's result replace the raw element
        // strings.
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
        // The executor must return a result; it is what getInformation and containsRefactoring
        // report from then on.
        m_operationInfo = executor.moveElements(this, getTargetParent(), getTargetPos(), m_elements);
        assert m_operationInfo != null : "'m_operationInfo' of method 'apply' must not be null";
    }

    @Override
    public void reset()
    {
        // The info is cleared before the superclass resets.
        m_operationInfo = null;
        super.reset();
    }

    @Override
    public boolean containsRefactoring()
    {
        return m_operationInfo != null ? m_operationInfo.containsRefactoring() : false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        builder.append("\n");
        // Unlike getInformation, this always uses the plural and lists the raw element strings,
        // one per line.
        builder.append("Move ").append(m_elements.size()).append(" elements:");

        for (String next : m_elements)
        {
            builder.append("\n");
            builder.append("Element: ").append(next);
        }

        return builder.toString();
    }
}

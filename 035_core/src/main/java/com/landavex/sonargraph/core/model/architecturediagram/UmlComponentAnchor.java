/*
 * Wraps one architecture element as an anchor in a UML component diagram, naming it after that
 * element and keeping a pass-through flag fixed at construction. Selection and highlight states
 * share the byte m_flags, each under its own bit mask.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class UmlComponentAnchor<T extends ArchitectureElement> extends NamedElement implements IUmlComponentElement
{
    private final T m_element;
    private final boolean m_isPassThrough;

    /**
     * Bit 1 holds the selected state and bit 2 the highlighted state; both start cleared.
     */
    private byte m_flags = 0;

    /**
     * Parent and element are both required, checked only when assertions are enabled; the element
     * cannot change afterwards, so getShortName stays tied to it.
     */
    public UmlComponentAnchor(NamedElement parent, T element, boolean isPassThrough)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'UmlComponentAnchor' must not be null";
        assert element != null : "Parameter 'element' of method 'UmlComponentAnchor' must not be null";
        m_element = element;
        m_isPassThrough = isPassThrough;
    }

    /**
     * Anchors built this way are never pass-through.
     */
    public UmlComponentAnchor(NamedElement parent, T element)
    {
        this(parent, element, false);
    }

    public final boolean isPassThrough()
    {
        return m_isPassThrough;
    }

    @Override
    public final String getShortName()
    {
        return m_element.getName();
    }

    public final T getArchitectureElement()
    {
        return m_element;
    }

    public final void setSelected(boolean selected)
    {
        // Mask 1 keeps this state apart from the highlighted state at mask 2, since both are
        // written back into the same m_flags byte.
        m_flags = IUmlComponentElement.setEnabled(selected, m_flags, (byte) 1);
    }

    public final boolean isSelected()
    {
        return IUmlComponentElement.isEnabled(m_flags, (byte) 1);
    }

    public final void setHighlighted(boolean highlighted)
    {
        m_flags = IUmlComponentElement.setEnabled(highlighted, m_flags, (byte) 2);
    }

    public final boolean isHighlighted()
    {
        return IUmlComponentElement.isEnabled(m_flags, (byte) 2);
    }

    @Override
    public final String toString()
    {
        // For a connector anchor this gives "UmlComponentConnector: " followed by the wrapped
        // element's name.
        return this.getClass().getSimpleName() + ": " + getShortName();
    }
}
